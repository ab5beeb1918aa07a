package com.dorrezo.voldemort.core.util.visitor;

import com.dorrezo.voldemort.core.util.ReflectionUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Walks object graphs for field and object visitors.
 * <ul>
 * <li>A collection, array or map given as root is visited element by element.</li>
 * <li>Each object is visited once: the predecessors map (by identity) holds every visited
 * object, so cycles end.</li>
 * <li>Values of JDK types (String, numbers, dates, enums...) are leaves: their fields are never
 * visited. Collections, arrays and maps met as field values are walked element by element.</li>
 * <li>Static and synthetic fields are not visited.</li>
 * </ul>
 */
public class VisitorUtils {

	/**
	 * Visits every field of the object; when recursive, also the fields of the objects held by
	 * the fields for which the visitor answered {@link VisitStatus#CONTINUE}, and so on.
	 */
	public static void visit(Object object, FieldVisitor visitor, boolean recursive) throws Throwable {
		visit(object, null, visitor, recursive);
	}

	/**
	 * Visits only the named field of the object (every field when the name is null); when
	 * recursive, the value of that field is walked as a whole.
	 */
	public static void visit(Object object, String fieldName, FieldVisitor visitor, boolean recursive) throws Throwable {
		Map<Object, Object> predecessors = new IdentityHashMap<Object, Object>();
		for (Object root : getElements(object)) {
			if (isVisitable(root) && !predecessors.containsKey(root)) {
				predecessors.put(root, null);
				visitFields(root, fieldName, visitor, recursive, predecessors);
			}
		}
	}

	/**
	 * Visits the object; when recursive and the visitor answered {@link VisitStatus#CONTINUE},
	 * also the values of its fields (or its elements, for a collection), and so on.
	 */
	public static void visit(Object object, ObjectVisitor visitor, boolean recursive) throws Throwable {
		Map<Object, Object> predecessors = new IdentityHashMap<Object, Object>();
		for (Object root : getElements(object)) {
			visitObject(root, null, visitor, recursive, predecessors);
		}
	}

	private static void visitFields(Object object, String fieldName, FieldVisitor visitor, boolean recursive, Map<Object, Object> predecessors) throws Throwable {
		Collection<Field> fields = (fieldName == null ? ReflectionUtils.getAllDeclaredFields(object.getClass())
				: Collections.singletonList(ReflectionUtils.getDeclaredField(object.getClass(), fieldName)));

		for (Field field : fields) {
			if (!isVisitable(field)) continue;

			VisitStatus status = visitor.visit(object, field, predecessors);
			if (recursive && status == VisitStatus.CONTINUE) {
				// read after the visit, since the visitor may have replaced the value
				Object fieldValue = ReflectionUtils.getFieldValue(object, field);
				for (Object child : getElements(fieldValue)) {
					if (isVisitable(child) && !predecessors.containsKey(child)) {
						predecessors.put(child, object);
						visitFields(child, null, visitor, true, predecessors);
					}
				}
			}
		}
	}

	private static void visitObject(Object object, Object predecessor, ObjectVisitor visitor, boolean recursive, Map<Object, Object> predecessors) throws Throwable {
		boolean container = isContainer(object);
		if (!(container || isVisitable(object)) || predecessors.containsKey(object)) return;

		predecessors.put(object, predecessor);
		VisitStatus status = visitor.visit(object, predecessors);
		if (!recursive || status != VisitStatus.CONTINUE) return;

		if (container) {
			for (Object element : getElements(object)) {
				visitObject(element, object, visitor, true, predecessors);
			}
		} else {
			for (Field field : ReflectionUtils.getAllDeclaredFields(object.getClass())) {
				if (isVisitable(field)) {
					visitObject(ReflectionUtils.getFieldValue(object, field), object, visitor, true, predecessors);
				}
			}
		}
	}

	private static boolean isVisitable(Field field) {
		return !Modifier.isStatic(field.getModifiers()) && !field.isSynthetic();
	}

	/**
	 * Objects of the application: not null, not a container and not of a JDK type.
	 */
	private static boolean isVisitable(Object object) {
		if (object == null || isContainer(object)) return false;
		Class<?> type = object.getClass();
		return !ReflectionUtils.isNative(type) && !type.getName().startsWith("java");
	}

	/**
	 * Arrays, collections and maps. Objects of the application that are only Iterable (a document
	 * iterates its elements) are visited through their fields instead.
	 */
	private static boolean isContainer(Object object) {
		return object != null && (object.getClass().isArray() || object instanceof Collection || object instanceof Map);
	}

	/**
	 * The elements of a collection, array or map (its values); any other object alone; nothing
	 * for null.
	 */
	private static List<Object> getElements(Object object) {
		List<Object> elements = new ArrayList<Object>();
		if (object == null) {
			return elements;
		} else if (object.getClass().isArray()) {
			if (!object.getClass().getComponentType().isPrimitive()) {
				for (int i = 0; i < Array.getLength(object); i++) {
					elements.add(Array.get(object, i));
				}
			}
		} else if (object instanceof Collection) {
			elements.addAll((Collection<?>) object);
		} else if (object instanceof Map) {
			elements.addAll(((Map<?, ?>) object).values());
		} else {
			elements.add(object);
		}
		return elements;
	}

}
