package smart.smartswitch.util.text;

import java.text.Normalizer;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	
	/**
	 * Matches "${name}" where the name contains no '$'. Inside one match it runs to the last '}'
	 * before the next '$', so "${a}b}" is a single parameter.
	 */
	private static final String PARAMETER_REGEX = "\\$\\{[^$]+\\}";
	private static final Pattern PARAMETER_PATTERN = Pattern.compile(PARAMETER_REGEX);
	
	/**
	 * Removes all accents from a given string
	 * @param string with accents or "tildes"
	 * @return a String without accents or "tildes"
	 */
	public static String removeAccents(String string){
	    // NFD splits an accented letter into its base letter plus a combining mark, and the next
	    // line drops the mark: "é" becomes "e". Any other non-ASCII character, such as "ß", is
	    // removed outright, so the result can be shorter.
	    string = Normalizer.normalize(string, Normalizer.Form.NFD);
	    string = string.replaceAll("[^\\p{ASCII}]", "");
	    return string;
	}
	
	/**
	 * @param text the string which contains certain parameters
	 * @param parameters the param map which parameter name == map key
	 * @return the original string with mapped parameters (these are the ones found in parameters map)
	 */
	public static String replaceParameters(String text, Map<String, Object> parameters){
		// Parameters missing from the map, or mapped to null, stay as written. String.replace
		// swaps every occurrence, so a repeated parameter is fully handled on its first visit.
		for (String parameter: extractParameters(text)){
			Object parameterValue = parameters.get(extractParameterName(parameter));
			if (parameterValue != null){
				text = text.replace(parameter, parameterValue.toString());
			}
		}
		
		return text;
	}
	
	/**
	 * Extracts the parameters from a given text which contains parameters
	 * @param text
	 * @return the parameters including the ${} delimiters
	 */
	public static List<String> extractParameters(String text){
		List<String> parameters = new LinkedList<String>();
		// A null text yields an empty list, not an exception.
		if (text != null){
			
			Matcher matcher = PARAMETER_PATTERN.matcher(text);
			while(matcher.find()){
				String parameter = matcher.group();
				parameters.add(parameter);
			}
			
		}
		
		return parameters;
	}
	
	/**
	 * Extracts the parameters names from a given text which contains parameters
	 * @param text
	 * @return the parameter names without any special characters
	 */
	public static List<String> extractParameterNames(String text){
		List<String> parameterNames = new LinkedList<String>();
		
		for (String parameter: extractParameters(text)){
			parameterNames.add(extractParameterName(parameter));
		}
		
		return parameterNames;
	}
	
	/**
	 * This method extracts the parameter name from a given parameter
	 * @param parameter
	 * @return
	 */
	public static String extractParameterName(String parameter){
		// Removes every "${" and "}", not just the outer delimiters.
		return parameter.replace("${","").replace("}", "");
	}
 
	/**
	 * This method gets the area into the given pattern
	 * @param pattern
	 * @param originalText
	 * @return
	 */
	public static String getPatternArea(String pattern, String originalText, String areaParameter){
		// Find text surrounded by pattern representation
		String area = originalText;
		
		// Only the first occurrence of the area token splits the pattern. With a null pattern, or
		// one without the token, the whole text is returned.
		if (pattern != null && pattern.contains(areaParameter)){
			
			int index = pattern.indexOf(areaParameter);
			String patternBefore = pattern.substring(0, index);
			String patternAfter = pattern.substring(index + areaParameter.length());
			
			// Each side is applied as a regex and every match anywhere in the text is removed.
			// Example: pattern "Line ${x} open" on "Line 12 open" gives before "Line ", after "
			// open", area "12".
			area = clearPattern(area, patternBefore);
			area = clearPattern(area, patternAfter);
			
		}
		
		return area;
	}

	/**
	 * This method compares accent-insensitive
	 * @param text
	 * @param textToFind
	 * @return
	 */
	public static boolean containsIgnoreAccent(String text, String textToFind) {
		// Strips accents on both sides, but the comparison stays case-sensitive.
		return removeAccents(text).contains(removeAccents(textToFind));
	}
	
	/**
	 * This method formats a list to its string representation without the brackets
	 * @param list
	 * @return
	 */
	public static String formatListToString(List<?> list){
		return formatListToString(list.toString());
	}
	
	/**
	 * This method formats a list to its string representation without the brackets
	 * @param listToString
	 * @return
	 */
	public static String formatListToString(String listToString){
		// Removes every bracket, including ones inside elements. "[a, b]" becomes "a, b".
		return listToString.replace("[", "").replace("]", "");
	}
	
	/**
	 * This methods clears the given pattern from the given text
	 * @param text
	 * @param pattern
	 * @return
	 */
	private static String clearPattern(String text, String pattern){
		// A blank side is skipped, because used as a regex a side of only spaces would delete
		// every space in the text.
		if (pattern.trim().length() > 0){
			return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text).replaceAll("");
		}else{
			return text;
		}
	}

}
