/*
 * Reads and writes object fields by reflection, following dotted paths such as "address.city" one
 * field at a time, and also reads bean properties through commons-beanutils getters. Constructors
 * are chosen by matching the runtime types of the arguments against declared parameter types, a
 * rule shared by createInstance, getFieldType(Class, String) and findConstructorByParameterTypes.
 * Field lookup scans the whole superclass chain through getAllDeclaredFields. The custom-field
 * helpers pick out collection and non-native fields, cache their element types per class in a
 * shared map, and canReach walks that cached graph depth-first.
 */
package com.dorrezo.voldemort.core.util;

import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.beanutils.NestedNullException;
import org.apache.commons.beanutils.PropertyUtils;

public class ReflectionUtils {

	/**
	 * Cache from a class to the element types of its custom fields, filled lazily by
	 * getCustomFieldTypes and never cleared, so it lives as long as the class is loaded.
	 */
	private static Map<Class<?>, Collection<Class<?>>> customFieldTypes = Collections.synchronizedMap(new HashMap<Class<?>, Collection<Class<?>>>());
	public static final String FIELD_SEPARATOR = ".";

	/**
	 * Forces access so private fields can be read, then restores the previous accessibility flag
	 * in finally, even when get throws.
	 */
	public static <T> T getFieldValue(Object object, Field field) throws IllegalArgumentException, IllegalAccessException {
		boolean accessible = field.isAccessible();
		field.setAccessible(true);

		try {
			return (T) field.get(object);
		} finally {
			field.setAccessible(accessible);
		}
	}

	public static void setFieldValue(Object object, Object value, Field field) throws IllegalArgumentException, IllegalAccessException {
		boolean accessible = field.isAccessible();
		field.setAccessible(true);

		try {
			field.set(object, value);
		} finally {
			field.setAccessible(accessible);
		}
	}

	/**
	 * Walks a dotted path: for "address.city" it first reads address from object, then reads city
	 * from that value. A null value anywhere along the path returns null instead of throwing.
	 */
	public static <T> T getFieldValue(Object object, String fieldName) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
		if (fieldName != null) {
			while (object != null && fieldName.contains(FIELD_SEPARATOR)) {
				object = getFieldValue(object, fieldName.substring(0, fieldName.indexOf(FIELD_SEPARATOR)));
				fieldName = fieldName.substring(fieldName.indexOf(FIELD_SEPARATOR) + 1);
			}
		}

