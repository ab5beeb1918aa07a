/*
 * Identifies equipment codes in free text and splits them into parts using lists of regular
 * expressions, one list per EquipmentType, loaded from a properties file when the object is built.
 * identifyEquipmentType fully matches an upper-cased code against each type's patterns in enum
 * order, and isValidEquipment builds on it. getSubstationCodes finds substation codes inside valid
 * tokens with the SUBESTACAO patterns. getOperationalCode strips a substation code that sits
 * around a ':' or '-' separator, and getEquipmentTypeAndSequence, getBay and getEquipmentSequence
 * cut their results out of that operational code. Compiled regexes are cached in a map shared by
 * all calls on the instance.
 */
package smart.identifier;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import smart.identifier.util.FileUtils;
import smart.identifier.util.PatternUtils;

public class CHESFEquipmentIdentifier implements EquipmentTypeIdentifier {

	private static final String EQUIPMENT_SEPARATOR_DASH = "-";
	private static final String EQUIPMENT_SEPARATOR_TWO_DOTS = ":";
	/**
	 * Token delimiters: ':' is one but '-' is not, so a code joined by dashes stays a single token
	 * while a colon-joined code splits into its parts.
	 */
	private static final String SEPARATOR_TOKENS = ",./!?; =:|#";
	
	private static final String CONFIG_FILE = "chesf.pattern.properties";
	/**
	 * Filled once by loadRegexFile with an entry for every EquipmentType, so getPatterns never
	 * returns null after construction.
	 */
	private Map<EquipmentType, List<String>> patterns = new HashMap<EquipmentType, List<String>>();
	/**
	 * Lazily filled cache keyed by regex source; findEquipmentNames bypasses it because it uses
	 * String.matches.
	 */
	private Map<String, Pattern> compiledPatterns = new HashMap<String, Pattern>();

	/**
	 * Null text becomes the empty string, which yields a tokenizer with no tokens.
	 */
	public StringTokenizer tokenize(String text) {

		return new StringTokenizer(prepareText(text), SEPARATOR_TOKENS);
	}

	public CHESFEquipmentIdentifier() {

		this(CONFIG_FILE);
	}
	
	/**
	 * Any load failure, including a missing file or a missing type key, is rethrown as
	 * ExceptionInInitializerError, an Error that a catch of Exception will not intercept.
	 */
	public CHESFEquipmentIdentifier(String fileName) {

		try {
			
			loadRegexFile(fileName);
			
		} catch (Throwable t) {
			throw new ExceptionInInitializerError(t);
		}
	}

	/**
	 * Returns the first code found in text order and throws the same EquipmentTypeException as
	 * getSubstationCodes when none exists.
	 */
	public String getSubstationCode(String text) throws EquipmentTypeException {
		return getSubstationCodes(text).iterator().next();
	}

	public Set<String> getSubstationCodes(String text) throws EquipmentTypeException {

		// Insertion-ordered set, so codes keep the order in which they are found and repeats are
		// dropped.
		Set<String> codes = new LinkedHashSet<String>();
		StringTokenizer tokenizer = tokenize(text);

		while (tokenizer.hasMoreTokens()) {

			String token = tokenizer.nextToken();
			
			// A token counts only if it fully matches a pattern of some type; substation codes are
			// then found anywhere inside it with find(), not as whole-token matches.
			if (isValidEquipment(token)) {
				
				for (String pattern : getPatterns(EquipmentType.SUBESTACAO)) {

					Matcher matcher = getCompiledPattern(pattern).matcher(token);
					
					while (matcher.find()) {
						codes.add(matcher.group());
					}
				}
			}
		}

		if (codes.isEmpty()) {
			throw new EquipmentTypeException("Text " + text + " doesn't contains a substation code!");
		}

		return codes;
	}

	private Pattern getCompiledPattern(String pattern) {

		Pattern compiledPattern = compiledPatterns.get(pattern);
		
		if (compiledPattern == null) {

			compiledPattern = Pattern.compile(pattern);
			compiledPatterns.put(pattern, compiledPattern);
		}

		return compiledPattern;
	}

