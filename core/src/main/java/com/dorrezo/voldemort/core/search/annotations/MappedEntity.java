package com.dorrezo.voldemort.core.search.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that this entity will be mapped into another entity specified in {@link #entityClass()}
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MappedEntity {
	/**
	 * Required. Search fields are read from this class instead of the annotated one.
	 */
	Class<?> entityClass();
}
