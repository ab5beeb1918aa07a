package smart.editor;

import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.WhitespaceRule;

/**
 * A default scanner for the Editor
 */
public class DefaultScanner extends RuleBasedScanner {

	/**
	 * Only whitespace is recognised. Every other character falls through to the scanner's default
	 * return token.
	 */
	public DefaultScanner(ColorManager manager) {
		IRule[] rules = new IRule[1];

		// everything's going to be white space
		rules[0] = new WhitespaceRule(new WhitespaceDetector());
		setRules(rules);
	}
}
