/*
 * Parses the correlator's text files into BlockOfMacros, BlockOfRules and BlockOfAttribs objects
 * by recursive descent over symbols from a LexicalAnalizer. All parse methods share the one-symbol
 * lookahead in symbol and advance it with nextSymbol. expression(), expressionLine() and term()
 * build the Expression trees that every block kind uses. Only compileMacros and
 * getExpression(StringReader) set the lexer's source, so compileRules and compileAttribs carry on
 * from wherever the previous compile left the lexer. The first syntax error throws
 * RuleBaseException, which ends the compile.
 */
package smart.alarms.correlator.engine;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import smart.alarms.correlator.engine.parser.LexicalAnalizer;
import smart.alarms.correlator.engine.parser.Symbol;
import smart.alarms.diagnostic.DiagnosticPriorityEnum;
import smart.alarms.diagnostic.DiagnosticTypeEnum;
import smart.alarms.equipment.DecoratedEquipment;
import smart.alarms.equipment.DecoratedModelManager;
import smart.alarms.util.SmartAlarmsProperties;
import smart.util.dictionary.Dictionary;

/**
 * Esta classe representa a analise sintatica do correlacionador.
 */

public class RuleEngine {
	/**
	 * Logs compile progress and error messages; the second logger below writes to the same
	 * category and is used only while loading the dictionary.
	 */
	public static Logger LOGGER = Logger.getLogger(RuleEngine.class);
	/**
	 * Created eagerly at class load; because getInstance returns it, all callers share its lexer,
	 * lookahead and counters.
	 */
	private static RuleEngine singleton = new RuleEngine();
	
	/**
	 * Source of symbols; compileMacros and getExpression(StringReader) replace its source, and its
	 * dot mode is switched around titles, names and free-text fields.
	 */
	private LexicalAnalizer lexic = new LexicalAnalizer();
	/**
	 * When true, nextSymbol prints each symbol it reads to standard error.
	 */
	private boolean debug = false;
	/**
	 * rules and macros count the items parsed since the instance was created; neither is ever
	 * reset, so the logged totals are cumulative.
	 */
	private int rules = 0;
	private int macros = 0;
	/**
	 * Incremented by error() and reset only by compileMacros; the block loops log their success
	 * summary only while it is zero.
	 */
	private int numErros = 0;
	/**
	 * Current lookahead symbol; each parse step tests it and consumes it with nextSymbol.
	 */
	private Symbol symbol;
	/**
	 * Source text of the expression being parsed: getExpression seeds it with the current symbol
	 * and nextSymbol appends each later symbol, giving the text kept by PreFormattedExpression.
	 */
	private String exprEmConstrucao = "";

	private static Logger logger = Logger.getLogger(RuleEngine.class);
	/**
	 * Stays null when the file named by DICTIONARY_FILE cannot be read; the rule parser uses it to
	 * translate Prioridade values before the enum lookup.
	 */
	private static Dictionary dic = null;

	static {
		// Runs once at class load; read failures are only logged, so class initialisation still
		// succeeds.
		try {
			dic = new Dictionary(SmartAlarmsProperties.getInstance()
					.getStringProperty("DICTIONARY_FILE"));
		} catch (FileNotFoundException e) {
			logger.warn("Could not initialize dictionary! Cause: ", e);
		} catch (IOException e) {
			logger.warn("Could not initialize dictionary! Cause: ", e);
		}
	}

	/**
	 * Returns the single instance created at class load.
	 */
	public static RuleEngine getInstance() {
		return singleton;
	}

	/**
	 * Starts a compile: resets the error count, points the lexer at the file, loads the first
	 * symbol and parses Macros blocks while they appear. Parsing stops at the first symbol that is
	 * not the word Macros, so macro blocks must come first in the file.
	 */
	public Collection<BlockOfMacros> compileMacros(String filename) {
		numErros = 0;
		lexic.setSource(filename);
		nextSymbol();
		return macroBlocks();
	}

	/**
	 * Sets no source and reads no symbol: it parses Regras blocks from the current lookahead, so
	 * it relies on compileMacros having run first, as in a file whose Regras blocks follow its
	 * Macros blocks.
	 */
	public Collection<BlockOfRules> compileRules() {
		return ruleBlocks();
	}

	/**
	 * Parses one standalone expression from reader; the returned PreFormattedExpression carries
	 * both the tree and its source text.
	 */
	public Expression getExpression(StringReader reader) {
		lexic.setSource(reader);
		nextSymbol();
		return getExpression();
	}

