/*
 * Joins and splits pipe-separated fields and newline-separated upload results, and splits
 * slash-separated folder paths into parent and last name.
 */
package com.dorrezo.voldemort.view.client.util;

/**
 * Utilidades para manipulação de retorno dos serviços de upload.
 */
public class UploadUtils {
	private static final String FIELD_SEPARATOR = "|";
	private static final String FOLDER_SEPARATOR = "/";
	
	public static String getFieldsAsString(String... fields) {
		StringBuilder stringBuilder = new StringBuilder();
		
		String separator = "";
		// The separator starts empty so only the gaps get a pipe; for example, a, b, c gives
		// a|b|c.
		for (String field : fields) {
			stringBuilder.append(separator).append(field);
			separator = FIELD_SEPARATOR;
		}
		
		return stringBuilder.toString();
	}
	
	public static String[] getFieldsAsArray(String fields) {
		// The pipe is escaped because split takes a regular expression, and split drops trailing
		// empty fields.
		return fields == null ? null : fields.split("\\" + FIELD_SEPARATOR);
	}
	
	public static String[] getUploadResults(String results) {
		return results == null ? null : results.split("\\n");
	}
	
	public static boolean isValidFilename(String filename) {
		return filename != null && !filename.contains(FIELD_SEPARATOR) && !filename.contains(FOLDER_SEPARATOR) && !filename.contains("\\");
	}
	
	public static String getPath(String parent, String path) {
		return parent + FOLDER_SEPARATOR + path;
	}
	
	public static boolean hasChildren(String path) {
		return path != null && path.contains(FOLDER_SEPARATOR);
	}
	
	/**
	 * Needs a slash in the path, which hasChildren checks, or substring throws; a/b/c gives a/b,
	 * and getFolderName gives c.
	 */
	public static String getParent(String path) {
		return path.substring(0, path.lastIndexOf(FOLDER_SEPARATOR));
	}
	
	public static String getFolderName(String path) {
		return path.substring(path.lastIndexOf(FOLDER_SEPARATOR) + 1);
	}
}
