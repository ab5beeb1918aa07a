package com.dorrezo.voldemort.core.validator;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Controlla se una stringa contiene spazi.
 */
public class NoSpaceValidator extends FieldValidator<Object, String> {

	/**
	 * Lo spazio.
	 */
	private static final String SPACE = " ";

	/**
	 * Costruisce l'istanza del controllo degli spazi.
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
	public NoSpaceValidator(Object object, Field field) throws IllegalArgumentException, IllegalAccessException {

		super(object, field);
	}

	@Override
	public boolean isValid() {

		if(getFieldValue() == null) {

			return true;
		}
		// Only the plain space character fails; tabs, newlines and other whitespace pass. Null
		// counts as valid.
		return !getFieldValue().contains(SPACE);
	}

	/**
	 * @return the errorCode
	 */
	@Override
	public String getErrorCode() {

		return "noSpace";
	}

	/**
	 * @return the errorParameters
	 */
	@Override
	public Map<String, String> getParameters() {

		return null;
	}
}
