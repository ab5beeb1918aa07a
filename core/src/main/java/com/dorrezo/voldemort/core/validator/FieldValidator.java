package com.dorrezo.voldemort.core.validator;

import com.dorrezo.voldemort.core.util.ReflectionUtils;

import java.lang.reflect.Field;

/**
 * Classe di base di autovalidazione dei dati di un oggetto.
 * 
 * @param <T>
 *                Il tipo di oggetto da validare
 * @param <F>
 *                Il tipo di campo da validare.
 */
public abstract class FieldValidator<T, F> implements Validator {

	/**
	 * L'oggetto di cui si controlla l'attributo.
	 */
	private T object;

	/**
	 * L'attributo.
	 */
	private Field field;

	/**
	 * Il valore dell'attributo da controllare.
	 */
	private F fieldValue;

	/**
	 * Costruisce l'istanza del validatore.
	 * 
	 * @param object
	 *                L'oggetto di cui si controlla l'attributo.
	 */
	public FieldValidator(T object) {

		// This constructor leaves field and fieldValue null; code built on it must not rely on
		// getField or getFieldValue.
		this.object = object;
	}

	/**
	 * Costruisce l'istanza del validatore.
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
	@SuppressWarnings("unchecked")
	public FieldValidator(T object, Field field) throws IllegalArgumentException, IllegalAccessException {

		this(object);
		this.field = field;
		// The value is read once, at construction, so later changes to the object are not seen.
		// The cast is unchecked: a wrong F shows up as ClassCastException where the value is used.
		this.fieldValue = (F) ReflectionUtils.getFieldValue(object, field);
	}

	/**
	 * Ritorna l'oggetto di cui si controlla l'attributo.
	 * 
	 * @return L'oggetto di cui si controlla l'attributo.
	 */
	public T getObject() {

		return this.object;
	}

	/**
	 * Ritorna il valore dell'attributo da controllare.
	 * 
	 * @return Il valore dell'attributo da controllare.
	 */
	public F getFieldValue() {

		return this.fieldValue;
	}

	/**
	 * Ritorna l'attributo.
	 * 
	 * @return L'attributo.
	 */
	public Field getField() {

		return this.field;
	}

	/**
	 * Ritorna la classe dell'oggetto di cui si controlla l'attributo.
	 * 
	 * @return La classe dell'oggetto di cui si controlla l'attributo.
	 */
	@SuppressWarnings("unchecked")
	public Class<T> getObjectClass() {

		// Uses the runtime class of the object, which may be a subclass of T.
		return (Class<T>) getObject().getClass();
	}
}
