/*
 * One identifiable, cloneable part of a document with a position in its parent collection.
 * Positions give the Comparable ordering, and the manager shifts them on insert and removal.
 */
package com.dorrezo.voldemort.core.document;

import com.dorrezo.voldemort.core.persistence.dao.Identifiable;
import com.dorrezo.voldemort.core.util.Clonable;

public interface DocumentElement extends Identifiable, Comparable<DocumentElement>, Clonable<DocumentElement>{

	public void setPosition(Integer position);
	
	public Integer getPosition();
	
	public DocumentElement clone();
	
	public boolean hasContent(String content);
	
	public boolean isNumbered();
}
