/*
 * Declares a table whose content is wiki table markup. The two parse methods turn either the raw
 * content or the context-resolved content into a WikiTable, throwing WikiSyntaxException on bad
 * markup.
 */
package com.dorrezo.voldemort.core.document;

import com.dorrezo.voldemort.core.context.Contextualizable;
import com.dorrezo.voldemort.core.util.wiki.WikiSyntaxException;
import com.dorrezo.voldemort.core.util.wiki.WikiTable;

public interface Table extends DocumentElement, Contextualizable {
	
	void setContent(String content);
	
	String getContent();
	
	String getContentWithContext();
	
	WikiTable getWikiTable() throws WikiSyntaxException;
	
	WikiTable getWikiTableWithContext() throws WikiSyntaxException;
	
}
