/*
 * Orders objects by one field read through reflection, where the field name may be a dotted path;
 * only String and Date values are actually ordered, and every other case compares as equal.
 */
package com.dorrezo.voldemort.core.util;

import java.util.Comparator;
import java.util.Date;
import java.util.logging.Logger;

public class Sorter<T> implements Comparator<T> {

	private static Logger logger = Logger.getLogger(Sorter.class.getName());

	private String fieldToSort;

	public Sorter(String fieldToSort) {
		this.fieldToSort = fieldToSort;
	}

	public String getFieldToSort() {
		return fieldToSort;
	}

	public void setFieldToSort(String fieldToSort) {
		this.fieldToSort = fieldToSort;
	}

	private boolean isString(Object value) {
		return value instanceof String;
	}

	private boolean isDate(Object value) {
		return value instanceof Date;
	}

	@Override
	public int compare(T object1, T object2) {
		// A null object, a null field value, values of any type other than String or Date, or two
		// values of different types all give 0.
		if (object1 == null || object2 == null) return 0;

		try {
			Object value1 = ReflectionUtils.getFieldValue(object1, getFieldToSort());
			Object value2 = ReflectionUtils.getFieldValue(object2, getFieldToSort());

			if (value1 == null || value2 == null)
				return 0;
			else if (isString(value1) && isString(value2))
				return ((String) value1).compareTo((String) value2);
			else if (isDate(value1) && isDate(value2))
				return ((Date) value1).compareTo((Date) value2);
		} catch (IllegalArgumentException e) {
			// Reflection failures such as a missing field are logged at severe level, and the pair
			// then falls through to 0 instead of throwing.
			logger.severe(e.getMessage());
		} catch (IllegalAccessException e) {
			logger.severe(e.getMessage());
		} catch (NoSuchFieldException e) {
			logger.severe(e.getMessage());
		}

		return 0;
	}
}
