/*
 * A paragraph element holding its text and a second, with-context text variant, both stored as
 * plain strings in the property map.
 */
package com.dorrezo.voldemort.view.client.model.document;

public class ParagraphGWT extends DocumentElementGWT {

	private static final long serialVersionUID = 1950328562037856154L;

	public static final String FIELD_TEXT = "text";
	public static final String FIELD_TEXT_WITH_CONTEXT = "textWithContext";
	
	public String getText() {
		return getValue(FIELD_TEXT);
	}

	public String getTextWithContext() {
		return getValue(FIELD_TEXT_WITH_CONTEXT);
	}

	/**
	 * Also lists the inherited id, position and numbered keys so that they resolve directly.
	 */
	@Override
	public String[] getConvertibleProperties() {
		return new String[] {FIELD_ID, FIELD_POSITION, FIELD_NUMBERED, FIELD_TEXT, FIELD_TEXT_WITH_CONTEXT};
	}

}
