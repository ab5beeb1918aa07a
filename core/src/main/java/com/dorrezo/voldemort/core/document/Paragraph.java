/*
 * Declares a numbered, contextualizable paragraph with raw text and a context-resolved text view.
 */
package com.dorrezo.voldemort.core.document;

import com.dorrezo.voldemort.core.context.Contextualizable;

public interface Paragraph extends NumberedDocumentElement, Contextualizable {

	void setText(String text);

	String getText();

	String getTextWithContext();

}
