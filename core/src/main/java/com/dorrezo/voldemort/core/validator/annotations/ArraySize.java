package com.dorrezo.voldemort.core.validator.annotations;

import com.dorrezo.voldemort.core.validator.ArraySizeValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The bounds are read by ArraySizeValidator. The defaults 0 and Long.MAX_VALUE span every possible
 * array length.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@ValidatedBy(validatorClass = ArraySizeValidator.class)
public @interface ArraySize {

    public static final long MIN_DEFAULT = 0;
    public static final long MAX_DEFAULT = Long.MAX_VALUE;

    /**
     * Specifies the min expected size of object array
     *
     * @return min expected value
     */
    long min() default MIN_DEFAULT;

    /**
     * Specifies the max expected size of object array
     *
     * @return max expected value
     */
    long max() default MAX_DEFAULT;

}
