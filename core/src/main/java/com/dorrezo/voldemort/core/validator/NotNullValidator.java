package com.dorrezo.voldemort.core.validator;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Controlla che un valore sia non nullo.
 */
public class NotNullValidator extends FieldValidator<Object, Object> {

	/**
	 * Costruisce l'istanza del validator.
	 * 
	 * @param object
	 *                Il valore dell'attributo da controllare.
	 * @param field
	 *                L'attributo.
	 * @throws IllegalArgumentException
	 *                 Se l'attributo non ha un valore valido.
	 * @throws IllegalAccessException
	 *                 Se l'attributo non ha un valore accessibile.
	 */
	public NotNullValidator(Object object, Field field) throws IllegalArgumentException, IllegalAccessException {

		super(object, field);
	}

	@Override
	public boolean isValid() {

		// This is the only validator here that fails on null. The others accept null, so a
		// required field needs this one as well.
		return getFieldValue() != null;
	}

	@Override
	public String getErrorCode() {

		return "notNull";
	}

	@Override
	public Map<String, String> getParameters() {

		return null;
	}
}
