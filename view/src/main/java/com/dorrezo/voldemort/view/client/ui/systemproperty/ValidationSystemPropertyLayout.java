/*
 * A dialog that shows one text field for each system property, wraps them in a vertically
 * scrolling container, and registers each field and its descriptor with a
 * SystemPropertyValidationManager keyed by property name. getProperties copies the field texts
 * back into the same property objects it was given. An extra button opens an EmailTestBox, whose
 * OK action passes the typed address to the abstract sendTestEmail. Subclasses can call
 * closeEmailBox to hide the most recent box.
 */
package com.dorrezo.voldemort.view.client.ui.systemproperty;

import com.sencha.gxt.core.client.dom.ScrollSupport;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.Container;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.form.Field;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.dorrezo.voldemort.view.client.model.field.FormFieldDescriptor;
import com.dorrezo.voldemort.view.client.model.validation.ViewValidationError;
import com.dorrezo.voldemort.view.client.ui.util.PromptLayout;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;
import com.dorrezo.voldemort.view.client.ui.validation.ValidatableLayout;
import com.dorrezo.voldemort.view.client.ui.validation.ValidationManager;

import java.util.Collection;
import java.util.List;

public abstract class ValidationSystemPropertyLayout extends PromptLayout implements ValidatableLayout {

    private static final int WIDTH = 500;

    private static final int HEIGHT = 500;

    protected ContentPanel content;

    protected TextButton emailTestButton;

    protected EmailTestBox emailBox;

    protected SystemPropertyValidationManager validationManager;

    /**
     * Holds the caller's list itself, so getProperties updates and returns those same objects.
     */
    protected List<SystemPropertyGWT> systemProperties;

    public ValidationSystemPropertyLayout(List<SystemPropertyGWT> properties) {
        systemProperties = properties;

        content = new ContentPanel();
        // Passes this layout as the container that the manager validates.
        validationManager = new SystemPropertyValidationManager(this);
    }

    @Override
    protected Container buildBody() {
        setPixelSize(WIDTH, HEIGHT);
        setClosable(true);

        content.setBodyStyle("background: none; padding: 5px");
        content.setHeaderVisible(false);

        // Fills content before it is put into the scroll container, so all fields are in place
        // when the body is returned.
        buildLayout();

        VerticalLayoutContainer vlcScroll = new VerticalLayoutContainer();
        // AUTOY scrolls only vertically when the fields are taller than the 500 pixel dialog.
        vlcScroll.setScrollMode(ScrollSupport.ScrollMode.AUTOY);
        vlcScroll.setAdjustForScroll(true);
        vlcScroll.add(content);

        return vlcScroll;
    }

    protected void buildLayout() {
        VerticalLayoutContainer layout = new VerticalLayoutContainer();

        // Each property yields a text field labelled with its title. The descriptor and the field
        // registration both use the property name, which is also the field name that getField
        // searches for later.
        for (SystemPropertyGWT property : systemProperties) {
            Field<?> field = SystemPropertyUtilView.createField(property);
            FieldLabel fieldLabel = SystemPropertyUtilView.createSimpleFieldLabel(field, property.getTitle());
            FormFieldDescriptor fieldDescriptor = SystemPropertyUtilView.createFormFieldDescriptor(property);
            layout.add(fieldLabel);
            validationManager.addFieldDescriptor(fieldDescriptor, property.getName());
            validationManager.registerAndConfigure(field, property.getName());
        }
        content.add(layout);
    }

    /**
     * Copies the current field texts into the property objects first, so callers always receive
     * the edited values.
     */
    public List<SystemPropertyGWT> getProperties() {
        updateProperties();
        return systemProperties;
    }

    private void updateProperties() {
        for (SystemPropertyGWT systemProperty : systemProperties) {
            // Finds the first field whose name equals the property name. A null name never
            // matches.
            Field<?> field = SystemPropertyUtilView.getField(content, systemProperty.getName());
            if (field != null) {
                // A property whose field is not found keeps its old value. A cleared field gives
                // a null value.
                Object value = field.getValue();
                systemProperty.setValue(SystemPropertyGWT.VALUE, value == null ? null : value.toString());
            }
        }
    }

    @Override
    public ValidationManager getValidationManager() {
        return validationManager;
    }

    @Override
    public void validate(Collection<ViewValidationError> errorMessages) {
        validationManager.validate(errorMessages);   
    }

    @Override
    protected void onAttach() {
        // Creates the button and adds it before super.onAttach runs.
        emailTestButton = new TextButton(ApplicationMessages.INSTANCE.okButtonEmailTestText(), new SelectEvent.SelectHandler() {
            @Override
            public void onSelect(SelectEvent event) {
                onEmailTest();
            }
        });
        emailTestButton.setIcon(ApplicationIcons.INSTANCE.emailTest());

        addButton(emailTestButton);

        super.onAttach();
    }

    protected void onEmailTest() {
        // A new box is built on each click and replaces the previous reference, so closeEmailBox
        // hides only the newest box.
        emailBox = new EmailTestBox() {
            @Override
            protected void onOk() {
                // Reads the address when OK is pressed. It is null if the field was left empty.
                sendTestEmail(getReceiverEmail());
            }
        };
        emailBox.show();
    }

    protected abstract void sendTestEmail(String receiverEmail);

    /**
     * Does nothing if no email test has been opened yet.
     */
    protected void closeEmailBox() {
        if (emailBox != null) {
            emailBox.hide();
        }
    }

}
