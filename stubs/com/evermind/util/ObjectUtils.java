/*
 * Stand-in for com.evermind.util.ObjectUtils of Oracle OC4J (no registry serves it).
 * Only the member SisRTM calls.
 */
package com.evermind.util;

public final class ObjectUtils {

    private ObjectUtils() {
    }

    /** Igualdade que aceita nulos: dois nulos sao iguais, um nulo nunca eh igual a um nao nulo. */
    public static boolean equals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }
}