	/**
	 * Shared by macro bodies, rule conditions and attribute expressions. The seed is needed
	 * because nextSymbol appends only symbols read after it; at end of input the text starts
	 * empty. For a && b ; the text is a, the padded operator and b, with the ';' left out.
	 */
	private Expression getExpression() {
		exprEmConstrucao = symbol.toString();
		if (Symbol.isEOF(symbol)) {
			exprEmConstrucao = "";
		}
		Expression expr = expression();
		return new PreFormattedExpression(exprEmConstrucao, expr);
	}
	
	

	/**
	 * Parses consecutive Macros blocks; the timing and counts are logged only when numErros is
	 * zero.
	 */
	private Collection<BlockOfMacros> macroBlocks() {
		Collection<BlockOfMacros> blocks = new Vector<BlockOfMacros>();
		long initial = System.currentTimeMillis();
		while (hasMoreMacroBlocks()) {
			blocks.add(macroBlock());
		}
		long end = System.currentTimeMillis();
		if (numErros == 0) {
			LOGGER.info("Compilacao das Macros concluida.");
			LOGGER.info(new StringBuilder("Tempo de compilacao: ").append(end
					- initial).append(" ms").toString());
			LOGGER.info(new StringBuilder(String.valueOf(macros)).append(
					" macros.").toString());
		}

		return blocks;
	}

	/**
	 * The header is read in the order Macros, para, ':', expression, '{'; each missing piece
	 * raises an error naming it.
	 */
	private BlockOfMacros macroBlock() {
		// Gramatica: “Macros para expressao : { listaDeMacros }

		BlockOfMacros result = new BlockOfMacros();

		verificaPalavra("Macros", "Palavra reservada \"Macros\" esperada");

		verificaPalavra("para", "Palavra reservada \"para\" esperada");

		if (Symbol.isDelimTwoPoints(symbol)) {
			nextSymbol();
		} else {
			error("Simbolo \":\" esperado");
		}

		result.setExpression(expression());

		if (Symbol.isParentOpenKeys(symbol)) {
			nextSymbol();
		} else {
			error("Simbolo \"{\" esperado");
		}

		// macros() returns with the lookahead on the block's closing '}', which is checked next.
		Collection<Macro> macros = macros();
		result.setMacros(macros);

		if (Symbol.isParentCloseKeys(symbol)) {
			nextSymbol();
		} else {
			error("Simbolo \"}\" esperado");
		}

		return result;
	}

	/**
	 * Reads macros until the block's '}', so an empty block yields an empty collection. Each macro
	 * has the form Macro : name ( ) { expression ; }. The parentheses must be empty, since nothing
	 * is read between them.
	 */
	private Collection<Macro> macros() {
		Collection<Macro> result = new Vector<Macro>();

		while (!Symbol.isParentCloseKeys(symbol)) {
			verificaPalavra("Macro", "Palavra reservada \"Macro\" esperada");

			if (Symbol.isDelimTwoPoints(symbol)) {
				nextSymbol();
			} else {
				error("Simbolo \":\" esperado");
			}

			// Dot mode is on for the name and the tokens around it, and off only while the body
			// expression is parsed.
			lexic.setDotEnabled(true);
			String name = symbol.getName();
			nextSymbol();

			Macro currentMacro = new Macro(name);

			if (Symbol.isParentOpenParentheses(symbol)) {
				nextSymbol();
			} else {
				error("( esperado");
			}
			if (Symbol.isParentCloseParentheses(symbol)) {
				nextSymbol();
			} else {
				error(") esperado");
			}
			if (Symbol.isParentOpenKeys(symbol)) {
				nextSymbol();
			} else {
				error("{ esperado");
			}
			lexic.setDotEnabled(false);
			// The body goes through getExpression so the macro keeps its source text as well as
			// its tree.
			currentMacro.setExpression(getExpression());
			lexic.setDotEnabled(true);
			if (Symbol.isDelimPointAndComma(symbol)) {
				nextSymbol();
			} else {
				error("; esperado");
			}
			// After the body's ';' the macro's own '}' must follow. It is consumed here, so the
			// loop test sees the next macro or the block's '}'.
			if (!Symbol.isParentCloseKeys(symbol)) {
				error("Expressão da macro esperada");
			} else {
				nextSymbol();
			}

			result.add(currentMacro);
			macros++;

			// Any other symbol between macros is skipped, one per macro.
			if (!Symbol.isParentCloseKeys(symbol)
					&& !palavraReservada("Macro")) {
				nextSymbol();
			}
		}

		return result;
	}
	

