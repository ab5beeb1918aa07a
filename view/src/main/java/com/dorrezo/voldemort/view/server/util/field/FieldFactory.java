/*
 * Builds the field descriptors a client form or search view needs from the reflected fields of a
 * class. The methods that take a class get its fields from FormUtils and turn each one into a GWT
 * descriptor through createFieldDescriptor(Field) or createFormFieldDescriptor(Field); lists keep
 * FormUtils' order, while maps are keyed by field name. Label, description and form settings come
 * from FormUtils, the identifier comes from ValidationUtils and the value type comes from
 * getFieldType. getAllClientClassesFieldDescriptors runs this over every server class that
 * ConversionManager knows.
 */
package com.dorrezo.voldemort.view.server.util.field;

import com.dorrezo.voldemort.core.form.FormUtils;
import com.dorrezo.voldemort.view.client.exception.ApplicationViewException;
import com.dorrezo.voldemort.view.client.model.GenericModel;
import com.dorrezo.voldemort.view.client.model.field.FieldDescriptor;
import com.dorrezo.voldemort.view.client.model.field.FieldDescriptorGWT;
import com.dorrezo.voldemort.view.client.model.field.FieldType;
import com.dorrezo.voldemort.view.client.model.field.FormFieldDescriptor;
import com.dorrezo.voldemort.view.client.model.field.FormFieldDescriptorGWT;
import com.dorrezo.voldemort.view.server.util.conversion.ConversionManager;
import com.dorrezo.voldemort.view.server.util.validation.ValidationUtils;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldFactory {
	
	/**
	 * The result is keyed by the name of the client class that ConversionManager pairs with each
	 * server class, but the descriptors come from the server class's fields. If two server classes
	 * share a client class, the one iterated last replaces the other.
	 */
	public Map<String, Map<String, ? extends FieldDescriptor>> getAllClientClassesFieldDescriptors() throws ApplicationViewException {
		Map<String, Map<String, ? extends FieldDescriptor>> descriptors = new HashMap<String, Map<String, ? extends FieldDescriptor>>();
		for (Class<?> serverClass : ConversionManager.getInstance().getServerClasses()) {
			Class<? extends GenericModel> clientClass = ConversionManager.getInstance().getClientClass(serverClass);
			descriptors.put(clientClass.getName(), createFormFieldDescriptorsMap(serverClass));
		}
		return descriptors;
	}

	public FormFieldDescriptor createFormFieldDescriptor(String identifier, String name, String description, FieldType type, Boolean editable, Boolean upperCase, Long maxLength) {
		return new FormFieldDescriptorGWT(identifier, name, description, type, editable, upperCase, maxLength);
	}
	
	public FieldDescriptor createFieldDescriptor(String identifier, String name, String description, FieldType type) {
		return new FieldDescriptorGWT(identifier, name, description, type);
	}
	
	public List<FieldDescriptor> createFieldDescriptors(Class<?> type) {
    	return createFieldDescriptors(FormUtils.getFormFields(type));
	}
	
	public List<FormFieldDescriptor> createFormFieldDescriptors(Class<?> type) {
    	return createFormFieldDescriptors(FormUtils.getFormFields(type));
	}
	
	public List<FieldDescriptor> createFieldDescriptors(Collection<Field> typeFields){
    	List<FieldDescriptor> fields = new ArrayList<FieldDescriptor>();
    	for(Field field : typeFields) {
    		fields.add(createFieldDescriptor(field));
    	}
		return fields;
	}
	
	public List<FormFieldDescriptor> createFormFieldDescriptors(Collection<Field> typeFields){
    	List<FormFieldDescriptor> fields = new ArrayList<FormFieldDescriptor>();
    	for(Field field : typeFields) {
    		fields.add(createFormFieldDescriptor(field));
    	}
		return fields;
	}
	
	/**
	 * Here and in createFormFieldDescriptorsMap the result is a HashMap keyed by field name. If
	 * FormUtils returns two fields with the same name, the later one replaces the earlier, and
	 * iterating the map does not follow field order.
	 */
	public Map<String, FieldDescriptor> createFieldDescriptorsMap(Class<?> type) {
    	Map<String, FieldDescriptor> fields = new HashMap<String, FieldDescriptor>();
    	for(Field field : FormUtils.getFormFields(type)){
    		fields.put(field.getName(), createFieldDescriptor(field));
    	}
		return fields;
	}
	
	public Map<String, FormFieldDescriptor> createFormFieldDescriptorsMap(Class<?> type) {
    	Map<String, FormFieldDescriptor> fields = new HashMap<String, FormFieldDescriptor>();
    	for(Field field : FormUtils.getFormFields(type)){
    		fields.put(field.getName(), createFormFieldDescriptor(field));
    	}
		return fields;
	}
	
	public FieldDescriptor createFieldDescriptor(Field field) {
    	String description = FormUtils.getFormFieldDescription(field);
		String name = FormUtils.getFormFieldName(field);
		FieldType type = getFieldType(field);
		// The identifier uses the declaring class's simple name, so a field inherited from a
		// superclass is identified by that superclass, not by the type passed in.
		String identifier = ValidationUtils.getFieldIdentifier(field.getDeclaringClass().getSimpleName(), field.getName());
		return createFieldDescriptor(identifier, name, description, type);
	}
	
	public FormFieldDescriptor createFormFieldDescriptor(Field field) {
    	String description = FormUtils.getFormFieldDescription(field);
		String name = FormUtils.getFormFieldName(field);
		FieldType type = getFieldType(field);
		Boolean editable = FormUtils.getFormFieldIsEditable(field);
		Long maxLength = FormUtils.getFormFieldMaxLength(field);
		Boolean upperCase = FormUtils.getFormFieldUppercase(field);
		// This uses the same identifier rule as createFieldDescriptor(Field), so the plain
		// descriptor and the form descriptor of one field share an identifier.
		String identifier = ValidationUtils.getFieldIdentifier(field.getDeclaringClass().getSimpleName(), field.getName());
		return createFormFieldDescriptor(identifier, name, description, type, editable, upperCase, maxLength);
	}
	
	/**
	 * The field's declared type is matched against wrapper and library classes with
	 * isAssignableFrom, so subclasses count: a java.sql.Timestamp field gets DATE. Primitive types
	 * are not assignable to their wrappers, so an int field matches none of the checks. Such a
	 * field, like every other unlisted type such as an entity or an enum, falls through to COMBO.
	 */
	private static FieldType getFieldType(Field field) {
		if (Float.class.isAssignableFrom(field.getType())) {
    		return FieldType.FLOAT;
    	} else if (Integer.class.isAssignableFrom(field.getType())) {
    		return FieldType.INTEGER;
    	} else if (Long.class.isAssignableFrom(field.getType())) {
    		return FieldType.LONG;
    	} else if (Short.class.isAssignableFrom(field.getType())) {
    		return FieldType.SHORT;
    	} else if (Double.class.isAssignableFrom(field.getType())) {
    		return FieldType.DOUBLE;
    	} else if (Date.class.isAssignableFrom(field.getType())) {
    		return FieldType.DATE;
    	} else if (String.class.isAssignableFrom(field.getType())) {
    		return FieldType.TEXT;
    	} else if (Boolean.class.isAssignableFrom(field.getType())) {
    		return FieldType.BOOLEAN;
    	} else if (BigDecimal.class.isAssignableFrom(field.getType())) {
    		return FieldType.DECIMAL;
    	} else {
    		return FieldType.COMBO;
    	}
	}
}
