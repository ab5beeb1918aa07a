package com.dorrezo.voldemort.view.client.util.file.info;

import com.dorrezo.voldemort.view.client.model.AbstractData;

import java.io.Serializable;

/**
 * File information container for additional information about loaded file.
 * Base class for file information that should help to show this one into UI.
 * 
 * Just add desired properties and change the {@link #getConvertibleProperties()}
 * method.
 */
public class DefaultFileInformationGWT extends AbstractData implements FileInformationGWT, Serializable {

	private static final long serialVersionUID = -1009303790926224707L;
	
	protected static final String CONTENT_TYPE = "contentType";
	
	/*
	** FileInformationGWT interface implementation
	*/
	
	public String getContentType() {
		return (String) getValue(CONTENT_TYPE);
	}

	public void setContentType(String contentType) {
		setValue(CONTENT_TYPE, contentType);
	}
	
	/*
	** GenericData interface implementation
	*/
	
	public String[] getConvertibleProperties() {
		// Lists the model keys taken into account on conversion. Every new property must be added
		// here, and subclasses override this to name their own keys.
		return new String[] {CONTENT_TYPE};
	}
	
}
