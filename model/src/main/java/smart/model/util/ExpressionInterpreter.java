package smart.model.util;

import bsh.EvalError;
import bsh.Interpreter;
import bsh.Primitive;

/**
 * Interpretador de expressões Java (BeanShell). As variáveis e os imports valem para todas as
 * avaliações da mesma instância.
 */
public class ExpressionInterpreter {

	private static final String VARIABLE_PREFIX = "_var";

	private Interpreter interpreter = new Interpreter();

	private int variables = 0;

	/**
	 * Cria uma variável com o valor informado e retorna o seu nome
	 */
	public String createVariable(Object value) throws EvalError {
		String name = VARIABLE_PREFIX + variables++;
		// valores de tipo primitivo (isOpen...) são comparados por valor, como em Java
		setVariable(name, value != null && Primitive.isWrapperType(value.getClass()) ? new Primitive(value) : value);
		return name;
	}

	public Object evaluate(String expression) throws EvalError {
		return interpreter.eval(expression);
	}

	public void importPackage(String packageName) throws EvalError {
		interpreter.eval("import " + packageName + ".*;");
	}

	public void setVariable(String name, Object value) throws EvalError {
		interpreter.set(name, value);
	}
}
