/*
 * Marks a field for IpValidator; ValidatorVisitor finds the ValidatedBy meta-annotation and builds
 * that validator for the field.
 */
package com.dorrezo.voldemort.core.validator.annotations;

import com.dorrezo.voldemort.core.validator.IpValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@ValidatedBy(validatorClass = IpValidator.class)
public @interface Ip {

}
