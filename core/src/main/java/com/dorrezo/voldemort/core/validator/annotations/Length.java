package com.dorrezo.voldemort.core.validator.annotations;

import com.dorrezo.voldemort.core.validator.LengthValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The defaults 0 and Long.MAX_VALUE span every string length. trim is off by default, so
 * surrounding whitespace is counted unless enabled.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@ValidatedBy(validatorClass = LengthValidator.class)
public @interface Length {

    public static final long MIN_DEFAULT = 0;
    public static final long MAX_DEFAULT = Long.MAX_VALUE;

    /**
     * Specifies the min expected length of the string
     *
     * @return min expected length
     */
    long min() default MIN_DEFAULT;

    /**
     * Specifies the max expected length of the string
     *
     * @return max expected length
     */
    long max() default MAX_DEFAULT;

    /**
     * Specifies whether to trim string as part of validation
     *
     * @return trim
     */
    boolean trim() default false;

}
