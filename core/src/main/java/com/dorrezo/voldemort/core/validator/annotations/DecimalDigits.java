package com.dorrezo.voldemort.core.validator.annotations;

import com.dorrezo.voldemort.core.validator.DecimalDigitsValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@ValidatedBy(validatorClass = DecimalDigitsValidator.class)
public @interface DecimalDigits {

    /**
     * maximumFractionDigits has no default and must always be given. Integer digits default to
     * Integer.MAX_VALUE.
     */
    public static final int DEFAULT_MAX_INTEGER_DIGITS = Integer.MAX_VALUE;

    /**
     * @return maximum integer digits required for numeric type
     */
    int maximumIntegerDigits() default DEFAULT_MAX_INTEGER_DIGITS;

    /**
     * @return maximum fraction digits required for numeric type
     */
    int maximumFractionDigits();

}
