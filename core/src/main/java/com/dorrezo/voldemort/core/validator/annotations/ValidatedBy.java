/*
 * Names validator classes either directly on a field or on another annotation, which
 * ValidatorVisitor reads as a meta-annotation.
 */
package com.dorrezo.voldemort.core.validator.annotations;

import com.dorrezo.voldemort.core.validator.Validator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.ANNOTATION_TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidatedBy {

    // Each class is built in order and needs a constructor taking (annotation, object, field),
    // (object, field) or (object).
    Class<? extends Validator>[] validatorClass();

}
