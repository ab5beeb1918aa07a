package smart.alarms.correlator.engine.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import smart.util.SmartUtil;

public class LexicalAnalizer {

	/**
	 * When true, '.' is accepted inside identifiers, so "a.b" becomes one IDENTIFIER instead of
	 * IDENTIFIER "a", DOT, IDENTIFIER "b".
	 */
	private boolean	dotEnabled	= false;

	/**
	 * The lookahead: the next character not yet part of a returned symbol; (char) -1 marks end of
	 * input.
	 */
	private char	character;

	/**
	 * Holds the character after character while a two-character token or a comment is checked.
	 */
	private char	next;

	private int		currentLine;

	private int		currentColumn;

	private int		lastSymbolColumn;

	private String	symbol;

	private Reader	source;

	/**
	 * On IOException the error is only printed; source stays null and no lookahead is read.
	 */
	public LexicalAnalizer(String filename) {
		try {
			this.source = new BufferedReader(SmartUtil.getReader(filename));

			this.currentLine = 1;
			this.character = this.readCharacter();
		} catch (IOException e) {
			System.err.println(e);
		}
	}

	/**
	 * No source and an end-marker lookahead, so nextSymbol returns EOF until setSource is called.
	 */
	public LexicalAnalizer() {
		this.currentLine = 1;
		this.character = (char) -1;
	}

	public void setSource(String filename) {
		this.currentLine = 1;
		this.currentColumn = 0;

		this.closeSource();
		try {
			this.source = new BufferedReader(SmartUtil.getReader(filename));
			this.character = this.readCharacter();
		} catch (IOException e) {
			e.printStackTrace();
			System.err.println(e);
			System.exit(1);
		}
	}

	private void closeSource() {
		if (this.source != null) {
			try {
				this.source.close();
			} catch (IOException e) {
				System.err.println(e);
			}
		}
	}

	/**
	 * Unlike the file variant, this leaves the previous reader open.
	 */
	public void setSource(Reader reader) {

		this.currentLine = 1;
		this.currentColumn = 0;

		this.source = reader;
		this.character = this.readCharacter();
	}

	public Symbol nextSymbol() {

		// Recorded on every entry, including the recursive calls after blanks and comments, so the
		// value kept is the start of the real token: 3 for "  x" (two spaces, then x).
		this.lastSymbolColumn = this.currentColumn;

		// isLetter runs first and also accepts '$', '_', '-' and digits, so "x-1" comes back as
		// one IDENTIFIER.
		if (this.isLetter(this.character)) {
			return this.identifier();
		} else if (this.isDigit(this.character)) {
			return this.number();
		} else if (this.isOperator(this.character)) {
			return this.operator();
		} else if (this.isDot(this.character)) {
			return this.dot();
		} else if (this.isParentizer(this.character)) {
			return this.parentizer();
		} else if (this.isDelimiter(this.character)) {
			return this.delimiter();
		} else if (this.isBlank(this.character)) {
			// A blank produces no symbol: step past it and scan again, recursing once per blank
			// character.
			this.character = this.readCharacter();
			return this.nextSymbol();
		} else if (this.isCompOperator(this.character)) {
			return this.comparativeOperator();
		} else if (this.isEOF(this.character)) {
			// The lookahead stays at the end marker, so later calls keep returning EOF.
			this.closeSource();
			return this.createSymbol("EOF", Symbol.EOF);
		} else {
			// An unknown character is reported and skipped, and an UNDEFINED symbol with a null
			// name is returned in its place.
			System.err.println("Símbolo inválido " + this.character);
			this.character = this.readCharacter();
			return this.createSymbol(null, Symbol.UNDEFINED);
		}
	}

	/**
	 * return a Symbol of type Symbol.DOT
	 */
	private Symbol dot() {
		this.character = this.readCharacter();
		return this.createSymbol(".", Symbol.DOT);
	}

