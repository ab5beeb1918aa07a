package com.dorrezo.voldemort.core.validator;

import com.dorrezo.voldemort.core.validator.annotations.Length;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Controlla che la lunghezza di una stringa rientri nei limiti specificati.
 */
public class LengthValidator extends AnnotationFieldValidator<Length, Object, String> {

	/**
	 * Il parametro {@code min}.
	 */
	private static final String MIN_PARAMETER = "min";

	/**
	 * Il parametro {@code max}.
	 */
	private static final String MAX_PARAMETER = "max";

	/**
	 * Costruisce l'istanza del campo da validare.
	 * 
	 * @param annotation
	 *                L'annotazione della regola di validazione.
	 * @param object
	 *                Il valore dell'attributo da controllare.
	 * @param field
	 *                L'attributo.
	 * @throws IllegalArgumentException
	 *                 Se l'attributo non ha un valore valido.
	 * @throws IllegalAccessException
	 *                 Se l'attributo non ha un valore accessibile.
	 */
	public LengthValidator(Length annotation, Object object, Field field) throws IllegalArgumentException,
			IllegalAccessException {

		super(annotation, object, field);
	}

	public boolean isValid() {

		if(getFieldValue() == null) {

			return true;
		}
		// With trim set, leading and trailing characters up to U+0020 are ignored, so "  ab " has
		// length 2. Otherwise every char counts.
		int length = getAnnotation().trim() ? getFieldValue().trim().length() : getFieldValue().length();
		// Both bounds are inclusive. Null was accepted above.
		return length >= getAnnotation().min() && length <= getAnnotation().max();
	}

	public String getErrorCode() {

		// Order matters: min equal to max is tested first, then min 0, so min 0 with max
		// Long.MAX_VALUE yields "lengthMax".
		if(getAnnotation().min() == getAnnotation().max()) {

			return "length";
		}
		if(getAnnotation().min() == 0) {

			return "lengthMax";
		}
		if(getAnnotation().max() == Long.MAX_VALUE) {

			return "lengthMin";
		}
		return "lengthMinMax";
	}

	@Override
	public Map<String, String> getParameters() {

		Map<String, String> parameters = new HashMap<String, String>();
		// Default bounds are left out, so the map matches the error code.
		if(getAnnotation().min() != 0) {

			parameters.put(MIN_PARAMETER, String.valueOf(getAnnotation().min()));
		}
		if(getAnnotation().max() != Long.MAX_VALUE) {

			parameters.put(MAX_PARAMETER, String.valueOf(getAnnotation().max()));
		}
		return parameters;
	}
}
