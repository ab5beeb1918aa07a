/*
 * String pieces shared by the fact and comment builders; NEW_LINE and FILE_SEPARTOR take their
 * values from the running JVM's system properties when the class loads.
 */
package smart.alarms.rootcause.util;

public class Symbols {

	public static String NEW_LINE = System.getProperty("line.separator");

	public static String FILE_SEPARTOR = System.getProperty("file.separator");

	public static String QUOTATION = "'";

	public static String COMMA = ",";

	public static String SPACE = " ";

	/**
	 * Four spaces.
	 */
	public static String SPACES = SPACE + SPACE + SPACE + SPACE;

	public static String HYPHEN = "-";

	public static String LEFT_PARENTHESIS = "(";

	public static String RIGHT_PARENTHESIS = ")";

	public static String DOT = ".";

	public static String STAR = "*";

	public static String LEFT_BAR = "/";

	public static String MARK = "=================================";

}
