/*
 * Maps the three horizontal alignments of this enum to the matching GWT
 * HorizontalAlignmentConstant values.
 */
package com.dorrezo.voldemort.view.client.model.document;

import com.google.gwt.user.client.ui.HasAlignment;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;

import java.util.NoSuchElementException;

public enum AlignmentEnumGWT {
	LEFT, CENTER, RIGHT;

	public static HasHorizontalAlignment.HorizontalAlignmentConstant getAlignmentConstant(final AlignmentEnumGWT alignmentEnumGWT) {
		if (alignmentEnumGWT != null) {
			switch (alignmentEnumGWT) {
				case CENTER:
					return HasAlignment.ALIGN_CENTER;
				case LEFT:
					return HasAlignment.ALIGN_LEFT;
				case RIGHT:
					return HasAlignment.ALIGN_RIGHT;
				default:
					break;
			}
		}

		// A null argument ends up here and throws NoSuchElementException instead of falling back
		// to a default alignment.
		throw new NoSuchElementException();
	}

}