	/**
	 * Same as macroBlocks, but for Regras blocks.
	 */
	private Collection<BlockOfRules> ruleBlocks() {
		Collection<BlockOfRules> blocks = new Vector<BlockOfRules>();
		long initial = System.currentTimeMillis();
		while (hasMoreRuleBlocks()) {
			blocks.add(ruleBlock());
		}
		long end = System.currentTimeMillis();
		if (numErros == 0) {
			LOGGER.info("Compilacao do arquivo de Regras concluida com sucesso.");
			LOGGER.info(new StringBuilder("Tempo de compilacao: ").append(end
					- initial).append(" ms").toString());
			LOGGER.info(new StringBuilder(String.valueOf(rules)).append(
					" Regras.").toString());
		}

		return blocks;
	}


	private boolean hasMoreMacroBlocks() {
		return palavraReservada("Macros");
	}

	private boolean hasMoreRuleBlocks() {
		return palavraReservada("Regras");
	}

	/**
	 * The header is Regras para : expression {, followed by the rules and a closing '}'; the
	 * keyword errors append the symbol actually found.
	 */
	private BlockOfRules ruleBlock() {
		// Gramatica: “Regras para expressao : { listaDeRegras }

		BlockOfRules result = new BlockOfRules();

		verificaPalavra("Regras", new StringBuilder("Palavra reservada \"Regras\" esperada").append(symbol).toString());

		verificaPalavra("para", new StringBuilder("Palavra reservada \"para\" esperada").append(symbol).toString());

		if (Symbol.isDelimTwoPoints(symbol)) {
			nextSymbol();
		} else {
			error("Simbolo \":\" esperado");
		}

		result.setExpression(expression());

		if (Symbol.isParentOpenKeys(symbol)) {
			nextSymbol();
		} else {
			error("Simbolo \"{\" esperado");
		}

		List<Rule> rules = rules();
		result.setRules(rules);

		if (Symbol.isParentCloseKeys(symbol)) {
			nextSymbol();
		} else {
			error("Simbolo \"}\" esperado");
		}

		return result;
	}

