/*
 * Writes fact files built by FactsBuilder: the constructor recreates the target file empty, then
 * each write call opens its own appending writer, writes and closes it, so the calls can be
 * interleaved in any order. writeFacts turns each value list into one fact line, drops exact
 * duplicates and sorts them before writing. existLineAlready reads the file back to check for a
 * line. I/O failures are printed and swallowed rather than thrown.
 */
package smart.alarms.rootcause.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RootCauseWriter {

	private String filePathName;

	public RootCauseWriter(final String filePathName) {
		this.filePathName = filePathName;
		initFile();
	}

	private String getFilePathName() {
		return this.filePathName;
	}

	/**
	 * Any existing file is deleted and recreated so every run starts from an empty file; missing
	 * parent directories are created first.
	 */
	private void initFile() {
		try {
			final File file = new File(getFilePathName());
			if (file.exists()) {
				file.delete();
			}
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the file to empty, discarding every fact written so far.
	 */
	public void updateFile() {
		if (getFilePathName() != null) {
			initFile();
		}
	}

	/**
	 * Append mode is what lets the separate write calls accumulate; on failure null is returned
	 * and every caller then returns without writing.
	 */
	private BufferedWriter getWriter() {
		try {
			final FileWriter fileWriter = new FileWriter(getFilePathName(), true);
			return new BufferedWriter(fileWriter);
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Duplicates are found by exact text with a linear contains check, and the final sort is
	 * lexicographic, so the written order follows the text rather than the input order.
	 */
	private List<String> toLineString(final String factName, final List<List<String>> values) {
		boolean existLine;
		final List<String> lines = new LinkedList<String>();
		for (final List<String> value : values) {
			final String fact = FactsBuilder.buildFact(factName, value);
			existLine = lines.contains(fact);
			if (!existLine) {
				lines.add(fact);
			}
		}
		Collections.sort(lines);
		return lines;
	}

	public void writeFacts(final String factName, final List<List<String>> values) {
		List<String> lines;
		BufferedWriter writer;
		try {
			lines = toLineString(factName, values);
			writer = getWriter();
			if (writer == null) {
				return;
			}
			for (final String line : lines) {
				// Each fact already ends with a line separator, so no newline is added between
				// lines.
				writer.write(line);
			}
			// One blank line separates each group of facts from what follows.
			writer.newLine();
			writer.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public void writeComment(final String comment) {
		BufferedWriter writer;
		try {
			writer = getWriter();
			if (writer == null) {
				return;
			}
			writer.write(Symbols.LEFT_BAR + Symbols.STAR + comment + Symbols.STAR + Symbols.LEFT_BAR);
			writer.newLine();
			writer.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public void addEmptyLine() {
		BufferedWriter writer;
		try {
			writer = getWriter();
			if (writer == null) {
				return;
			}
			writer.newLine();
			writer.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Comparison ignores case and is done against whole lines as read, without their line
	 * terminators; a missing or unreadable file yields false.
	 */
	public boolean existLineAlready(final String lineToComparison) {
		File file;
		BufferedReader reader;
		try {
			file = new File(getFilePathName());
			reader = new BufferedReader(new FileReader(file));
			boolean lineIndentical = false;
			String line;
			while ((line = reader.readLine()) != null) {
				if (lineToComparison != null && lineToComparison.equalsIgnoreCase(line)) {
					lineIndentical = true;
					break;
				}
			}
			reader.close();
			if (lineIndentical) {
				return true;
			}
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
