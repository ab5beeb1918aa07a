package smart.alarms.regression;

import java.io.IOException;
import java.util.List;

import smart.alarms.regression.RegressionUtil.RegressionResult;
import smart.model.exception.SmartModelException;

/**
 * Classe para comparar resultados de diagnósticos obtidos na análise de
 * regressão.
 * 
 */
public class ResultsComparator {

	/**
	 * Unset properties stay null. getFilename then finds no file, both sides read as empty, and
	 * both comparisons report success.
	 */
	public static void main(String[] args) throws SmartModelException, IOException, InterruptedException {
		/*
		 * IMPORTANTE: Os parâmetros são lidos das propriedades do sistema
		 * (regiao, dia, mes, ano).
		 */
		String regiao, dia, mes, ano;

		regiao = System.getProperty("regiao");

		dia = System.getProperty("dia");

		mes = System.getProperty("mes");

		ano = System.getProperty("ano");
		
		RegressionResult rootCauseResult = compareRootCause(regiao, dia, mes, ano);
		RegressionResult diagsResult = compareResults(regiao, dia, mes, ano);
		// The overall result is SUCESSO only when both the tree and the diagnostics match.
		System.out.println("Resultado: " + toString(rootCauseResult.getResult() && diagsResult.getResult()));
		System.out.println("RootCause (" + toString(rootCauseResult.getResult()) + "):\n" + rootCauseResult.getInfo());
		System.out.println("Diagnosticos (" + toString(diagsResult.getResult()) + "):\n" + diagsResult.getInfo());
	}

	private static String toString(boolean result) {
		return result ? "SUCESSO" : "FALHA";
	}

	private static RegressionResult compareResults(String regiao, String dia, String mes, String ano)
			throws IOException {
		// Lista que vai recepcionar os diagnosticos esperados para a dada
		// instancia da execução
		String expectedResultFilename = RegressionUtil.getFilename(regiao, ano, mes, dia, "resultado");
		// Generated files are looked up under the relative folder regression-output, so this must
		// run from the working directory where that output was written.
		String newResultFilename = RegressionUtil.getFilename("regression-output", regiao, ano, mes, dia, "",
				"new_resultado.log");
		List<String> expectedDiagnostics = RegressionUtil.getDiagnostics(expectedResultFilename);
		List<String> newDiagnostics = RegressionUtil.getDiagnostics(newResultFilename);

		// Compara os diagnosticos
		return RegressionUtil.compareResults(expectedDiagnostics, newDiagnostics);
	}

	private static RegressionResult compareRootCause(String regiao, String dia, String mes, String ano)
			throws IOException {
		// Lista que vai recepcionar a arvore esperada para a dada
		// instancia da execução
		String expectedTreeResult = RegressionUtil.getFilename(regiao, ano, mes, dia, "causa_raiz");
		List<String> expectedTree = RegressionUtil.getExpectedRootCauseTree(expectedTreeResult);

		// Arvore gerada nesta execução
		String treeNewResult = RegressionUtil.getFilename("regression-output", regiao, ano, mes, dia, "log",
				"rootcause");
		// The new tree is parsed with the same MARK rules, so the generated file must also wrap
		// its tree in MARK lines. It is found in the day's log subfolder by a name containing
		// "rootcause".
		List<String> newTree = RegressionUtil.getExpectedRootCauseTree(treeNewResult);

		// Compara as arvores
		return RegressionUtil.compareTrees(expectedTree, newTree);
	}

}
