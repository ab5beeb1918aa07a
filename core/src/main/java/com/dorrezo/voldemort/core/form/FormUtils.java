/*
 * Reads form metadata from reflected fields: FormField supplies the label name, description and
 * editability, while the Length and UpperCase annotations supply a maximum length and an uppercase
 * flag. The overloads that take a Class and a field name look the field up through ReflectionUtils
 * and delegate to the Field overloads. They turn a missing or inaccessible field into null. When a
 * field lacks FormField, defaults apply instead: its Java name, an empty description and editable
 * true.
 */
package com.dorrezo.voldemort.core.form;

import com.dorrezo.voldemort.core.form.annotations.FormField;
import com.dorrezo.voldemort.core.util.ReflectionUtils;
import com.dorrezo.voldemort.core.validator.annotations.Length;
import com.dorrezo.voldemort.core.validator.annotations.UpperCase;

import java.lang.reflect.Field;
import java.util.List;

public class FormUtils {

	private static final Class<FormField> FORM_FIELD_ANNOTATION = FormField.class;

	private static final Class<Length> LENGTH_ANNOTATION = Length.class;
	
	private static final Class<UpperCase> UPPERCASE_ANNOTATION = UpperCase.class;

	/**
	 * Returns null instead of throwing when the field is absent or reflection is refused.
	 */
	public static String getFormFieldName(Class<?> type, String fieldName) {
		try {
			Field field = ReflectionUtils.getDeclaredField(type, fieldName);
			return getFormFieldName(field);
		} catch (SecurityException e) {
			return null;
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	public static String getFormFieldName(Field field) {
		if (field == null)
			return null;

		if (FormUtils.isFormField(field))
			return field.getAnnotation(FORM_FIELD_ANNOTATION).name();

		return field.getName();
	}

	public static Boolean getFormFieldUppercase(Field field) {
		return field != null && field.isAnnotationPresent(UPPERCASE_ANNOTATION);
	}

	public static String getFormFieldDescription(Class<?> type, String fieldName) {
		try {
			Field field = ReflectionUtils.getDeclaredField(type, fieldName);
			return getFormFieldDescription(field);
		} catch (SecurityException e) {
			return null;
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	public static String getFormFieldDescription(Field field) {
		if (field == null)
			return null;

		if (FormUtils.isFormField(field))
			return field.getAnnotation(FORM_FIELD_ANNOTATION).description();

		// Unannotated fields get an empty description, so null from this method means only that no
		// field was given.
		return "";
	}

	public static Boolean getFormFieldIsEditable(Field field) {
		if (field == null)
			return null;

		if (FormUtils.isFormField(field))
			return field.getAnnotation(FORM_FIELD_ANNOTATION).isEditable();

		return true;
	}

	/**
	 * Null means there is no Length annotation and so no maximum to enforce; otherwise the
	 * annotation's max is boxed into a Long.
	 */
	public static Long getFormFieldMaxLength(Field field) {
		if (field != null && field.isAnnotationPresent(LENGTH_ANNOTATION))
			return field.getAnnotation(LENGTH_ANNOTATION).max();
		else
			return null;
	}

	public static List<Field> getFormFields(Class<?> type) {
		return ReflectionUtils.getFieldsByAnnotation(type, FORM_FIELD_ANNOTATION);
	}

	private static boolean isFormField(Field field) {
		return field.isAnnotationPresent(FORM_FIELD_ANNOTATION);
	}

}