	/**
	 * Fields are read in a fixed order: Titulo, Codigo, then optional PodeSerSobrescrita, Tipo,
	 * Prioridade and Existe se, the required Regra, then optional Observacao. Each optional field
	 * is tested once at its place, so a field given out of this order ends in a keyword error.
	 */
	private List<Rule> rules() {
		// Gramatica:
		// Regra : Titulo: <nome.de.regra>
		// Tipo: <tipoDeDiagnostico>
		// Prioridade: <prioridadeLogica>
		// Regra: <expressao>

		List<Rule> result = new LinkedList<Rule>();

		while (!Symbol.isParentCloseKeys(symbol)) {
			Rule currentRule = new Rule();

			verificaPalavra("Titulo",
					new StringBuilder("Palavra reservada \"Titulo\" esperada").append(symbol).toString());

			if (Symbol.isDelimTwoPoints(symbol)) {
				nextSymbol();
			} else {
				error("Simbolo \":\" esperado");
			}
			lexic.setDotEnabled(true);
			String title = "";
			if (Symbol.isDelimPointAndComma(symbol)) {
				error("Titulo da regra esperado");
			} else {
				title = new StringBuilder(String.valueOf(title)).append(symbol.getName()).toString();
				nextSymbol();
			}

			// The title is every symbol up to ";", joined with single spaces. The loop also stops
			// at end of file, where the check below raises an error.
			while (!Symbol.isDelimPointAndComma(symbol) && !Symbol.isEOF(symbol)) {
				title = new StringBuilder(String.valueOf(title)).append(" ").append(symbol.getName()).toString();
				nextSymbol();
			}
			lexic.setDotEnabled(false);
			currentRule.setTitle(title);

			if (!Symbol.isDelimPointAndComma(symbol)) {
				error("\";\" esperado");
			} else {
				nextSymbol();
			}

			// Codigo takes a single symbol, read with dot mode on; anything further before ';' is
			// an error.
			lexic.setDotEnabled(true);
			verificaPalavra("Codigo", "Palavra reservada \"Codigo\" esperada");

			if (Symbol.isDelimTwoPoints(symbol)) {
				nextSymbol();
			} else {
				error("Simbolo \":\" esperado");
			}

			String code = "";
			if (Symbol.isDelimPointAndComma(symbol)) {
				error("Código da regra esperado");
			} else {
				code = new StringBuilder(String.valueOf(code)).append(symbol.getName()).toString();
				nextSymbol();
			}
			lexic.setDotEnabled(false);

			if (Symbol.isDelimPointAndComma(symbol)) {
				nextSymbol();
			} else {
				error("; esperado");
			}

			// Accepts SIM or NAO in any letter case; any other word raises an error.
			if (palavraReservada("PodeSerSobrescrita")) {
				nextSymbol();

				if (Symbol.isDelimTwoPoints(symbol)) {
					nextSymbol();
				} else {
					error("Simbolo \":\" esperado");
				}

				if (Symbol.isDelimPointAndComma(symbol)) {
					error("PodeSerSobrescrita: (VERDADE | FALSO) esperado");
				}

				String podeSerSobrescrita = symbol.getName();
				if ("NAO".equalsIgnoreCase(podeSerSobrescrita)) {
					currentRule.setCanBeOverwriten(false);
				} else if ("SIM".equalsIgnoreCase(podeSerSobrescrita)) {
					currentRule.setCanBeOverwriten(true);
				} else {
					error("PodeSerSobrescrita: (SIM | NAO) esperado");
				}
				nextSymbol();

				if (!Symbol.isDelimPointAndComma(symbol)) {
					error("\";\" esperado");
				} else {
					nextSymbol();
				}
			}

			if (palavraReservada("Tipo")) {
				nextSymbol();

				if (Symbol.isDelimTwoPoints(symbol)) {
					nextSymbol();
				} else {
					error("Simbolo \":\" esperado");
				}

				if (Symbol.isDelimPointAndComma(symbol)) {
					error("Tipo da regra (DESARME, DESARME_LADO_DE, DESARME_LADO_PARA, ENERGIZACAO, ENERGIZACAO_LADO_DE, ENERGIZACAO_LADO_PARA, DESENERGIZACAO, DESENERGIZACAO_LADO_DE ou  DESENERGIZACAO_LADO_PARA) esperado");
				}

				// Enum.valueOf needs the exact constant name, so an unknown or differently cased
				// type throws IllegalArgumentException rather than RuleBaseException.
				currentRule.setType(DiagnosticTypeEnum.valueOf(symbol.getName()));
				nextSymbol();

				if (!Symbol.isDelimPointAndComma(symbol)) {
					error("\";\" esperado");
				} else {
					nextSymbol();
				}
			}

			if (palavraReservada("Prioridade")) {
				nextSymbol();

				if (Symbol.isDelimTwoPoints(symbol)) {
					nextSymbol();
				} else {
					error("Simbolo \":\" esperado");
				}

				if (Symbol.isDelimPointAndComma(symbol)) {
					error("Tipo da regra (ALTA, NORMAL, BAIXA, NULA) esperado");
				}

				// The word is first passed through the dictionary, so the file can use any word
				// the dictionary maps to a constant name; valueOf then needs that exact name.
				currentRule.setPriority(DiagnosticPriorityEnum.valueOf(dic.translate(symbol.getName())));
				nextSymbol();

				if (!Symbol.isDelimPointAndComma(symbol)) {
					error("\";\" esperado");
				} else {
					nextSymbol();
				}
			}

			if (palavraReservada("Existe")) {
				nextSymbol();

				verificaPalavra("se", "Palavra reservada \"se\" esperada");

				if (Symbol.isDelimTwoPoints(symbol)) {
					nextSymbol();
				} else {
					error("Simbolo \":\" esperado");
				}

				if (Symbol.isDelimPointAndComma(symbol)) {
					error("Condicão de existência da regra esperada");
				}

				// The existence condition keeps its source text through getExpression, as the rule
				// expression does.
				currentRule.setExistenceCondition(getExpression());

				if (!Symbol.isDelimPointAndComma(symbol)) {
					error("\";\" esperado");
				} else {
					nextSymbol();
				}
			}

			verificaPalavra("Regra", "Palavra reservada \"Regra\" esperada");

			if (Symbol.isDelimTwoPoints(symbol)) {
				nextSymbol();
			} else {
				error("Simbolo \":\" esperado");
			}

			if (Symbol.isDelimPointAndComma(symbol)) {
				error("Expressão da regra esperada");
			}

			currentRule.setExpression(getExpression());
			// The code read earlier is stored only here, after the rule expression has been
			// parsed.
			currentRule.setCode(code);

			// Unlike the other fields, a missing ';' after the rule expression is accepted.
			if (Symbol.isDelimPointAndComma(symbol)) {
				nextSymbol();
			}

			if (palavraReservada("Observacao")) {
				nextSymbol();

				if (Symbol.isDelimTwoPoints(symbol)) {
					nextSymbol();
				} else {
					error("Simbolo \":\" esperado");
				}

				lexic.setDotEnabled(true);
				String observacao = "";
				// Each word is added with a leading space and the result is trimmed, so the words
				// a b c are stored as "a b c".
				while (!Symbol.isDelimPointAndComma(symbol) && !Symbol.isEOF(symbol)) {
					observacao = new StringBuilder(String.valueOf(observacao))
							.append(" ").append(symbol.getName())
							.toString();
					nextSymbol();
				}
				lexic.setDotEnabled(false);

				currentRule.setComment(observacao.trim());

				if (!Symbol.isDelimPointAndComma(symbol)) {
					error("\";\" esperado");
				} else {
					nextSymbol();
				}
			}

			result.add(currentRule);
			rules++;

			// A symbol that is neither the block's '}' nor the next Titulo is skipped, one per
			// rule.
			if (!Symbol.isParentCloseKeys(symbol) && !palavraReservada("Titulo"))
				nextSymbol();
		}

		return result;
	}

