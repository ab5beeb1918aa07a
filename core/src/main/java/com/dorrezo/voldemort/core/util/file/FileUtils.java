/*
 * Static helpers for paths relative to a changeable base path, timestamped temporary file names,
 * stream copying with quiet closing, building and extracting zip archives, and reading text files.
 * The base path is the one piece of shared state: getFilePath, getTemporaryFilePath and
 * getPathWithoutBase all read it, so setBasePath has to run before those paths are worked out. Zip
 * creation goes from createZip or zipFolder through zip into the addToZip overloads, which take
 * each entry's name from a ZipEntryPathGetter or from the bare file name. Loading the class also
 * registers TIFF image reader and writer plugins with the ImageIO registry.
 */
package com.dorrezo.voldemort.core.util.file;

import com.dorrezo.voldemort.core.messages.AbstractMessagesManager;
import com.dorrezo.voldemort.core.util.StringUtils;
import com.github.jaiimageio.impl.plugins.tiff.TIFFImageReaderSpi;
import com.github.jaiimageio.impl.plugins.tiff.TIFFImageWriterSpi;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.MimetypesFileTypeMap;
import javax.imageio.spi.IIORegistry;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class FileUtils {
	/**
	 * Relative folder under the base path; with an empty base path the temporary files go to
	 * "temp" plus the platform separator in the working directory.
	 */
	private static final String TEMPORARY_FILE_PATH = "temp" + File.separator;
	private static final int BUFFER_SIZE = 4096;

	protected final static Logger LOGGER = Logger.getLogger(FileUtils.class.getName());
	
	public static final String PATH_SEPARATOR = "/";
	public static final String FILE_TOKEN_SEPARATOR = "_";
	public static final String EXTENSION_SEPARATOR = ".";
	public static final String XLS_EXTENSION = ".xls";
	public static final String PDF_EXTENSION = ".pdf";
	public static final String SQL_EXTENSION = ".sql";

	public static final String ZIP_EXTENSION = ".zip";
	
	// adding tiff reader/writer capabilities
	static {
		// Any Throwable is caught, so a missing imaging library (such as NoClassDefFoundError) is
		// only logged and does not stop the class from loading.
		try {
		  IIORegistry registry = IIORegistry.getDefaultInstance();
		  registry.registerServiceProvider(new TIFFImageReaderSpi());
		  registry.registerServiceProvider(new TIFFImageWriterSpi());
		  LOGGER.log(Level.FINE, "TIFF plugins registered successfully!");
		} catch (Throwable t) {
		  LOGGER.log(Level.WARNING, "Failed to register TIFF plugins, perhaps you forgot to include the image-io library?", t);
		}
	}
	
	/**
	 * Concatenated directly in front of relative paths with no separator added, so a non-empty
	 * value needs its own trailing separator; starts empty.
	 */
	private static String basePath;
	
	static {
		basePath = "";
	}
	
	/**
	 * Turns every backslash into a forward slash, e.g. "a\b\c" becomes "a/b/c".
	 */
	public static String normalize(final String path) {
		return path.replace("\\", "/");
	}
	
	/**
	 * Adds "/" only when the parent lacks one: ("a","b") and ("a/","b") both give "a/b", but a
	 * leading slash on path is kept, so ("a/","/b") gives "a//b".
	 */
	public static String joinPath(final String parent, final String path) {
		String result = parent;
		if (!result.endsWith("/")) {
			result += "/";
		}
		result += path;
		
		return result;
	}
	
	/**
	 * e.g. "my file/x.pdf" becomes "my_file_x.pdf".
	 */
	public static String getSafeFileName(final String filename) {
		return filename.replace(" ", "_").replace("/", "_");
	}
	
	public static String getPathWithoutBase(final String path) {
		return getPathWithoutPrefix(path, getBasePath());
	}
	
	public static String getPathWithoutTemp(final String path) {
		return getPathWithoutPrefix(path, getTemporaryFilePath());
	}
	
	/**
	 * String.replace removes every occurrence of the prefix anywhere in the path, not only at the
	 * start, e.g. "temp/a/temp/b" minus "temp/" gives "a/b".
	 */
	public static String getPathWithoutPrefix(final String path, final String prefix) {
		return path.replace(prefix, "");
	}
	
	/**
	 * Changing this at runtime moves every path derived from it afterwards, the temporary folder
	 * included.
	 */
	public static void setBasePath(final String basePath) {
		FileUtils.basePath = basePath;
	}
	
	public static String getFilePath(final String filePath) {
		return getBasePath() + filePath;
	}
	
	public static String getTemporaryFilePath(final String suffix) {
		return getTemporaryFilePath(null, suffix);
	}
	
	/**
	 * Creates the temporary folder on each call so callers can write to the name at once. Example
	 * with nanoTime 123: prefix "report", suffix ".pdf" gives "temp/report_123.pdf"; prefix null,
	 * suffix "data" gives "temp/123_data"; a null suffix adds the text "_null".
	 */
	public static String getTemporaryFilePath(final String prefix, final String suffix) {
		final String temporaryFilePath = getTemporaryFilePath();
		final File file = new File(temporaryFilePath);
		file.mkdirs();
		
		return temporaryFilePath + 
				((prefix != null) && !prefix.isEmpty()? prefix + FileUtils.FILE_TOKEN_SEPARATOR : "") +
				System.nanoTime() +  
				((suffix != null) && suffix.startsWith(".")? suffix : FileUtils.FILE_TOKEN_SEPARATOR + suffix);
	}
	
	/**
	 * Deletes the whole temporary folder under the current base path, with everything in it.
	 */
	public static void cleanTemporaryFilePath() throws IOException {
		org.apache.commons.io.FileUtils.deleteDirectory(new File(getTemporaryFilePath()));
	}
	
	/**
	 * A path that does not exist is ignored; forceDelete removes a directory recursively.
	 */
	public static void removeTemporaryFile(final String filePath) throws IOException {
		final File file = new File(filePath);
		if (file.exists()) {
			org.apache.commons.io.FileUtils.forceDelete(file);
		}
	}
	
	public static String getTemporaryFilePath() {
		return getFilePath(TEMPORARY_FILE_PATH);
	}

	public static String getBasePath() {
		return basePath;
	}
	
	/**
	 * A file on disk wins over the classpath. The classpath lookup adds a leading "/" so the name
	 * resolves from the classpath root, not from the loader class's package. If neither source
	 * exists, FileNotFoundException carries the resource name.
	 */
	public static InputStream getResourceAsStream(final Class<?> loader, final String resource) throws FileNotFoundException {
		InputStream input = null;
		final File file = new File(resource);
		if (file.exists()) {
			input = new FileInputStream(file);
		} else {
			input = loader.getResourceAsStream("/" + resource);
		}
			
		if (input == null) {
			throw new FileNotFoundException(resource);
		}

		return input;
	}
	
	/**
	 * Sizes the array from the file length, then loops because a single read may return fewer
	 * bytes than asked; it stops when the array is full or at end of stream.
	 */
	public static byte[] getBytesFromFile(final File file) throws IOException {
	    FileInputStream stream = null;
		try {
	    	stream = new FileInputStream(file);
	    	byte[] bytes = new byte[(int)file.length()];
	    	int offset = 0;
	    	int count = 0;
	    	while ((offset < bytes.length) && ((count = stream.read(bytes, offset, bytes.length - offset)) != -1)) {
	    		offset += count;
	    	}
	    	
	    	return bytes;
	    } finally {
	    	close(stream);
	    }
	}
	
	@SuppressWarnings("unchecked")
	public static Collection<File> listFilesRecursively(final String folderPath) {
		// A null extension filter accepts every file, and true descends into subfolders.
		return org.apache.commons.io.FileUtils.listFiles(new File(folderPath), null, true);
	}
	
	/**
	 * Drops the directory part first so dots in folder names are ignored: "a.b/c" gives null,
	 * "dir/x.tar.gz" gives "gz". Only "/" counts as a separator, so backslash paths need normalize
	 * first.
	 */
	public static String getExtension(String filePath) {
		if (filePath.contains(PATH_SEPARATOR)) {
			filePath = filePath.substring(filePath.lastIndexOf(PATH_SEPARATOR) + 1);
		}
		
		if (filePath.contains(EXTENSION_SEPARATOR)) {
            return filePath.substring(filePath.lastIndexOf(EXTENSION_SEPARATOR) + 1);
        }
        return null;
	}
	
	/**
	 * The classpath fallback is resolved through AbstractMessagesManager's class.
	 */
	public static InputStream getResourceAsStream(final String resource) throws FileNotFoundException {
		return getResourceAsStream(AbstractMessagesManager.class, resource);
	}
	
	public static void copyFile(final String sourceFilePath, final String destinationFilePath) throws FileNotFoundException, IOException {
		copyFile(new File(sourceFilePath), new File(destinationFilePath));
	}
	
	/**
	 * If the destination cannot be opened, the input already opened is closed before rethrowing;
	 * otherwise copyStream closes both.
	 */
	public static void copyFile(final File source, final File destination) throws FileNotFoundException, IOException {
		final FileInputStream inputStream = new FileInputStream(source);
		final FileOutputStream outputStream;
		try {
			outputStream = new FileOutputStream(destination);
		} catch (final IOException e) {
			close(inputStream);
			throw e;
		}
		copyStream(inputStream, outputStream);
	}
	
	public static void copyStream(final InputStream inputStream, final OutputStream outputStream) throws IOException {
		copyStream(inputStream, outputStream, true, true);
	}
	
	/**
	 * Copies in 4096-byte chunks until read returns -1. The flags let callers keep a stream open:
	 * zip entries keep the ZipOutputStream and unzip keeps the archive stream. Closing runs in
	 * finally, also when the copy fails.
	 */
	public static void copyStream(final InputStream inputStream, final OutputStream outputStream, final boolean closeInputStream, final boolean closeOutputStream)
			throws IOException {
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int bytesCount = 0;
			while ((bytesCount = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesCount);
			}
		} finally {
			if (closeInputStream) {
				close(inputStream);
			}
			if (closeOutputStream) {
				close(outputStream);
			}
		}
	}
	
    /**
     * Character version of the chunked copy; both ends are always closed.
     */
    public static void copy(final Reader reader, final Writer writer) throws IOException {
        try {
        	char[] buffer = new char[BUFFER_SIZE];
        	int bytesCount = 0;
        	while ((bytesCount = reader.read(buffer)) != -1) {
        		writer.write(buffer, 0, bytesCount);
        	}
        } finally {
        	close(reader);
        	close(writer);
        }
    }
	
	/**
	 * Quiet close, shared by the four overloads: null is ignored and any Throwable from close is
	 * swallowed, so these never throw.
	 */
	public static void close(final InputStream inputStream) {
		if (inputStream != null) {
			try { inputStream.close(); } catch (final Throwable t) {}
		}
	}
	
	public static void close(final OutputStream outputStream) {
		if (outputStream != null) {
			try { outputStream.close(); } catch (final Throwable t) {}
		}
	}
	
	public static void close(final Reader reader) {
		if (reader != null) {
			try { reader.close(); } catch (final Throwable t) {}
		}
	}
	
	public static void close(final Writer writer) {
		if (writer != null) {
			try { writer.close(); } catch (final Throwable t) {}
		}
	}
	
	/**
	 * zip closes the ZipOutputStream and with it this ByteArrayOutputStream, whose close has no
	 * effect, so the returned buffer still holds the complete archive.
	 */
	public static ByteArrayOutputStream createZip(final Collection<File> files) throws IOException {
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		zip(files, byteArrayOutputStream);
		
		return byteArrayOutputStream;
	}
	
	/**
	 * Map keys become entry names; each value buffer is closed after its bytes are written.
	 */
	public static ByteArrayOutputStream createZip(final Map<String, ByteArrayOutputStream> entries) throws IOException {
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		zip(entries, byteArrayOutputStream);
		
		return byteArrayOutputStream;
	}
	
	/**
	 * Directory entries are skipped because each file's parent folders are created on demand.
	 * copyStream is told to leave the archive stream open so getNextEntry can continue, while each
	 * output file is closed.
	 */
	public static void unzip(final String folderPath, final InputStream inputStream) throws IOException {
		File folderFile = new File(folderPath);
		if (!folderFile.exists()) {
			folderFile.mkdirs();
		}
		
		final ZipArchiveInputStream stream = new ZipArchiveInputStream(inputStream);
		ArchiveEntry entry = null;
		try {
			while ((entry = stream.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					String fileName = entry.getName();
	    			System.out.println(fileName);
	    			
	                File newFile = new File(folderPath + File.separator + fileName);
	                // reject entries that would be written outside the target folder
	                if (!newFile.getCanonicalPath().startsWith(folderFile.getCanonicalPath() + File.separator)) {
	                	throw new IOException("Zip entry is outside of the target folder: " + fileName);
	                }
	                // Creates missing intermediate folders for nested entry names such as
	                // "a/b/c.txt".
	                new File(newFile.getParent()).mkdirs();
	    			copyStream(stream, new FileOutputStream(newFile), false, true);
	    		}
			}
		} finally {
			if (stream != null) {
	    		stream.close();
	        }
		}
	}
	
	public static void zipFolder(final String folderPath, final OutputStream outputStream) throws IOException {
		// Entry names are file paths with the folder path removed, e.g. folder "out" and file
		// "out/a/b.txt" give "/a/b.txt".
		zip(new PreffixRemovalZipEntryPathGetter(folderPath), listFilesRecursively(folderPath), outputStream);
	}
	
	public static void zip(final Collection<File> files, final OutputStream outputStream) throws IOException {
		// With no getter, each entry is named by the bare file name, so two files with the same
		// name in different folders collide and ZipOutputStream throws a duplicate-entry
		// ZipException.
		zip(null, files, outputStream);
	}
	
	public static void zip(final ZipEntryPathGetter zipEntryPathGetter, final Collection<File> files, final OutputStream outputStream) 
		throws IOException {
		final ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
		try {
			for (final File file : files) {
				addToZip(zipEntryPathGetter, file, zipOutputStream);
			}
			zipOutputStream.flush();
			// Closing here writes the end of the archive and lets an IOException reach the caller;
			// the quiet close in finally only covers the failure path.
			zipOutputStream.close();
		} finally {
			close(zipOutputStream);
		}
	}
	
	public static void zip(final Map<String, ByteArrayOutputStream> entries, final OutputStream outputStream) throws IOException {
		final ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
		try {
			for (final Map.Entry<String, ByteArrayOutputStream> entry : entries.entrySet()) {
				addToZip(entry.getKey(), entry.getValue(), zipOutputStream);
			}
			
			zipOutputStream.flush();
		} finally {
			close(zipOutputStream);
		}
	}
	
	public static String getContentType(final String file) {
		// Lower-casing makes the extension lookup case-insensitive in effect, e.g. "A.PDF";
		// unknown types map to application/octet-stream.
		return new MimetypesFileTypeMap().getContentType(file == null? null: file.toLowerCase());
	}
	
	private static void addToZip(final ZipEntryPathGetter zipEntryPathGetter, final File file, final ZipOutputStream zipOutputStream) 
		throws IOException {
		FileInputStream inputStream = new FileInputStream(file);
		try {
			addToZip((zipEntryPathGetter == null? file.getName(): zipEntryPathGetter.getPath(file)), inputStream, zipOutputStream);
		} finally {
			close(inputStream);
		}
	}
	
	private static void addToZip(final String name, final ByteArrayOutputStream outputStream, final ZipOutputStream zipOutputStream) throws IOException {
		try {
			addToZip(name, outputStream.toByteArray(), zipOutputStream);
		} finally {
			close(outputStream);
		}
	}
	
	/**
	 * The whole array becomes one entry.
	 */
	private static void addToZip(final String name, final byte[] content, final ZipOutputStream zipOutputStream) throws IOException {
			zipOutputStream.putNextEntry(new ZipEntry(name));
			zipOutputStream.write(content);
			zipOutputStream.closeEntry();
	}
	
	/**
	 * Closes the input after copying but keeps the zip stream open for the next entries.
	 */
	private static void addToZip(final String name, final InputStream input, final ZipOutputStream zipOutputStream) throws IOException {
		zipOutputStream.putNextEntry(new ZipEntry(name));
		copyStream(input, zipOutputStream, true, false);
		zipOutputStream.closeEntry();
	}
	
	/**
	 * Reads line by line and appends StringUtils.LINE_SEPARATOR after every line, so the file's
	 * own line endings are replaced and a trailing separator is always added; an empty file gives
	 * "". FileReader uses the platform default charset.
	 */
	public static String getFileContent(final String filePath) throws IOException {
		final File file = new File(filePath);
		final StringBuilder fileContent = new StringBuilder((int)file.length());
		final BufferedReader reader = new BufferedReader(new FileReader(file));
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				fileContent.append(line).append(StringUtils.LINE_SEPARATOR);
			}
		} finally {
			close(reader);
		}
		
		return fileContent.toString();
	}
	
}
