package com.dorrezo.voldemort.view.client.model.validation;

import java.io.Serializable;

/**
 * One validation error as the client sees it. The field identifier is "SimpleClass#field"
 * (ValidationUtils); a layout that shows the error marks it consumed.
 */
public class ViewValidationError implements Serializable {
	private static final long serialVersionUID = 1969365185937346413L;

	private String fieldName;
	private String errorMessage;
	private String fieldIdentifier;
	private boolean consumed;

	public ViewValidationError() {
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getFieldIdentifier() {
		return fieldIdentifier;
	}

	public void setFieldIdentifier(String fieldIdentifier) {
		this.fieldIdentifier = fieldIdentifier;
	}

	public boolean isConsumed() {
		return consumed;
	}

	public void setConsumed(boolean consumed) {
		this.consumed = consumed;
	}

}
