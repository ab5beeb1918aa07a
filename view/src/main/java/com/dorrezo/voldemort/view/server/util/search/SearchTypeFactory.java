/*
 * Builds the tree of search types a client uses to search an entity class. createSearchType walks
 * the class's search fields. Collection fields become child search types built recursively, and
 * other fields become search field descriptors whose paths are relative to the root, with labels
 * and value types from FieldFactory. isValidChild stops the recursion when a class already appears
 * among the ancestors, and the static methods resolve a search type back to its Java class.
 */
package com.dorrezo.voldemort.view.server.util.search;

import com.dorrezo.voldemort.core.form.FormUtils;
import com.dorrezo.voldemort.core.persistence.dao.PathUtils;
import com.dorrezo.voldemort.core.search.SearchUtils;
import com.dorrezo.voldemort.core.util.ReflectionUtils;
import com.dorrezo.voldemort.view.client.exception.ApplicationViewException;
import com.dorrezo.voldemort.view.client.model.field.FieldDescriptor;
import com.dorrezo.voldemort.view.client.model.search.SearchFieldDescriptor;
import com.dorrezo.voldemort.view.client.model.search.SearchFieldDescriptorGWT;
import com.dorrezo.voldemort.view.client.model.search.SearchResult;
import com.dorrezo.voldemort.view.client.model.search.SearchResultHandler;
import com.dorrezo.voldemort.view.client.model.search.SearchType;
import com.dorrezo.voldemort.view.client.model.search.SearchTypeGWT;
import com.dorrezo.voldemort.view.server.util.field.FieldFactory;

import java.lang.reflect.Field;

public class SearchTypeFactory {
	
	private FieldFactory fieldFactory;

	public SearchTypeFactory(FieldFactory fieldFactory) {
		this.fieldFactory = fieldFactory;
	}

	public static Class<?> getClass(SearchType type) throws ApplicationViewException {
		try {
			// The class is loaded by the stored class name, which createSearchType fills from
			// Class.getName, so the name leads back to the same class.
			return Class.forName(type.getClassName());
		} catch (ClassNotFoundException ex) {
			throw new ApplicationViewException("Search type class not found: " + type.getClassName() + "!", ex);
		}
	}
	
	public static Class<?> getSearchClass(SearchType type) throws ApplicationViewException {
		return SearchUtils.getClassToSearch(getClass(type));
	}
	
	public SearchType createSearchType(Class<?> type, SearchResultHandler<? extends SearchResult> handler) throws ApplicationViewException {
		// A root search type has no parent, an empty path and, in this overload, the class's
		// simple name as its name.
		return createSearchType(null, "", type.getSimpleName(), type, handler);
	}
	
	public SearchType createSearchType(String name, Class<?> type, SearchResultHandler<? extends SearchResult> handler) throws ApplicationViewException {
		return createSearchType(null, "", name, type, handler);
	}
	
	protected Field getAutoCompleteField(Field field) throws ApplicationViewException {
		try {
			return SearchUtils.findAutoCompleteField(field);
		} catch (NoSuchFieldException ex) {
			// SearchUtils' NoSuchFieldException is rethrown with the field name, and the exception
			// stops the building of the whole search type.
			throw new ApplicationViewException("Bad search field definition for: " + field.getName() + "!", ex);
		}
	}
	
	/**
	 * Only the root receives the result handler; child types are created with a null handler.
	 */
	protected SearchType createSearchType(SearchType parent, String path, String name, Class<?> type, SearchResultHandler<? extends SearchResult> handler) throws ApplicationViewException {
		SearchTypeGWT searchType = new SearchTypeGWT();
		searchType.setName(name);
		searchType.setClassName(type.getName());
		searchType.setParent(parent);
		searchType.setHandler(handler);
		for (Field field : SearchUtils.getSearchFields(type) ) {
			String fieldName = field.getName();
			Class<?> fieldType = ReflectionUtils.getFieldType(field);
			// A collection field becomes a child search type named by its form label, and the
			// field name extends its path.
			if (ReflectionUtils.isCollection(field)) {
				String formFieldName = FormUtils.getFormFieldName(field);
				String fieldPath = buildFieldPath(path, fieldName);
				// The check starts at this type's parent, not at this type. For a class A holding
				// a collection of A, the root A gets one child A; inside that child the root is
				// found as an ancestor, so the recursion stops after one level.
				if (isValidChild(searchType, fieldType)) {
					searchType.addSearchChildType(createSearchType(searchType, fieldPath, formFieldName, fieldType, null));					
				}
			} else {
				Field autoCompleteField = getAutoCompleteField(field);
				// A field that has an auto-complete field is searched through it: the path gets
				// both names, and the field is added only when its type passes the ancestor check.
				// The descriptor still describes the outer field.
				if (autoCompleteField != null) {
					String autoCompleteFieldName = autoCompleteField.getName();
					if (isValidChild(searchType, fieldType)) {
						String fieldPath = buildFieldPath(path, fieldName, autoCompleteFieldName);
						searchType.addSearchField(createSearchField(searchType, field, fieldPath));
					}
				} else {
					// Without an auto-complete field the path ends at the field name, and the
					// field is added with no ancestor check.
					String fieldPath = buildFieldPath(path, fieldName);
					searchType.addSearchField(createSearchField(searchType, field, fieldPath));
				}
			}
		}
		return searchType;
	}
	
	protected SearchFieldDescriptor createSearchField(SearchTypeGWT searchType, Field field, String fieldPath) throws ApplicationViewException {
		FieldDescriptor fieldDescriptor = fieldFactory.createFieldDescriptor(field);
		return new SearchFieldDescriptorGWT(fieldPath, fieldDescriptor);
	}
	
	protected String buildFieldPath(String parentPath, String ... fieldNames) {
		return PathUtils.buildPath(parentPath, fieldNames);
	}
	
	// a child is valid unless one of the ancestor search types already uses its class
	protected boolean isValidChild(SearchTypeGWT currentSearchType, Class<?> targetField) {
		for (SearchTypeGWT parent = (SearchTypeGWT)currentSearchType.getParent(); parent != null; parent = (SearchTypeGWT)parent.getParent()) {
			if (targetField.getName().equals(parent.getClassName())) {
				return false;
			}
		}
		return true;
	}
}