	/**
	 * The code is upper-cased first, so the result is upper-case. With ':' the "S:" prefix is
	 * removed and the rest is cut at the next ':', so "S:OP:X" gives "OP". With '-' the "-S"
	 * suffix is removed, so "OP-S" gives "OP". In both examples S is the substation code found in
	 * the code. If no substation code is found, the code is checked as it is, and the result must
	 * itself be a valid equipment code.
	 */
	public String getOperationalCode(String equipmentCode) throws EquipmentTypeException {

		if (isValidEquipment(equipmentCode)) {

			try {
				
				equipmentCode = prepareEquipmentCode(equipmentCode);
				
				if (equipmentCode.contains(EQUIPMENT_SEPARATOR_TWO_DOTS)) {

					equipmentCode = equipmentCode.replace(getSubstationCode(equipmentCode) + EQUIPMENT_SEPARATOR_TWO_DOTS, "");

					int indexOf = equipmentCode.indexOf(EQUIPMENT_SEPARATOR_TWO_DOTS);
					
					if (indexOf != -1) {

						equipmentCode = equipmentCode.substring(0, indexOf);
					}

				} else if (equipmentCode.contains(EQUIPMENT_SEPARATOR_DASH)) {
					equipmentCode = equipmentCode.replace(EQUIPMENT_SEPARATOR_DASH + getSubstationCode(equipmentCode), "");
				}

			} catch (EquipmentTypeException e) {
				; // no substation code: validate the code as it is
			}

			if (isValidEquipment(equipmentCode)) {
				return equipmentCode;
			}
		}
		
		throw new EquipmentTypeException("Equipment code " + equipmentCode + " is invalid or doesn't contains an operational code!");
	}

	/**
	 * Returns the operational code from its first letter onward, so "12AB3" gives "AB3"; an
	 * operational code with no letter throws.
	 */
	public String getEquipmentTypeAndSequence(String equipmentCode) throws EquipmentTypeException {

		if (isValidEquipment(equipmentCode)) {

			String operationalCode = getOperationalCode(equipmentCode);

			for (int i = 0; i < operationalCode.length(); i++) {
				if (Character.isLetter(operationalCode.charAt(i))) {
					return operationalCode.substring(i);
				}
			}
		}

		throw new EquipmentTypeException("Equipment code " + equipmentCode + " is invalid or doesn't contains an operational code!");
	}

	/**
	 * Drops the first two characters of the operational code and stops before the first dash, so
	 * "12AB-3" gives "AB" and "12AB" gives "AB".
	 */
	public String getBay(String equipmentCode) throws EquipmentTypeException {

		if (isValidEquipment(equipmentCode)) {

			String operationalCode = getOperationalCode(equipmentCode);

			int pos = operationalCode.indexOf(EQUIPMENT_SEPARATOR_DASH);
			
			if (pos != -1) {
				return operationalCode.substring(2, pos);
			} else {
				return operationalCode.substring(2);
			}
		}

		throw new EquipmentTypeException("Equipment code " + equipmentCode + " is invalid or doesn't contains an operational code!");
	}

	/**
	 * Returns the second character of the type-and-sequence part, so "T5" gives "5"; a part
	 * shorter than two characters throws.
	 */
	public String getEquipmentSequence(String equipmentCode) throws EquipmentTypeException {

		String equipmentTypeAndSequence = getEquipmentTypeAndSequence(equipmentCode);

		if (equipmentTypeAndSequence.length() >= 2) {
			return equipmentTypeAndSequence.substring(1, 2);
		}

		throw new EquipmentTypeException("Equipment code " + equipmentCode + " is invalid or doesn't contains an operational code!");
	}

	/**
	 * Types are tried in declaration order and the first type with a fully matching pattern wins,
	 * so overlapping patterns resolve toward earlier enum constants. A null code throws.
	 */
	public EquipmentType identifyEquipmentType(String equipmentCode) throws EquipmentTypeException {

		if (equipmentCode != null) {

			equipmentCode = prepareEquipmentCode(equipmentCode);
			
			for (EquipmentType equipmentType : EquipmentType.values()) {
				
				for (String strPattern : getPatterns(equipmentType)) {

					Pattern pattern = getCompiledPattern(strPattern);

					if (pattern.matcher(equipmentCode).matches()) {
						return equipmentType;
					}
				}
			}
		}

		throw new EquipmentTypeException("Unknown equipment type for " + equipmentCode + "!");
	}

	/**
	 * A code counts as full when rebuilding it from itself gives the same string; otherwise the
	 * substation part comes from substationCode.
	 */
	public String getFullEquipmentName(String equipmentCode, String substationCode) throws EquipmentTypeException {
		
		if (isFullEquipmentName(equipmentCode)) {
			return equipmentCode;
			
		} else {
			return buildFullEquipmentName(equipmentCode, substationCode);
		}
	}

