package com.dorrezo.voldemort.view.client.ui.document;

import com.dorrezo.voldemort.view.client.model.document.ImageGWT;

/**
 * The handler of <code>ImageLayout</code>.
 * 
 */
public interface ImageLayoutHandler
		extends DocumentElementLayoutHandler<ImageGWT, ImageLayout> {

	/**
	 * Gets the image file url.
	 * 
	 * @param documentId
	 *            the document id
	 * @param imageId
	 *            the image id
	 * @param layout
	 *            the image view
	 * @return the ulr
	 */
	String getImageURL(Integer documentId, Integer imageId, ImageLayout layout);

}
