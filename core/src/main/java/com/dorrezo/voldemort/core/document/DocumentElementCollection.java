/*
 * Lookups on a container of elements by order, id or position, plus the numbering flag that the
 * manager copies onto children inserted into this container.
 */
package com.dorrezo.voldemort.core.document;

import java.util.List;
import java.util.Set;

public interface DocumentElementCollection extends HasDocumentElements{
	
	public List<DocumentElement> getOrderedElements();
	
	public Set<DocumentElement> getAllElements();
	
	public DocumentElement getElementByPosition(Integer position);
	
	public DocumentElement getElementById(Integer id);
	
	public boolean hasElement(Integer id);
	
	public boolean shouldNumberElements();	
}
