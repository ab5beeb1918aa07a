/*
 * Base for the elements placed inside a document. It reads the id, position and numbered flag from
 * the property map, and elements are ordered by position.
 */
package com.dorrezo.voldemort.view.client.model.document;

import com.dorrezo.voldemort.view.client.model.AbstractData;
import com.dorrezo.voldemort.view.client.model.IdentifiableModel;

public abstract class DocumentElementGWT extends AbstractData implements
	Comparable<DocumentElementGWT>, IdentifiableModel<Integer>  {

	private static final long serialVersionUID = -5669066654696713383L;

	public static final String FIELD_POSITION = "position";
	public static final String FIELD_NUMBERED = "numbered";

	@Override
	public Integer getId() {
		return getValue(FIELD_ID);
	}

	public Integer getPosition() {
		return getValue(FIELD_POSITION);
	}

	public Boolean isNumbered() {
		return getValue(FIELD_NUMBERED);
	}

	/**
	 * Throws NullPointerException when either element has no position stored, and treats equal
	 * positions as equal.
	 */
	@Override
	public int compareTo(DocumentElementGWT o) {
		return getPosition().compareTo(o.getPosition());
	}

}
