/*
 * Holds at most one clipboard entry, which is the element layout and whether it was cut or copied,
 * along with the handler used to submit pastes. A new transfer overwrites the previous one.
 */
package com.dorrezo.voldemort.view.client.ui.document;

import com.dorrezo.voldemort.view.client.model.document.DocumentElementGWT;

public class ClipboardManager {

	protected ClipboardTransferTypeEnum clipboardTransferType;
	protected DocumentElementLayout<? extends DocumentElementGWT> clipboardElement;
	protected ClipboardHandler handler;

	public ClipboardManager(ClipboardHandler handler) {
		this.handler = handler;
	}

	public DocumentElementLayout<? extends DocumentElementGWT> getClipboardElement() {
		return clipboardElement;
	}

	public ClipboardTransferTypeEnum getClipboardTransferType() {
		return clipboardTransferType;
	}

	/**
	 * Both fields must be set, so a transfer with a null type leaves this false.
	 */
	public boolean hasTransfer() {
		return (clipboardElement != null && clipboardTransferType != null);
	}

	public void transferToClipboard(ClipboardTransferTypeEnum transferType, DocumentElementLayout<? extends DocumentElementGWT> elementToTransfer) {
		clipboardElement = elementToTransfer;
		clipboardTransferType = transferType;
	}

	public void clear() {
		// Only a cut entry is cleared, and only after afterDelete is called on its layout; a
		// copied entry is left in place.
		if (hasTransfer() && clipboardTransferType == ClipboardTransferTypeEnum.CUT) {
			clipboardElement.afterDelete();
			clipboardElement = null;
			clipboardTransferType = null;
		}
	}

	public ClipboardHandler getHandler() {
		return handler;
	}
}
