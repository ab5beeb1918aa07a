/*
 * Base for models that keep every property in one name-keyed map. getValue and setValue read and
 * write that map, and getValues returns the map itself, so changes made through it show up in the
 * object.
 */
package com.dorrezo.voldemort.view.client.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractData implements Serializable, GenericModel {

	private static final long serialVersionUID = -1090767515329609196L;

	/**
	 * Map for custom object properties.
	 */
	protected Map<String, Serializable> values = new HashMap<String, Serializable>();

	@Override
	public Map<String, Serializable> getValues() {
		return values;
	}

	@Override
	public <T> T getValue(String property) {
		// The cast is unchecked, so a wrong T fails with ClassCastException where the caller uses
		// the result, not here.
		@SuppressWarnings("unchecked")
		final T value = (T) values.get(property);
		return value;
	}

	@Override
	public <T extends Serializable> void setValue(String property, T value) {
		values.put(property, value);
	}
}
