/*
 * Declares a single no-argument contextualize operation for implementing objects.
 */
package com.dorrezo.voldemort.core.context;

public interface HasContext {
    public void contextualize();
}
