/*
 * Marks a field for UniqueValidator, which ValidatorVisitor finds through the ValidatedBy
 * meta-annotation. The optional group of field names defaults to an empty array.
 */
package com.dorrezo.voldemort.core.validator.annotations;

import com.dorrezo.voldemort.core.validator.UniqueValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@ValidatedBy(validatorClass = UniqueValidator.class)
public @interface Unique {

    /**
     * Specifies the group of fields
     *
     * @return group
     */
    String[] group() default {};
}
