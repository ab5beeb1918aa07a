/*
 * Stores field descriptors per client class, as a map from class name to a map of field name to
 * descriptor, and hands out copies looked up by class. The form lookup builds on the general one
 * and keeps only the entries whose descriptor is a FormFieldDescriptor.
 */
package com.dorrezo.voldemort.view.client.ui.field;

import com.dorrezo.voldemort.view.client.model.field.FieldDescriptor;
import com.dorrezo.voldemort.view.client.model.field.FormFieldDescriptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds all field descriptors, keyed by client class.
 */
public class FieldDescriptorManager {

	/**
	 * Class name -> field name -> field descriptor.
	 */
	private Map<String, Map<String, ? extends FieldDescriptor>> classDescriptors = new HashMap<>();
	
	/**
	 * Replaces the whole registry; the given map is stored as is, not copied, so later changes to
	 * it show up in every lookup.
	 */
	public void setFieldDescriptors(Map<String, Map<String, ? extends FieldDescriptor>> classDescriptors) {
		this.classDescriptors = classDescriptors;
	}

	/**
	 * Returns a new HashMap, empty when the class has no entry, so callers can add or remove
	 * entries without touching the stored map; the descriptor objects themselves are shared.
	 */
	public Map<String, FieldDescriptor> getFieldDescriptors(Class<?> clientClass) {
		Map<String, ? extends FieldDescriptor> fieldDescriptors = classDescriptors.get(getKey(clientClass));
		if (fieldDescriptors == null) {
			return new HashMap<>();
		} else {
			return new HashMap<String, FieldDescriptor>(fieldDescriptors);
		}
	}

	/**
	 * Filters a copy by runtime type, e.g. a map holding one plain FieldDescriptor and two
	 * FormFieldDescriptors yields a map of the two form entries under their original field names.
	 */
	public Map<String, FormFieldDescriptor> getFormFieldDescriptors(Class<?> clientClass) {
		Map<String, FieldDescriptor> fieldDescriptors = getFieldDescriptors(clientClass);
		Map<String, FormFieldDescriptor> formFieldDescriptors = new HashMap<>();
		for (Map.Entry<String, FieldDescriptor> entry : fieldDescriptors.entrySet()) {
			if (entry.getValue() instanceof FormFieldDescriptor) {
				formFieldDescriptors.put(entry.getKey(), (FormFieldDescriptor) entry.getValue());
			}
		}
		return formFieldDescriptors;
	}

	/**
	 * The key is the fully qualified class name, so it must match the keys passed to
	 * setFieldDescriptors; subclasses can override the keying.
	 */
	protected String getKey(Class<?> clientClass) {
		return clientClass.getName();
	}
	
}
