package rtm.auditoria.expressoes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import rtm.auditoria.FuncaoAgregacaoEnum;
import rtm.auditoria.OperadorEnum;
import rtm.auditoria.SintaxeIncorretaException;

/**
 * Analisa a sintaxe da expressão lógica de um template de auditoria.
 * A expressão combina elementos (E1, E2, ..., En) com os operadores de
 * OperadorEnum e FuncaoAgregacaoEnum, podendo agrupá-los entre parênteses.
 * Ex.: "(E1 && E2) || E3".
 */
public class AnalisadorDeExpressoes {

	private static final String PATTERN_ELEMENTO = "E[0-9]+";

	private static AnalisadorDeExpressoes instancia = new AnalisadorDeExpressoes();

	/** Operadores aceitos, dos mais longos para os mais curtos (">=" antes de ">"). */
	private List<String> operadores = new ArrayList<String>();

	private AnalisadorDeExpressoes() {
		for (OperadorEnum operador : OperadorEnum.values()) {
			operadores.add(operador.toString());
		}
		for (FuncaoAgregacaoEnum funcao : FuncaoAgregacaoEnum.values()) {
			operadores.add(funcao.getOperador());
		}
		Collections.sort(operadores, new Comparator<String>() {
			public int compare(String o1, String o2) {
				return o2.length() - o1.length();
			}
		});
	}

	public static AnalisadorDeExpressoes getInstancia() {
		return instancia;
	}

	/**
	 * Verifica a sintaxe de uma expressão lógica.
	 * @param expressao Expressão lógica a ser analisada.
	 * @throws SintaxeIncorretaException Com a posição (a partir de 0) do primeiro
	 * erro encontrado na expressão.
	 */
	public void analisaSintaxeExpressaoLogica(String expressao) throws SintaxeIncorretaException {
		if (expressao == null || expressao.trim().equals("")) {
			throw new SintaxeIncorretaException("Expressão lógica não pode ser nula ou vazia!", expressao, 0);
		}

		// Posições dos parênteses ainda abertos
		LinkedList<Integer> parentesesAbertos = new LinkedList<Integer>();
		boolean esperaElemento = true;
		int pos = 0;

		while (pos < expressao.length()) {
			char c = expressao.charAt(pos);

			if (Character.isWhitespace(c)) {
				pos++;

			} else if (c == '(') {
				if (!esperaElemento) {
					throw new SintaxeIncorretaException("Operador esperado antes de '('!", expressao, pos);
				}
				parentesesAbertos.push(pos);
				pos++;

			} else if (c == ')') {
				if (esperaElemento) {
					throw new SintaxeIncorretaException("Elemento esperado antes de ')'!", expressao, pos);
				}
				if (parentesesAbertos.isEmpty()) {
					throw new SintaxeIncorretaException("Parêntese ')' sem '(' correspondente!", expressao, pos);
				}
				parentesesAbertos.pop();
				pos++;

			} else if (Character.isLetterOrDigit(c)) {
				int fim = pos;
				while (fim < expressao.length() && Character.isLetterOrDigit(expressao.charAt(fim))) {
					fim++;
				}
				String token = expressao.substring(pos, fim);
				if (!token.matches(PATTERN_ELEMENTO)) {
					throw new SintaxeIncorretaException("Elemento " + token + " inválido!", expressao, pos);
				}
				if (!esperaElemento) {
					throw new SintaxeIncorretaException("Operador esperado antes do elemento " + token + "!", expressao, pos);
				}
				esperaElemento = false;
				pos = fim;

			} else {
				String operador = getOperador(expressao, pos);
				if (operador == null) {
					throw new SintaxeIncorretaException("Caractere '" + c + "' inválido!", expressao, pos);
				}
				if (esperaElemento) {
					throw new SintaxeIncorretaException("Elemento esperado antes do operador " + operador + "!", expressao, pos);
				}
				esperaElemento = true;
				pos += operador.length();
			}
		}

		if (esperaElemento) {
			throw new SintaxeIncorretaException("Expressão lógica incompleta!", expressao, expressao.length());
		}
		if (!parentesesAbertos.isEmpty()) {
			throw new SintaxeIncorretaException("Parêntese '(' não foi fechado!", expressao, parentesesAbertos.peek());
		}
	}

	private String getOperador(String expressao, int pos) {
		for (String operador : operadores) {
			if (expressao.startsWith(operador, pos)) {
				return operador;
			}
		}
		return null;
	}
}
