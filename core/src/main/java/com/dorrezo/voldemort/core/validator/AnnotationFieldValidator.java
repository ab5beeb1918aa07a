package com.dorrezo.voldemort.core.validator;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * Implementazione di default del controllo di validazione di un campo
 *         partendo da un'annotazione.
 * 
 * @param <A>
 *                Il tipo di annotazione che specifica la regola di validazione.
 * @param <T>
 *                Il tipo di oggetto da validare.
 * @param <F>
 *                Il tipo di dato di qell'attributo.
 */
public abstract class AnnotationFieldValidator<A extends Annotation, T, F> extends FieldValidator<T, F> {

	/**
	 * L'annotation.
	 */
	private A annotation;

	/**
	 * Costruisce l'istanza del validator.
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
	 */
	public AnnotationFieldValidator(A annotation, T object, Field field) throws IllegalArgumentException,
			IllegalAccessException {

		// The field value is read by this call, so the exceptions declared by this constructor
		// come from that read, before the annotation is stored.
		super(object, field);
		this.annotation = annotation;
	}

	/**
	 * Ritorna l'annotation.
	 * 
	 * @return L'annotation.
	 */
	public A getAnnotation() {

		// Subclasses read their limits from this on every call; it is never reassigned after
		// construction.
		return this.annotation;
	}
}
