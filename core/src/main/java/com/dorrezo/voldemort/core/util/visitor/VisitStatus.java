package com.dorrezo.voldemort.core.util.visitor;

/**
 * Answer of a visitor: go on into the visited value, or stop at it.
 */
public enum VisitStatus {

	/**
	 * A recursive visit descends into the value of the visited field or object.
	 */
	CONTINUE,

	/**
	 * The value of the visited field or object is not descended into; its siblings are still
	 * visited.
	 */
	STOP

}
