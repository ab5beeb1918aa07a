package com.dorrezo.voldemort.core.util;

import java.util.Map;

/**
 * Parameters of an object search in memory: the type of the objects wanted and the field values
 * they must hold (see {@link ObjectSearchUtil}).
 */
public class SearchParameters {

	private Class<?> objectType;
	private Map<String, Object> parameters;

	public SearchParameters(Class<?> objectType, Map<String, Object> parameters) {
		this.objectType = objectType;
		this.parameters = parameters;
	}

	public Class<?> getObjectType() {
		return objectType;
	}

	/**
	 * Field name (a dotted path is allowed) to the value it must hold.
	 */
	public Map<String, Object> getParameters() {
		return parameters;
	}

}
