/*
 * Runtime field annotation giving a form label, an optional description and an editable flag that
 * defaults to true.
 */
package com.dorrezo.voldemort.core.form.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface FormField {
	String name();

	String description() default "";

	boolean isEditable() default true;
}
