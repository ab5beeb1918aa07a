/*
 * Converts core validation errors into view validation errors. Each one gets an identifier made
 * from the declaring class name and the field name, so the client can tell apart same-named fields
 * of different classes.
 */
package com.dorrezo.voldemort.view.server.util.validation;

import com.dorrezo.voldemort.core.validator.ValidationError;
import com.dorrezo.voldemort.view.client.model.validation.ViewValidationError;

import java.util.Collection;
import java.util.LinkedList;

public class ValidationUtils {

	private static final String ID_FIELD_SEPARATOR = "#";

	/**
	 * For example, class "com.acme.Customer" and field "email" give "com.acme.Customer#email".
	 */
	public static String getFieldIdentifier(String className, String fieldName) {
		return className + ID_FIELD_SEPARATOR + fieldName;
	}

	public static ViewValidationError convertValidationError(ValidationError validationError) {
		ViewValidationError viewValidation = new ViewValidationError();
		viewValidation.setFieldName(validationError.getFieldName());
		viewValidation.setErrorMessage(validationError.getErrorMessage());
		viewValidation.setFieldIdentifier(getFieldIdentifier(validationError.getFieldDeclaredClassName(), validationError.getFieldName()));
		return viewValidation;
	}

	/**
	 * The output keeps the input order, with one view error for each input error.
	 */
	public static Collection<ViewValidationError> convertValidationError(Collection<ValidationError> validations) {
		Collection<ViewValidationError> viewValidations = new LinkedList<ViewValidationError>();
		for (ValidationError validation : validations) {
			viewValidations.add(convertValidationError(validation));
		}
		return viewValidations;
	}
}
