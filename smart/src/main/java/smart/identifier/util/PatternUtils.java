package smart.identifier.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PatternUtils {

	/**
	 * Sorts the list in place, longest pattern first; patterns of the same length keep their order.
	 */
	public static void sortPatternsBySize(List<String> patterns) {

		Collections.sort(patterns, new Comparator<String>() {

			public int compare(String p1, String p2) {
				return p2.length() - p1.length();
			}
		});
	}
}
