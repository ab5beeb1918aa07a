/*
 * Base dialog for editing an existing query of type T. It passes true so non-editable fields are
 * disabled, fills name and text from the query once attached, and on OK hands a callback to the
 * subclass's onEdit. On success the callback hides the dialog, confirms, closes the waiting
 * screen, fires an EDIT change event and calls afterEdit, matching the create flow.
 */
package com.dorrezo.voldemort.view.client.ui.report;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.widget.core.client.info.Info;
import com.dorrezo.voldemort.view.client.model.field.FormFieldDescriptor;
import com.dorrezo.voldemort.view.client.model.report.QueryGWT;
import com.dorrezo.voldemort.view.client.ui.search.event.SearchResultChangedEvent;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;
import com.dorrezo.voldemort.view.client.ui.validation.ValidationCallback;
import com.dorrezo.voldemort.view.client.util.Application;

import java.util.Map;

public abstract class EditQueryPromptLayout<T extends QueryGWT> extends QueryPromptLayout {

	protected T query;

	public EditQueryPromptLayout(T query, Map<String, FormFieldDescriptor> fieldDescriptionMap) {
		super(fieldDescriptionMap, true);
		this.query = query;

		setHeadingText(ApplicationMessages.INSTANCE.editQueryPromptHeaderText());
	}

	@Override
	protected void onAfterFirstAttach() {
		super.onAfterFirstAttach();
		setFieldValues();
	}

	@Override
	protected void onValidOk() {
		onEdit(getEditQueryCallback());
	}

	protected abstract void onEdit(AsyncCallback<T> callback);

	/**
	 * Empty hook, run last after a successful edit.
	 */
	protected void afterEdit(T query) {
	}

	protected AsyncCallback<T> getEditQueryCallback() {
		// Only onSuccess is overridden; failure handling comes from ValidationCallback, built on
		// this prompt's layout.
		return new ValidationCallback<T>(layout) {

			@Override
			public void onSuccess(T result) {
				hide();
				displayInfo(result);
				WaitingScreen.close();
				fireEvent(result);
				afterEdit(result);
			}

		};
	}

	protected void displayInfo(T query) {
		Info.display(ApplicationMessages.INSTANCE.confirmInfoHeader(),
				ApplicationMessages.INSTANCE.editQueryPromptConfirmInfoText());
	}

	protected void fireEvent(T query) {
		Application.get().fireEvent(new SearchResultChangedEvent(SearchResultChangedEvent.ChangeType.EDIT, query));
	}

	/**
	 * fieldName and fieldText come from buildLayout and must exist before this runs.
	 */
	protected void setFieldValues() {
		fieldName.setValue(query.getName());
		fieldText.setValue(query.getText());
	}

}
