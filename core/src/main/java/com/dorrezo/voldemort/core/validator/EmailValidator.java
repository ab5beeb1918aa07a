package com.dorrezo.voldemort.core.validator;

import com.dorrezo.voldemort.core.mail.EmailUtils;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Controlla se il valore di un attributo è un indirizzo email.
 */
public class EmailValidator extends FieldValidator<Object, String> {

	/**
	 * Costruisce l'istanza del controllo dell'indirizzo email.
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
	public EmailValidator(Object object, Field field) throws IllegalArgumentException, IllegalAccessException {

		super(object, field);
	}

	@Override
	public boolean isValid() {

		if(getFieldValue() == null) {

			return true;
		}
		return EmailUtils.isValidMail(getFieldValue());
	}

	@Override
	public String getErrorCode() {

		return "email";
	}

	@Override
	public Map<String, String> getParameters() {

		return null;
	}
}
