/*
 * Unpacks archive files: it decompresses gzip and bzip2 files into one output file each, extracts
 * tar entries whose names fully match a regex into a destination directory, and lists tar entry
 * names. Each operation reads through buffered file streams and copies data through one shared
 * buffer with copyStream, and it closes its streams in finally blocks even when the copy fails.
 * Tar extraction resolves every entry's canonical path and refuses any entry that lands outside
 * the destination.
 */
package smart.model.scada.gateway.regression;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.tools.bzip2.CBZip2InputStream;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

public class FileUnpacker {
	private static final int BUFFER_LIMIT = 8192;
	/**
	 * One buffer per instance, used by every copy, so calls on the same instance must not run at
	 * the same time.
	 */
	private byte[] buffer = new byte[BUFFER_LIMIT];

	public void unpackGZip(String inputFileName, String outputFileName) throws FileNotFoundException, IOException {
		InputStream bis = new BufferedInputStream(new FileInputStream(inputFileName), BUFFER_LIMIT);
		try {
			// If the gzip header cannot be read, this constructor throws and the outer finally
			// still closes the file stream.
			GZIPInputStream gzis = new GZIPInputStream(bis);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputFileName));
			try {
				copyStream(gzis, bos);
			} finally {
				gzis.close();
				bos.close();
			}
		} finally {
			bis.close();
		}
	}

	public void unpackBz2(String inputFileName, String outputFileName) throws FileNotFoundException, IOException {
		InputStream bis = new BufferedInputStream(new FileInputStream(inputFileName), BUFFER_LIMIT);
		try {
			// CBZip2InputStream expects the stream to begin after the two-byte "BZ" signature, so
			// the signature is read and checked here; if the first byte is not 'B', the second is
			// never read.
			if ((bis.read() != 'B') || (bis.read() != 'Z')) {
				throw new IOException("Invalid BZip2 format");
			} else {
				CBZip2InputStream bz2is = new CBZip2InputStream(bis);
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputFileName));
				try {
					copyStream(bz2is, bos);
				} finally {
					bz2is.close();
					bos.close();
				}
			}
		} finally {
			bis.close();
		}
	}

	public List<String> unpackTar(String tempFileName, String filterRegex) throws FileNotFoundException, IOException {
		// Extracts into the current working directory.
		return unpackTar(tempFileName, ".", filterRegex);
	}

	public List<String> unpackTar(String tempFileName, String destinyPath, String filterRegex) throws FileNotFoundException, IOException {
		List<String> list = new LinkedList<String>();
		TarInputStream tis = createTarInputStream(tempFileName);
		try {
			TarEntry entry = null;
			while ((entry = tis.getNextEntry()) != null) {
				// String.matches must match the whole name: with ".*\\.dat", the name "a/b.dat" is
				// extracted but "b.dat.gz" is skipped.
				if (entry.getName() != null && entry.getName().matches(filterRegex)) {
					if (entry.isDirectory()) {
						resolveEntryFile(destinyPath, entry).mkdirs();
					} else {
						list.add(unpackTarEntry(destinyPath, tis, entry));
					}
				}
			}
		} finally {
			tis.close();
		}
		// Holds only file paths, not directories, sorted as strings.
		Collections.sort(list);
		return list;
	}

	/**
	 * Lists every entry name, including directories, with no filter, in sorted order.
	 */
	public Collection<String> getTarFiles(String fileName) throws FileNotFoundException, IOException {
		List<String> list = new LinkedList<String>();
		TarInputStream tis = createTarInputStream(fileName);
		try {
			TarEntry entry = null;
			while ((entry = tis.getNextEntry()) != null) {
				list.add(entry.getName());
			}
		} finally {
			tis.close();
		}
		Collections.sort(list);
		return list;
	}

	private File resolveEntryFile(String destinyPath, TarEntry entry) throws IOException {
		String basePath = new File(destinyPath).getCanonicalPath();
		File target = new File(destinyPath + File.separator + entry.getName());
		String targetPath = target.getCanonicalPath();
		// The trailing separator keeps a sibling from passing the check: with base "/data", the
		// path "/data2/x" does not start with "/data/" and is rejected.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		// Example: destination "/data" and entry "../etc/x" resolve to "/etc/x", which is neither
		// the base nor under it, so an IOException is thrown.
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Tar entry outside destination path: " + entry.getName());
		}
		return target;
	}

	private String unpackTarEntry(String destinyPath, TarInputStream tis, TarEntry entry) throws IOException {
		// Called only for its check; the path returned is built again below from the destination
		// path, not in canonical form.
		resolveEntryFile(destinyPath, entry);
		String filepath = destinyPath + File.separator + entry.getName();
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(filepath), BUFFER_LIMIT);
		} catch (FileNotFoundException e) {
			// Opening the file fails when its parent directories are missing, so they are created
			// from the path up to the last separator and the open is tried once more.
			new File(filepath.substring(0, filepath.lastIndexOf(File.separatorChar))).mkdirs();
			bos = new BufferedOutputStream(new FileOutputStream(filepath), BUFFER_LIMIT);
		}
		try {
			// TarInputStream reports end of data at the end of the current entry, so only this
			// entry's bytes are copied.
			copyStream(tis, bos);
		} finally {
			bos.close();
		}
		return filepath;
	}

	private TarInputStream createTarInputStream(String fileName) throws FileNotFoundException {
		FileInputStream inputStream = new FileInputStream(fileName);
		BufferedInputStream buffered = new BufferedInputStream(inputStream, BUFFER_LIMIT);
		return new TarInputStream(buffered);
	}

	private void copyStream(InputStream input, BufferedOutputStream output) throws IOException {
		int byteCount = 0;
		// Copies until read returns zero or -1; output is not flushed here and is written out when
		// the caller closes it.
		while ((byteCount = input.read(buffer)) > 0) {
			output.write(buffer, 0, byteCount);
		}
	}
}
