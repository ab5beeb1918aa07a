/*
 * The server operations behind one element layout type: an editability check, and insert, edit and
 * delete submissions reporting through GWT AsyncCallbacks. The layout passes itself in each call.
 */
package com.dorrezo.voldemort.view.client.ui.document;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.dorrezo.voldemort.view.client.model.document.DocumentElementGWT;

import java.io.Serializable;

public interface DocumentElementLayoutHandler<E extends DocumentElementGWT, T extends DocumentElementLayout<E>> extends Serializable {
	
	boolean isEditable(E element);
	
	void submitInsert(Integer contentId, Integer position, T layout, AsyncCallback<E> callback);
	
	/**
	 * This form adds the nested collection's content id and is used when the parent collection is
	 * not the document.
	 */
	void submitInsert(Integer documentContentId, Integer collectionContentId, Integer position, T layout, AsyncCallback<E> callback);
	
	void submitEdit(Integer contentId, Integer documentElementId, T layout, AsyncCallback<E> callback);
	
	void submitDelete(Integer contentId, Integer documentElementId, T layout, AsyncCallback<Void> callback);
}
