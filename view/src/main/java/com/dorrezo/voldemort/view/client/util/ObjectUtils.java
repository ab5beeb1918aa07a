/*
 * Null-safe equality for objects, and tolerant equality for floating point values.
 */
package com.dorrezo.voldemort.view.client.util;

public class ObjectUtils {
	private static final double EPS = 1E-9;

	public static boolean equals(double a, double b) {
		return compareFloatingPointNumbers(a, b);
	}
	
	public static boolean equals(float a, float b) {
		return compareFloatingPointNumbers(a, b);
	}
	
	/**
	 * Null arguments throw NullPointerException when unboxed.
	 */
	public static boolean equals(Double a, Double b) {
		return compareFloatingPointNumbers(a, b); // AutoUnboxing
	}
	
	public static boolean equals(Float a, Float b) {
		return compareFloatingPointNumbers(a, b); // AutoUnboxing
	}
	
	public static boolean equals(Object o1, Object o2) {
    	if (o1 == null || o2 == null) {
    		return o1 == o2;
    	} else {
    		return o1.equals(o2);
    	}
	}
	
	/**
	 * Values are equal when identical or closer than 1E-9, so 0.1+0.2 equals 0.3; the exact match
	 * covers equal infinities, and NaN never equals anything.
	 */
	private static boolean compareFloatingPointNumbers(double a, double b) {
		return a == b ? true : Math.abs(a - b) < EPS;
	}
}
