package smart.smartswitch.util.text;

import java.io.IOException;
import java.util.Collection;

/**
 * This class filters a collection of T objects by a list of patterns
 * Patterns may contain an area parameter, which matches any text and can be extracted afterwards
 * @param <T>
 */
public class PatternAreaTextFilter<T> extends PatternTextFilter<T> {

	/**
	 * Placeholder token marking the extractable area inside each pattern. When it is null,
	 * patterns are plain regexes and getPatternArea returns null.
	 */
	private String areaParameter;
	
	public PatternAreaTextFilter(String patternFile, String areaParameter) throws IOException {
		super(patternFile);
		this.areaParameter = areaParameter;
	}
	
	public PatternAreaTextFilter(Collection<String> patterns, String areaParameter) {
		super(patterns);
		this.areaParameter = areaParameter;
	}
	
   /**
    * Gets the text that matches the given pattern's represented area
    * @param object
    * @return
    */
	public String getPatternArea(T object){
		if (areaParameter != null){
			// When no pattern matches, this is null and StringUtil returns the whole text
			// unchanged. The area comes from the text as it was matched, accents stripped or not.
			String pattern = getMatchedPattern(object);
			return getPatternArea(pattern, isIgnoreAccents() ? StringUtil.removeAccents(asString(object)) : asString(object));
		}else{
			return null; 
		}
	}
	
   /**
    * This method tries to match a an object with a pattern
    * @param object the object to match
    * @param pattern the pattern
    * @return
    */
	@Override
	protected boolean matches(T object, String pattern){
		if (areaParameter != null){
			// A literal replace of every occurrence. The area then matches any run of characters
			// except line terminators. The cache is keyed by this rewritten pattern.
			pattern = pattern.replace(areaParameter, "(.)*"); // Replace area by regex
		}
		
		return super.matches(object, pattern);
	}
	
   /**
    * Gets the area into the given pattern
    * @param pattern
    * @param textToMatch
    * @return
    */
	protected String getPatternArea(String pattern, String textToMatch){
		return StringUtil.getPatternArea(pattern, textToMatch, areaParameter);
	}
}