	/**
	 * Verifica se o simbolo reconhecido eh uma palavra especifica
	 */
	private boolean palavraReservada(String palavra) {
		// Matches identifiers only, ignoring case, and never consumes the symbol; verificaPalavra
		// is the consuming form.
		if (Symbol.isIdentifier(symbol)
				&& symbol.getName().equalsIgnoreCase(palavra)) {
			return true;
		}
		return false;
	}

	/**
	 * Processa a definicao de uma expressao
	 * 
	 * @return Nó raiz da expressão
	 */
	private Expression expression() {
		// A term followed by an equality or inequality operator and an identifier or number
		// becomes a TestExpression holding the term and that value.
		Expression left = term();

		if (Symbol.isEqualityOp(symbol) || Symbol.isInequalityOp(symbol)) {
			nextSymbol();

			if (Symbol.isIdentifier(symbol) || Symbol.isNumber(symbol)) {
				TestExpression expr = new TestExpression();
				expr.setMacro(left);
				expr.setValue(symbol.getName());
				left = expr;
				nextSymbol();
			} else {
				error("Valor esperado");
			}
		}

		// expressionLine attaches any binary operator that follows.
		return expressionLine(left);
	}

	/**
	 * Se houver um operador apos a expressao ja lida, monta o no do operador
	 * com ela a esquerda e o restante da expressao a direita.
	 */
	private Expression expressionLine(Expression root) {
		// The right side is a full expression(), so chains group to the right with no precedence:
		// a && b || c becomes a && (b || c), and a || b && c becomes a || (b && c).
		if (Symbol.isOperator(symbol)) {
			OperatorExpression operator = new OperatorExpression(
					OperatorExpression.getTypeFor(symbol.getName()));
			operator.setLeftChild(root);
			nextSymbol();
			operator.setRightChild(expression());
			return operator;
		}
		return root;
	}

	/**
	 * Besides advancing the lookahead, appends the symbol's text to exprEmConstrucao. Logical
	 * and/or operators are padded with spaces and other symbols are appended as they are; ';' and
	 * end of file are left out. This runs on every read, so the text is meaningful only from the
	 * last getExpression seed.
	 */
	private void nextSymbol() {
		symbol = lexic.nextSymbol();

		if (Symbol.isLogicAndOp(symbol) || Symbol.isLogicOrOp(symbol)) {
			exprEmConstrucao = new StringBuilder(String.valueOf(exprEmConstrucao)).append(" ").append(symbol).append(" ")
					.toString();
		} else if (!Symbol.isEOF(symbol) && !Symbol.isDelimPointAndComma(symbol)) {
			exprEmConstrucao = new StringBuilder(String.valueOf(exprEmConstrucao)).append(symbol).toString();
		}

		if (this.debug) {
			System.err.println(symbol);
		}
	}

