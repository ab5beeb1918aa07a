/*
 * Marker that excludes a method or type from logging; runtime retention lets LoggingUtils find it
 * by reflection.
 */
package com.dorrezo.voldemort.view.server.util.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.METHOD, ElementType.TYPE})
public @interface NotLoggable {

}
