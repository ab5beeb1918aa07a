/*
 * Base panel for an edit form with OK and Cancel buttons tied to an editable element. The
 * constructor builds a validation manager whose field container is this panel, then styles the
 * panel and adds the buttons. Subclasses supply the fields in buildLayout, which runs only on
 * first attach; after that the manager configures the fields, and Enter in a field acts as an OK
 * press. On OK, subclasses get a callback in onOk that writes the result back to the element.
 */
package com.dorrezo.voldemort.view.client.ui.editablecontent;

import com.google.gwt.user.client.Command;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer;
import com.sencha.gxt.widget.core.client.container.Container;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.dorrezo.voldemort.view.client.model.field.FormFieldDescriptor;
import com.dorrezo.voldemort.view.client.model.validation.ViewValidationError;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.ui.validation.ValidatableLayout;
import com.dorrezo.voldemort.view.client.ui.validation.ValidationManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class FormLayout<T> extends ContentPanel implements ValidatableLayout {
	protected EditableLayout<T> element;
	protected ValidationManager validationManager;
	protected FormOkButton okButton;
	protected FormCancelButton cancelButton;

	public FormLayout(EditableLayout<T> element) {
		// An empty descriptor map, with editable fields left enabled.
		this(element, new HashMap<String, FormFieldDescriptor>(), false);
	}

	public FormLayout(EditableLayout<T> element, Map<String, FormFieldDescriptor> fieldDescriptionMap, Boolean disableEditableFields) {
		this.element = element;
		// Anonymous subclass so the manager looks for its fields inside this panel.
		this.validationManager = new ValidationManager(fieldDescriptionMap, disableEditableFields) {

			@Override
			public Container getFieldContainer() {
				return FormLayout.this;
			}
		};

		// Runs inside the constructor, so the buttons exist before the attach handler refers to
		// okButton.
		config();
	}

	public T getEditableElement() {
		// Null when the form has no element.
		return element == null ? null : element.getEditableElement();
	}

	@Override
	protected void onAfterFirstAttach() {
		super.onAfterFirstAttach();
		buildLayout();
		// The fields must already be built by buildLayout for the manager to configure them.
		getValidationManager().configureAllFields();
		WidgetUtils.addEnterKeyHandlerToFields(this, new Command() {
			@Override
			public void execute() {
				// Firing a select event runs the same handler as a click, so Enter follows the OK
				// path.
				okButton.fireEvent(new SelectEvent());
			}
		});
	}

	@Override
	public void validate(Collection<ViewValidationError> errorMessages) {
		getValidationManager().validate(errorMessages);
	}

	@Override
	public ValidationManager getValidationManager() {
		return validationManager;
	}

	protected abstract void buildLayout();

	protected abstract void onOk(FormCallback<T> callback);

	protected void config() {
		setHeaderVisible(false);
		setBorders(false);
		setBodyBorder(false);
		setButtonAlign(BoxLayoutContainer.BoxLayoutPack.CENTER);
		addButtons();
	}

	protected void addButtons() {
		okButton = new FormOkButton(element) {
			@Override
			protected void onOkPress(FormCallback<?> formCallback) {
				@SuppressWarnings("unchecked")
				FormCallback<T> callback = (FormCallback<T>) formCallback;
				onOk(callback);
			}
		};
		cancelButton = new FormCancelButton(element);

		addButton(okButton);
		addButton(cancelButton);
	}

}
