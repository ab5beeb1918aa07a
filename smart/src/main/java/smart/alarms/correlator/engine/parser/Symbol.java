package smart.alarms.correlator.engine.parser;

import java.util.Collection;

/**
 * A token, holding its text and a type code from the constants below.
 */
public class Symbol {

	/**
	 * Codes only need to be distinct, since every is* helper and belongs compare the type, never
	 * the name.
	 */
	public static final int	UNDEFINED					= -1;            


	// What identifies what.
	public static final int IDENTIFIER                = 0;
	public static final int NUMBER                    = 1;
	public static final int KEYWORD                   = 2;
	public static final int STRING                    = 3;
	public static final int CHARACTER                 = 4;

	

	// Operators
	public static final int DENIAL_OP                 = 14;
	public static final int LOGIC_OR_OP               = 15;
	public static final int LOGIC_AND_OP              = 17;
	public static final int EQUALITY_OP               = 18;
	/**
	 * Out of sequence with the other operator codes, but isOperator still groups it with them.
	 */
	public static final int INEQUALITY_OP               = 42;
		

	// Comparison Operators
	public static final int OP_MAIOR_IGUAL			  = 19;
	public static final int OP_MAIOR				  = 20;
	public static final int OP_MENOR_IGUAL			  = 21;
	public static final int OP_MENOR				  = 22;


	// Delimiters
	public static final int DELIM_COMMA				  = 23;
	public static final int DELIM_POINT_AND_COMMA	  = 24;
	/**
	 * Emitted for '.' only while the lexer's dotEnabled is off.
	 */
	public static final int DOT						  = 25;			
	public static final int DELIM_TWO_POINTS		  = 26;
	
	
	// Paranthesis
	public static final int PARENT_OPEN_PARENTHESES   = 27;
	public static final int PARENT_CLOSE_PARENTHESES  = 28;
	public static final int PARENT_OPEN_KEYS   	      = 29;
	public static final int PARENT_CLOSE_KEYS         = 30;
	public static final int PARENT_OPEN_BRACKETS      = 31;
	public static final int PARENT_CLOSE_BRACKETS     = 32;	
	
	
	// Miscelaneous stuff
	public static final int EOF 					  = 33;
	public static final int INLINE_COMMENT 			  = 34;
	public static final int MULTILINE_COMMENT		  = 35;
	public static final int DOLLAR					  = 36;

		
	public static final int MACRO					= 40;
	public static final int ATTRIBUTE				= 41;



	private String            name;
	private int               type;

	/**
	 * construtor
	 */
	public Symbol(String nome, int tipo)
	{
		name = nome;
		type = tipo;
	}

	/**
	 * return Symbol name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * return Symbol type code
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * Equal only when both name and type match. This side needs a non-null name, since the check
	 * calls name.equals.
	 */
	public boolean equals(Object obj){
		if(obj instanceof Symbol){
			Symbol outro = (Symbol)obj;
			if(name.equals(outro.name) && type==outro.type){
				return true;
			}
			else{
				return false;
			}
		}
		else{
			return false;
		}
	}

	/**
	 * Covers the logic and equality operators only; comparison operators are checked by
	 * isCompOperator.
	 */
	public static boolean isOperator(Symbol symbol){
		if((symbol.type == Symbol.LOGIC_AND_OP)
				|| (symbol.type == Symbol.LOGIC_OR_OP)
				|| (symbol.type == Symbol.DENIAL_OP)
				|| (symbol.type == Symbol.EQUALITY_OP)
				|| (symbol.type == Symbol.INEQUALITY_OP)
		)
			return true;
		else
			return false;
	}

	/**
	 * return true, se o símbolo for indefinido
	 */
	public static boolean isUndefined(Symbol symbol)
	{
		if (symbol.getType() == Symbol.UNDEFINED)
		{
			return true;
		}

		return false;
	}
	
	/**
	 * return true, se o símbolo for um operador de comparacao
	 */
	public static boolean isCompOperator(Symbol symbol)
	{
		if((symbol.type == Symbol.OP_MAIOR)
				|| (symbol.type == Symbol.OP_MAIOR_IGUAL)
				|| (symbol.type == Symbol.OP_MENOR)
				|| (symbol.type == Symbol.OP_MENOR_IGUAL	))
			return true;
		else
			return false;
	}

	/**
	 * return true, se o símbolo for um identificado
	 */
	public static boolean isIdentifier(Symbol symbol)
	{
		if (symbol.getType() == Symbol.IDENTIFIER)
		{
			return true;
		}

		return false;
	}

	/**
	 * return true, se o símbolo for um número
	 */
	public static boolean isNumber(Symbol symbol)
	{
		if (symbol.getType() == Symbol.NUMBER)
		{
			return true;
		}

		return false;
	}

	/**
	 * return true, se o símbolo for uma palavra reservada
	 */
	public static boolean isKeyWord(Symbol symbol)
	{
		if (symbol.getType() == Symbol.KEYWORD)
		{
			return true;
		}

		return false;
	}

	/**
	 * return true, se o símbolo for uma cadeia de caracteres
	 */
	public static boolean isChain(Symbol symbol)
	{
		if (symbol.getType() == Symbol.STRING)
		{
			return true;
		}

		return false;
	}

	/**
	 * return true, se o símbolo for um caractere
	 */
	public static boolean isCharacter(Symbol symbol)
	{
		if (symbol.getType() == Symbol.CHARACTER)
		{
			return true;
		}

		return false;
	}

	/**
	 * return true, se o símbolo for o operador de negação
	 */
	public static boolean isDenialOp(Symbol symbol)
	{
		if (symbol.getType() == Symbol.DENIAL_OP)
		{
			return true;
		}

		return false;
	}

