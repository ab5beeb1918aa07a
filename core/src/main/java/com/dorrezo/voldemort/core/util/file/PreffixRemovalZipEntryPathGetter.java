/*
 * Turns a file's path into a zip entry name by removing the folder path, as zipFolder does.
 */
package com.dorrezo.voldemort.core.util.file;

import java.io.File;
import java.util.regex.Pattern;

public class PreffixRemovalZipEntryPathGetter implements ZipEntryPathGetter {
	private String folderPath;
	
	public PreffixRemovalZipEntryPathGetter(final String folderPath) {
		this.folderPath = folderPath;
	}
	
	@Override
	public String getPath(final File file) {
		// LITERAL makes characters like "." match themselves, and only the first occurrence is
		// removed.
		return Pattern.compile(folderPath, 
				Pattern.LITERAL).
				matcher(file.getPath()).
				replaceFirst("");
	}
}
