package com.dorrezo.voldemort.core.validator;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Controlla se il valore di un attributo è un booleano.
 */
public class BooleanValidator extends FieldValidator<Object, String> {

	/**
	 * Costruisce l'istanza di validatore del boolean.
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
	public BooleanValidator(Object object, Field field) throws IllegalArgumentException, IllegalAccessException {

		super(object, field);
	}

	@Override
	public boolean isValid() {

		if(getFieldValue() == null) {

			return true;
		}
		// Only the exact lowercase strings "true" and "false" pass, so "TRUE" or " true" fail.
		// Null counts as valid.
		return getFieldValue().equals(Boolean.TRUE.toString()) || getFieldValue().equals(Boolean.FALSE.toString());
	}

	@Override
	public String getErrorCode() {

		return "boolean";
	}

	@Override
	public Map<String, String> getParameters() {

		// Returns null rather than an empty map, so callers must handle both.
		return null;
	}
}
