package com.dorrezo.voldemort.view.client.ui.document;

import com.dorrezo.voldemort.view.client.model.document.DocumentGWT;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayMode;
import com.dorrezo.voldemort.view.client.ui.editablecontent.EditableContentWindowLayout;

/**
 * The document view window.
 * 
 * @param <T>
 *            the object type of the document
 */
public abstract class DocumentWindowLayout<T extends DocumentGWT>
		extends EditableContentWindowLayout<T> {

	/**
	 * Instantiates a new document window.
	 * 
	 * @param content
	 *            the document content
	 */
	public DocumentWindowLayout(T content) {
		super(content);
	}

	/**
	 * Instantiates a new document window.
	 * 
	 * @param content
	 *            the document content
	 * @param defaultDisplayMode
	 *            the default display mode
	 */
	public DocumentWindowLayout(T content, DisplayMode defaultDisplayMode) {
		super(content, defaultDisplayMode);
	}

	/**
	 * The window title is the document's name. It is read from the content each time it is
	 * requested.
	 */
	@Override
	protected String getContentTitle() {
		return getContent().getName();
	}

}
