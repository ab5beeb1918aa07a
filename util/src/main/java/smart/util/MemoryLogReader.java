package smart.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Reads the recent lines of a log file, optionally remembering the read position in a file.
 * If the difference between the read point and the end of the file is greater than
 * MAX_FILESIZE_TOREAD, part of the file is skipped to avoid loading too much into memory.
 * USE WITH CAUTION!
 */
public class MemoryLogReader
{
	/**
	 * Only used to build the position file path; must be set when the position is kept in a file.
	 */
	private String dir;
	private final int WITHOUT_LIMIT = -1;
	
	// File name
	private String fileName;
	
	// Write file with position
	private boolean useFile = false;
	
	// Current position
	private long position = 0;
	
	// Max number of recovered lines
	private int maxNumberOfRecoveredLines = WITHOUT_LIMIT;
	
	private String encoding = SmartUtil.DEFAULT_SMART_ENCODING;
	
	// 50 Megabytes
	protected long MAX_FILESIZE_TOREAD = 50 * 1000000; 
	
	private Logger logger = Logger.getLogger(MemoryLogReader.class.getName());
	
	/**
	 * Recover the complete file limited by 50 Mb in memory.
	 * @param fileName
	 */
	public MemoryLogReader(String fileName)
	{
		this.fileName = fileName;
	}
	
	/**
	 * Recovers maxNumberOfRecoveredLines of the file.
	 * @param fileName
	 * @param maxNumberOfRecoveredLines
	 */
	public MemoryLogReader(String fileName, int maxNumberOfRecoveredLines)
	{
		this.fileName = fileName;
		this.maxNumberOfRecoveredLines = maxNumberOfRecoveredLines;
	}

	/**
	 * Reads the file, optionally storing the read position in a file inside dir.
	 * @param fileName
	 * @param dir
	 * @param writePositionInFile
	 */
	public MemoryLogReader(String fileName, String dir, boolean writePositionInFile)
	{
		this.fileName = fileName;
		this.useFile = writePositionInFile;
		this.dir = dir;
	}
	
	/**
	 * Return the recent data of the file
	 * @return
	 * @throws IOException
	 */
	public Collection<String> getRecentData() throws IOException
	{
		File file = new File(fileName);
		// Read through the stream, whose skip and position count bytes, as file.length() does.
		FileInputStream stream = new FileInputStream(file);
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, this.encoding));
		try
		{
		
			RecentData<String> data = null;
		
			// Only the two-argument constructor sets a line limit; otherwise the limit stays at -1.
			if (this.maxNumberOfRecoveredLines != this.WITHOUT_LIMIT)
			{
				data = new RecentData<String>(this.maxNumberOfRecoveredLines);
			}
			else
			{
				data = new RecentData<String>();
			}
		
			if (this.useFile)
			{
				// Without a position file, position stays in this field, so a second call on the same
				// instance resumes where the last one stopped.
				this.position = getPosition(getAbsoluteFilename(file.getName()));
			}
		
			// Bytes still unread. With the 50,000,000 threshold, a 120,000,000-byte file read from
			// position 0 leaves 120,000,000 pending, which triggers the warning branch.
			long numBytesToRead = file.length() - position;
		
			if (numBytesToRead > MAX_FILESIZE_TOREAD)
			{
				position = file.length() - MAX_FILESIZE_TOREAD;
				logger.warn("File too large!!! Bytes to skip: " + position + "!!!");
			}
		
			stream.skip(position);
		
			String line;
			while ((line = reader.readLine()) != null)
			{
				data.add(line);
			}
			// The stream is read to its end, so its position counts every byte, line terminators included.
			position = stream.getChannel().position();
		
			// Stored after reading, so the next call starts from this end position.
			if (this.useFile)
			{
				writePosition(position, getAbsoluteFilename(file.getName()));
			}
		
			return data.values();
		}
		finally
		{
			reader.close();
		}
	}
	
	private String getAbsoluteFilename(String filename)
	{
		// Creates dir if it is missing so the position file can be written. Parent directories are
		// not created.
		new File(dir).mkdir();
		// Only the base name is used, so "logs/app.log" and dir "pos" give "pos/app.log.pos".
		// Files with the same name in different directories share one position file.
		return dir + File.separator + filename + ".pos";
	}

	
	private long getPosition(String fileName) throws IOException
	{
		// No position file means reading starts from the beginning.
		if (!new File(fileName).exists()) return 0;
		
		BufferedReader reader = new BufferedReader(SmartUtil.getReader(fileName, encoding));
		try
		{
			// Only the first line is read. An empty file makes readLine return null, which
			// parseLong rejects like any non-numeric text, so both restart at 0.
			return Long.parseLong(reader.readLine());
		}
		catch (NumberFormatException nfe)
		{
			logger.warn(nfe.getMessage());
			return 0;
		}
		finally
		{
			reader.close();
		}
	}

	private void writePosition(long position, String fileName) throws IOException
	{
		// Opened without append, so the file holds only the latest position.
		BufferedWriter writer = new BufferedWriter(SmartUtil.getWriter(fileName));
		try
		{
			writer.write(new Long(position).toString());
		}
		finally
		{
			writer.close();
		}
	}

	public String getEncoding()
	{
		return encoding;
	}

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}
	
	
}
