package smart.smartswitch.util.text;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * This class filters a collection of T objects by a list of patterns
 * Patterns are regular expressions
 * @param <T>
 */
public class PatternTextFilter<T> {

	/**
	 * Defaults: accents are stripped from the text and matching ignores case.
	 */
	protected boolean ignoreAccents = true;
	protected boolean caseSensitive = false;
	
	protected Collection<String> patterns;
	protected Map<String, Pattern> compiledPatternsCache;
	
	public PatternTextFilter(String patternFile) throws IOException {
		this(FileUtil.loadFileLines(patternFile, true));
	}
	
	public PatternTextFilter(Collection<String> patterns) {
		this.patterns = patterns;
		this.compiledPatternsCache = new HashMap<String, Pattern>();
	}
	
	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
		// Compiled patterns carry the case flag, so they must be rebuilt after it changes. The
		// accent flag only affects the text, so its setter leaves the cache alone.
		this.compiledPatternsCache.clear();
	}

	public boolean isIgnoreAccents() {
		return ignoreAccents;
	}

	public void setIgnoreAccents(boolean ignoreAccents) {
		this.ignoreAccents = ignoreAccents;
	}
	
	/**
	 * This method returns the first pattern that matches the given object
	 * @param object
	 * @return
	 */
	public String getMatchedPattern(T object){
		// Patterns are tried in collection order and the first match wins. That order decides
		// which pattern getPatternArea later uses. Returns null when none match or the collection
		// is empty.
		for (String pattern: patterns){
			if (matches(object, pattern)){
				return pattern;
			}
		}
		
		return null;
	}
	
	/**
	 * This method "filters": if a object matches, then it will be included in the filteredObjects
	 * @param objects to filter
	 * @return the returned list contains matches
	 */
	public List<T> filter(List<T> objects){
		// Keeps the input order and leaves the input list untouched. An empty input gives an empty
		// list.
		List<T> filteredObjects = new LinkedList<T>();
		
		for (T object: objects){
			if (matches(object)){
				filteredObjects.add(object);
			}
		}
		
		return filteredObjects;
	}
	
	/**
	 * Tries to match the given object with all the patterns
	 * @param object
	 * @return
	 */
	public boolean matches(T object){
		return getMatchedPattern(object) != null;
	}
	
	/**
	 * This method returns the given object string (it should be overriden)
	 * @param object to convert to string
	 * @return
	 */
	public String asString(T object){
		return object.toString();
	}
	
   /**
	 * This method tries to match a an object with a pattern
	 * @param object the object to match
	 * @param pattern the pattern
	 * @return
	 */
	protected boolean matches(T object, String pattern){
		String text = asString(object);
		if (isIgnoreAccents()){
			// Only the text is stripped, not the pattern, so a pattern has to be written without
			// accents to match.
			text = StringUtil.removeAccents(text);
		}
		 
		Pattern compiledPattern = getCompiledPattern(pattern);		
		// matches() requires the whole text to match, not just a substring.
		return compiledPattern.matcher(text).matches();
	}
	
	/**
	 * Gets the compiled pattern. This method uses a cache.
	 * @param pattern
	 * @return
	 */
	protected Pattern getCompiledPattern(String pattern){
		// The key is the exact pattern string, so patterns differing only in whitespace are
		// compiled separately.
		Pattern compiledPattern = compiledPatternsCache.get(pattern);
		if (compiledPattern == null){
			compiledPattern = compilePattern(pattern);
			compiledPatternsCache.put(pattern, compiledPattern);
		}
		
		return compiledPattern;
	}
	
	/**
	 * Compiles the given pattern
	 * @param regex
	 * @return
	 */
	protected Pattern compilePattern(String regex){
		if (isCaseSensitive()){
			return Pattern.compile(regex);
		}else{
			return Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		}
	}
	
}