	/**
	 * Returns null both for the bracket and parenthesis tokens it merely skips and for any symbol
	 * it does not recognise; the unrecognised symbol is not consumed.
	 */
	private Expression term() {
		Expression expr = null;

		Symbol primeiro = symbol;
		// A dotted name such as A.B.x is split into objects [A, B, x]. Its last part is the event
		// or macro name, and the rest, here [A, B], are its qualifiers.
		if (Symbol.isIdentifier(symbol)) {

			List<String> objects = new LinkedList<String>();
			objects.add(primeiro.getName());
			boolean terminated = false;

			nextSymbol();
			while (!terminated) {
				if (Symbol.isDot(symbol)) {
					nextSymbol();
					if (Symbol.isIdentifier(symbol)) {
						objects.add(symbol.getName());
					} else {
						error("Identificador esperado");
					}

					nextSymbol();
				} else {
					terminated = true;
				}
			}

			// Both branches pick the last element; with one element, that is also the first.
			String eventOrMacro = (objects.size() == 1) ? objects.get(0)
					: objects.get(objects.size() - 1);

			objects.remove(objects.size() - 1);

			// A name that is not followed by '(' and is in the model manager's mnemonic cache is
			// an event; anything else is parsed as a macro call. Whether a bare name is accepted
			// therefore depends on the cache contents at compile time.
			if (!Symbol.isParentOpenParentheses(symbol) && isEvent(eventOrMacro)) {
				expr = (objects.size() > 0) ? new EventExpression(eventOrMacro, objects) : new EventExpression(eventOrMacro);
				if (Symbol.isParentOpenParentheses(symbol)) {
					nextSymbol();
					while (!Symbol.isParentCloseParentheses(symbol)) {
						nextSymbol();
					}
					nextSymbol();
					return expr;
				} else {
					return expr;
				}
			} else {

				// A macro call must have '(' and is read up to ')'. Identifiers and numbers are
				// kept as parameters and commas are skipped; any other symbol is an error.
				if (objects.size() > 0) {
					expr = new MacroExpression(eventOrMacro, objects);
				} else {
					expr = new MacroExpression(eventOrMacro);
				}

				if (Symbol.isParentOpenParentheses(symbol)) {
					nextSymbol();
					while (!Symbol.isParentCloseParentheses(symbol)) {
						if (Symbol.isIdentifier(symbol) || Symbol.isNumber(symbol)) {
							((MacroExpression) expr).addParameter(symbol
									.getName());
						} else if (!Symbol.isDelimComma(symbol)) {
							error("Simbolo inválido");
						}

						nextSymbol();
					}
				} else {
					error(new StringBuilder("Macro ").append(eventOrMacro)
							.append(" sem parentese ou Evento ")
							.append(eventOrMacro).append(" não cadastrado!")
							.toString());
				}
				// Parametros de comparacao opcionais apos a chamada da macro
				nextSymbol();
				// If a comparison operator follows, its type is recorded first and then its values
				// up to ')'; this loop stops with ')' as the current symbol.
				if (Symbol.isCompOperator(symbol)) {
					((MacroExpression) expr).addCompParameter(symbol.getType());
					nextSymbol();
					while (!Symbol.isParentCloseParentheses(symbol)) {
						if (Symbol.isIdentifier(symbol) || Symbol.isNumber(symbol)) {
							((MacroExpression) expr).addCompParameter(symbol.getName());
						} else if (!Symbol.isDelimComma(symbol)) {
							error("Simbolo inválido");
						}

						nextSymbol();
					}
				}
			}
		} else if (Symbol.isParentOpenParentheses(symbol)) {
			// A parenthesised group: the symbol after the inner expression, expected to be ')', is
			// consumed without a check.
			nextSymbol();
			expr = expression();
			nextSymbol();
		} else if (Symbol.isParentCloseParentheses(symbol)) {
			nextSymbol();
		} else if (Symbol.isParentOpenBrackets(symbol)) {
			nextSymbol();
		} else if (Symbol.isParentCloseBrackets(symbol)) {
			nextSymbol();
		} else if (Symbol.isDenialOp(symbol)) {
			// operador de negacao
			expr = new OperatorExpression(OperatorExpression.NOT);
			// The negation takes only the next term as its child, so negating a && b applies to a
			// alone: (NOT a) && b.
			nextSymbol();
			((OperatorExpression) expr).setLeftChild(term());
		}

		return expr;
	}

