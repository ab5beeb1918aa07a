/*
 * Supplies the auto-complete choices for one search field. Fixed values on the field descriptor
 * take priority. Otherwise fetch looks up the field's type at the given path and lists the
 * constants of its client labelled enum, or, when that fails, the stored values SearchManager
 * returns for the path, dropping nulls and sorting the result.
 */
package com.dorrezo.voldemort.view.server.util.search;

import com.dorrezo.voldemort.core.search.SearchManager;
import com.dorrezo.voldemort.core.search.SearchUtils;
import com.dorrezo.voldemort.core.util.ReflectionUtils;
import com.dorrezo.voldemort.view.client.exception.ApplicationViewException;
import com.dorrezo.voldemort.view.client.model.LabelledEnum;
import com.dorrezo.voldemort.view.client.model.search.AutoCompleteValue;
import com.dorrezo.voldemort.view.client.model.search.SearchFieldDescriptor;
import com.dorrezo.voldemort.view.client.model.search.SearchType;
import com.dorrezo.voldemort.view.server.util.conversion.ConversionManager;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DefaultSearchFieldFetcher implements SearchFieldFetcher {
	
	protected SearchFieldDescriptor fieldDescriptor;
	
	public DefaultSearchFieldFetcher(SearchFieldDescriptor fieldDescriptor) {
		this.fieldDescriptor = fieldDescriptor;
	}

	@Override
	public List<AutoCompleteValue> fetchAutoCompleteValues(SearchType searchType, String path) throws ApplicationViewException {
		// A non-null default list is returned as it is, even when it is empty; only null triggers
		// a lookup.
		List<AutoCompleteValue> defaultAutoCompleteValues = fieldDescriptor.getDefaultAutoCompleteValues();
		if (defaultAutoCompleteValues == null) {
			return fetch(searchType, path);
		} else {
			return defaultAutoCompleteValues;
		}
	}
	
	protected List<AutoCompleteValue> fetch(SearchType searchType, String path) throws ApplicationViewException {
		// This runs outside the try, so an unknown search type class surfaces as
		// ApplicationViewException instead of falling back to the stored values.
		Class<?> type = SearchTypeFactory.getClass(searchType);
		try {
			Class<?> fieldType = ReflectionUtils.getFieldType(SearchUtils.getClassToSearch(type), path);
			// The enum constants are used only when ConversionManager maps the field type to a
			// client enum that implements LabelledEnum. Any other outcome, or any exception in
			// this block, leads to the stored field values.
			if (ConversionManager.getInstance().hasConversionClientEnum(fieldType)) {
				Class<? extends Enum<?>> enumType = ConversionManager.getInstance().getClientEnumType(fieldType);
				if (LabelledEnum.class.isAssignableFrom(enumType)) {
					return createAutoCompleteValues((Class<? extends LabelledEnum>) enumType); 
				}
			}
		} catch (Exception ex) {
			// fall back to the stored field values below
		}
		return createAutoCompleteValues((List<? extends Serializable>) SearchManager.getInstance().getAllFieldValues(type, path, true));
	}
	
	/**
	 * Null values are dropped, and the rest are sorted by AutoCompleteValue's natural ordering.
	 */
	protected static List<AutoCompleteValue> createAutoCompleteValues(List<? extends Serializable> values) {
		List<AutoCompleteValue> autoCompleteValues = new LinkedList<AutoCompleteValue>();
		for (Serializable value : values) {
			if (value != null) {
				autoCompleteValues.add(new AutoCompleteValue(value));
			}
		}
		Collections.sort(autoCompleteValues);
		return autoCompleteValues;
	}
	
	/**
	 * Each constant becomes one value, and the list is then sorted by AutoCompleteValue's ordering
	 * instead of kept in declaration order.
	 */
	protected static List<AutoCompleteValue> createAutoCompleteValues(Class<? extends LabelledEnum> enumType) {
		List<AutoCompleteValue> autoCompleteValues = new LinkedList<AutoCompleteValue>();
		for (LabelledEnum label : enumType.getEnumConstants()) {
			autoCompleteValues.add(new AutoCompleteValue(label));
		}
		Collections.sort(autoCompleteValues);
		return autoCompleteValues;
	}
}
