package com.dorrezo.voldemort.view.client.ui.document;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.dorrezo.voldemort.view.client.model.document.ParagraphGWT;

/**
 * The handler of <code>ParagraphLayout</code>.
 */
public interface ParagraphLayoutHandler
		extends DocumentElementLayoutHandler<ParagraphGWT, ParagraphLayout> {

	/**
	 * Set a paragrah as numbered or not on server side.
	 *
	 * @param documentId
	 *            the document id
	 * @param paragraphId
	 *            the paragraph id
	 * @param layout
	 *            the paragraph view
	 * @param callback
	 *            the callback
	 */
	void submitNumber(Integer documentId, Integer paragraphId, ParagraphLayout layout, AsyncCallback<Void> callback);

}
