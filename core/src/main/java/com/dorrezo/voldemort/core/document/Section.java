/*
 * Declares a numbered, contextualizable section that also holds elements, with a title and a flag
 * for numbering its children.
 */
package com.dorrezo.voldemort.core.document;

import com.dorrezo.voldemort.core.context.Contextualizable;

public interface Section extends NumberedDocumentElement, Contextualizable, DocumentElementCollection {

	void setTitle(String title);

	String getTitle();

	String getTitleWithContext();

	void setNumberElements(boolean numberElements);

	boolean isNumberElements();

}
