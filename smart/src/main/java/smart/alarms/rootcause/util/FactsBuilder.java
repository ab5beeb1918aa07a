/*
 * Renders facts as text lines of the form name('A', 'B', 12). followed by the platform line
 * separator, upper-casing quoted values, and also supplies small string helpers for emptiness
 * checks, hyphen joining and digit tests.
 */
package smart.alarms.rootcause.util;

import java.util.Collections;
import java.util.List;

public class FactsBuilder {

	/**
	 * For factName "alarm" and values ["x", "y", "7"] the result is alarm('X', 'Y', 7). plus
	 * NEW_LINE; a null or empty list yields alarm(). plus NEW_LINE.
	 */
	public static String buildFact(final String factName, final List<String> values) {
		String fact = factName + Symbols.LEFT_PARENTHESIS;
		final String end = Symbols.RIGHT_PARENTHESIS + Symbols.DOT + Symbols.NEW_LINE;
		fact += toStringWithQuotation(values);
		fact += end;
		return fact;
	}

	public static String buildFact(final String factName, final String value) {
		return FactsBuilder.buildFact(factName, Collections.singletonList(value));
	}

	private static String toStringWithQuotation(final List<String> values) {
		String output = "";
		if (values != null && !values.isEmpty()) {
			// The first value is always quoted, even when it is all digits, so ["7", "7"] renders
			// as '7', 7.
			output += putQuotations(values.get(0));
			for (int index = 1; index < values.size(); index++) {
				final String value = values.get(index);
				// Only values after the first are tested, and isNumber is called before any null
				// check, so a null element here throws NullPointerException.
				if (isNumber(value)) {
					output += Symbols.COMMA + Symbols.SPACE;
					output += value;
				} else {
					output += Symbols.COMMA + Symbols.SPACE;
					output += putQuotations(value);
				}
			}
		}
		return output;
	}

	private static String putQuotations(final String value) {
		return Symbols.QUOTATION + normalize(value) + Symbols.QUOTATION;
	}

	public static boolean isEmptyValue(final String value) {
		// A string of only whitespace counts as empty too.
		if (value == null || value.trim().equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * Empty or null parts are skipped along with their hyphen: value "b", pre "a", pos "" gives
	 * "A-B".
	 */
	public static String concatenate(final String value, final String pre, final String pos) {
		String out = value;
		if (pre == null || pre.equals("")) {
		} else {
			out = pre + Symbols.HYPHEN + out;
		}
		if (pos == null || pos.equals("")) {
		} else {
			out = out + Symbols.HYPHEN + pos;
		}
		return out.toUpperCase();
	}

	public static String normalize(final String value) {
		if (value != null) {
			return value.toUpperCase();
		}
		return null;
	}

	public static boolean isNumber(final String str) {
		// Matches only non-empty runs of ASCII digits, so "-3", "1.5" and "" are not numbers.
		return str.matches("[0-9]+");
	}
}