	private boolean isDot(char caracter) {
		if (caracter == '.') {
			return true;
		} else {
			return false;
		}
	}

	private boolean isCompOperator(char character) {
		if ((character != '>') && (character != '<')) {
			return false;
		} else {
			return true;
		}
	}

	private Symbol delimiter() {
		this.symbol = "" + this.character;

		char delimitador = this.character;

		this.character = this.readCharacter();

		if (delimitador == ',') {
			return this.createSymbol(this.symbol, Symbol.DELIM_COMMA);
		}
		if (delimitador == ';') {
			return this.createSymbol(this.symbol, Symbol.DELIM_POINT_AND_COMMA);
		}
		if (delimitador == ':') {
			return this.createSymbol(this.symbol, Symbol.DELIM_TWO_POINTS);
		}

		return this.createSymbol("", Symbol.UNDEFINED);
	}

	private Symbol parentizer() {
		this.symbol = "" + this.character;

		char parentizador = this.character;

		this.character = this.readCharacter();

		if (parentizador == '(') {
			return this.createSymbol(this.symbol, Symbol.PARENT_OPEN_PARENTHESES);
		} else if (parentizador == ')') {
			return this.createSymbol(this.symbol, Symbol.PARENT_CLOSE_PARENTHESES);
		} else if (parentizador == '[') {
			return this.createSymbol(this.symbol, Symbol.PARENT_OPEN_BRACKETS);
		} else if (parentizador == ']') {
			return this.createSymbol(this.symbol, Symbol.PARENT_CLOSE_BRACKETS);
		} else if (parentizador == '{') {
			return this.createSymbol(this.symbol, Symbol.PARENT_OPEN_KEYS);
		} else if (parentizador == '}') {
			return this.createSymbol(this.symbol, Symbol.PARENT_CLOSE_KEYS);
		}

		return this.createSymbol("", Symbol.UNDEFINED);
	}

	/**
	 * Reads one character past '>' or '<'. "<=5" yields OP_MENOR_IGUAL and "<5" yields OP_MENOR,
	 * and both leave '5' as the lookahead.
	 */
	private Symbol comparativeOperator() {
		// tratar > < >= <=
		this.symbol = "" + this.character;
		if (this.character == '>') {
			this.next = this.readCharacter();
			if (this.next == '=') {
				this.symbol += this.next;
				this.next = this.readCharacter();
				this.character = this.next;
				/**
				 * already read
				 */
				return this.createSymbol(this.symbol, Symbol.OP_MAIOR_IGUAL);
			} else {
				this.character = this.next;
				/**
				 * already read
				 */
				return this.createSymbol(this.symbol, Symbol.OP_MAIOR);
			}
		} else if (this.character == '<') {
			this.next = this.readCharacter();
			if (this.next == '=') {
				this.symbol += this.next;
				this.next = this.readCharacter();
				this.character = this.next;
				/**
				 * already read
				 */
				return this.createSymbol(this.symbol, Symbol.OP_MENOR_IGUAL);
			} else {
				this.character = this.next;
				/**
				 * already read
				 */
				return this.createSymbol(this.symbol, Symbol.OP_MENOR);
			}
		}
		return this.createSymbol(null, Symbol.UNDEFINED);
	}

