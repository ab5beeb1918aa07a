/*
 * Validation manager for the system property dialog. It checks errors against descriptors that the
 * dialog registers by property name.
 */
package com.dorrezo.voldemort.view.client.ui.systemproperty;

import com.sencha.gxt.widget.core.client.container.Container;
import com.dorrezo.voldemort.view.client.model.field.FormFieldDescriptor;
import com.dorrezo.voldemort.view.client.model.validation.ViewValidationError;
import com.dorrezo.voldemort.view.client.ui.validation.ValidationManager;

public class SystemPropertyValidationManager extends ValidationManager {

    private static final String HASH = "#";

    /**
     * The container whose fields are validated. The layout passes itself in here.
     */
    private Container validationPrompt;

    public SystemPropertyValidationManager(Container validationPrompt) {
        this.validationPrompt = validationPrompt;
    }

    @Override
    public Container getFieldContainer() {
        return validationPrompt;
    }

    @Override
    public boolean hasFieldWithError(ViewValidationError error) {
        // If no "#" is present, indexOf gives -1, so index becomes 0 and the whole identifier is
        // used. For example, "form#smtpHost" gives index 5 and the name "smtpHost".
        int index = error.getFieldIdentifier().indexOf(HASH) + 1;
        String fieldName = error.getFieldIdentifier().substring(index);
        for (FormFieldDescriptor fieldDescriptor : getAllFieldDescriptors()) {
            // Matches against each descriptor's identifier, not against the map key given to
            // addFieldDescriptor.
            if (fieldName.equals(fieldDescriptor.getIdentifier())) {
                return true;
            }
        }
        return false;
    }

    public void addFieldDescriptor(FormFieldDescriptor fieldDescriptor, String name) {
        // Uses the inherited map, so a second descriptor with the same name replaces the first.
        fieldDescriptors.put(name, fieldDescriptor);
    }

}
