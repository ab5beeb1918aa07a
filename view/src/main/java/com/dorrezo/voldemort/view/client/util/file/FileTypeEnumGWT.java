/*
 * Classifies file types: only images can be edited as images, and every other type is replaceable
 * instead.
 */
package com.dorrezo.voldemort.view.client.util.file;

public enum FileTypeEnumGWT {
	IMAGE(true, false),
	COMPACTED(false, true),
	PRESENTATION(false, true),
	SPREADSHEET(false, true),
	PDF(false, true),
	DOCUMENT(false, true),
	OTHER(false, true);
	
	private final boolean editableImage;
	private final boolean replaceable;

	/**
	 * The first argument sets editableImage and the second sets replaceable.
	 */
	private FileTypeEnumGWT(boolean imageEditable, boolean replaceable) {
		this.editableImage = imageEditable;
		this.replaceable = replaceable;
	}
	
	public boolean isEditableImage() {
		return editableImage;
	}
	
	public boolean isReplaceable() {
		return replaceable;
	}
}
