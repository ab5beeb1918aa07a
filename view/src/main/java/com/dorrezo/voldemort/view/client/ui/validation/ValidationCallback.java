/*
 * Async callback that sends validation failures to every validatable layout found under a root
 * widget, then alerts whatever errors no layout consumed. handleException picks out
 * ValidationViewException and hands every other failure to the parent callback. Layouts mark the
 * errors they place on fields as consumed, so the alert lists only the leftovers.
 */
package com.dorrezo.voldemort.view.client.ui.validation;

import com.google.gwt.user.client.ui.IsWidget;
import com.sencha.gxt.widget.core.client.box.AlertMessageBox;
import com.dorrezo.voldemort.view.client.exception.ValidationViewException;
import com.dorrezo.voldemort.view.client.model.validation.ViewValidationError;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import java.util.List;

public abstract class ValidationCallback<T> extends ApplicationCallback<T> {
    protected IsWidget rootContainer;

    public ValidationCallback(IsWidget rootContainer) {
        this.rootContainer = rootContainer;
    }

    @Override
    public void handleException(final Throwable caught) {
        if (caught instanceof ValidationViewException) {
            handleValidationException((ValidationViewException) caught);
        } else {
            super.handleException(caught);
        }
    }

    /**
     * Does nothing when no root container was given, so no alert is shown either. The filter
     * accepts any ValidatableLayout and asks the search to keep going past widgets that do not
     * match.
     */
    protected void handleValidationException(ValidationViewException exception) {
        if (rootContainer != null) {
            List<ValidatableLayout> validatableLayouts = WidgetUtils.findWidgets(rootContainer, new WidgetUtils.WidgetSearchFilter() {
                @Override
                public boolean isValid(IsWidget widget) {
                    return widget instanceof ValidatableLayout;
                }

                @Override
                public boolean continueIfNotValid(IsWidget widget) {
                    return true;
                }
            });
            // Each layout receives the same full error collection, and the consumed flags set
            // during these calls decide what remains for the alert below.
            for (ValidatableLayout validatableLayout : validatableLayouts) {
                validateLayout(exception, validatableLayout);
            }
            // Builds an HTML list of the unconsumed messages; for example, two leftovers A and B
            // give <ul><li><i>A</i></li><li><i>B</i></li></ul>. The alert is shown even when
            // nothing is left, with an empty string as its argument.
            String leftMessages = "";
            for (ViewValidationError error : exception.getErrorMessages()) {
                if (!error.isConsumed()) {
                    leftMessages += "<li><i>" + error.getErrorMessage() + "</i></li>";
                }
            }
            alertErrorMessages(leftMessages.equals("") ? "" : "<ul>" + leftMessages + "</ul>");
        }
    }

    /**
     * Hook for subclasses that need to change how one layout is given the errors.
     */
    protected void validateLayout(ValidationViewException exception, ValidatableLayout validatableLayout) {
        validatableLayout.validate(exception.getErrorMessages());
    }

    /**
     * Receives either an empty string or a ready HTML list and passes it into the localized
     * message text.
     */
    protected void alertErrorMessages(String leftMessages) {
        new AlertMessageBox(ApplicationMessages.INSTANCE.validationCallbackErrorHeadingText(), ApplicationMessages.INSTANCE.validationCallbackErrorMessage(leftMessages)).show();
    }
}