	/**
	 * return true, se o símbolo for o operador OR
	 */
	public static boolean isLogicOrOp(Symbol symbol)
	{
		if (symbol.getType() == Symbol.LOGIC_OR_OP)
		{
			return true;
		}

		return false;
	}

	/**
	 * return true, se o símbolo for o operador AND
	 */
	public static boolean isLogicAndOp(Symbol symbol)
	{
		if (symbol.getType() == Symbol.LOGIC_AND_OP)
		{
			return true;
		}

		return false;
	}

	/**
	 * return true, se o símbolo for o operador de igualdade
	 */
	public static boolean isEqualityOp(Symbol symbol)
	{
		if (symbol.getType() == Symbol.EQUALITY_OP)
		{
			return true;
		}

		return false;
	}


	/**
	 * return true, se o símbolo for o delimitador de vírgula
	 */
	public static boolean isDelimComma(Symbol symbol)
	{
		if (symbol.getType() == Symbol.DELIM_COMMA)
		{
			return true;
		}

		return false;
	}

	/**
	 * return true, se o símbolo for o delimitador de ponto e vírgula
	 */
	public static boolean isDelimPointAndComma(Symbol symbol)
	{
		if (symbol.getType() == Symbol.DELIM_POINT_AND_COMMA)
		{
			return true;
		}

		return false;
	}

	/**
	 * return true, se o símbolo for o delimitador de dois pontos
	 */
	public static boolean isDelimTwoPoints(Symbol symbol)
	{
		if (symbol.getType() == Symbol.DELIM_TWO_POINTS)
		{
			return true;
		}

		return false;
	}
	/**
	 * return true, se o símbolo for o ponto
	 */
	public static boolean isDot(Symbol symbol)
	{
		if (symbol.getType() == Symbol.DOT)
		{
			return true;
		}

		return false;
	}
	
	/**
	 * return true, se o símbolo for o parêntese de abertura (
	 */
	public static boolean isParentOpenParentheses(Symbol symbol)
	{
		if (symbol.getType() == Symbol.PARENT_OPEN_PARENTHESES)
		{
			return true;
		}

		return false;
	}

	/**
	 * return true, se o símbolo for o parêntese de fechamento )
	 */
	public static boolean isParentCloseParentheses(Symbol symbol)
	{
		if (symbol.getType() == Symbol.PARENT_CLOSE_PARENTHESES)
		{
			return true;
		}

		return false;
	}

	/**
	 * return true, se o símbolo for o parêntese de abertura colchetes
	 */
	public static boolean isParentOpenBrackets(Symbol symbol)
	{
		if (symbol.getType() == Symbol.PARENT_OPEN_BRACKETS)
		{
			return true;
		}

		return false;
	}

	/**
	 * return true, se o símbolo for o parêntese de abertura chaves
	 */
	public static boolean isParentOpenKeys(Symbol symbol)
	{
		if (symbol.getType() == Symbol.PARENT_OPEN_KEYS)
		{
			return true;
		}

		return false;
	}

	/**
	 * return true, se o símbolo for o parêntese de fechamento chaves
	 */
	public static boolean isParentCloseKeys(Symbol symbol)
	{
		if (symbol.getType() == Symbol.PARENT_CLOSE_KEYS)
		{
			return true;
		}

		return false;
	}

	/**
	 * return true, se o símbolo for o parêntese de fechamento colchetes
	 */
	public static boolean isParentCloseBrackets(Symbol symbol)
	{
		if (symbol.getType() == Symbol.PARENT_CLOSE_BRACKETS)
		{
			return true;
		}

		return false;
	}

	/**
	 * return true, se o símbolo for o fim do arquivo
	 */
	public static boolean isEOF(Symbol symbol)
	{
		if (symbol.getType() == Symbol.EOF)
		{
			return true;
		}

		return false;
	}

	/**
	 * return true, se o símbolo for um comentário de inline 
	 */
	public static boolean isInlineComment(Symbol symbol)
	{
		if (symbol.getType() == Symbol.INLINE_COMMENT)
		{
			return true;
		}

		return false;
	}
	
	/**
	 * return true, se o símbolo for um comentário de multiline 
	 */
	public static boolean isMultilineComment(Symbol symbol)
	{
		if (symbol.getType() == Symbol.MULTILINE_COMMENT)
		{
			return true;
		}

		return false;
	}

	/**
	 * return true, se o símbolo for o cifrão
	 */	
	public static boolean isDollar(Symbol symbol)
	{
		if (symbol.getType() == Symbol.DOLLAR)
		{
			return true;
		}

		return false;
	}

	public static boolean isMacro(Symbol symbol){
		if (symbol.type == Symbol.MACRO)
		{
			return true;
		}

		return false;

	}
	
	public static boolean isAttribute(Symbol symbol){
		if (symbol.type == Symbol.ATTRIBUTE)
		{
			return true;
		}

		return false;

	}

	public static boolean isInequalityOp(Symbol symbol) {
		if (symbol.type == Symbol.INEQUALITY_OP)
		{
			return true;
		}

		return false;
	}

	/**
	 * return a String representation of Symbol object
	 */
	public String toString()
	{
		// May be null, because the lexer creates some UNDEFINED symbols with a null name.
		return name;
	}

	/**
	 * Matches on type alone, so IDENTIFIER "x" belongs to a collection holding IDENTIFIER "y". An
	 * empty collection gives false.
	 */
	public boolean belongs(Collection<Symbol> symbols){
		for (Symbol corrente : symbols)
		{
			if(corrente.getType() == this.type)
				return true;
		}
		return false;

	}

}