	/**
	 * return a Symbol for those operators: !, !=, =, ==, |, &; skips //, /* and # comments
	 */
	private Symbol operator() {
		// '/' counts as an operator only to start a comment. A skipped comment's text is gathered
		// into symbol, then dropped when scanning recurses.
		this.symbol = "" + this.character;
		if (this.character == '/') {
			this.next = this.readCharacter();
			if (this.next == '/') {
				// comentario de linha até pular pra linha de baixo
				this.symbol = "";
				this.next = this.readCharacter();
				// The loop stops with next on '\n'; the read after it puts the lookahead on the
				// first character of the next line.
				while (!this.isNewLine(this.next) && !this.isEOF(this.next)) {
					this.symbol += this.next;
					this.next = this.readCharacter();
				}
				this.character = this.readCharacter();
				return this.nextSymbol();
			} else if (this.next == '*') {
				// comentário multilinha
				this.symbol = "";
				this.next = this.readCharacter();
				boolean comentarioTerminou = false;
				while (!comentarioTerminou) {
					if (this.next == '*') {
						this.next = this.readCharacter();
						if (this.next == '/') {
							comentarioTerminou = true;
							break;
						}
						continue;
					} else if (this.isEOF(this.next)) {
						break;
					}
					this.symbol += this.next;
					this.next = this.readCharacter();
				}

				this.character = this.readCharacter();
				return this.nextSymbol();
			}
		} else if (this.character == '#') { // comentário de linha
			this.symbol = "";
			this.next = this.readCharacter();
			while (!this.isNewLine(this.next) && !this.isEOF(this.next)) {
				this.symbol += this.next;
				this.next = this.readCharacter();
			}
			this.character = this.readCharacter();
			return this.nextSymbol();
		} else if (this.character == '|') { // tratar | (OU)
			this.next = this.readCharacter();
			this.character = this.next;
			/**
			 * already read
			 */
			return this.createSymbol(this.symbol, Symbol.LOGIC_OR_OP);
		} else if (this.character == '&') { // tratar & (=E)
			this.next = this.readCharacter();
			this.character = this.next;
			/**
			 * already read
			 */
			return this.createSymbol(this.symbol, Symbol.LOGIC_AND_OP);
		} else if (this.character == '!') { // tratar ! !=
			this.next = this.readCharacter();
			if (this.next == '=') {
				// !=
				this.symbol += this.next;
				this.next = this.readCharacter();
				this.character = this.next;
				/**
				 * already read
				 */
				return this.createSymbol(this.symbol, Symbol.INEQUALITY_OP);
			}
			this.character = this.next;
			/**
			 * already read
			 */
			return this.createSymbol(this.symbol, Symbol.DENIAL_OP);
		} else if (this.character == '=') { // tratar = ==
			this.next = this.readCharacter();
			if (this.next == '=') {
				// ==
				this.symbol += this.next;
				this.next = this.readCharacter();
				this.character = this.next;
				/**
				 * already read
				 */
				return this.createSymbol(this.symbol, Symbol.EQUALITY_OP);
			}
			this.character = this.next;
			/**
			 * already read
			 */
			return this.createSymbol(this.symbol, Symbol.EQUALITY_OP);
		}
		// Reached only for a '/' not followed by '/' or '*'. The character after it becomes the
		// lookahead, and an UNDEFINED symbol with empty text is returned.
		this.character = this.next;
		System.err.println("símbolo inválido " + this.symbol + " na linha " + this.getCurrentLine());
		return this.createSymbol("", Symbol.UNDEFINED);
	}

	/**
	 * return a Symbol for read number
	 */
	private Symbol number() {

		this.symbol = "" + this.character;
		this.next = this.readCharacter();
		int contador = 1;
		while (this.isDigit(this.next)) {
			this.symbol += this.next;
			this.next = this.readCharacter();
			contador++;
		}
		if (contador >= 20) {
			this.symbol = this.symbol.substring(0, 20);
			System.err.println("número muito grande " + this.symbol + " na linha " + this.getCurrentLine());
		}
		this.character = this.next;
		/**
		 * already read
		 */
		return this.createSymbol(this.symbol, Symbol.NUMBER);
	}

	/**
	 * return a Symbol for an identifier
	 */
	private Symbol identifier() {

		// Consumes characters until one fails isLetter, and that one becomes the lookahead. From
		// 150 characters on a warning is printed and the name is cut to its first 150; the excess
		// is already consumed and lost.
		this.symbol = "" + this.character;
		this.next = this.readCharacter();
		int contador = 1;
		while (this.isLetter(this.next) || this.isDigit(this.next)) {
			this.symbol += this.next;
			this.next = this.readCharacter();
			contador++;
		}
		this.character = this.next;
		/**
		 * already read
		 */
		if (contador >= 150) {
			this.symbol = this.symbol.substring(0, 150);
			System.err.println("[Warning] Identificador muito grande " + this.symbol + " na linha " + this.getCurrentLine());
		}
		return this.createSymbol(this.symbol, Symbol.IDENTIFIER);
	}

