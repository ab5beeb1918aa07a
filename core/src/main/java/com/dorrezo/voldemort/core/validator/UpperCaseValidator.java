package com.dorrezo.voldemort.core.validator;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Controlla che una stringa sia tutta maiuscola.
 */
public class UpperCaseValidator extends FieldValidator<Object, String> {

	/**
	 * Costrullisce l'istanza del controllo del formato maiuscoli dell'utente.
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
	public UpperCaseValidator(Object object, Field field) throws IllegalArgumentException, IllegalAccessException {

		super(object, field);
	}

	@Override
	public boolean isValid() {

		if(getFieldValue() == null) {

			return true;
		}
		// Checks single chars, so a character outside the Basic Multilingual Plane is judged by
		// its surrogate halves.
		char[] chars = getFieldValue().toCharArray();
		for(Character ch : chars) {

			// Only characters Java classes as lowercase fail. Digits, punctuation and letters
			// without case pass, and null is valid.
			if(Character.isLowerCase(ch)) {

				return false;
			}
		}
		return true;
	}

	@Override
	public String getErrorCode() {

		return "upperCase";
	}

	@Override
	public Map<String, String> getParameters() {

		return null;
	}
}
