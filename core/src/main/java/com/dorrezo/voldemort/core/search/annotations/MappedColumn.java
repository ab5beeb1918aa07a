package com.dorrezo.voldemort.core.search.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that field will be mapped into column with specified path.<br> 
 * If path is not defined, field name will be used as column name.
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MappedColumn {
	/**
	 * The empty default means the field name is used. Whitespace-only paths are treated the same
	 * way.
	 */
	String path() default "";
}
