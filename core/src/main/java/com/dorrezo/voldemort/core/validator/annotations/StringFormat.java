package com.dorrezo.voldemort.core.validator.annotations;

import com.dorrezo.voldemort.core.validator.StringFormatValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation that specifies format of string
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@ValidatedBy(validatorClass = StringFormatValidator.class)
public @interface StringFormat {

    /**
     * Specifies the expected format of the string
     *
     * @return expected string format
     */
    String regex();

}
