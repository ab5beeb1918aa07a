package com.dorrezo.voldemort.core.validator.annotations;

import com.dorrezo.voldemort.core.validator.CollectionSizeValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The bounds are read by CollectionSizeValidator. The defaults 0 and Long.MAX_VALUE span every
 * possible collection size.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@ValidatedBy(validatorClass = CollectionSizeValidator.class)
public @interface CollectionSize {

    public static final long MIN_DEFAULT = 0;
    public static final long MAX_DEFAULT = Long.MAX_VALUE;

    /**
     * Specifies the min expected size of the collection
     *
     * @return min expected value
     */
    long min() default MIN_DEFAULT;

    /**
     * Specifies the max expected size of the collection
     *
     * @return max expected value
     */
    long max() default MAX_DEFAULT;

}
