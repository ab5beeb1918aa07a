package com.dorrezo.voldemort.core.validator;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Controlla se il valore di un attributo è un indirizzo IP (IPv4, quattro numeri da 0 a 255
 * separati da punti).
 */
public class IpValidator extends FieldValidator<Object, String> {

	/**
	 * Il separatore dei numeri.
	 */
	private static final String SEPARATOR = "\\.";

	/**
	 * Costruisce l'istanza del controllo dell'indirizzo IP.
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
	public IpValidator(Object object, Field field) throws IllegalArgumentException, IllegalAccessException {

		super(object, field);
	}

	@Override
	public boolean isValid() {

		if(getFieldValue() == null) {

			return true;
		}
		String[] numeri = getFieldValue().split(SEPARATOR, -1);
		if(numeri.length != 4) {

			return false;
		}
		for(String numero : numeri) {

			if(!numero.matches("\\d{1,3}") || Integer.parseInt(numero) > 255) {

				return false;
			}
		}
		return true;
	}

	@Override
	public String getErrorCode() {

		return "ip";
	}

	@Override
	public Map<String, String> getParameters() {

		return null;
	}
}
