/*
 * Carries validation failures out of ValidationManager, either as a collection of ValidationError
 * or as a wrapped cause. The collection constructors use the errors' summaries as the message. The
 * Throwable constructor keeps the default empty list, so hasValidationErrors returns false for it.
 */
package com.dorrezo.voldemort.core.validator;

import com.dorrezo.voldemort.core.exception.ApplicationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ValidationException extends ApplicationException {

    private static final long serialVersionUID = 6954364428597686003L;

    private Collection<ValidationError> validationErrors = new ArrayList<>();

    public ValidationException(Collection<ValidationError> errors) {
        // The message is the collection's toString, which lists each error's summarized form.
        super(errors.toString());
        validationErrors = errors;
    }

    public ValidationException(ValidationError... errors) {
        // Arrays.asList gives a fixed-size list, so the stored collection cannot be added to.
        this(Arrays.asList(errors));
    }

    public ValidationException(Throwable t) {
        super(t.getMessage(), t);
    }

    public Collection<ValidationError> getValidationErrors() {
        return validationErrors;
    }

    /**
     * Returns messages in the collection's iteration order; a message is null if the error was
     * built without one.
     */
    public Collection<String> getValidationErrorMessages() {
        List<String> errorMessages = new ArrayList<>();
        for (ValidationError validationError : validationErrors) {
            errorMessages.add(validationError.getErrorMessage());
        }
        return errorMessages;
    }

    public boolean hasValidationErrors() {
        return (getValidationErrors() != null && !getValidationErrors().isEmpty());
    }

    @Override
    public String toString() {
        return validationErrors.toString();
    }
}
