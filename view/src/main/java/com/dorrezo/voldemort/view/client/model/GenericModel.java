package com.dorrezo.voldemort.view.client.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Model whose properties are accessed by name.
 */
public interface GenericModel extends Serializable {
	/**
	 * @return map for custom object property values.
	 */
	Map<String, Serializable> getValues();

	<T> T getValue(String property);

	<T extends Serializable> void setValue(String property, T value);

	/**
	 * Names listed here are read by GenericModelProvider as plain keys, never split into dot
	 * paths.
	 */
	String[] getConvertibleProperties();
}
