package smart.alarms.regression;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import smart.alarms.rootcause.util.Symbols;

/**
 * Classe com alguns métodos utils para regressão.
 * 
 */
public class RegressionUtil {

	/**
	 * Classe para encapsular o resultado de uma análise de regressão.
	 * 
	 */
	public static class RegressionResult {

		/** true se foi bem sucedida, false caso contrário. */
		private boolean result;
		/** Informações sobre a análise. */
		private String info;

		public RegressionResult(boolean result, String info) {
			super();
			this.result = result;
			this.info = info;
		}

		public boolean getResult() {
			return result;
		}

		public String getInfo() {
			return info;
		}
	}

	/**
	 * Candidate base folders, tried in order, and the first one that exists wins. The
	 * regressionPath system property is therefore used only when none of the fixed folders exists.
	 */
	private static final String[] POSSIBLE_PATHS = { "/home/user1/regressoes/",
			"/Users/user2/Dropbox/Empresas/Company/regressoes/", "/Users/user3/Desktop/Company/DropBox/Dropbox/regressoes/",
			"/home/smart/regressoes/", System.getProperty("regressionPath") };

	/**
	 * Stays null when no candidate exists, and paths built from it then begin with the text
	 * "null".
	 */
	private static String PATH = null;
	static {
		for (String possiblePath : POSSIBLE_PATHS) {
			// A propriedade regressionPath pode não estar definida
			if (possiblePath == null) {
				continue;
			}
			File file = new File(possiblePath);
			if (file.exists()) {
				PATH = possiblePath;
				break;
			}
		}
	}

	/**
	 * Retorna o nome do arquivo para uma dada região e data.
	 */
	public static String getFilename(String regiao, String ano, String mes, String dia, String filter) {
		// PATH is joined without a separator, so every candidate must end with one. For example,
		// "leste", "14", "01", "04" gives PATH + "leste/14/01/04" on Unix.
		File folder = new File(PATH + regiao + File.separator + ano + File.separator + mes + File.separator + dia);
		if (folder != null) {
			File[] files = folder.listFiles();
			// listFiles returns null when the folder is missing or is not a directory, and the
			// method then returns null.
			if (files != null) {
				for (File file : files) {
					// Returns the first name that contains the filter. Listing order is not
					// defined, so a filter that matches several files may pick any of them.
					if (file.getName().contains(filter)) {
						return file.getAbsolutePath();
					}
				}
			}
		}

		return null;
	}
	
	/**
	 * Retorna o nome do arquivo para uma dada região, data e pasta.
	 */	
	public static String getFilename(String pathToSearch, String regiao, String ano, String mes, String dia, String posDatePath, String filter) {
		// Unlike the other overload, this one adds a separator after pathToSearch, and posDatePath
		// names a subfolder below the day.
		File folder = new File(pathToSearch + File.separator + regiao + File.separator + ano
				+ File.separator + mes + File.separator + dia + File.separator + posDatePath);
		if (folder != null && folder.exists()) {
			File[] files = folder.listFiles();
			for (File file : files) {
				if (file.getName().contains(filter)) {
					return file.getAbsolutePath();
				}
			}
		}

		return null;
	}


	/**
	 * Verifica se uma lista está vazia ou tem somente valores NULL (valores que
	 * finalizam com ;NULL]).
	 */
	public static boolean listIsEmpty(List<String> diags) {
		// An empty list counts as empty. A null element throws NullPointerException in isNull.
		for (String diag : diags) {
			if (!isNull(diag)) {
				return false;
			}
		}
		return true;
	}

	public static void printList(List<String> diags) {
		for (String diag : diags) {
			if (!diag.endsWith(";NULL]")) {
				System.out.println(diag);
			}
		}
	}