	/**
	 * isEvent Verifica se o smart code é um evento entre os mnemonicos em cache
	 * 
	 * @param smartCode
	 * 
	 * @return boolean true se o smartCode representa um evento
	 */
	private boolean isEvent(String smartCode) {
		// Looks the name up in the cache as it stands when the term is parsed.
		return (DecoratedModelManager.getInstance().getMnemonicsInCache()
				.contains(smartCode));
	}

	/**
	 * Delegates to the rule and touches no parser state.
	 */
	public boolean evaluate(Rule rule, DecoratedEquipment device) {
		return rule.isActivated(device);
	}

	/**
	 * Logs the message with the lexer's current line, then throws.
	 */
	private void error(String message) {
		numErros++;
		LOGGER.warn(new StringBuilder(String.valueOf(message))
				.append(" na linha ").append(lexic.getCurrentLine())
				.toString());

		// Every parse error is raised as an exception, so parsing stops at the first error and the
		// "else" branches after an error() call never fall through. The counter is reset when
		// compileMacros starts a new compile.
		throw new RuleBaseException(new StringBuilder(String.valueOf(message))
				.append(" na linha ").append(lexic.getCurrentLine()).toString());

	}

	/**
	 * Turns the per-symbol trace in nextSymbol on or off.
	 */
	public void setDebug(boolean b) {
		debug = b;
	}
	
	/**
	 * Like compileRules, carries on from the current lookahead without setting a source. It parses
	 * until end of input, so it must be the last compile on that source.
	 */
	public Collection<BlockOfAttribs> compileAttribs(){
		return attribsBlocks();
	}
	private Collection<BlockOfAttribs> attribsBlocks(){
		Collection<BlockOfAttribs> blocks = new Vector<BlockOfAttribs>();
		long initial = System.currentTimeMillis();
		// Loops until end of file rather than on a keyword, so any leftover symbol is parsed as an
		// Atributos block and fails at its first keyword. The summary logs the rules counter,
		// which this parser never increments.
		while(!Symbol.isEOF(symbol)){
			blocks.add(attribsBlock());
		}
		long end = System.currentTimeMillis();
		if(numErros==0){
			LOGGER.info("Compilacao dos atributos concluida com sucesso.");
			LOGGER.info("Tempo de compilacao: " + (end-initial) + " ms");
			LOGGER.info(rules +" Regras.");
		}
			
		return blocks;
	}
	
	/**
	 * The header is Atributos para : expression {, followed by the attributes and '}'.
	 */
	private BlockOfAttribs attribsBlock(){
		BlockOfAttribs result = new BlockOfAttribs();

		verificaPalavra("Atributos",
				"Palavra reservada \"Atributos\" esperada");

		verificaPalavra("para", "Palavra reservada \"para\" esperada");

		if (Symbol.isDelimTwoPoints(symbol)) {
			nextSymbol();
		} else {
			error("Simbolo \":\" esperado");
		}
		
		result.setExpression(this.expression());
		
		if (Symbol.isParentOpenKeys(symbol)) {
			nextSymbol();
		} else {
			error("Simbolo \"{\" esperado");
		}
		
		List<Attribute> attributes = this.attributes(); 
		
		result.setAttributes(attributes);

		if (Symbol.isParentCloseKeys(symbol)) {
			nextSymbol();
		} else {
			error("Simbolo \"}\" esperado");
		}
		return result;
	}
	
