/*
 * Clone contract whose clone returns T directly, so ObjectUtils and POJOTransaction can use the
 * copy without a cast.
 */
package com.dorrezo.voldemort.core.util;

public interface Clonable<T> extends Cloneable {
	T clone();
}
