package smart.smartswitch;

import easyaccept.EasyAccept;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Executa os testes de aceitação do SmartSwitch com o EasyAccept.
 * 
 */
public class SmartSwitchComparisonTest {

	/**
	 * Ponto de entrada.
	 * 
	 * @param args Parâmetros da linha de comando.
	 */
	public static void main(String[] args) {
		if (args.length == 0) {
			System.err
					.println("Formato incorreto: deve especificar os arquivos de teste como parametro");
			System.exit(1);
		} else {
			SmartSwitchComparisonTest.start(args);
		}
	}

	/**
	 * Executa os testes com os arquivos informados e encerra a JVM.
	 * 
	 * @param fileNames Arquivos de teste.
	 */
	public static void start(String... fileNames) {
		// Set before EasyAccept.main runs, so the whole test run sees this timeout.
		System.setProperty("easyaccept.timeout", "200000");
		try {
			List<String> argList = new LinkedList<String>();
			// The facade class name must come first, followed by the script files.
			argList.add(SmartSwitchFacadeTest.class.getName());
			argList.addAll(Arrays.asList(fileNames));
			String[] args = new String[argList.size()];
			argList.toArray(args);
			EasyAccept.main(args);
		} catch (Throwable t) {
			System.err.println("Falha ao iniciar: " + t);
			System.exit(1);
		} finally {
			// Ends the JVM with status 0 when the run did not throw.
			System.exit(0);
		}
	}

}
