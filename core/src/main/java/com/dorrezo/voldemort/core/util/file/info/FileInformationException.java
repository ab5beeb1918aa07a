package com.dorrezo.voldemort.core.util.file.info;

import com.dorrezo.voldemort.core.exception.ApplicationException;

/**
 * Exceção que é lançada quando algo falha ao extrair informações de arquivos.
 */
public class FileInformationException extends ApplicationException
{
	/**
	 * Keep this value fixed so serialized instances stay compatible between builds that share this
	 * class.
	 */
	private static final long serialVersionUID = -6883804072013143361L;

	/**
	 * Construtor.
	 */
	public FileInformationException(String message)
	{
		super(message);
	}

	/**
	 * Construtor.
	 */
	public FileInformationException(String message, Throwable t)
	{
		super(message, t);
	}
	
}
