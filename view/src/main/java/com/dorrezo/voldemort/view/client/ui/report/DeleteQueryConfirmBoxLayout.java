/*
 * Confirmation box for deleting a query: passes the query and its question text to the shared
 * delete-confirmation base, and after deletion shows an info notice.
 */
package com.dorrezo.voldemort.view.client.ui.report;

import com.sencha.gxt.widget.core.client.info.Info;
import com.dorrezo.voldemort.view.client.model.report.QueryGWT;
import com.dorrezo.voldemort.view.client.ui.util.DeleteSearchResultConfirmBox;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

public abstract class DeleteQueryConfirmBoxLayout<T extends QueryGWT> extends DeleteSearchResultConfirmBox<T> {

	public DeleteQueryConfirmBoxLayout(T query) {
		super(ApplicationMessages.INSTANCE.deleteQueryPromptConfirmationQuestionText(), query);
	}

	@Override
	protected void afterDelete() {
		Info.display(ApplicationMessages.INSTANCE.confirmInfoHeader(),
				ApplicationMessages.INSTANCE.deleteQueryPromptConfirmInfoText());
	}

}
