/*
 * Reads search annotations by reflection to tell callers which columns a class maps, which entity
 * it stands in for, and which of its fields are searchable. getClassToSearch swaps a class
 * carrying MappedEntity for its entityClass. getSearchFields and hasSearchFields therefore inspect
 * the mapped entity's fields, while getMappedColumns reads the given class as is.
 */
package com.dorrezo.voldemort.core.search;

import com.dorrezo.voldemort.core.search.annotations.MappedColumn;
import com.dorrezo.voldemort.core.search.annotations.MappedEntity;
import com.dorrezo.voldemort.core.search.annotations.SearchField;
import com.dorrezo.voldemort.core.util.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

public class SearchUtils {
	private static final Class<SearchField> SEARCH_FIELD_ANNOTATION = SearchField.class;
	private static final Class<MappedColumn> MAPPED_COLUMN_ANNOTATION = MappedColumn.class;
	private static final Class<MappedEntity> MAPPED_ENTITY_ANNOTATION = MappedEntity.class;

	public static List<String> getMappedColumns(Class<?> type) {
		List<String> columns = new LinkedList<String>();
		for (Field field : ReflectionUtils.getFieldsByAnnotation(type, MAPPED_COLUMN_ANNOTATION)) {
			String columnName = field.getAnnotation(MAPPED_COLUMN_ANNOTATION).path();
			// A blank or whitespace-only path falls back to the field name, e.g. a field named
			// "price" with path "  " gives the column "price".
			if (columnName.trim().equals("")) columnName = field.getName();
			columns.add(columnName);
		}
		return columns;
	}
	
	public static Class<?> getMappedEntity(Class<?> type) {
		// A null type or one without MappedEntity yields null, which getClassToSearch reads as
		// "search the type itself".
		if (type != null && type.isAnnotationPresent(MAPPED_ENTITY_ANNOTATION)) {
			return type.getAnnotation(MAPPED_ENTITY_ANNOTATION).entityClass();
		}
		return null;
	}

	public static Class<?> getClassToSearch(Class<?> type) {
		Class<?> mappedEntity = getMappedEntity(type);
		return mappedEntity == null ? type : mappedEntity;
	}
	
	public static List<Field> getSearchFields(Class<?> type) {
		type = getClassToSearch(type);
		return ReflectionUtils.getFieldsByAnnotation(type, SEARCH_FIELD_ANNOTATION);
	}

	public static boolean hasSearchFields(Class<?> type) {
		return !getSearchFields(type).isEmpty();
	}

	public static boolean isSearchField(Field field) {
		return field.isAnnotationPresent(SEARCH_FIELD_ANNOTATION);
	}

	public static Field findAutoCompleteField(Field field) throws NoSuchFieldException {
		if (field != null && isSearchField(field)) {
			String autoCompleteFieldName = field.getAnnotation(SEARCH_FIELD_ANNOTATION).autoCompleteBy();
			if (!autoCompleteFieldName.trim().equals("")) {
				// The name is looked up on the annotated field's own type, not on its declaring
				// class. A blank autoCompleteBy or a non-search field returns null, and this
				// lookup is the only call here that can raise the declared NoSuchFieldException.
				return ReflectionUtils.getDeclaredField(field.getType(), autoCompleteFieldName);
			}
		}
		return null;
	}

}