	public List<String> findEquipmentNames(String text, EquipmentType... validTypes) {

		List<String> equipmentNames = new LinkedList<String>();
		// Patterns of the allowed types, pooled and reordered by PatternUtils; tokens must match a
		// pattern in full.
		List<String> patterns = getAllPatterns(getTypeFilters(validTypes));
		StringTokenizer tokens = tokenize(text);
		
		while (tokens.hasMoreTokens()) {

			String token = tokens.nextToken();
			
			for (String pattern: patterns) {
				if (token.matches(pattern)) {
					equipmentNames.add(token);
				}
			}
		}
		
		return equipmentNames;
	}
	
	public String findEquipmentName(String text, EquipmentType... validTypes) {
		
		List<String> equipmentNames = findEquipmentNames(text, validTypes);
		// Returns the first match in text order, or null when the text has none.
		return equipmentNames.isEmpty() ? null : equipmentNames.get(0);
	}
	
	/**
	 * An empty or null type list accepts every type; an unidentifiable code returns false instead
	 * of throwing.
	 */
	public boolean isValidEquipment(final String equipmentCode, final EquipmentType... validTypes) {
		
		try {
			final EquipmentType type = identifyEquipmentType(equipmentCode);
			
			for (final EquipmentType validType : getTypeFilters(validTypes)) {
				if (type == validType) {
					return true;
				}
			}
			
		} catch (EquipmentTypeException e) {
			; // invalid equipment
		}
		
		return false;
	}

	private String prepareEquipmentCode(String equipmentCode) {
		return prepareText(equipmentCode).toUpperCase();
	}

	private String prepareText(String text) {
		return text == null ? "" : text;
	}

	/**
	 * Gives "operational-substation"; either lookup can throw EquipmentTypeException.
	 */
	private String buildFullEquipmentName(String operationalCode, String substationCode) throws EquipmentTypeException {
		
		return getOperationalCode(operationalCode) + EQUIPMENT_SEPARATOR_DASH + getSubstationCode(substationCode);
	}

	/**
	 * Because the input is rebuilt and compared as it stands, a lower-case code never equals its
	 * upper-cased rebuild and returns false.
	 */
	private boolean isFullEquipmentName(String operationalCode) throws EquipmentTypeException {
		
		try {
			return buildFullEquipmentName(operationalCode, operationalCode).equals(operationalCode);

		} catch (EquipmentTypeException e) {
			; // wrong code full equipment name
		}
		
		return false;
	}

	private List<String> getPatterns(EquipmentType equipmentType) {
		return patterns.get(equipmentType);
	}
	
	private List<String> getAllPatterns(final EquipmentType... equipmentTypes) {
		
		final List<String> patterns = new LinkedList<String>();
		
		for (final EquipmentType equipment : equipmentTypes) {
			patterns.addAll(getPatterns(equipment));
		}
		
		PatternUtils.sortPatternsBySize(patterns);
		return patterns;
	}

	/**
	 * A null or empty filter means all types.
	 */
	private EquipmentType[] getTypeFilters(final EquipmentType... validTypes) {
		
		if (validTypes == null || validTypes.length == 0) {
			return EquipmentType.values();
		}
		return validTypes;
	}
	
	/**
	 * The stream is closed in finally even when parsing fails. Each EquipmentType name must be a
	 * key, and its value is split on every comma, so no single regex may contain a comma, for
	 * example in a {2,3} quantifier.
	 */
	private void loadRegexFile(String fileName) throws FileNotFoundException, IOException {
		
		Properties properties = new Properties();
		InputStream inputStream = FileUtils.getResourceAsStream(fileName);
		try {
			properties.load(inputStream);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		
        for (EquipmentType equipmentType : EquipmentType.values()) {
        	
            String property = properties.getProperty(equipmentType.name());
            
            if (property == null) {
                throw new NoSuchElementException("Pattern undefined for equipment type '" + equipmentType.name() + "!");
            }
            
            List<String> listOfPatterns = Arrays.asList(property.split(","));
            
            patterns.put(equipmentType, listOfPatterns);
        }
	}
	
	/**
	 * Reads the second character of the raw code, which is neither upper-cased nor stripped; codes
	 * shorter than four characters, or an unknown character, give null.
	 */
	@Override
	public VoltageLevel getVoltageLevel(String equipmentCode) {
		
		if (equipmentCode != null && equipmentCode.length() >= 4) {
			return VoltageLevel.getByCode(equipmentCode.charAt(1));
		}
		
		return null;
	}
}
