/*
 * An image element of a document, with its width, height and alignment read from the property map.
 */
package com.dorrezo.voldemort.view.client.model.document;

public class ImageGWT extends DocumentElementGWT {

	private static final long serialVersionUID = 1950328562037856154L;

	public static final String FIELD_WIDTH = "width";
	public static final String FIELD_HEIGTH = "height";
	public static final String FIELD_ALIGNMENT = "alignment";

	public Integer getHeight() {
		return getValue(FIELD_HEIGTH);
	}

	public Integer getWidth() {
		return getValue(FIELD_WIDTH);
	}

	public AlignmentEnumGWT getAlignment() {
		return getValue(FIELD_ALIGNMENT);
	}

	/**
	 * GenericModelProvider reads every field listed here as a flat key, without splitting it at
	 * dots.
	 */
	@Override
	public String[] getConvertibleProperties() {
		return new String[] {FIELD_ID, FIELD_POSITION, FIELD_NUMBERED, FIELD_WIDTH, FIELD_HEIGTH, FIELD_ALIGNMENT};
	}

}
