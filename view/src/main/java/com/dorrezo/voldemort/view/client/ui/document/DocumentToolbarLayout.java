package com.dorrezo.voldemort.view.client.ui.document;

import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.dorrezo.voldemort.view.client.model.document.DocumentGWT;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayMode;
import com.dorrezo.voldemort.view.client.ui.editablecontent.EditableContentToolbarLayout;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

/**
 * The <code>DocumentToolbarLayout</code> builds the document view toolbar.
 * 
 * @param <T>
 *            the object type of the document content
 */
public abstract class DocumentToolbarLayout<T extends DocumentGWT>
		extends EditableContentToolbarLayout<T> {

	/**
	 * Instantiates a new document toolbar layout.
	 * 
	 * @param window
	 *            The parent <code>DocumentWindow</code>view
	 * @param content
	 *            the document content
	 * @param documentDisplayMode
	 *            the document display mode
	 */
	public DocumentToolbarLayout(DocumentWindowLayout<T> window, T content, DisplayMode documentDisplayMode) {
		super(window, content, documentDisplayMode);
	}

	/**
	 * View mode adds only the Save As button, and only when canSaveAs() returns true. Otherwise
	 * this method adds no buttons.
	 */
	@Override
	protected void addViewModeButtons() {
		if (canSaveAs()) {
			TextButton saveAsButton =
					createButton(
							ApplicationMessages.INSTANCE.documentWindowToolbarSaveAsButtonText(),
							ApplicationIcons.INSTANCE.saveAs());
			saveAsButton.addSelectHandler(new SelectEvent.SelectHandler() {
				@Override
				public void onSelect(SelectEvent event) {
					// The content is read from getContent() when the button is clicked, not when
					// the toolbar is built.
					onSaveAs(getContent());
				}
			});
			add(saveAsButton);
		}
	}

	/**
	 * Returns wether the save As button is shown.
	 * 
	 * @return true, if save As button is shown
	 */
	protected abstract boolean canSaveAs();

	/**
	 * Called when the user clicks on the SaveAs button, to save the document as a new content.
	 * 
	 * @param content
	 *            the document content
	 */
	protected abstract void onSaveAs(T content);

}
