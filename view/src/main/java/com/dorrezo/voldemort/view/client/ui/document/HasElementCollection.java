package com.dorrezo.voldemort.view.client.ui.document;

/**
 * An object which handles a DocumentElementCollectionLayout.
 * 
 */
public interface HasElementCollection {

	/**
	 * Gets the element collection layout.
	 * 
	 * @return the element collection
	 */
	public DocumentElementCollectionLayout getElements();

	/**
	 * Gets the content id.
	 * 
	 * @return the content id
	 */
	public Integer getContentId();

}
