package com.dorrezo.voldemort.core.validator;

import com.dorrezo.voldemort.core.validator.annotations.CollectionSize;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Controlla che una dimensione di un Collection corrisponda ad una dimensione
 *         specificata.
 */
public class CollectionSizeValidator extends AnnotationFieldValidator<CollectionSize, Object, Collection<?>> {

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
	public CollectionSizeValidator(CollectionSize annotation, Object object, Field field)
			throws IllegalArgumentException, IllegalAccessException {

		super(annotation, object, field);
	}

	public boolean isValid() {

		// A null collection is valid. Both bounds are inclusive and size() is compared against
		// them, so min 1, max 3 accepts 1, 2 or 3 elements.
		return getFieldValue() == null ? true : getFieldValue().size() >= getAnnotation().min()
				&& getFieldValue().size() <= getAnnotation().max();
	}

	public String getErrorCode() {

		// Order matters: min equal to max is tested first, and min 0 with max Long.MAX_VALUE
		// yields "collectionSizeMax".
		if(getAnnotation().min() == getAnnotation().max()) {

			return "collectionSize";
		}
		if(getAnnotation().min() == 0) {

			return "collectionSizeMax";
		}
		if(getAnnotation().max() == Long.MAX_VALUE) {

			return "collectionSizeMin";
		}
		return "collectionSizeMinMax";
	}

	@Override
	public Map<String, String> getParameters() {

		Map<String, String> parameters = new HashMap<String, String>();
		// Default bounds 0 and Long.MAX_VALUE are left out, so the map holds only the limits the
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
