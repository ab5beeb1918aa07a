package com.dorrezo.voldemort.view.client.ui.document;

/**
 * This object handle a <code>ClipboardManager</code> object.
 * 
 */
public interface HasClipboard {

	/**
	 * Gets the clipboard.
	 * 
	 * @return the clipboard manager
	 */
	public ClipboardManager getClipboard();

}
