/*
 * Declares an image element carrying raw bytes, a width, a height and an alignment.
 */
package com.dorrezo.voldemort.core.document;

public interface Image extends DocumentElement {
	
	void setHeight(int height);
	
	int getHeight();
	
	void setWidth(int width);
	
	int getWidth();
	
	void setAlignment(AlignmentEnum alignment);

	AlignmentEnum getAlignment();

	byte[] getBytes();

	void setBytes(byte[] bytes);

}