	public int getCurrentLine() {
		return this.currentLine;
	}

	public int getCorrentColumn() {
		return this.lastSymbolColumn;
	}

	/**
	 * read a character
	 */
	private char readCharacter() {

		// Starts as the end marker, so a read that throws, including with no source set, returns
		// -1 and looks like end of input.
		char resultado = (char) -1;
		try {
			resultado = (char) this.source.read();

			// A tab adds 4 and '\r' sets the column to 1. '\n' bumps the line and resets the
			// column to 0, so the next character is column 1. Anything else adds 1, so "\tab"
			// reaches column 6 at 'b'.
			if (resultado == '\t')
				this.currentColumn += 4;
			else if (resultado == '\n') {
				this.currentLine++;
				this.currentColumn = 0;
			} else if (resultado == '\r')
				this.currentColumn = 1;
			else
				this.currentColumn++;

		} catch (IOException e) {
			System.err.println("Erro ao ler caracter.");
		} catch (Exception e) {
			System.err.println("hehehehe");
		}
		return resultado;
	}

	/**
	 * return true, if it is a valid digit
	 */
	private boolean isDigit(char character) {
		return Character.isDigit(character);
	}

	/**
	 * return true, if it is a valid letter
	 */
	private boolean isLetter(char character) {
		if ((!Character.isLetter(character)) && (character != '$') && (character != '_') && (character != '-') && !Character.isDigit(character))
			if (!(this.dotEnabled && (character == '.'))) {
				return false;
			}
		return true;
	}

	/**
	 * return true, if it is a valid operator
	 */
	private boolean isOperator(char character) {
		if ((character != '!') && (character != '/') && (character != '&') && (character != '|') && (character != '=') && (character != '#')) {
			return false;
		}
		return true;
	}

	/**
	 * return true, if it is a valid parentizer
	 */
	private boolean isParentizer(char character) {
		if ((character != '(') && (character != ')') && (character != '[') && (character != ']') && (character != '{') && (character != '}')) {
			return false;
		}
		return true;
	}

	/**
	 * return true, if it is a valid delimiter
	 */
	private boolean isDelimiter(char character) {
		if ((character != ',') && (character != ';') && (character != ':')) {
			return false;
		}
		return true;
	}

	/**
	 * return true, if it is a blank character
	 */
	private boolean isBlank(char character) {
		if ((character != ' ') && (character != '\r') && (character != '\n') && (character != '\t')) {
			return false;
		}
		return true;
	}

	/**
	 * return true, if it is a new line character
	 */
	private boolean isNewLine(char character) {
		if (character == '\n') {
			return true;
		}
		return false;
	}

	/**
	 * return true, if it is EOF
	 */
	private boolean isEOF(char character) {
		if ((character != (char) -1) && (character != (char) 65535)) {
			return false;
		}
		return true;
	}

	/**
	 * create a new Symbol
	 * 
	 * @param symbol
	 *            String value of symbol
	 * @param type
	 *            integer type code of symbol
	 * @return new Symbol
	 */
	private Symbol createSymbol(String symbol, int type) {
		return new Symbol(symbol, type);
	}

	/**
	 * @return the dotEnabled
	 */
	public boolean isDotEnabled() {
		return this.dotEnabled;
	}

	/**
	 * @param b
	 *            the dotEnabled to set
	 */
	public void setDotEnabled(boolean b) {
		// Applies to every later isLetter check, including on the lookahead already held.
		this.dotEnabled = b;
	}
}
