/*
 * Opens a named file as a stream, trying the path as given, then under the resources directory,
 * then the classpath root.
 */
package smart.topogiggio.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import smart.topogiggio.Convert;

/**
 * Open files or java resources as streams
 */
public class StreamUtil {

	private static final String PATH = "src/main/resources/";

	/**
	 * The classpath lookup returns null when nothing is found, instead of throwing.
	 */
	public static InputStream getResourceAsStream(String pathName) throws FileNotFoundException {
		
		// A local file therefore shadows a packaged resource of the same name.
		if ((new File(pathName)).exists())
			return new FileInputStream(new File(pathName));
		else if ((new File(PATH + File.separator + pathName)).exists())
			return new FileInputStream(new File(PATH + File.separator + pathName));
		else
			return Convert.class.getResourceAsStream("/" + pathName);
	}
}
