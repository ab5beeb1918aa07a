/*
 * The concrete persisted document in the document table. clone copies the id, the name and an
 * ObjectUtils.cloneSet copy of the elements, and saveDocumentAs then replaces those ids with
 * temporary ones.
 */
package com.dorrezo.voldemort.core.document;

import com.dorrezo.voldemort.core.util.ObjectUtils;

import javax.persistence.Entity;

@Entity
@javax.persistence.Table(name = "document")
public class DocumentImpl extends AbstractDocument{

	private static final long serialVersionUID = -6205428932209573003L;
	
	public DocumentImpl()
	{
		
	}
	
	public DocumentImpl(String name)
	{
		super(name);
	}

	@Override
	public DocumentImpl clone() {
		DocumentImpl clone = new DocumentImpl();
		// The clone keeps the source's id, so a caller needing a distinct document must assign new
		// ids itself, as saveDocumentAs does with setIdTemp.
		clone.id = getId();
		clone.name = getName();
		clone.elements = ObjectUtils.cloneSet(getElements());
		return clone;
	}
}
