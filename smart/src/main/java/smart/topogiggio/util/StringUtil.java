package smart.topogiggio.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * A class with a number of static utilities for String manipulation
 *
 */
public class StringUtil {

    public static boolean isOneOf(char c, String possibilities) {
        // True if c occurs anywhere in possibilities; an empty string never matches.
        return possibilities.indexOf(c) >= 0;
    }
    
    /** Indent this string by 3 spaces at each line */
    public static String indent(String string) {
        StringBuffer sb = new StringBuffer();
        // Starts true so the first line is indented as well. "a\nb" gives "   a\n   b". A trailing
        // newline adds no indent after it.
        boolean newLine = true;
        for (int i = 0; i < string.length(); ++i) {
            if (newLine)
                sb.append("   ");
            char c = string.charAt(i);
            newLine = (c == '\n');
            sb.append(c);
        }
        return sb.toString();
    }
    
    /**
     * Remove most white space in a XML string.  This allow (In linear time!)
     * to do a (very rough) comparison between XML documents that were originally the same
     * but were slightly changed in whitespace or format. (e.g. during serialization) 
     * @param str String with a XML document
     * @return The same document with extra whitespace removed
     */
    public static String singleLineXML(String str) {
        StringBuffer sb = new StringBuffer();
        // Starting true drops leading whitespace. After each '>', whitespace is dropped up to the
        // next other character, while whitespace inside text is kept: "<a>  x y </a>" gives "<a>x
        // y </a>".
        boolean inWhiteSpace = true;
        for (int i = 0; i < str.length(); ++i) {
            if (!Character.isWhitespace(str.charAt(i))) inWhiteSpace = false;
            if (str.charAt(i) == '>') inWhiteSpace = true;
            
            if (!Character.isWhitespace(str.charAt(i)) || !inWhiteSpace) 
                sb.append(str.charAt(i));
        }
        return sb.toString();
    }

    
    /**
     * Parse an input string into its constituent parts.
     * The string is assumed to have each of its arguments separated by spaces.
     * @param inputLine A string, such as "   abc  def ghi jklm"
     * @return An array of trimmed Strings in sequence, such as {"abc", "def", "ghi", "jklm"}
     */
    public static String[] parseString(String inputLine) {
        // Splits on space, tab, newline, carriage return and form feed. Blank input gives an empty
        // array.
        StringTokenizer st = new StringTokenizer(inputLine);
        String[] tokens = new String[st.countTokens()];
        for (int i = 0; i < tokens.length; ++i) 
            tokens[i] = st.nextToken();
        return tokens;
    }     

    
    /** List this Collection as a String, with elements separated by a separator */
    public static String listAsString(Collection<?> col, String separator) {
        String result = "";
        String sep = "";
        // A null collection gives "". A null element throws NullPointerException on toString.
        if (col != null) {
            Iterator<?> it = col.iterator();
            while (it.hasNext()) {
                String str = it.next().toString();
                result += sep + str;
                sep = separator;
            }
        }
        return result;
    }
    
    /** Determine if a string matches any reg-ex in a collection */
    public static boolean stringMatches(String string, Collection<Pattern> list) {
        for (Pattern p : list) {
            // This is a full match, not a search inside the string.
            if (p.matcher(string).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Serialize this exception to a String
     * @return A String with the complete error (exception) description
     */
    public static String exceptionToString(Throwable exception) {
        StringWriter strWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(strWriter);
        // Each Throwable in the cause chain gets its own full trace, preceded by an empty line.
        do {
            printWriter.println();
            exception.printStackTrace(printWriter);
            exception = exception.getCause();
        } while (exception != null);
        printWriter.flush();
        strWriter.flush();
        return strWriter.toString();
    }

}
