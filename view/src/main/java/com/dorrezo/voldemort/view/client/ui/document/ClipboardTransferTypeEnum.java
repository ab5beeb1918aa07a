/*
 * The kinds of clipboard transfer; ClipboardManager.clear treats only CUT specially.
 */
package com.dorrezo.voldemort.view.client.ui.document;

public enum ClipboardTransferTypeEnum {

	CUT,
	COPY;
}
