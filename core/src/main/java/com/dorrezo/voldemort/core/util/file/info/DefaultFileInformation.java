package com.dorrezo.voldemort.core.util.file.info;

import com.dorrezo.voldemort.core.util.file.FileUtils;

/**
 * Informações de qualquer arquivo: o tipo MIME, obtido pelo nome do arquivo.
 */
public class DefaultFileInformation implements FileInformation
{
	protected String contentType;

	/**
	 * Construtor.
	 */
	public DefaultFileInformation(String filePath)
	{
		this.contentType = FileUtils.getContentType(filePath);
	}

	@Override
	public String getContentType()
	{
		return contentType;
	}

	@Override
	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}
}
