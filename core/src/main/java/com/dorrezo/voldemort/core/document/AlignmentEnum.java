/*
 * The horizontal alignments an image can take, set through editImageConfiguration.
 */
package com.dorrezo.voldemort.core.document;

public enum AlignmentEnum {

	LEFT,
	CENTER,
	RIGHT
}
