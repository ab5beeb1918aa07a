package com.dorrezo.voldemort.view.client.util.file.info;

/**
 * Specific file information container for images. Have width and height
 * properties instead of {@link DefaultFileInformationGWT} that only store content type.
 * 
 * Just add desired properties and change the {@link #getConvertibleProperties()}
 * method.
 */
public class ImageFileInformationGWT extends DefaultFileInformationGWT {

	private static final long serialVersionUID = 135603472218201553L;
	
	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";
	
	public ImageFileInformationGWT() {
		super();
		
		// Both dimensions start at 0 so the getters, which unbox the stored Integer, have a value
		// to read before any setter runs.
		setWidth(0);
		setHeight(0);
	}
	
	/*
	** Image properties
	*/
	
	public int getWidth() {
		return (Integer) getValue(WIDTH);
	}

	public void setWidth(int width) {
		setValue(WIDTH, width);
	}

	public int getHeight() {
		return (Integer) getValue(HEIGHT);
	}

	public void setHeight(int height) {
		setValue(HEIGHT, height);
	}
	
	/*
	** GenericData interface implementation
	*/
	
	@Override
	public String[] getConvertibleProperties() {
		// This replaces the parent's list rather than extending it, so CONTENT_TYPE must be
		// repeated here or it is dropped.
		return new String[] {CONTENT_TYPE, WIDTH, HEIGHT};
	}
	
}
