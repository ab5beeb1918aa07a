/*
 * Reads text into lists of lines, resolving a name first as a filesystem path and then as a
 * classpath resource. The name-based loadFileLines gets its stream from getResourceAsStream and
 * passes it to the stream-based overload, which reads it and closes it.
 */
package smart.smartswitch.util.text;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class FileUtil {
	
	public static List<String> loadFileLines(String fileName, boolean ignoreBlankLines) throws IOException{
		return loadFileLines(getResourceAsStream(fileName), ignoreBlankLines);
	}
	
	/**
	 * The stream is closed through the reader in the finally block, even when reading fails, so
	 * callers must not reuse it afterwards.
	 */
	public static List<String> loadFileLines(InputStream fileStream, boolean ignoreBlankLines) throws IOException{
		BufferedReader reader = null;
		
		try {
			reader = new BufferedReader(new InputStreamReader(fileStream));
			
			List<String> lines = new LinkedList<String>();
	    	String line = null;
	    	
	    	while ((line = reader.readLine() ) != null){
	    		// Whitespace-only lines are dropped only when asked; kept lines stay untrimmed.
	    		if (ignoreBlankLines && line.trim().equals("")){
	    			continue;
	    		}else {
	    			lines.add(line);
	    		}
	    	}
	    	
	    	return lines;
		}finally{
			if (reader != null){
				reader.close();
			}		
		}
	}
	
	public static InputStream getResourceAsStream(String resource) throws FileNotFoundException {
		return getResourceAsStream(FileUtil.class, resource);
	}
	
	public static InputStream getResourceAsStream(Class<?> loaderClass, String resource) throws FileNotFoundException {
		InputStream input = null;
		
		// Try as normal file
		File f = new File(resource);
		// An existing file wins over a classpath resource of the same name; the leading slash
		// makes the resource name absolute from the classpath root.
		if (f.exists()){
			input = new FileInputStream(f);
		}else{
			// Try as resource
			input = loaderClass.getResourceAsStream("/" + resource);
		}
		
		if (input == null){
			throw new FileNotFoundException(resource);
		}else{
			return input;			
		}
	}
	
	public static String getFileName(String absoluteFileName){
		return new File(absoluteFileName).getName();
	}
	
}
