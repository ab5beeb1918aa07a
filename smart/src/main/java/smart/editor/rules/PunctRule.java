package smart.editor.rules;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

/**
 * Detect "punctuations" in the text. This rule follows a block decision followed by characters
 */
public class PunctRule implements IPredicateRule {

  private IToken token;

  private String regex;

  private int min;

  private int rewind;

  protected String input;

  /**
   * Default Constructor.
   *
   * @param tk Non-Null informative token
   */
  public PunctRule(IToken tk) {
    token = tk;
    // One or more punctuation characters, then exactly one other character. String.matches needs
    // the whole input to fit, e.g. "::x" matches but ":" alone does not.
    regex = "([\\{\\}\\|\\.=&\\:;!]+[^\\{\\}\\|\\.=&\\:;!])";
    min = 1;
    rewind = 1;
  }

  /**
   * From Super: This method is used to evaluate the rule.
   */
  public IToken evaluate(ICharacterScanner scanner) {
    // Reset on every call; rewind() works on the input of the last evaluation.
    input = "";

    // backtrack: if the previous rule already read the first char
    if (min > 1) {
      scanner.unread();
    }

    // add all the already read chars to input string
    for (int i = 0; i < min; i++) {
      input = input + (char) scanner.read();
    }

    int ch;
    int i = 0;

    do {
      ch = scanner.read();
      i++;
      input = input + (char) ch;
    } while (isPunctuation((char) ch) && ch != ICharacterScanner.EOF);

    // On no match every character read is unread, so the scanner is back where it started.
    if (!input.matches(regex)) {
      // adjusts the stream counter
      for (int e = 0; e < (min - ((min > 1) ? 1 : 0)); e++) {
        scanner.unread();
      }
      for (int e = 0; e < i; e++) {
        scanner.unread();
      }

      return Token.UNDEFINED;
    }

    // Puts back the terminating character so the token covers only the run, e.g. "..a" leaves 'a'
    // unread.
    for (int e = 0; e < rewind; e++) {
      scanner.unread();
    }

    return token;
  }

  private boolean isPunctuation(char ch) {
    // Keep this set identical to the character classes in regex.
    if (ch == '{' || ch == '}' || ch == '|' || ch == ':' || ch == '.' || ch == '!' || ch == '=' || ch == '&' || ch == ';') {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public IToken evaluate(ICharacterScanner scanner, boolean resume) {
    return (this.evaluate(scanner));
  }

  protected void rewind(ICharacterScanner scanner) {
    // Unreads all but two characters of the last input, e.g. one for "::x".
    int posCount = input.length() - 2;
    for (int i = 0; i < posCount; i++) {
      scanner.unread();
    }
  }

  @Override
  public IToken getSuccessToken() {
    return token;
  }
}
