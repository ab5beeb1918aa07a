package com.dorrezo.voldemort.core.authentication.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Encapsulates security information about the annotated methods.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Auth {

    /**
     * Array of acronyms associated with the type of rights it provides. Example, a method that requires reading and writing permissions
     * for a certain entity will have the array ["R", "W"].
     *
     * @return array of permissions, represented with acronyms, for a method to work
     */
    public abstract String[] acronyms();

}
