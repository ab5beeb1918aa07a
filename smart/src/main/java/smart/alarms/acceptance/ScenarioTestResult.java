package smart.alarms.acceptance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import smart.alarms.acceptance.cenario.ComparableDiagnostic;

/**
 * Holds one scenario's expected and obtained diagnostics. Both lists start empty, so a result
 * built with only a name and no error message reports ok.
 */
public class ScenarioTestResult implements Cloneable {
	private String name = "";
	private List<ComparableDiagnostic> resultadosEsperados = new ArrayList<ComparableDiagnostic>();
	private List<ComparableDiagnostic> resultadosObtidos = new ArrayList<ComparableDiagnostic>();
	private String msgErro = null;

	// msgErro, quando informado, substitui o resultado da comparacao no toString
	public ScenarioTestResult() {
	}

	public ScenarioTestResult(String name, String msgErro) {
		this.name = name;
		this.msgErro = msgErro;
	}

	public ScenarioTestResult(String name, List<ComparableDiagnostic> rEsperados, List<ComparableDiagnostic> rObtidos) {
		this.name = name;
		this.resultadosEsperados = rEsperados;
		this.resultadosObtidos = rObtidos;
	}

	public void setName(String newName) {
		this.name = newName;
	}

	public String getName() {
		return this.name;
	}

	public void setResultadosEsperados(ArrayList<ComparableDiagnostic> rEsperado) {
		this.resultadosEsperados = rEsperado;
	}

	/**
	 * Both lists are sorted in place before comparing, so their order does not matter. This also
	 * reorders the lists given to the constructor, because they are stored as given. Items are
	 * matched by toString ignoring case.
	 */
	public boolean isTestOK() {
		Collections.sort(resultadosObtidos);
		Collections.sort(resultadosEsperados);

		if (resultadosObtidos.size() != resultadosEsperados.size()) {
			return false;
		}

		for (int i = 0; i < resultadosObtidos.size(); i++) {
			if (!resultadosObtidos.get(i).toString().equalsIgnoreCase(resultadosEsperados.get(i).toString())) {
				return false;
			}
		}

		return true;
	}

	public String getResultadoEsperado() {
		Collections.sort(this.resultadosEsperados);

		String result = "";
		for (ComparableDiagnostic resultado : this.resultadosEsperados) {
			result += resultado;
		}

		return result;
	}

	/**
	 * A result made with an error message gives that message, so it never equals the expected
	 * diagnostics.
	 */
	public String getResultadoObtido() {
		Collections.sort(this.resultadosObtidos);

		String result = msgErro == null ? "" : msgErro;
		for (ComparableDiagnostic resultado : this.resultadosObtidos) {
			result += resultado;
		}

		return result;
	}

	/**
	 * Monta a mensagem de erro com os resultados obtidos e esperados.
	 */
	private String getErrorMessage() {
		String erro = getName();

		// No separator follows the name, so the text reads like "NAMEObtido:...Esperado:...".
		erro = erro + "Obtido:";
		for (ComparableDiagnostic resultado : this.resultadosObtidos) {
			erro += resultado;
		}
		erro += "Esperado:";
		for (ComparableDiagnostic resultado : this.resultadosEsperados) {
			erro += resultado;
		}
		erro += "\n\n";
		return erro;
	}

	// A mensagem detalhada so eh gerada quando o teste falha, caso contrario
	// apresenta somente o nome do cenario
	public String toString() {
		// Se tiver msgErro (null nao entra)
		if (this.msgErro != null) {
			return "Cenário: " + this.name + " (" + this.msgErro + ")";
		}

		// isTestOK runs first and sorts both lists, so a failure message prints them in sorted
		// order.
		return "Cenário: " + this.name + " (" + (isTestOK() ? "ok" : "err:\n" + getErrorMessage()) + ")";
	}
}
