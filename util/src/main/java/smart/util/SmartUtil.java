package smart.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class SmartUtil
{

	public static final String DEFAULT_SMART_ENCODING = "UTF-8";
	
	public static InputStream getResourceAsStream(String resource) throws FileNotFoundException
	{
		return getResourceAsStream(SmartUtil.class, resource);
	}

	public static InputStream getResourceAsStream(Class<?> clazz, String resource) throws FileNotFoundException
	{
		InputStream input = null;
		File f = new File(resource);
		// A file on disk takes precedence over a classpath resource with the same name.
		if (f.exists())
		{
			input = new FileInputStream(f);
		}
		else
		{
			// The leading "/" resolves from the classpath root, not relative to clazz's package.
			input = clazz.getResourceAsStream("/" + resource);
		}
		// A missing classpath resource comes back as null and is reported as
		// FileNotFoundException.
		if (input == null)
		{
			throw new FileNotFoundException(resource);
		}
		return input;
	}
	
	
	/**
	 * Filename of the resource. Tries to get the resource as classpath resource and absolute file (depending if the file exists).
	 * The reader is created with UTF-8 format.
	 * @param resource
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static Reader getReader(String resource) throws FileNotFoundException, IOException
	{
		return getReader(resource, DEFAULT_SMART_ENCODING);
	}
	
	/**
	 * Filename of the resource. Tries to get the resource as classpath resource and absolute file (depending if the file exists). 
	 * The reader is created with the encoding given.
	 * @param resource
	 * @param encoding
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static Reader getReader(String resource, String encoding) throws FileNotFoundException, IOException
	{
		return getReader(getResourceAsStream(resource), encoding);
	}

	/**
	 * Creates a reader to the filename with the default encoding.
	 * @param file
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static Reader getReader(File file) throws FileNotFoundException, IOException
	{
		return getReader(file, DEFAULT_SMART_ENCODING);
	}
	
	/**
	 * Creates a reader to the filename with the encoding provided.
	 * @param file
	 * @param encoding
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static Reader getReader(File file, String encoding) throws FileNotFoundException, IOException
	{
		// The returned reader owns the stream, and closing it closes the file.
		return getReader(new FileInputStream(file), encoding);
	}

	/**
	 * Creates a writter in absolute path (and default encoding) to be written.
	 * @param resource
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static Writer getWriter(String resource) throws FileNotFoundException, IOException
	{
		// The path is used as given, with no classpath lookup, unlike getReader(String).
		return getWriter(new File(resource));
	}

	/**
	 * Gets writter to be written, using the default encoding permissions.
	 * @param file
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static Writer getWriter(File file) throws FileNotFoundException, IOException
	{
		return getWriter(file, DEFAULT_SMART_ENCODING, false);
	}

	/**
	 * Gets writter to be written, using the default encoding permissions.
	 * @param resource
	 * @param append
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static Writer getWriter(String resource, boolean append) throws FileNotFoundException, IOException
	{
		return getWriter(new File(resource), DEFAULT_SMART_ENCODING, append);
	}
	
	/**
	 * Gets writter to be written, using file and encoding indicated.
	 * @param file
	 * @param encoding
	 * @param append
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static Writer getWriter(File file, String encoding, boolean append) throws FileNotFoundException, IOException
	{
		// With append false an existing file is truncated, and a missing file is created.
		return new OutputStreamWriter(new FileOutputStream(file, append), encoding);
		
	}
	
	/**
	 * Gets writter to be written, using the default encoding permissions.
	 * @param file
	 * @param append
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static Writer getWriter(File file, boolean append) throws FileNotFoundException, IOException
	{
		return new OutputStreamWriter(new FileOutputStream(file, append), DEFAULT_SMART_ENCODING);
		
	}

	/**
	 * Creates a reader for the InputStream given and the encoding provided.
	 * @param inputStream
	 * @param encoding
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private static Reader getReader(InputStream inputStream, String encoding) throws FileNotFoundException, IOException
	{
		// The caller is responsible for closing the reader.
		return new InputStreamReader(inputStream, encoding); 
	}
	
}
