package com.dorrezo.voldemort.core.validator;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Controlla che il valore di una porta di rete sia corretto.
 */
public class NetworkPortValidator extends FieldValidator<Object, String> {

	/**
	 * Costruisce l'istanza del controllo del numero di porta.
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
	public NetworkPortValidator(Object object, Field field) throws IllegalArgumentException, IllegalAccessException {

		super(object, field);
	}

	@Override
	public boolean isValid() {

		if(getFieldValue() == null) {

			return true;
		}
		try {
			// parseInt accepts a leading sign, so "+80" passes. Surrounding spaces or non-digits
			// throw and give false.
			int numeroPorta = Integer.parseInt(getFieldValue());
			// Port 0 is rejected; 65535 is the highest 16-bit port.
			return numeroPorta >= 1 && numeroPorta <= 65535;
		} catch(NumberFormatException e) {

			return false;
		}
	}

	/**
	 * @return the errorCode
	 */
	@Override
	public String getErrorCode() {

		return "networkPort";
	}

	/**
	 * @return the errorParameters
	 */
	@Override
	public Map<String, String> getParameters() {

		return null;
	}
}
