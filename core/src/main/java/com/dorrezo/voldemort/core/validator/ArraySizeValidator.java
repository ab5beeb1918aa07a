package com.dorrezo.voldemort.core.validator;

import com.dorrezo.voldemort.core.validator.annotations.ArraySize;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Controlla che una dimensione del vettore corrisponda ad una dimensione
 *         specificata.
 */
public class ArraySizeValidator extends AnnotationFieldValidator<ArraySize, Object, Object[]> {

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
	public ArraySizeValidator(ArraySize annotation, Object object, Field field) throws IllegalArgumentException,
			IllegalAccessException {

		super(annotation, object, field);
	}

	public boolean isValid() {

		// A null array counts as valid, so pair this with a not-null check to require one. Both
		// bounds are inclusive: min 2, max 5 accepts lengths 2 to 5.
		return getFieldValue() == null ? true : getFieldValue().length >= getAnnotation().min()
				&& getFieldValue().length <= getAnnotation().max();
	}

	public String getErrorCode() {

		// Checked in this order, so min equal to max wins over the other cases, and min 0 with max
		// Long.MAX_VALUE yields "arraySizeMax".
		if(getAnnotation().min() == getAnnotation().max()) {

			return "arraySize";
		}
		if(getAnnotation().min() == 0) {

			return "arraySizeMax";
		}
		if(getAnnotation().max() == Long.MAX_VALUE) {

			return "arraySizeMin";
		}
		return "arraySizeMinMax";
	}

	@Override
	public Map<String, String> getParameters() {

		Map<String, String> parameters = new HashMap<String, String>();
		// Bounds left at 0 or Long.MAX_VALUE are omitted, so the map holds only the limits the
		// error code refers to.
		if(getAnnotation().min() != 0) {

			parameters.put(MIN_PARAMETER, String.valueOf(getAnnotation().min()));
		}
		if(getAnnotation().max() != Long.MAX_VALUE) {

			parameters.put(MAX_PARAMETER, String.valueOf(getAnnotation().max()));
		}
		return parameters;
	}
}