	/**
	 * Converte uma string que contém os intervalos em tempo em um formato
	 * adequado, uma lista de pares de tempo. Cada par indica um intervalo com o
	 * tempo inicial e o tempo final.
	 * 
	 * @param year
	 *            é o ano do informe de indisponibilidade: 12,13,14...
	 * @param month
	 *            é o mês do informe de indisponibilidade: 1, 2, 3, .., 12
	 * @param day
	 *            é o dia do mês do informe de indisponibilidade 1, 2, 3, .. 31
	 * @param intervals
	 *            uma lista em string contendo valores dos pares de tempo, cada
	 *            elemento desta lista contém um intervalo, isto é, as horas
	 *            inicio e fim do intervalo de tempo contendo a indisponibilidade
	 *            todavia, os segundos não devem ser considerados no formato da
	 *            matriz
	 * 
	 * @return uma lista de pares de tempos com os intervalos ou null caso não
	 *         seja especificado nenhum intervalo de tempo.
	 */
	public static List<Long[]> convertIntervals(String year, String month, String day, String intervals) {

		// Null or blank input yields null, not an empty list.
		if (intervals == null || "".equals(intervals.trim())) {
			return null;
		}

		List<Long[]> timeIntervals = new LinkedList<Long[]>();

		if (intervals != null && !intervals.trim().equals("")) {
			// For example, "15:00-16:00;17:00-21:00" gives two pairs, each holding a start and an
			// end in milliseconds on the given date. Every pair must be "HH:mm-HH:mm", or the
			// indexing below throws ArrayIndexOutOfBoundsException or parsing throws
			// NumberFormatException.
			String[] pairs = intervals.split(";");
			for (String pair : pairs) {
				String[] interval = pair.split("-");
				String[] time1 = interval[0].split(":");
				String[] time2 = interval[1].split(":");
				// converte para tempo em milisegundos
				Long intervalInMilis[] = new Long[2];
				intervalInMilis[0] = convertToTime(year, month, day, time1[0], time1[1]);
				intervalInMilis[1] = convertToTime(year, month, day, time2[0], time2[1]);
				timeIntervals.add(intervalInMilis);
			}
		}
		return timeIntervals;
	}

	/*
	 * Converte a data e hora informadas para tempo em milisegundos.
	 * 
	 * @param year é o ano do informe de indisponibilidade: 12,13,14...
	 * 
	 * @param month é o mês do informe de indisponibilidade: 1, 2, 3, .., 12
	 * 
	 * @param day é o dia do mês do informe de indisponibilidade 1, 2, 3, .. 31
	 * 
	 * @return o tempo em milisegundos
	 */
	public static Long convertToTime(String year, String month, String day, String hour, String minute) {

		// inicia um calendário para receber a data
		Calendar date = Calendar.getInstance();
		// year is an offset from 2000, so "14" gives 2014. Calendar months start at 0, so "01"
		// becomes January (0). The result depends on the JVM default time zone.
		date.set(Calendar.YEAR, Integer.parseInt(year) + 2000);
		date.set(Calendar.MONTH, Integer.parseInt(month) - 1);
		date.set(Calendar.DATE, Integer.parseInt(day));
		date.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
		date.set(Calendar.MINUTE, Integer.parseInt(minute));
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);

