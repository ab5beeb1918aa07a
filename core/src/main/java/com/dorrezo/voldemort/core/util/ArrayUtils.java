/*
 * Null-safe membership test: a null array contains nothing, and a null element matches a null
 * argument through ObjectUtils.safeEquals.
 */
package com.dorrezo.voldemort.core.util;

public class ArrayUtils {
	public static <T> boolean contains(T[] arr, T obj) {
		if (arr != null) {
			for (T v : arr) {
				if (ObjectUtils.safeEquals(v, obj)) return true; 
			}
		}
		
		return false;
	}
}
