/*
 * A named, identifiable and cloneable document that is also the top-level collection holding its
 * elements.
 */
package com.dorrezo.voldemort.core.document;

import com.dorrezo.voldemort.core.persistence.dao.Identifiable;
import com.dorrezo.voldemort.core.util.Clonable;

public interface Document extends Identifiable, DocumentElementCollection, Clonable<Document>{
	
	public String getName();
	public void setName(String name);
	
}
