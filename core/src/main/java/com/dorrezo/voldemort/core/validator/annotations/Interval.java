package com.dorrezo.voldemort.core.validator.annotations;

import com.dorrezo.voldemort.core.validator.IntervalValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * All three openness flags default to false, so both ends are included unless a flag is set.
 * openInterval concerns both ends at once. The default bounds span the whole long range.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@ValidatedBy(validatorClass = IntervalValidator.class)
public @interface Interval {

    public static final long MIN_START_DEFAULT = Long.MIN_VALUE;
    public static final long MAX_END_DEFAULT = Long.MAX_VALUE;

    /**
     * Specifies the existence of the open interval, i.e. where start-value and end-value are not included.
     *
     * @return openInterval
     */
    boolean openInterval() default false;

    /**
     * Specifies the existence of the open interval, i.e. where start-value is not included.
     *
     * @return openStartInterval
     */
    boolean openStartInterval() default false;

    /**
     * Specifies the existence of the open interval, i.e. where end-value is not included.
     *
     * @return openEndInterval
     */
    boolean openEndInterval() default false;

    /**
     * Specifies the start-value of range
     *
     * @return start-value
     */
    long start() default MIN_START_DEFAULT;

    /**
     * Specifies the end-value of range
     *
     * @return end-value
     */
    long end() default MAX_END_DEFAULT;

}
