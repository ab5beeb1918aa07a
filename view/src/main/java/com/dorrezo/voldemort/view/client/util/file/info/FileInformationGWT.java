package com.dorrezo.voldemort.view.client.util.file.info;

import com.dorrezo.voldemort.view.client.model.GenericModel;

/**
 * File information container for additional information about loaded file.
 * Derived interface of {@link GenericModel} in which desired methods should be added
 * to extend the file information storage.
 */
public interface FileInformationGWT extends GenericModel {
	
	/**
	 * Returns content type for giving file.
	 * 
	 * @return
	 */
	String getContentType();

	/**
	 * Sets content type for giving file.
	 * 
	 * @param contentType
	 */
	void setContentType(String contentType);
	
}
