/*
 * Validated form for a query's name and text, with fixed dialog and field sizes and a query icon.
 * Subclasses supply onValidOk, which every OK press reaches; the getters read the fields' current
 * values.
 */
package com.dorrezo.voldemort.view.client.ui.report;

import com.sencha.gxt.widget.core.client.form.TextArea;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.dorrezo.voldemort.view.client.model.field.FormFieldDescriptor;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.validation.ValidationPromptLayout;

import java.util.Map;

public abstract class QueryPromptLayout extends ValidationPromptLayout {

	private static final int WIDTH = 650;
	private static final int HEIGHT = 500;
	private static final int FIELD_WIDTH = 500;

	protected TextField fieldName;
	protected TextArea fieldText;

	public QueryPromptLayout(Map<String, FormFieldDescriptor> fieldDescriptionMap, Boolean disableNotEditableFields) {
		super(fieldDescriptionMap, disableNotEditableFields);
		setPixelSize(WIDTH, HEIGHT);
		setClosable(true);
		getHeader().setIcon(ApplicationIcons.INSTANCE.query());
	}

	public QueryPromptLayout(Map<String, FormFieldDescriptor> fieldDescriptionMap) {
		// Defaults to not disabling non-editable fields; the create prompt uses this form, while
		// the edit prompt passes true.
		this(fieldDescriptionMap, false);
	}

	public String getName() {
		return WidgetUtils.getCurrentFieldValue(fieldName);
	}

	public String getQueryText() {
		return WidgetUtils.getCurrentFieldValue(fieldText);
	}

	protected abstract void onValidOk();

	@Override
	protected void onOk() {
		onValidOk();
	}

	@Override
	protected void buildLayout() {
		fieldName = new TextField();
		fieldName.setWidth(FIELD_WIDTH);
		fieldText = new TextArea();
		fieldText.setWidth(FIELD_WIDTH);
		fieldText.setHeight(385);

		// The name field receives focus when the dialog opens.
		setFocusWidget(fieldName);

		// The keys name and text register the two fields with the validation layout.
		layout.addField(fieldName, "name");
		layout.addField(fieldText, "text");

	}

}