	/**
	 * Each attribute reads ID and Atributo, then optional Religamento and Visualizavel (SIM or
	 * NAO, any case), then a required Expressao, each ended by ';'. Reading stops at the block's
	 * '}'.
	 */
	private List<Attribute> attributes(){
		List<Attribute> result = new LinkedList<Attribute>();
		
		while (!Symbol.isParentCloseKeys(symbol)) {
			Attribute currentAtt = new Attribute();
			verificaPalavra("ID",
					new StringBuilder("Palavra reservada \"ID\" esperada, encontrada: ").append(symbol).toString());

			if (Symbol.isDelimTwoPoints(symbol)) {
				nextSymbol();
			} else {
				error("Simbolo \":\" esperado");
			}
			lexic.setDotEnabled(true);
			String id = "";
			if (Symbol.isDelimPointAndComma(symbol)) {
				error("Titulo do atributo esperado");
			} else {
				id = new StringBuilder(String.valueOf(id)).append(symbol.getName()).toString();
				nextSymbol();
			}

			// Tokens are joined with spaces, except before ')' and right after '(': X, (, 1, )
			// becomes "X (", then "X (1", then "X (1)".
			while (!Symbol.isDelimPointAndComma(symbol) && !Symbol.isEOF(symbol)) {
				String symb = symbol.getName();
				id += (symb.equals(")") || id.endsWith("(") ) ? symb : " " + symb ;
				nextSymbol();
			}
			lexic.setDotEnabled(false);
			currentAtt.setID(id);

			if (!Symbol.isDelimPointAndComma(symbol)) {
				error("\";\" esperado");
			} else {
				nextSymbol();
			}
			
			verificaPalavra("Atributo",
			new StringBuilder("Palavra reservada \"Atributo\" esperada, encontrada: ").append(symbol).toString());

			if (Symbol.isDelimTwoPoints(symbol)) {
				nextSymbol();
			} else {
				error("Simbolo \":\" esperado");
			}
			lexic.setDotEnabled(true);
			String title = "";
			if (Symbol.isDelimPointAndComma(symbol)) {
				error("Titulo do atributo esperado");
			} else {
				title = new StringBuilder(String.valueOf(title)).append(symbol.getName()).toString();
				nextSymbol();
			}

			// Uses the same joining rule as the ID.
			while (!Symbol.isDelimPointAndComma(symbol) && !Symbol.isEOF(symbol)) {
				String symb = symbol.getName();
				title += (symb.equals(")") || title.endsWith("(") ) ? symb : " " + symb ;
				nextSymbol();
			}
			lexic.setDotEnabled(false);
			currentAtt.setName(title);

			if (!Symbol.isDelimPointAndComma(symbol)) {
				error("\";\" esperado");
			} else {
				nextSymbol();
			}
			
			if(this.palavraReservada("Religamento")){
				nextSymbol();

				if (Symbol.isDelimTwoPoints(symbol)) {
					nextSymbol();
				} else {
					error("Simbolo \":\" esperado");
				}

				if (Symbol.isDelimPointAndComma(symbol)) {
					error("Religamento: (SIM | NAO) esperado");
				}

				String repeatable = symbol.getName();
				if ("NAO".equalsIgnoreCase(repeatable)) {
					currentAtt.setRepeatable(false);
				} else if ("SIM".equalsIgnoreCase(repeatable)) {
					currentAtt.setRepeatable(true);
				} else {
					error("Religamento: (SIM | NAO) esperado");
				}
				nextSymbol();

				if (!Symbol.isDelimPointAndComma(symbol)) {
					error("\";\" esperado");
				} else {
					nextSymbol();
				}
            }
			if(this.palavraReservada("Visualizavel")){
				nextSymbol();

				if (Symbol.isDelimTwoPoints(symbol)) {
					nextSymbol();
				} else {
					error("Simbolo \":\" esperado");
				}

				if (Symbol.isDelimPointAndComma(symbol)) {
					error("Religamento: (SIM | NAO) esperado");
				}

				String visible = symbol.getName();
				if ("NAO".equalsIgnoreCase(visible)) {
					currentAtt.setVisualizable(false);
				} else if ("SIM".equalsIgnoreCase(visible)) {
					currentAtt.setVisualizable(true);
				} else {
					error("Visualizavel: (SIM | NAO) esperado");
				}
				nextSymbol();

				if (!Symbol.isDelimPointAndComma(symbol)) {
					error("\";\" esperado");
				} else {
					nextSymbol();
				}
            }
			
			this.verificaPalavra("Expressao", "Palavra reservada \"Expressao\" esperada");

			if (Symbol.isDelimTwoPoints(symbol)) {
				nextSymbol();
			} else {
				error("Simbolo \":\" esperado");
			}

			if (Symbol.isDelimPointAndComma(symbol)) {
				error("Expressão do atributo esperada");
			}

			currentAtt.setExpression(this.getExpression());
			
			
			if (!Symbol.isDelimPointAndComma(symbol)) {
				error("\";\" esperado");
			} else {
				nextSymbol();
			}
			
			result.add(currentAtt);

			// As in rules(), one unexpected symbol is skipped per attribute before the loop test.
			if (!Symbol.isParentCloseKeys(symbol) && !this.palavraReservada("ID")) {
				nextSymbol();
			}
		}
		return result;
	}
	
	/**
	 * Consumes the expected keyword, matched ignoring case, or raises error with the given
	 * message.
	 */
	private void verificaPalavra(String palavra, String erro){
		if (this.palavraReservada(palavra)) {
			nextSymbol();
		} else {
			error(erro);
		}
	}

}
