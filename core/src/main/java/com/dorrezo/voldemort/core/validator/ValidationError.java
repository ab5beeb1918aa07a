/*
 * Holds one failed field check: the validated object's class, the class declaring the field, the
 * field name, the resolved message, the error code and the validator's parameters.
 * ValidatorVisitor creates one for each validator that reports invalid, and ValidationException
 * carries the collected list. getSummarizedError joins the object class, field and code with
 * colons, and toString returns the same summary.
 */
package com.dorrezo.voldemort.core.validator;

import java.io.Serializable;
import java.util.Map;

public class ValidationError implements Serializable {

    private static final long serialVersionUID = -1033458650385607167L;

    /**
     * Comes from the field's declaring class, so for an inherited field it can differ from
     * objectClassName.
     */
    private String fieldDeclaredClassName;

    private String objectClassName;

    private String fieldName;

    private String errorMessage;

    private String errorCode;

    /**
     * Stored as the caller passes it; no copy is made here.
     */
    private Map<String, String> parameters;

    /**
     * Leaves every field null, so getSummarizedError returns "null:null:null".
     */
    public ValidationError() {
    }

    public ValidationError(String objectClassName, String fieldDeclaredClassName, String fieldName, String errorMessage, String errorCode, Map<String, String> parameters) {
        this.objectClassName = objectClassName;
        this.fieldDeclaredClassName = fieldDeclaredClassName;
        this.fieldName = fieldName;
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
        this.parameters = parameters;
    }

    public String getObjectClassName() {
        return objectClassName;
    }

    public void setObjectClassName(String objectClassName) {
        this.objectClassName = objectClassName;
    }

    public String getFieldDeclaredClassName() {
        return fieldDeclaredClassName;
    }

    public void setFieldDeclaredClassName(String fieldDeclaredClassName) {
        this.fieldDeclaredClassName = fieldDeclaredClassName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getSummarizedError() {
        // For example, object "Order", field "amount", code "e1" and parameters {max=10} give
        // "Order:amount:e1({max=10})".
        String summarizedError = getObjectClassName() + ":" + getFieldName() + ":" + getErrorCode();
        // Parameters are appended only when the map is non-null and non-empty, so a null or empty
        // map adds nothing.
        if (getParameters() != null && !getParameters().isEmpty()) {
            summarizedError += "(" + getParameters() + ")";
        }
        return summarizedError;
    }

    @Override
    public String toString() {
        return getSummarizedError();
    }

}
