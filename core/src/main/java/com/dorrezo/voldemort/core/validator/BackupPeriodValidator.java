package com.dorrezo.voldemort.core.validator;

import com.dorrezo.voldemort.core.backup.base.BackupPeriodEnum;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * Controlla che un periodo sia uno di quelli gestiti dall'applicativo.
 */
public class BackupPeriodValidator extends FieldValidator<Object, String> {

	/**
	 * Il parametro dei valori accettati per i periodi.
	 */
	private static final String BACKUP_PERIODS = "backupPeriods";

	/**
	 * Costruisce l'istanza del controllo per l'attributo.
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
	public BackupPeriodValidator(Object object, Field field) throws IllegalArgumentException, IllegalAccessException {

		super(object, field);
	}

	public boolean isValid() {

		if(getFieldValue() == null) {

			return true;
		}
		// Matches on the exact, case-sensitive constant name. A null value was already accepted
		// above.
		for(BackupPeriodEnum backupPeriod : BackupPeriodEnum.values()) {

			if(backupPeriod.name().equals(getFieldValue())) {

				return true;
			}
		}
		return false;
	}

	public String getErrorCode() {

		return "backupPeriod";
	}

	@Override
	public Map<String, String> getParameters() {

		// The accepted list uses each constant's toString, in declaration order, rendered as one
		// bracketed string.
		return Collections.singletonMap(BACKUP_PERIODS, Arrays.toString(BackupPeriodEnum.values()));
	}
}