		return date.getTimeInMillis();
	}

	/**
	 * Obtem a causa raiz para um informe de indisponibilidade baseado num arquivo
	 * de diagnósticos esperados como uma lista de string.
	 */
	public static List<String> getExpectedRootCauseTree(String fileName) throws IOException {
		// A null name, as getFilename returns when nothing matches, yields an empty tree instead
		// of an exception.
		if (fileName == null) {
			return new LinkedList<String>();
		}
		List<String> tree = new LinkedList<String>();
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		String line = "";
		boolean started = false;
		while ((line = reader.readLine()) != null) {
			// Each MARK line toggles collection, so only lines between pairs of marks are kept.
			// Several marked blocks are joined in order, and an unclosed block runs to the end of
			// the file.
			if (started && line.equals(Symbols.MARK)) {
				started = false;
				continue;
			}
			if (!started && line.equals(Symbols.MARK)) {
				started = true;
				continue;
			}
			if (started) {
				tree.add(line);
			}
		}
		reader.close();
		return tree;
	}

	/**
	 * Lê os diagnósticos de um arquivo, um por linha.
	 */
	public static List<String> getDiagnostics(String filename) throws IOException {
		// A null name yields an empty list, so a missing file compares as having no diagnostics.
		if (filename == null) {
			return new LinkedList<String>();
		}
		List<String> diagnostics = new LinkedList<String>();
		BufferedReader reader = new BufferedReader(new FileReader(filename));
		String line = "";
		while ((line = reader.readLine()) != null) {
			diagnostics.add(line);
		}
		reader.close();
		return diagnostics;
	}
	
	/**
	 * Concatena todos os elementos de uma lista de String com o separador de linha. 
	 * @param tree Lista com árvore da causa raiz montada (formato específico).
	 * @return String com a árvore da causa raiz.
	 */
	private static String mountTree(List<String> tree){
		String out = "";
		for (String element : tree) {
			// Every element, the last included, ends with NEW_LINE, so two mounted trees are equal
			// exactly when their lines match in order.
			out += (element + Symbols.NEW_LINE);
		}
		return out;
	}

	/**
	 * Compara 2 árvores de causa raiz no formato de uma lista de string.
	 */
	public static RegressionResult compareTrees(List<String> expectedTree, List<String> newTree) {
		String mountedExpectedTree = mountTree(expectedTree);
		String mountedNewTree = mountTree(newTree);

		// Compila resultado
		StringBuilder out = new StringBuilder();
		// Tree comparison is exact and order-sensitive, unlike compareResults.
		boolean equals = mountedExpectedTree.equals(mountedNewTree);
		if (equals) {
			out.append("Tree: " + Symbols.NEW_LINE);
			out.append(mountedExpectedTree);
		} else {
			out.append("Expected Tree: " + Symbols.NEW_LINE);
			out.append(mountedExpectedTree);
			out.append(Symbols.NEW_LINE);
			out.append("New Tree: " + Symbols.NEW_LINE);
			out.append(mountedNewTree);
		}

		return new RegressionResult(equals, out.toString());
	}
	
	/**
	 * Obtém o diretório de saída da análise de regressão.
	 * @param regiao Região investigada.
	 * @param ano Ano.
	 * @param mes Mês.
	 * @param dia Dia.
	 * @return Diretório para o arquivo de saída da análise de regressão.
	 */
	public static String getOutDir(String regiao, String ano, String mes, String dia){
		// The path is relative, so it resolves against the working directory, and it ends with a
		// separator. For example: regression-output/leste/14/01/04/rootcause/.
		String outDir = "regression-output" + File.separator
				+ regiao + File.separator + ano + File.separator
				+ mes + File.separator + dia + File.separator + "rootcause" + File.separator;
		
		return outDir;
	}

	/**
	 * Compara os diagnósticos gerados com os esperados.
	 * 
	 * @param expectedDiagnostics
	 *            Diagnósticos esperados.
	 * @param newDiagnostics
	 *            Diagnósticos gerados no teste de regressão.
	 */
	public static RegressionResult compareResults(List<String> expectedDiagnostics, List<String> newDiagnostics) {
		// Procura expected em newDiagnostics:
		StringBuilder out = new StringBuilder();
		boolean success = true;
		// Two one-way checks, so order and duplicates do not matter. Entries ending in ";NULL]"
		// are skipped on both sides.
		for (String expectedDiag : expectedDiagnostics) {
			if (!isNull(expectedDiag) && !newDiagnostics.contains(expectedDiag)) {
				out.append("Não sinalizou: " + expectedDiag + "\n");
				success = false;
			}
		}

		// Procura newDiagnostics em expected
		for (String newDiag : newDiagnostics) {
			if (!isNull(newDiag) && !expectedDiagnostics.contains(newDiag)) {
				out.append("Novo diagnóstico: " + newDiag + "\n");
				success = false;
			}
		}

		return new RegressionResult(success, out.toString());
	}

	/**
	 * Throws NullPointerException on a null element.
	 */
	private static boolean isNull(String diag) {
		return diag.endsWith(";NULL]");
	}

}
