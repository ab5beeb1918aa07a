package com.dorrezo.voldemort.core.search.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Enables field to be marked as search field
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SearchField {
	/**
	 * Name of a field looked up on this field's type. A blank value disables auto-completion.
	 */
	String autoCompleteBy() default "";
}
