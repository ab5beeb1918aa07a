/*
 * Uses the String value at a property path of a model as its display label, so a missing value
 * gives a null label.
 */
package com.dorrezo.voldemort.view.client.model;

import com.sencha.gxt.data.shared.LabelProvider;

public class GenericModelLabelProvider<K extends GenericModel> extends GenericModelProvider<K, String> implements LabelProvider<K> {

	public GenericModelLabelProvider(String property) {
		super(property);
	}

	@Override
	public String getLabel(K item) {
		return getValue(item);
	}
}
