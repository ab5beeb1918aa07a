package com.dorrezo.voldemort.core.validator;

import com.dorrezo.voldemort.core.validator.annotations.StringFormat;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Controlla il formato del valore dell'attributo tramite un'espressione
 *         regolare.
 */
public class StringFormatValidator extends AnnotationFieldValidator<StringFormat, Object, String> {

	/**
	 * Il patter dell'espressione regolare.
	 */
	private Pattern pattern = null;

	/**
	 * Costruisce l'istanza di controllo per l'attributo, specificandone la
	 * regola di validazione tramite espressione regolare.
	 * 
	 * @param annotation
	 *                L'annotazione.
	 * @param object
	 *                Il valore dell'attributo da controllare.
	 * @param field
	 *                L'attributo.
	 * @throws IllegalArgumentException
	 *                 Se l'attributo non ha un valore valido.
	 * @throws IllegalAccessException
	 *                 Se l'attributo non ha un valore accessibile.
	 * @throws ValidationException
	 *                 Se l'annotazione non è corretta.
	 */
	public StringFormatValidator(StringFormat annotation, Object object, Field field) throws IllegalArgumentException,
			IllegalAccessException, ValidationException {

		super(annotation, object, field);
	}

	@Override
	public boolean isValid() {

		// Compiled on the first call and kept for this instance. A malformed regex therefore
		// throws from isValid, not from the constructor, and is compiled even when the value is
		// null.
		if(pattern == null) {

			pattern = Pattern.compile(getAnnotation().regex());
		}
		// matches() requires the whole string to fit the pattern, not just a part of it.
		return getFieldValue() == null ? true : pattern.matcher(getFieldValue()).matches();
	}

	/**
	 * @return the errorCode
	 */
	@Override
	public String getErrorCode() {

		return "stringFormat";
	}

	/**
	 * @return the errorParameters
	 */
	@Override
	public Map<String, String> getParameters() {

		return null;
	}
}
