/*
 * Object helpers: null-tolerant equality, a reflective dump of field values, and copies of lists
 * and sets made by cloning each Clonable element into a new collection.
 */
package com.dorrezo.voldemort.core.util;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ObjectUtils {
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	public static boolean safeEquals(Object o1, Object o2) {
		// If either argument is null, the two are equal only when both are null; otherwise
		// identity is checked before o1.equals is called.
		if (o1 == null || o2 == null) return o1 == o2;
		if (o1 == o2) return true;
		return o1.equals(o2);
	}

	public static String toString(Object o) {
		if (o == null) return "Null object";
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append(o.toString()).append(LINE_SEPARATOR);
		for (Field field : ReflectionUtils.getAllDeclaredFields(o.getClass())) {
			// A field whose value cannot be read is left out of the dump rather than aborting it.
			try {
				stringBuilder.append(field.getName())
				 	.append(" => ").append((Object) ReflectionUtils.getFieldValue(o, field))
				 	.append(LINE_SEPARATOR);
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}
		}
		
		return stringBuilder.toString();
	}

	public static <T extends Clonable<T>> List<T> cloneList(List<T> elements) {
		// Null input gives null rather than an empty list; the clones keep the source's iteration
		// order.
		if (elements == null) return null;
		
		List<T> cloneList = new LinkedList<T>();
		copyClonedObjects(elements, cloneList);
		return cloneList;
	}
	
	public static <T extends Clonable<T>> Set<T> cloneSet(Set<T> elements) {
		if (elements == null) return null;
		
		// Clones go into a HashSet, so clones that are equal to one another collapse into one
		// element.
		Set<T> cloneSet = new HashSet<T>();
		copyClonedObjects(elements, cloneSet);
		return cloneSet;
	}
	
	public static <T extends Clonable<T>> void copyClonedObjects(Collection<T> sourceCollection, Collection<T> targetCollection) {
		// Elements are appended without clearing the target first, and a null source throws
		// NullPointerException here.
		for (T object : sourceCollection) {
			targetCollection.add(object.clone());
		}
	}
	
}
