/*
 * Keys models by the string form of their "id" property, read through the generic property-path
 * lookup.
 */
package com.dorrezo.voldemort.view.client.model;

import java.io.Serializable;

public class IdentifiableModelKeyProvider<K extends IdentifiableModel<? extends Serializable>> extends
		GenericModelKeyProvider<K> {

	public IdentifiableModelKeyProvider() {
		super(IdentifiableModel.FIELD_ID);
	}

}
