/*
 * Reports whether a path names an existing regular file, so directories and missing paths give
 * false.
 */
package smart.alarms.rootcause.util;

import java.io.File;

public class RootCauseFileUtils {
	public static boolean isValidPath(String path) {
		File xmlFile = new File(path);
		return xmlFile.isFile();
	}
}
