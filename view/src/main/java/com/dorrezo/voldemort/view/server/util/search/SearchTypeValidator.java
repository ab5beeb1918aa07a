/*
 * Checks a search-type definition before it is loaded or written, and throws
 * ApplicationViewException with the field name and the reason at the first failed check. It checks
 * the type's class name and name, each search field's paths and field descriptor, and then
 * recurses into the child types. Each field path must resolve on the class named by the root type,
 * or on that class's mapped entity when it has one.
 */
package com.dorrezo.voldemort.view.server.util.search;

import com.dorrezo.voldemort.core.persistence.dao.PathException;
import com.dorrezo.voldemort.core.persistence.dao.PathUtils;
import com.dorrezo.voldemort.core.search.SearchUtils;
import com.dorrezo.voldemort.view.client.exception.ApplicationViewException;
import com.dorrezo.voldemort.view.client.model.field.FieldDescriptor;
import com.dorrezo.voldemort.view.client.model.search.SearchFieldDescriptor;
import com.dorrezo.voldemort.view.client.model.search.SearchType;

public class SearchTypeValidator {

	public static void validate(SearchType searchType) throws ApplicationViewException {
		assertNotNull("searchType", searchType);
		assertNotEmpty("className", searchType.getClassName());
		assertNotEmpty("name", searchType.getName());

		assertNotNull("searchFieldDescriptors", searchType.getSearchFields());

		for (SearchFieldDescriptor searchFieldDescriptor : searchType.getSearchFields()) {
			validate(searchType, searchFieldDescriptor);
		}

		// Child types are validated fully and recursively, with the same rules as the parent.
		for (SearchType child : searchType.getChildrenTypes()) {
			validate(child);
		}
	}

	private static void validate(SearchType searchType, SearchFieldDescriptor searchFieldDescriptor) throws ApplicationViewException {
		assertNotNull("searchFieldDescriptor", searchFieldDescriptor);

		assertNotNull("fieldPaths", searchFieldDescriptor.getFieldPaths());

		for (String fieldPath : searchFieldDescriptor.getFieldPaths()) {
			// Paths are resolved from the root type's class, so a child type's field paths must be
			// reachable from the root class and not from the child's own class.
			assertValidPath(searchType.getRoot(), fieldPath);
		}

		validate(searchType, searchFieldDescriptor.getFieldDescriptor());
	}

	private static void validate(SearchType searchType, FieldDescriptor fieldDescriptor) throws ApplicationViewException {
		assertNotNull("fieldDescriptor", fieldDescriptor);

		assertNotEmpty("fieldName", fieldDescriptor.getName());
		assertNotNull("fieldType", fieldDescriptor.getType());
	}

	private static void assertValidPath(SearchType searchType, String fieldPath) throws ApplicationViewException {
		assertNotEmpty("path", fieldPath);

		Class<?> searchClass = null;
		try {
			// The class is loaded again for every path checked; a name that cannot be loaded
			// becomes a view exception naming the class.
			searchClass = Class.forName(searchType.getClassName());
		} catch (ClassNotFoundException e) {
			throw new ApplicationViewException(searchType.getClassName() + ": invalid class");
		}

		try {
			// Validate against the mapped entity when the search class has one
			Class<?> mappedEntity = SearchUtils.getMappedEntity(searchClass);
			// When the class has no mapped entity, the path is validated against the class itself.
			PathUtils.validatePath(mappedEntity == null ? searchClass : mappedEntity, fieldPath);
		} catch (PathException e) {
			// The path error is wrapped, so callers handle only ApplicationViewException.
			throw new ApplicationViewException(e);
		}
	}

	private static void assertNotNull(String name, Object object) throws ApplicationViewException {
		if (object == null)
			throw new ApplicationViewException(name + ": invalid value (null)");
	}

	private static void assertNotEmpty(String name, String value) throws ApplicationViewException {
		assertNotNull(name, value);

		// Whitespace-only strings count as empty. A null value has already been rejected above
		// with its own message.
		if (value.trim().equals(""))
			throw new ApplicationViewException(name + ": invalid value (empty string)");
	}
}
