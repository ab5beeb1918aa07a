/*
 * Base dialog for creating a query of type T. OK hands a callback to the subclass's onCreate; on
 * success the callback hides the dialog, shows a confirmation notice, closes the waiting screen,
 * announces the new query with an ADD change event, then calls afterCreate.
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

public abstract class CreateQueryPromptLayout<T extends QueryGWT> extends QueryPromptLayout {

	public CreateQueryPromptLayout(Map<String, FormFieldDescriptor> fieldDescriptionMap) {
		super(fieldDescriptionMap);
		setHeadingText(ApplicationMessages.INSTANCE.createQueryPromptHeaderText());
	}

	/**
	 * Implementations must pass the created query to the callback's onSuccess for the dialog to
	 * close and the event to fire.
	 */
	protected abstract void onCreate(AsyncCallback<T> callback);

	/**
	 * Empty hook, run last after a successful create.
	 */
	protected void afterCreate(T query) {
	}

	@Override
	protected void onValidOk() {
		onCreate(getCreateQueryCallback());
	}

	protected AsyncCallback<T> getCreateQueryCallback() {
		// Only onSuccess is overridden; failure handling comes from ValidationCallback, built on
		// this prompt's layout.
		return new ValidationCallback<T>(layout) {

			@Override
			public void onSuccess(T result) {
				hide();
				displayInfo(result);
				WaitingScreen.close();
				fireEvent(result);
				afterCreate(result);
			}

		};
	}

	protected void displayInfo(T query) {
		Info.display(ApplicationMessages.INSTANCE.confirmInfoHeader(),
				ApplicationMessages.INSTANCE.createQueryPromptConfirmInfoText());
	}

	protected void fireEvent(T query) {
		Application.get().fireEvent(new SearchResultChangedEvent(SearchResultChangedEvent.ChangeType.ADD, query));
	}

}
