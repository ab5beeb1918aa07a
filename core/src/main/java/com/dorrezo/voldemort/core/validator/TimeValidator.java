package com.dorrezo.voldemort.core.validator;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Controlla se una stringa è un orario nel formato HH:mm.
 */
public class TimeValidator extends FieldValidator<Object, String> {

	/**
	 * Il patter dell'orario.
	 */
	private static final Pattern TIME_PATTERN = Pattern.compile("([0-9]{2}):([0-9]{2})");

	/**
	 * Costruisce l'istanza di controllo di un orario.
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
	public TimeValidator(Object object, Field field) throws IllegalArgumentException, IllegalAccessException {

		super(object, field);
	}

	@Override
	public boolean isValid() {

		if(getFieldValue() == null) {

			return true;
		}
		// The pattern needs exactly two digits on each side, so "9:05" and "09:5" fail. "23:59"
		// passes and "24:00" fails.
		Matcher matcher = TIME_PATTERN.matcher(getFieldValue());
		if(matcher.matches()) {

			// Both groups are digit-only, so parseInt here cannot throw.
			return isHourValid(matcher.group(1)) && isMinuteValid(matcher.group(2));
		}
		return false;
	}

	/**
	 * Verifica che l'ora sia inferiore a 24.
	 * 
	 * @param value
	 *                Valore delle ore.
	 * @return {@code true}: valida; {@code false}: non valida.
	 */
	private boolean isHourValid(String value) {

		return Integer.parseInt(value) <= 23;
	}

	/**
	 * Verifica che i minuti siano inferiori a 60.
	 * 
	 * @param value
	 *                Valore dei minuti.
	 * @return {@code true}: valido; {@code false}: non valido.
	 */
	private boolean isMinuteValid(String value) {

		return Integer.parseInt(value) <= 59;
	}

	/**
	 * @return the errorCode
	 */
	@Override
	public String getErrorCode() {

		return "time";
	}

	/**
	 * @return the errorParameters
	 */
	@Override
	public Map<String, String> getParameters() {

		return null;
	}
}
