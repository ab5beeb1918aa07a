package com.dorrezo.voldemort.view.client.ui.document;

import com.dorrezo.voldemort.view.client.model.document.DocumentGWT;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayMode;
import com.dorrezo.voldemort.view.client.ui.editablecontent.EditableContentLayout;

/**
 * The main document view class. It is used to build the document's content layout.
 * 
 * @param <T>
 *            The object type of the document's content.
 */
public abstract class DocumentLayout<T extends DocumentGWT>
		extends EditableContentLayout<T>
		implements HasClipboard, HasElementCollection {

	/** The clipboard direction content manager. */
	protected ClipboardManager clipboard;
	/** The document's element collection layout. */
	protected DocumentElementCollectionLayout elements;

	/**
	 * Instantiates a new document layout.
	 * 
	 * @param content
	 *            the document's content
	 * @param documentDisplayMode
	 *            the document's display mode
	 */
	public DocumentLayout(T content, DisplayMode documentDisplayMode) {
		super(content, documentDisplayMode);
	}

	@Override
	public Integer getContentId() {
		return getContent().getId();
	}

	@Override
	public DocumentElementCollectionLayout getElements() {
		return elements;
	}

	@Override
	public ClipboardManager getClipboard() {
		// The manager is created on first request and then reused, so every caller shares one
		// clipboard. This also means getHandler(), which subclasses supply, is first called here
		// and not from the constructor.
		if (clipboard == null) {
			clipboard = new ClipboardManager(getHandler().getClipboardHandler());
		}
		return clipboard;
	}

	/**
	 * Gets the document layout handler.
	 * 
	 * @return the handler
	 */
	protected abstract DocumentLayoutHandler<T, ? extends DocumentLayout<T>> getHandler();

	/**
	 * Creates the document's element collection layout.
	 * 
	 * @return the document's element collection layout
	 */
	protected DocumentElementCollectionLayout createElementsLayout() {
		// This also stores the layout in elements, so getElements() returns null until this method
		// has run.
		elements =
				new DocumentElementCollectionLayout(
						this, getContent().getElements(),
						getDisplayMode());
		return elements;
	}

}
