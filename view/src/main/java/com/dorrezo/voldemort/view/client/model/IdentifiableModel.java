/*
 * A generic model with an identity value; the implementations here keep it under the "id"
 * property.
 */
package com.dorrezo.voldemort.view.client.model;

import java.io.Serializable;

public interface IdentifiableModel<T extends Serializable> extends GenericModel {

	public static final String FIELD_ID = "id";

	/**
	 * @return object identity value.
	 */
	T getId();
}
