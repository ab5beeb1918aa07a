/*
 * Marks a document element whose numbering can be switched on or off.
 */
package com.dorrezo.voldemort.core.document;

public interface NumberedDocumentElement extends DocumentElement {

	void setNumbered(boolean numbered);

	@Override
	boolean isNumbered();
	
}
