/*
 * A contract for submitting an asynchronous paste of a source element into a target. The two
 * overloads differ only in placement, either an index or a row and column, and the callback
 * receives the resulting element.
 */
package com.dorrezo.voldemort.view.client.ui.document;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.dorrezo.voldemort.view.client.model.document.DocumentElementGWT;

import java.io.Serializable;

public interface ClipboardHandler extends Serializable {

	public void submitPaste(Integer sourceId, Integer targetId, Integer index, ClipboardTransferTypeEnum transferType, AsyncCallback<DocumentElementGWT> callback);

	public void submitPaste(Integer sourceId, Integer targetId, Integer row, Integer column, ClipboardTransferTypeEnum transferType, AsyncCallback<DocumentElementGWT> callback);
}
