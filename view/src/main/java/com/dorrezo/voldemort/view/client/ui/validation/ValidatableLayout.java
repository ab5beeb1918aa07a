/*
 * Contract for widgets that show server validation errors on their fields and expose their
 * validation manager.
 */
package com.dorrezo.voldemort.view.client.ui.validation;

import com.dorrezo.voldemort.view.client.model.validation.ViewValidationError;

import java.util.Collection;

public interface ValidatableLayout {
    void validate(Collection<ViewValidationError> errorMessages);

    ValidationManager getValidationManager();
}
