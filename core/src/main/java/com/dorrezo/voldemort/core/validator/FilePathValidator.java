package com.dorrezo.voldemort.core.validator;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Controlla che il path di un file esista effettivamente sul filesystem.
 */
public class FilePathValidator extends FieldValidator<Object, String> {

	/**
	 * Costruisce l'istanza del validator.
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
	public FilePathValidator(Object object, Field field) throws IllegalArgumentException, IllegalAccessException {

		super(object, field);
	}

	public boolean isValid() {

		if(getFieldValue() == null) {

			return true;
		}
		// Passes for directories as well as files. A relative path is resolved against the working
		// directory of the process. Null is valid.
		return new File(getFieldValue()).exists();
	}

	public String getErrorCode() {

		return "filePath";
	}

	@Override
	public Map<String, String> getParameters() {

		return null;
	}
}