		// With a null fieldName and a non-null object, getDeclaredField throws
		// NoSuchFieldException.
		return object == null ? null : (T) getFieldValue(object, getDeclaredField(object.getClass(), fieldName));
	}

	/**
	 * Unlike getFieldValue, this goes through getters and PropertyUtils' own nested-path syntax,
	 * so a property needs a read method rather than a declared field.
	 */
	public static <T> T getFieldValueByReadMethod(Object object, String fieldName) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		try {
			return (T) PropertyUtils.getProperty(object, fieldName);
		} catch (NestedNullException nne) {
			//Se houver nulidade em uma propriedade intermediária na cadeia
			//então não há acesso ao valor a partir do read method.
			return null;
		}
	}

	/**
	 * Returns null when PropertyUtils finds no descriptor for the property name.
	 */
	public static Method getReadMethod(Object object, String fieldName) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		PropertyDescriptor descriptor = PropertyUtils.getPropertyDescriptor(object, fieldName);
		if (descriptor != null) return PropertyUtils.getReadMethod(descriptor);

		return null;
	}

	/**
	 * Reads every segment before the last with getFieldValue, then sets the last segment on the
	 * object reached; for "address.city" it sets city on the value of address.
	 */
	public static void setFieldValue(Object object, Object value, String fieldName) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
		if (fieldName != null && fieldName.contains(FIELD_SEPARATOR)) {
			while (fieldName.contains(FIELD_SEPARATOR)) {
				object = getFieldValue(object, fieldName.substring(0, fieldName.indexOf(FIELD_SEPARATOR)));
				fieldName = fieldName.substring(fieldName.indexOf(FIELD_SEPARATOR) + 1);
			}
		}

		setFieldValue(object, value, getDeclaredField(object.getClass(), fieldName));
	}

	/**
	 * The constructor may have any accessibility, since it is taken from getDeclaredConstructors
	 * and opened temporarily.
	 */
	public static <T> T createInstance(Class<? extends T> classToInstantiate, Object... parameters) throws SecurityException,
		NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		// Argument types come from the runtime classes of the arguments, so each argument must be
		// non-null for getParameterTypes to work.
		Constructor<?> constructor = findConstructorByParameterTypes(classToInstantiate, getParameterTypes(parameters));

		boolean accessible = constructor.isAccessible();
		constructor.setAccessible(true);

		try {
			return (T) constructor.newInstance(parameters);
		} finally {
			constructor.setAccessible(accessible);
		}
	}

	/**
	 * Returns the first declared constructor whose parameters accept the given types under
	 * equalParameters. The JDK does not specify the order of getDeclaredConstructors, so when
	 * several constructors match, which one is returned is not defined.
	 */
	public static Constructor<?> findConstructorByParameterTypes(Class<?> type, Class<?>[] parameterTypes) throws NoSuchMethodException {
		for (Constructor<?> constructor : type.getDeclaredConstructors())
			if (equalParameters(parameterTypes, constructor.getParameterTypes())) return constructor;

		throw new NoSuchMethodException("Constructor not found for type " + type + " with parameters: " + Arrays.toString(parameterTypes));
	}

	/**
	 * For an array or Iterable field this returns the element type, for example String for
	 * List<String>; otherwise the declared type.
	 */
	public static Class<?> getFieldType(Field field) {
		if (isCollection(field))
			return getCollectionType(field);
		else
			return field.getType();
	}

	/**
	 * Builds a throwaway instance through the no-argument constructor, so the type must declare
	 * one. The getter's return type is preferred over the descriptor's property type.
	 */
	public static Class<?> getFieldType(Class<?> type, String fieldName) throws SecurityException, IllegalArgumentException, IllegalAccessException,
		InvocationTargetException, NoSuchMethodException, InstantiationException {
		PropertyDescriptor descriptor = PropertyUtils.getPropertyDescriptor(createInstance(type), fieldName);

		if (descriptor != null) {
			Method getter = PropertyUtils.getReadMethod(descriptor);
			if (getter != null) return getter.getReturnType();

			return descriptor.getPropertyType();
		}

		return null;
	}

	/**
	 * An argument whose class is an annotation type is recorded as its annotationType(); every
	 * other argument is recorded as its runtime class.
	 */
	public static Class<?>[] getParameterTypes(Object[] parameters) {
		Class<?>[] types = new Class<?>[parameters.length];
		int i = 0;

		for (Object parameter : parameters)
			if (parameter.getClass().isAnnotation()) {
				Annotation annotation = (Annotation) parameter;
				types[i++] = annotation.annotationType();
			} else
				types[i++] = parameter.getClass();

		return types;
	}

	/**
	 * Arrays give their component type. An Iterable gives its first type argument only when that
	 * argument is a plain class; List<T>, List<?> or a raw List fall back to Object. Any other
	 * type throws InvalidParameterException.
	 */
	public static Class<?> getCollectionType(Field field) {
		if (field.getType().isArray()) return field.getType().getComponentType();

		if (Iterable.class.isAssignableFrom(field.getType())) {
			if (field.getGenericType() instanceof ParameterizedType) {
				ParameterizedType parametrizedType = (ParameterizedType) field.getGenericType();
				Type type = parametrizedType.getActualTypeArguments()[0];

				if (type instanceof Class<?>) return (Class<?>) type;
			}

			return Object.class;
		}

		throw new InvalidParameterException("Can't find a collection type for: " + field.getName() + " <" + field.getType() + ">.");
	}

	public static boolean isCollection(Field field) {
		Class<?> type = field.getType();

		return isCollection(type);
	}

	/**
	 * Arrays and anything implementing Iterable count as collections; a Map does not, since Map is
	 * not Iterable.
	 */
	public static boolean isCollection(Class<?> type) {
		return type.isArray() || Iterable.class.isAssignableFrom(type);
	}

	public static boolean isNative(Field field) {
		Class<?> type = field.getType();

		return isNative(type);
	}

	/**
	 * Matching is by name prefix, so any class whose name starts with java.lang or java.util
	 * counts as native, including classes in their subpackages.
	 */
	public static boolean isNative(Class<?> type) {
		return type.isEnum() ||
			type.isPrimitive() ||
			type.getName().startsWith("java.lang") ||
			type.getName().startsWith("java.util");
	}

	/**
	 * Recurses to the root first, so superclass fields come before subclass fields in the result.
	 */
	public static Collection<Field> getAllDeclaredFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();

		if (type != null) {
			fields.addAll(getAllDeclaredFields(type.getSuperclass()));

			for (Field field : type.getDeclaredFields())
				fields.add(field);
		}

		return fields;
	}

	/**
	 * The first call for a class computes and stores the list; later calls return that same list
	 * instance.
	 */
	public static Collection<Class<?>> getCustomFieldTypes(Class<?> type) {
		if (customFieldTypes.containsKey(type)) return customFieldTypes.get(type);

		List<Class<?>> types = new ArrayList<Class<?>>();

		for (Field field : getCustomFields(type))
			types.add(getFieldType(field));

		customFieldTypes.put(type, types);

		return types;
	}

	/**
	 * Keeps collection fields even when their declared type is native, so a List<String> field is
	 * included while a plain String field is not.
	 */
	public static List<Field> getCustomFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();

		for (Field field : getAllDeclaredFields(type))
			if (isCollection(field) || !isNative(field)) fields.add(field);

		return fields;
	}

	/**
	 * Because superclass fields are listed first, a name declared in both a superclass and a
	 * subclass resolves to the superclass field. A null name always throws.
	 */
	public static Field getDeclaredField(Class<?> type, String name) throws NoSuchFieldException {
		if (name != null)
			for (Field field : getAllDeclaredFields(type))
				if (field.getName().equals(name)) return field;

		throw new NoSuchFieldException("Field '" + name + "' not found!");
	}

	public static List<Field> getFieldsByAnnotation(Class<?> type, Class<? extends Annotation> targetAnnotation) {
		List<Field> fields = new ArrayList<Field>();

		for (Field field : getAllDeclaredFields(type))
			if (field.isAnnotationPresent(targetAnnotation)) fields.add(field);

		return fields;
	}

	public static List<String> getFieldNamesByAnnotation(Class<?> type, Class<? extends Annotation> targetAnnotation) {
		List<String> fieldNames = new ArrayList<String>();

		for (Field field : getFieldsByAnnotation(type, targetAnnotation))
			fieldNames.add(field.getName());

		return fieldNames;
	}

	/**
	 * Each argument type must be assignable to the declared type at the same position, e.g. String
	 * matches Object; a wrapper matches its primitive, e.g. Integer matches int.
	 */
	public static boolean equalParameters(Class<?>[] parameterTypes, Class<?>[] parameterTypesToCompare) {
		if (parameterTypes.length != parameterTypesToCompare.length) return false;

		for (int i = 0; i < parameterTypesToCompare.length; i++) {
			Class<?> parameterType1 = parameterTypes[i];
			Class<?> parameterType2 = parameterTypesToCompare[i];

			// MethodUtils takes the declared type first and the argument type second.
			if (!MethodUtils.isAssignmentCompatible(parameterType2, parameterType1)) return false;
		}

		return true;
	}

	/**
	 * Collects only the interfaces each class in the chain declares directly, not the interfaces
	 * those interfaces extend; the LinkedHashSet drops duplicates and keeps subclass-first order.
	 */
	public static Collection<Class<?>> getAllInterfaces(Class<?> type) {
		Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();

		while (type != null) {
			interfaces.addAll(Arrays.asList(type.getInterfaces()));
			type = type.getSuperclass();
		}

		return interfaces;
	}

	public static boolean canReach(Class<?> rootType, Class<?> targetType) {
		return canReach(rootType, targetType, new HashSet<Class<?>>());
	}

	/**
	 * The visited set stops cycles such as A holding B and B holding A. Example: A has List<B>, B
	 * has a C field; canReach(A, C) finds no match among A's types [B], then recurses into B and
	 * matches C.
	 */
	public static boolean canReach(Class<?> rootType, Class<?> targetType, Set<Class<?>> visited) {
		if (visited.contains(rootType)) return false;

		visited.add(rootType);
		Collection<Class<?>> fieldTypes = getCustomFieldTypes(rootType);

		// All direct field types are checked before any recursion, so a direct match is found
		// without descending.
		for (Class<?> fieldType : fieldTypes)
			if (targetType.isAssignableFrom(fieldType)) return true;

		for (Class<?> fieldType : fieldTypes)
			if (canReach(fieldType, targetType, visited)) return true;

		return false;
	}
}
