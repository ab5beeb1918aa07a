/*
 * OK button for an edit form: each press builds a fresh callback bound to the editable element and
 * passes it to onOkPress, where the subclass starts the save. On success the element is updated
 * with the result and the waiting screen is closed.
 */
package com.dorrezo.voldemort.view.client.ui.editablecontent;

import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

public abstract class FormOkButton extends TextButton {
	protected EditableLayout<?> element;

	public FormOkButton(final EditableLayout<?> element) {
		super(ApplicationMessages.INSTANCE.okButtonText());
		this.element = element;
		setIcon(ApplicationIcons.INSTANCE.ok());
		addSelectHandler(new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				onOkPress(createOkCallBack(element));
			}
		});
	}

	protected abstract void onOkPress(FormCallback<?> callback);

	/**
	 * The callback keeps its own reference to the element passed here and uses it in onSuccess.
	 */
	protected <T> FormCallback<T> createOkCallBack(EditableLayout<T> element) {
		return new FormCallback<T>(element) {
			@Override
			public void onSuccess(T result) {
				afterOk(this.element, result);
			}
		};
	}

	protected <T> void afterOk(EditableLayout<T> element, T result) {
		// The element must be non-null here for the success result to be applied.
		element.updateAfterEdit(result);
		WaitingScreen.close();
	}
}
