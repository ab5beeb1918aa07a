/*
 * Builds a string key for a model from the value at a property path; a null value becomes the text
 * "null".
 */
package com.dorrezo.voldemort.view.client.model;

import com.sencha.gxt.data.shared.ModelKeyProvider;

import java.io.Serializable;

public class GenericModelKeyProvider<K extends GenericModel> extends GenericModelProvider<K, Serializable> implements ModelKeyProvider<K> {

	public GenericModelKeyProvider(String property) {
		super(property);
	}

	@Override
	public String getKey(K item) {
		return String.valueOf(getValue(item));
	}
}
