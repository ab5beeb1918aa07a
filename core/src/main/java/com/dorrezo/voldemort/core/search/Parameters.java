/*
 * Collects search parameters as lists of values keyed by field name. The fluent addParameter
 * appends to any list already stored under the key. getParameters and getSimpleParametersMap
 * flatten this to one value per key: the first value added, or null when the list is empty.
 */
package com.dorrezo.voldemort.core.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Parameters {

	private Map<String, Collection<Object>> parameters = new HashMap<String, Collection<Object>>();

	public void clear() {
		parameters.clear();
	}
	
	/**
	 * Returns true when the array is null or holds at least one non-null value; for example, the
	 * values (null, null) give false.
	 */
	private boolean hasNotNullValue(Object[] values) {
		if(values == null) {
			return true;
		}
		for (Object value : values) {
			if(value != null) {
				return true;
			}
		}
		return false;
	}
	
	public Parameters addParameter(String key, Boolean notConsiderParameterNull, Object... values) {

		// With notConsiderParameterNull false, every call adds. With true, a call whose values are
		// all null, such as ("name", true, null, null), is skipped and creates no key.
		boolean addParameter = ((hasNotNullValue(values) && notConsiderParameterNull) || !notConsiderParameterNull);
		if (addParameter) {
			Collection<Object> outValues = parameters.get(key);
			if (outValues == null) {
				outValues = new ArrayList<Object>();
				parameters.put(key, outValues);
			}
			// A null array still creates the key, mapped to an empty list, which later flattens to
			// null.
			if(values != null) {
				for (Object value : values) {
					outValues.add(value);
				}
			}
		}

		return this;
	}

	public Parameters addParameter(String chave, Object... valores) {
		return addParameter(chave, false, valores);
	}

	/**
	 * Returns the live map, so changes made through it change this object.
	 */
	public Map<String, Collection<Object>> getParametersMap() {
		return parameters;
	}
	
	public Map<String, Object> getSimpleParametersMap() {
		return getParameters(false);
	}
	
	public Map<String, Object> getParameters(boolean considerNullParameters) {
		
		Map<String, Object> cacheParameters = new HashMap<String, Object>();
		
		for (Map.Entry<String, Collection<Object>> field : parameters.entrySet()) {
			
			boolean addParameters = (considerNullParameters || (field.getValue() != null));
			if(addParameters) {
				// Keeps only the first value: after addParameter("id", 5, 7), the key id maps to
				// 5.
				cacheParameters.put(field.getKey(), field.getValue().isEmpty() ? null : field.getValue().iterator().next());
			}
		}
		
		return cacheParameters;
	}
}
