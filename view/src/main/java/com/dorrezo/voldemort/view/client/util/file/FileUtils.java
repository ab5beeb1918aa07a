/*
 * Formats byte counts with two decimals, as mb above 1048576 bytes and as kb otherwise.
 */
package com.dorrezo.voldemort.view.client.util.file;

import com.google.gwt.i18n.client.NumberFormat;

public class FileUtils {
	private static final NumberFormat NUMBER_FORMAT = NumberFormat.getFormat("0.00");
	private static final double KILOBYTE = 1024.0;
    private static final double MEGABYTE = KILOBYTE * KILOBYTE;
    
	/**
	 * For example, 1536 gives 1.50 kb in the locale's decimal format, exactly 1048576 gives
	 * 1024.00 kb, and null gives an empty string.
	 */
	public static String getFormattedFileSize(Long tamanho) {
		if (tamanho != null) {
			if (tamanho > MEGABYTE) {
				return NUMBER_FORMAT.format(tamanho / MEGABYTE) + " mb";
			} else {
				return NUMBER_FORMAT.format(tamanho / KILOBYTE) + " kb";
			}
		}
		return "";
	}
}
