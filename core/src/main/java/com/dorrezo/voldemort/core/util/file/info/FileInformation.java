package com.dorrezo.voldemort.core.util.file.info;

/**
 * Dados que podem ser obtidos de uma imagem ou qualquer arquivo.
 */
public interface FileInformation
{
	/**
	 * Tipo MIME associado ao arquivo.
	 */
	public String getContentType();
	
	/**
	 * Altera tipo MIME associado ao arquivo.
	 */
	void setContentType(String contentType);
}
