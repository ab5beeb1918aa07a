package com.dorrezo.voldemort.view.client.ui.document;

import com.dorrezo.voldemort.view.client.model.document.DocumentElementGWT;
import com.dorrezo.voldemort.view.client.model.document.DocumentGWT;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayMode;

import java.io.Serializable;

/**
 * Handler interface for <code>DocumentLayout</code>.
 * 
 * @param <D>
 *            the object type of the document's content
 * @param <T>
 *            the document view type
 */
public interface DocumentLayoutHandler<D extends DocumentGWT, T extends DocumentLayout<? extends D>>
		extends Serializable {

	/**
	 * Gets the clipboard handler.
	 * 
	 * @return the clipboard handler
	 */
	public abstract ClipboardHandler getClipboardHandler();

	/**
	 * Gets the paragraph layout handler.
	 * 
	 * @return the paragraph layout handler
	 */
	public abstract ParagraphLayoutHandler getParagraphLayoutHandler();

	/**
	 * Gets the section layout handler.
	 * 
	 * @return the section layout handler
	 */
	public abstract SectionLayoutHandler getSectionLayoutHandler();

	/**
	 * Gets the image layout handler.
	 * 
	 * @return the image layout handler
	 */
	public abstract ImageLayoutHandler getImageLayoutHandler();

	/**
	 * Gets the table layout handler.
	 * 
	 * @return the table layout handler
	 */
	public abstract TableLayoutHandler getTableLayoutHandler();

	/**
	 * Creates the document row button for an element collection layout.
	 * 
	 * @param layout
	 *            the element collection layout
	 * @return the document row button
	 */
	public abstract DocumentRowButton createDocumentRowButton(DocumentElementCollectionLayout layout);

	/**
	 * Creates the document row button for an element collection layout and a reference element layout.
	 * 
	 * @param collectionLayout
	 *            the element collection layout
	 * @param reference
	 *            the reference element layout
	 * @return the document row button
	 */
	public abstract DocumentRowButton createDocumentRowButton(DocumentElementCollectionLayout collectionLayout, DocumentElementLayout<?> reference);

	/**
	 * Creates the element collection's elements layout.
	 * 
	 * @param collectionLayout
	 *            the element collection layout
	 * @param data
	 *            document element data
	 * @param documentDisplayMode
	 *            the document display mode
	 * @return the document element layout
	 */
	public abstract DocumentElementLayout<DocumentElementGWT> createDocumentElementLayout(DocumentElementCollectionLayout collectionLayout, DocumentElementGWT data, DisplayMode documentDisplayMode);

}
