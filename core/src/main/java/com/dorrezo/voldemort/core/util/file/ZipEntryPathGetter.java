/*
 * Strategy that names the zip entry for each file that FileUtils.zip adds.
 */
package com.dorrezo.voldemort.core.util.file;

import java.io.File;

public interface ZipEntryPathGetter {
	String getPath(final File file);
}
