/*
 * A dialog that collects a document name in one text field and builds the document through the
 * subclass. OK hands a validation callback to the subclass's onCreate. When that callback
 * succeeds, the dialog hides, closes the waiting screen and passes the created document to
 * afterCreate. The size and closability are fixed in the constructor, and the name field is
 * created in buildLayout.
 */
package com.dorrezo.voldemort.view.client.ui.document;

import com.sencha.gxt.widget.core.client.form.IsField;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.form.ValueBaseField;
import com.dorrezo.voldemort.view.client.model.document.DocumentGWT;
import com.dorrezo.voldemort.view.client.model.field.FormFieldDescriptor;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.ui.validation.ValidationCallback;
import com.dorrezo.voldemort.view.client.ui.validation.ValidationPromptLayout;

import java.util.Map;

public abstract class CreateDocumentPromptLayout <T extends DocumentGWT> extends ValidationPromptLayout {

	// Constants
	private static final int WIDTH = 350;
	private static final int HEIGHT = 120;
	private static final int FIELDS_WIDTH = 250;

	// Components
	protected TextField nameField;
	
	public CreateDocumentPromptLayout(Map<String, FormFieldDescriptor> fieldDescriptionMap) {
		// The one-argument form passes false, so fields that are not editable stay enabled.
		this(fieldDescriptionMap, false);
	}

	public CreateDocumentPromptLayout(Map<String, FormFieldDescriptor> fieldDescriptionMap, Boolean disableNotEditableFields) {
		super(fieldDescriptionMap, disableNotEditableFields);
		
		setPixelSize(WIDTH, HEIGHT);
		setClosable(true);
	}
	
	@Override
	protected void buildLayout() {
		nameField = new TextField();
		nameField.setWidth(FIELDS_WIDTH);
		// The key "name" is how the validation layout refers to this field, together with the
		// descriptor map given to the superclass.
		layout.addField((IsField) nameField, "name");
	}	

	public String getName() {
		return WidgetUtils.<String>getCurrentFieldValue((ValueBaseField) nameField);
	}
	
	@Override
	protected void onOk() {
		// OK does not close the dialog itself; the dialog closes only in the callback's onSuccess,
		// so the prompt stays open when the request does not succeed.
		onCreate(getCreateDocumentCallback());
	}
	
	protected ValidationCallback<T> getCreateDocumentCallback() {
		return new ValidationCallback<T>(layout) {
			@Override
			public void onSuccess(T result) {
				// The dialog hides first and the waiting screen closes next, so the subclass's
				// afterCreate runs with no modal UI still showing.
				hide();
				
				WaitingScreen.close();
				afterCreate(result);
			}
		};
	}

	protected abstract void onCreate(ValidationCallback<T> callback);
	
	protected abstract void afterCreate(T result);

}
