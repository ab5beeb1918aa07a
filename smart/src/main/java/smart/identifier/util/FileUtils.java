/*
 * Opens a resource first as a file-system path and otherwise from the classpath root, where the
 * leading '/' makes the lookup absolute rather than relative to the class's package. Throws
 * FileNotFoundException when neither yields a stream.
 */
package smart.identifier.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileUtils {

	public static InputStream getResourceAsStream(String resource)
			throws FileNotFoundException {
		
		return getResourceAsStream(FileUtils.class, resource);
	}

	public static InputStream getResourceAsStream(Class<?> loader,
			String resource) throws FileNotFoundException {
		
		InputStream input = null;
		File f = new File(resource);

		if (f.exists()) {

			input = new FileInputStream(f);

		} else {

			input = loader.getResourceAsStream("/" + resource);
		}

		if (input == null) {
			throw new FileNotFoundException(resource);

		} else {
			return input;
		}
	}
}
