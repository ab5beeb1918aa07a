/*
 * Runs scripted end-to-end scenarios of the gateway processes as one JUnit 3 test, comparing each
 * scenario's logs with stored expected copies. Each scenario is a script of dash options that
 * create, remove or close pipes, start, query or kill the C, Java and watchdog processes, send
 * read commands, append SDE or ALR lines and sleep. Most outcomes become one line in
 * log/testador.txt. runTest clears the log directory, passes the script through process(String),
 * which substitutes named variables, and then through process(String[]), which dispatches each
 * option; afterwards it compares selected files against src/test/resources/logok/testeN.
 * comunicacaoSageApu is rebuilt for every scenario, while processMng lives for the whole run, and
 * the first failing scenario stops all later ones.
 */
package smart.gateway;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import junit.framework.TestCase;

import org.apache.commons.io.FileUtils;
import org.jboss.resteasy.client.jaxrs.ResteasyClient;
import org.jboss.resteasy.client.jaxrs.ResteasyClientBuilder;
import org.jboss.resteasy.client.jaxrs.ResteasyWebTarget;

import smart.gateway.coleta.Coleta;
import smart.gateway.coleta.ColetaVaziaException;
import smart.gateway.coleta.ColetaZeradaException;
import smart.gateway.coleta.ColetasContantesException;
import smart.gateway.core.ComunicacaoSageApu;
import smart.gateway.core.ProblemaArquivoSageException;
import smart.gateway.core.ProblemaNaComunicacaoComGatewayCException;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;
import smart.gateway.rest.SmartGatewayRestService;
import smart.gateway.util.CanalDeComunicacaoException;
import smart.gateway.util.GatewayLogger;
import smart.gateway.util.GatewayProcessManager;
import smart.gateway.util.GatewayProcessManagerImpl;
import smart.gateway.util.GatewayUtil;
import smart.gateway.util.Processo;
import smart.gateway.util.ProcessoAindaNaoTerminouException;
import smart.gateway.util.ProcessoNaoFoiCriadoException;

/**
 * Classe que testa determinados casos de uso do Gateway. Ela coleta algumas
 * strings de controle que definem uma execução de um caso de uso e logo em
 * seguida executa e compara com um resultado final esperado.
 * 
 */
public class TestadorGateway extends TestCase {

	/**
	 * Directory that runTest deletes and recreates before each scenario; it holds testador.txt and
	 * the other output files that are compared with the expected ones.
	 */
	private static final String LOG_PATH = "log/";
	/**
	 * Path of the scenario log, "log/testador.txt"; every log() call appends one line here, and
	 * this file is one of the three compared by runTest.
	 */
	private String logt;
	private String logc;
	private String logj;
	private String logw;

	private String arquivoDeConfiguracao;

	/**
	 * Replaced with a new instance at the start of each runTest, so pipe and C-process state held
	 * by this object does not carry over from one scenario to the next.
	 */
	private ComunicacaoSageApu comunicacaoSageApu = null;

	/** Gerenciador dos processos GatewayJava, GatewayC, etc.*/
	private GatewayProcessManager processMng;

	/** Construtor do testador. */
	public TestadorGateway() {
		// Both properties are set first in the constructor, so the process manager and the
		// GatewayUtil calls below run with them already in place.
		System.setProperty("gatewayHome", ".");
		System.setProperty("sageArqsHome", "log");

		this.processMng = new GatewayProcessManagerImpl();

		this.arquivoDeConfiguracao = "src/main/resources/gateway.properties";

		this.logt = LOG_PATH + "testador.txt";
		this.logc = GatewayUtil.getNomeLogC();
		this.logj = GatewayUtil.getNomeLogJ();
		this.logw = GatewayUtil.getNomeLogW();

	}

	// *****************************************
	// / M É T O D O S T E S T Á V E I S \\\
	// *****************************************

	public void test()
			throws ProcessoNaoFoiCriadoException,
				ProcessoAindaNaoTerminouException,
				IOException {

		// Scenarios run in this order inside a single test method; a mismatch in one calls fail(),
		// which ends the method, so the later scenarios are skipped. Scenarios 1 to 16 drive the C
		// process directly through comunicacaoSageApu, using -criac and -comandoc.
		runTest(1,
			"-cpjc "
					+ "-cpcj "
					+ "-matatodos "
					+ "-criac $TESTE_SEM_TESTE "
					+ "-comandoc EXIT "
					+ "-statusc");

		// Same setup as scenario 1, but one LEPAS read is done before EXIT, with the C process
		// status checked after each command.
		runTest(2,
			"-cpjc "
					+ "-cpcj "
					+ "-matatodos "
					+ "-criac $TESTE_SEM_TESTE "
					+ "-comandoc LEPAS "
					+ "-statusc "
					+ "-comandoc EXIT "
					+ "-statusc");

		// The java-to-C pipe is removed and only the C-to-java pipe is created before the C
		// process starts, so the log records how the start and exit code behave without that pipe.
		runTest(3,
			"-matatodos "
					+ "-rpjc "
					+ "-cpcj "
					+ "-criac $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-statusc "
					+ "-exitCode");

		// Mirror of scenario 3: the java-to-C pipe is created and the C-to-java pipe is removed
		// before the C process starts.
		runTest(4,
			"-cpjc "
					+ "-rpcj "
					+ "-matatodos "
					+ "-criac $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-statusc "
					+ "-exitCode");

		// Scenarios 5 to 9 and 16 start the C process with a named variable other than
		// $TESTE_SEM_TESTE; process(String) turns it into a numeral that -criac stores in the
		// numTeste system property.
		runTest(5,
			"-cpjc "
					+ "-cpcj "
					+ "-matatodos "
					+ "-criac $TESTE_PAU_DE_ApuTemGmcd "
					+ "-sleep $SONECA "
					+ "-statusc "
					+ "-exitCode");

		runTest(6,
			"-cpjc "
					+ "-cpcj "
					+ "-matatodos "
					+ "-criac $TESTE_PAU_DE_ApuAbreMCD "
					+ "-sleep $SONECA "
					+ "-statusc "
					+ "-exitCode");

		runTest(7,
			"-cpjc "
					+ "-cpcj "
					+ "-matatodos "
					+ "-criac $TESTE_PAU_DE_ApuLeBaseDeDados_Valor "
					+ "-statusc "
					+ "-comandoc LEPAS "
					+ "-sleep $SONECA "
					+ "-statusc "
					+ "-exitCode");

		runTest(8,
			"-cpjc "
					+ "-cpcj "
					+ "-matatodos "
					+ "-criac $TESTE_PAU_DE_ApuObtemNumAtual_PAS "
					+ "-sleep $SONECA "
					+ "-statusc "
					+ "-comandoc LEPAS "
					+ "-statusc "
					+ "-exitCode");

		runTest(9,
			"-cpjc "
					+ "-cpcj "
					+ "-matatodos "
					+ "-criac $TESTE_PAU_DE_PasZerado "
					+ "-statusc "
					+ "-comandoc LEPAS "
					+ "-statusc "
					+ "-comandoc EXIT "
					+ "-statusc");

		// Scenarios 10, 11 and 12 differ only in how many LEPAS reads come before EXIT: 9, 10 and
		// 11.
		runTest(10,
			"-cpjc "
					+ "-cpcj "
					+ "-matatodos "
					+ "-criac $TESTE_SEM_TESTE "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc EXIT "
					+ "-statusc");

		runTest(11,
			"-cpjc "
					+ "-cpcj "
					+ "-matatodos "
					+ "-criac $TESTE_SEM_TESTE "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc EXIT "
					+ "-statusc");

		runTest(12,
			"-cpjc "
					+ "-cpcj "
					+ "-matatodos "
					+ "-criac $TESTE_SEM_TESTE "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc LEPAS "
					+ "-comandoc EXIT "
					+ "-statusc");

		// EXIT is sent first and LEPAS afterwards, so the log shows the outcome of a read sent
		// after the C process was told to exit.
		runTest(13,
			"-cpjc "
					+ "-cpcj "
					+ "-matatodos "
					+ "-criac $TESTE_SEM_TESTE "
					+ "-comandoc EXIT "
					+ "-statusc "
					+ "-comandoc LEPAS "
					+ "-statusc");

		// The java-to-C pipe is closed after the C process starts, so the later LEPAS goes through
		// a closed pipe.
		runTest(14,
			"-cpjc "
					+ "-cpcj "
					+ "-matatodos "
					+ "-criac $TESTE_SEM_TESTE "
					+ "-fechajc "
					+ "-sleep $SONECA "
					+ "-statusc "
					+ "-comandoc LEPAS "
					+ "-sleep $SONECA "
					+ "-statusc");

		runTest(15,
			"-cpjc "
					+ "-cpcj "
					+ "-matatodos "
					+ "-criac $TESTE_SEM_TESTE "
					+ "-comandoc LEPDS "
					+ "-statusc "
					+ "-comandoc EXIT "
					+ "-statusc");

		// Same shape as scenario 8, but with the fault variable for the PDS case instead of the
		// PAS one.
		runTest(16,
			"-cpjc "
					+ "-cpcj "
					+ "-matatodos "
					+ "-criac $TESTE_PAU_DE_ApuObtemNumAtual_PDS "
					+ "-sleep $SONECA "
					+ "-statusc "
					+ "-comandoc LEPAS "
					+ "-statusc "
					+ "-exitCode");


		// ************** Gerenciador ***********************

		runTest(17,
			"-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-comandoj LEPAS "
					+ "-comandoj EXIT "
					+ "-sleep $SONECA "
					+ "-statusj "
					+ "-statusc");

		// From here on the Java process is started through processMng and commanded over REST via
		// -comandoj; the doubled sleep gives it more time before the first read.
		runTest(18,
			"-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-sleep $SONECA "
					+ "-comandoj LEPAS "
					+ "-statusj "
					+ "-statusc "
					+ "-comandoj EXIT "
					+ "-sleep $SONECA "
					+ "-statusj "
					+ "-statusc");

		runTest(19,
			"-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-sleep $SONECA "
					+ "-comandoj LEPDS "
					+ "-comandoj EXIT "
					+ "-sleep $SONECA "
					+ "-statusj "
					+ "-statusc");

		runTest(20,
			"-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-sleep $SONECA "
					+ "-comandoj LESDE "
					+ "-comandoj EXIT "
					+ "-sleep $SONECA "
					+ "-statusj "
					+ "-statusc");

		// -wrsde 1 appends one SDE line before the processes start, so the LESDE read has an event
		// to return.
		runTest(21,
			"-wrsde 1 "
					+ "-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-sleep $SONECA "
					+ "-comandoj LESDE "
					+ "-comandoj EXIT "
					+ "-sleep $SONECA "
					+ "-statusj "
					+ "-statusc");

		// A second -wrsde between two LESDE reads appends 2 more lines, so the second read runs
		// after new events were written.
		runTest(22,
			"-wrsde 1 "
					+ "-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-sleep $SONECA "
					+ "-comandoj LESDE "
					+ "-wrsde 2 "
					+ "-comandoj LESDE "
					+ "-comandoj EXIT "
					+ "-sleep $SONECA "
					+ "-statusj "
					+ "-statusc");

		// Two LESDE reads with no write between them, so the second read runs after no new events
		// were written.
		runTest(23,
			"-wrsde 1 "
					+ "-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-sleep $SONECA "
					+ "-comandoj LESDE "
					+ "-comandoj LESDE "
					+ "-comandoj EXIT "
					+ "-sleep $SONECA "
					+ "-statusj "
					+ "-statusc");

		// ************** Gerenciador ***********************

		runTest(24,
			"-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-comandoj LEALR "
					+ "-comandoj EXIT "
					+ "-sleep $SONECA "
					+ "-statusj "
					+ "-statusc");

		// Alarm counterpart of scenarios 21 to 23: -wralr appends ALR lines read by LEALR.
		runTest(25,
			"-wralr 1 "
					+ "-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-comandoj LEALR "
					+ "-comandoj EXIT "
					+ "-sleep $SONECA "
					+ "-statusj "
					+ "-statusc");

		runTest(26,
			"-wralr 1 "
					+ "-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-comandoj LEALR "
					+ "-wralr 2 "
					+ "-comandoj LEALR "
					+ "-comandoj EXIT "
					+ "-sleep $SONECA "
					+ "-statusj "
					+ "-statusc");

		runTest(27,
			"-wralr 1 "
					+ "-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-comandoj LEALR "
					+ "-comandoj LEALR "
					+ "-comandoj EXIT "
					+ "-sleep $SONECA "
					+ "-statusj "
					+ "-statusc");

		// ************** Watchdog + Gerenciador ***********

		runTest(28,
			"-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-statuswg "
					+ "-statusj "
					+ "-statusc "
					+ "-criawg $TESTE_SEM_TESTE "
					+ "-statuswg "
					+ "-sleep $SONECA "
					+ "-statusj "
					+ "-statusc "
					+ "-matatodos");

		// Status of all three processes is logged both before and after the watchdog is started.
		runTest(29,
			"-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-wralr 1 "
					+ "-wrsde 1 "
					+ "-comandoj LEPAS "
					+ "-comandoj LESDE "
					+ "-comandoj LEALR "
					+ "-criawg $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-statuswg "
					+ "-statusj "
					+ "-statusc "
					+ "-matatodos");

		// The C process is killed under a running Java process before the watchdog starts, so the
		// status lines show what exists before and after the watchdog runs.
		runTest(30,
			"-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-matarc "
					+ "-statuswg "
					+ "-statusj "
					+ "-statusc "
					+ "-criawg $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-statuswg "
					+ "-statusj "
					+ "-statusc "
					+ "-matatodos");

		// Scenarios 31 to 39 feed data, issue reads in a given order, start the watchdog and wait
		// $TEMPO_WATCHDOG_ATUAR; they differ only in which read comes first, which writer is
		// skipped, or which fault variable is used.
		runTest(31,
			"-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-wralr 1 "
					+ "-wrsde 1 "
					+ "-comandoj LEPAS "
					+ "-sleep $SONECA "
					+ "-comandoj LEPDS "
					+ "-comandoj LESDE "
					+ "-comandoj LEALR "
					+ "-criawg $TESTE_SEM_TESTE "
					+ "-sleep $TEMPO_WATCHDOG_ATUAR "
					+ "-matatodos");

		runTest(32,
			"-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-wralr 1 "
					+ "-wrsde 1 "
					+ "-comandoj LESDE "
					+ "-sleep $SONECA "
					+ "-comandoj LEPAS "
					+ "-comandoj LEPDS "
					+ "-comandoj LEALR "
					+ "-criawg $TESTE_SEM_TESTE "
					+ "-sleep $TEMPO_WATCHDOG_ATUAR "
					+ "-matatodos");

		runTest(33,
			"-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-wralr 1 "
					+ "-wrsde 1 "
					+ "-comandoj LEALR "
					+ "-sleep $SONECA "
					+ "-comandoj LEPAS "
					+ "-comandoj LEPDS "
					+ "-comandoj LESDE "
					+ "-criawg $TESTE_SEM_TESTE "
					+ "-sleep $TEMPO_WATCHDOG_ATUAR "
					+ "-matatodos");

		// The Java process starts with the PasZerado fault variable while the watchdog starts with
		// $TESTE_SEM_TESTE.
		runTest(34,
			"-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_PAU_DE_PasZerado "
					+ "-sleep $SONECA "
					+ "-wralr 1 "
					+ "-wrsde 1 "
					+ "-comandoj LEALR "
					+ "-comandoj LEPAS "
					+ "-comandoj LEPDS "
					+ "-comandoj LESDE "
					+ "-criawg $TESTE_SEM_TESTE "
					+ "-sleep $TEMPO_WATCHDOG_ATUAR "
					+ "-matatodos");

		// The four reads are repeated in many consecutive rounds before the watchdog starts.
		runTest(35,
			"-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-wralr 1 "
					+ "-wrsde 1 "
					+ "-comandoj LEPAS "
					+ "-comandoj LEPDS "
					+ "-comandoj LESDE "
					+ "-comandoj LEALR "
					+ "-comandoj LEPAS "
					+ "-comandoj LEPDS "
					+ "-comandoj LESDE "
					+ "-comandoj LEALR "
					+ "-comandoj LEPAS "
					+ "-comandoj LEPDS "
					+ "-comandoj LESDE "
					+ "-comandoj LEALR "
					+ "-comandoj LEPAS "
					+ "-comandoj LEPDS "
					+ "-comandoj LESDE "
					+ "-comandoj LEALR "
					+ "-comandoj LEPAS "
					+ "-comandoj LEPDS "
					+ "-comandoj LESDE "
					+ "-comandoj LEALR "
					+ "-comandoj LEPAS "
					+ "-comandoj LEPDS "
					+ "-comandoj LESDE "
					+ "-comandoj LEALR "
					+ "-comandoj LEPAS "
					+ "-comandoj LEPDS "
					+ "-comandoj LESDE "
					+ "-comandoj LEALR "
					+ "-comandoj LEPAS "
					+ "-comandoj LEPDS "
					+ "-comandoj LESDE "
					+ "-comandoj LEALR "
					+ "-comandoj LEPAS "
					+ "-comandoj LEPDS "
					+ "-comandoj LESDE "
					+ "-comandoj LEALR "
					+ "-comandoj LEPAS "
					+ "-comandoj LEPDS "
					+ "-comandoj LESDE "
					+ "-comandoj LEALR "
					+ "-comandoj LEPAS "
					+ "-comandoj LEPDS "
					+ "-comandoj LESDE "
					+ "-comandoj LEALR "
					+ "-comandoj LEPAS "
					+ "-comandoj LEPDS "
					+ "-comandoj LESDE "
					+ "-comandoj LEALR "
					+ "-comandoj LEPAS "
					+ "-comandoj LEPDS "
					+ "-comandoj LESDE "
					+ "-comandoj LEALR "
					+ "-comandoj LEPAS "
					+ "-comandoj LEPDS "
					+ "-comandoj LESDE "
					+ "-comandoj LEALR "
					+ "-criawg $TESTE_SEM_TESTE "
					+ "-sleep $TEMPO_WATCHDOG_ATUAR "
					+ "-matatodos");

		// Here both the Java process and the watchdog get the empty-database fault variable.
		runTest(36,
			"-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_PAU_DE_ApuLeBaseDeDados_Vazia "
					+ "-sleep $SONECA "
					+ "-wralr 1 "
					+ "-wrsde 1 "
					+ "-comandoj LEPAS "
					+ "-comandoj LEPDS "
					+ "-comandoj LESDE "
					+ "-comandoj LEALR "
					+ "-criawg $TESTE_PAU_DE_ApuLeBaseDeDados_Vazia "
					+ "-sleep $TEMPO_WATCHDOG_ATUAR "
					+ "-matatodos");

		// Only alarms are written here; scenario 38 is the same with only events written.
		runTest(37,
			"-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-wralr 1 "
					+ "-comandoj LEPAS "
					+ "-comandoj LEPDS "
					+ "-comandoj LESDE "
					+ "-comandoj LEALR "
					+ "-criawg $TESTE_SEM_TESTE "
					+ "-sleep $TEMPO_WATCHDOG_ATUAR "
					+ "-matatodos");

		runTest(38,
			"-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-wrsde 1 "
					+ "-comandoj LEPAS "
					+ "-comandoj LEPDS "
					+ "-comandoj LESDE "
					+ "-comandoj LEALR "
					+ "-criawg $TESTE_SEM_TESTE "
					+ "-sleep $TEMPO_WATCHDOG_ATUAR "
					+ "-matatodos");

		runTest(39,
			"-matatodos "
					+ "-cpjc "
					+ "-cpcj "
					+ "-criaj $TESTE_SEM_TESTE "
					+ "-sleep $SONECA "
					+ "-wralr 1 "
					+ "-wrsde 1 "
					+ "-comandoj LEPDS "
					+ "-sleep $SONECA "
					+ "-comandoj LEPAS "
					+ "-comandoj LESDE "
					+ "-comandoj LEALR "
					+ "-criawg $TESTE_SEM_TESTE "
					+ "-sleep $TEMPO_WATCHDOG_ATUAR "
					+ "-matatodos");

	}

	// *****************************************
	// / F E R R A M E N T A S \\\
	// *****************************************

	/** Roda um teste e compara o resultado com o resultado esperado. */
	public void runTest(int numTest,
			String cmd) throws ProcessoNaoFoiCriadoException,
				ProcessoAindaNaoTerminouException,
				IOException {

		// Apague diretorio se existir
		if (new File(LOG_PATH).exists())
			FileUtils.deleteDirectory(new File(LOG_PATH));

		// Crie o path
		new File(LOG_PATH).mkdir();

		// A fresh instance for every scenario; the pipe and -criac options in process(String[])
		// all go through it.
		comunicacaoSageApu = new ComunicacaoSageApu();

		// Liste os arquivos esperados
		File[] files =
				new File("src/test/resources/logok/teste" + numTest + "/")
						.listFiles(new FileFilter() {
							@Override
							public boolean accept(File file) {
								return file.getName().equals("gatewayC.txt")
										|| file.getName().equals("gatewayJ.txt")
										|| file.getName().equals("testador.txt");
							}
						});

		// Execute
		process(cmd);

		// For each expected file, the file of the same name in log/ must exist, or the scenario
		// fails.
		for (File file : files) {
			String resultFilename = LOG_PATH + file.getName();

			// Both files are read through getFileContent with '#' as separator and then stripped
			// of every space before comparing, so timestamps or prefixes before '#' and spacing
			// differences do not matter.
			if (new File(resultFilename).exists()) {

				// Compare ignorando o que vem antes do '#' e os espacos
				if (getFileContent(file.getAbsolutePath(), "#")//
						.replaceAll(" ", "").equals(//
								getFileContent(resultFilename, "#").replaceAll(" ", "")))
					System.out.print(numTest + ".");
				else {
					// On mismatch both versions are printed as read, without the spaces removed,
					// to help spot the differing line before fail() aborts.
					System.out.println("Falha no teste " + numTest
							+ ", arquivo " + file);
					System.out.println("Esperado:\n"
							+ getFileContent(file.getAbsolutePath(), "#"));
					System.out.println("Obtido:\n"
							+ getFileContent(resultFilename, "#"));

					fail("Falha no teste " + numTest);
				}

			} else
				fail("Arquivo '" + file.getAbsolutePath()
						+ "' não existe equivalente!");
		}
	}

	/** @return o conteudo do arquivo, sem o que vem antes do separador. */
	private String getFileContent(String path, String split) throws IOException {
		// Builds the text line by line, ending each line with "\n", so files that differ only in
		// the final line break compare equal.
		BufferedReader reader = new BufferedReader(new FileReader(path));
		String buffer = "";
		String line = null;

		while ((line = reader.readLine()) != null) {
			// Only text after the first separator is kept, and only when the separator is past
			// position 0: "12:00 # pipe jc criado" becomes " pipe jc criado", while a line
			// starting with '#' or with no '#' is kept whole.
			int pos = line.indexOf(split);
			if (pos > 0)
				buffer += line.substring(pos + 1) + "\n";
			else
				buffer += line + "\n";
		}

		reader.close();

		return buffer;
	}

	/**
	 * Substitui as variaveis do comando pelos seus valores numericos e
	 * processa os argumentos resultantes.
	 */
	private void process(String args) {

		// Each named variable becomes a numeral that the -criac, -criaj or -criawg branch stores
		// in the numTeste system property before starting the process.
		args = args.replaceAll("\\$TESTE_SEM_TESTE", "0");
		args = args.replaceAll("\\$TESTE_PAU_DE_ApuTemGmcd", "1");
		args = args.replaceAll("\\$TESTE_PAU_DE_ApuAbreMCD", "2");
		args =
				args.replaceAll("\\$TESTE_PAU_DE_ApuLeBaseDeDados_Valor", "3");
		args =
				args.replaceAll("\\$TESTE_PAU_DE_ApuObtemNumAtual_PAS", "4");
		args = args.replaceAll("\\$TESTE_PAU_DE_PasZerado", "5");
		args =
				args.replaceAll("\\$TESTE_PAU_DE_ApuObtemNumAtual_PDS", "6");
		args =
				args.replaceAll("\\$TESTE_PAU_DE_ApuLeBaseDeDados_Vazia", "7");

		// $SONECA becomes "10" and $TEMPO_WATCHDOG_ATUAR becomes "40"; both are passed unchanged
		// as the argument of the external sleep command.
		args = args.replaceAll("\\$SONECA", "10");
		args = args.replaceAll("\\$TEMPO_WATCHDOG_ATUAR", "40");

		// Tokens must be separated by exactly one space, because two spaces in a row would yield
		// an empty token, which reaches the unexpected-argument branch.
		process(args.split(" "));
	}

	/**
	 * Processa uma seqüência de argumentos definindo o que o gerenciador deve
	 * fazer.
	 */
	private void process(String[] args) {

		// Index of the current option; options without a parameter advance it by 1 and options
		// with one advance it by 2, skipping the parameter.
		int argAtual = 0;

		while (argAtual < args.length) {

			if (args[argAtual].equals("-cpjc")) {
				if (comunicacaoSageApu.criaPipeJavaC())
					log("pipe jc criado");
				argAtual += 1;
			}

			else if (args[argAtual].equals("-cpcj")) {
				if (comunicacaoSageApu.criaPipeCJava())
					log("pipe cj criado");
				argAtual += 1;
			}

			// -----------------------------------------

			else if (args[argAtual].equals("-rpjc")) {
				if (comunicacaoSageApu.removePipeJavaC())
					log("pipe jc removido");
				argAtual += 1;
			}

			else if (args[argAtual].equals("-rpcj")) {
				if (comunicacaoSageApu.removePipeCJava())
					log("pipe cj removido");
				argAtual += 1;
			}

			// -----------------------------------------

			else if (args[argAtual].equals("-fechajc")) {
				if (comunicacaoSageApu.fechaPipeJavaC())
					log("pipe jc fechado");
				argAtual += 1;
			}

			else if (args[argAtual].equals("-fechacj")) {
				if (comunicacaoSageApu.fechaPipeCJava())
					log("pipe cj fechado");
				argAtual += 1;
			}

			// -----------------------------------------

			else if (args[argAtual].equals("-matatodos")) {
				mataTodos();
				log("processos mortos");
				argAtual += 1;
			}

			// -----------------------------------------

			else if (args[argAtual].equals("-criac")) {

				// Failures to start the C process are logged, not thrown, so the script goes on
				// and later -statusc or -exitCode lines record the outcome.
				try {
					String numTeste =
							getParametro(args, argAtual);

					// numTeste is set before the process is started, so the process created below
					// is launched with this scenario's value.
					System.setProperty("numTeste",
						numTeste);

					if (comunicacaoSageApu.iniciarComunicacao())
						log("processo gc criado");
					else
						log("problema na criacao do gc");

				} catch (CanalDeComunicacaoException e) {
					log(e.getMessage());
					log("problema na criacao do gc");
				}
				// Advances by 2 even when creation failed, so the parameter is never read as an
				// option.
				argAtual += 2;
			}

			// -----------------------------------------

			else if (args[argAtual].equals("-criaj")) {

				String numTeste = getParametro(args,
					argAtual);

				System.setProperty("numTeste",
					numTeste);

				// Unlike -criac, nothing is caught here; any exception from the manager stops the
				// whole script and the test.
				if (processMng.criarEExecutarProcessoGatewayJava())
					log("processo gj criado");
				else {
					log("GatewayJava nao foi executado com sucesso!!!");
					log("problema na criacao do gj");
				}

				argAtual += 2;
			}

			// -----------------------------------------

			else if (args[argAtual].equals("-criawg")) {

				String numTeste = getParametro(args,
					argAtual);

				System.setProperty(
					"numTeste", numTeste);

				if (processMng.criarEExecutarProcessoWatchdog())
					log("processo wg criado");
				else
					log("problema na criacao do watchdog gateway");

				argAtual += 2;
			}

			// -----------------------------------------

			else if (args[argAtual].equals("-exitCode")) {

				// The two exceptions give distinct log lines, so the expected file shows whether
				// the C process was never created or is still running.
				try {
					log("exitCode " + comunicacaoSageApu.exitCode());
				} catch (ProcessoNaoFoiCriadoException e) {
					log("Processo c nao foi criado!");
				} catch (ProcessoAindaNaoTerminouException e) {
					log("Processo c ainda nao terminou!");
				}

				argAtual += 1;
			}

			// -----------------------------------------

			else if (args[argAtual].equals("-comandoc")) {
				// Any exception from the command, including those thrown inside comandoGatewayC,
				// is caught and logged as its message followed by the failure line.
				try {
					if (comandoGatewayC(
						getParametro(args, argAtual)))
						log("comando executado com sucesso");
					else
						log("comando nao foi executado com sucesso");
				} catch (Exception e) {
					log(e.getMessage());
					log("comando nao foi executado com sucesso");
				}
				argAtual += 2;
			}

			else if (args[argAtual].equals("-comandoj")) {
				try {
					if (comandoGatewayJ(
						getParametro(args, argAtual)))
						log("comando executado com sucesso");
					else
						log("comando nao foi executado com sucesso");
				} catch (Exception e) {
					log(e.getMessage());
					log("comando nao foi executado com sucesso");
				}
				argAtual += 2;
			}

			// -----------------------------------------

			else if (args[argAtual].equals("-sleep")) {
				// sleep() returns true whatever the external command did, so this branch logs
				// "sleep".
				if (sleep(getParametro(args, argAtual)))
					log("sleep");
				else
					log("problema no sleep");
				argAtual += 2;
			}

			// -----------------------------------------

			else if (args[argAtual].equals("-statusc")) {
				// Status lines give the expected files a snapshot of which processes exist at this
				// point in the script.
				if (!processMng.gatewayCExiste())
					log("processo gc nao existe");
				else
					log("processo gc existe");
				argAtual += 1;
			}

			else if (args[argAtual].equals("-matarc")) {
				if (processMng.matarGatewayC())
					log("processo gc morreu");
				else
					log("processo gc nao morreu");
				argAtual += 1;
			}

			else if (args[argAtual].equals("-statuswg")) {
				if (!processMng.watchdogGatewayExiste())
					log("processo wg nao existe");
				else
					log("processo wg existe");
				argAtual += 1;
			}

			else if (args[argAtual].equals("-statusj")) {
				if (!processMng.gatewayJavaExiste())
					log("processo gj nao existe");
				else
					log("processo gj existe");
				argAtual += 1;
			}

			// -----------------------------------------

			else if (args[argAtual].equals("-wrsde")) {
				// Writes lines without logging anything to testador.txt; a non-numeric parameter
				// throws NumberFormatException, which is not caught here.
				escreverSde(
					getParametro(args, argAtual));
				argAtual += 2;
			}

			else if (args[argAtual].equals("-wralr")) {
				escreverAlr(
					getParametro(args, argAtual));
				argAtual += 2;
			}

			// -----------------------------------------

			else {
				// Prints the index and the bad token, then ends the JVM with status 1 instead of
				// reporting a JUnit failure.
				System.out.println(argAtual);
				System.err.println(
					"Argumento inesperado '" + args[argAtual] + "'");
				System.exit(1);
			}
		}
	}

	/**
	 * Returns the token after the current option; example: "-sleep" as the last of 6 tokens, at
	 * index 5, gives 6 < 7, so the JVM exits.
	 */
	private String getParametro(String[] args, int argAtual) {
		if (args.length < argAtual + 2)
			System.exit(1);
		return args[argAtual + 1];
	}

	//
	// C O M A N D O S
	//

	private boolean comandoGatewayJ(String cmd)
			throws MalformedURLException,
			NotBoundException,
			ProblemaNaComunicacaoComGatewayCException,
			ColetaZeradaException,
			ColetasContantesException,
			ColetaVaziaException,
			ProblemaArquivoSageException {

		// Inicia criacao do Cliente Rest
		ResteasyClient client =
				new ResteasyClientBuilder().build();
		// A new client is built for every command and closed in the finally block, so no
		// connection to the Java process is kept between commands.
		ResteasyWebTarget target =
				client.target("http://localhost:9094/");

		// The proxy turns each SmartGatewayRestService method call into an HTTP request against
		// localhost:9094.
		SmartGatewayRestService service =
				target.proxy(SmartGatewayRestService.class);

		// Any exception from a REST call is logged as its message and turned into false, so the
		// declared checked exceptions do not reach the caller from here.
		try {
			if (cmd.equals("LEPAS")) {
				final Coleta<PAS> coleta = service.getPontosAnalogicos();
				logarColeta(coleta);
				// The command succeeds when the REST call returned a non-null collection;
				// logarColeta has already written one line per item of that collection.
				return coletaOK(coleta);
			}

			if (cmd.equals("LEPDS")) {
				final Coleta<PDS> coleta = service.getPontosDigitais();
				logarColeta(coleta);
				return coletaOK(coleta);
			}

			if (cmd.equals("LESDE")) {
				final Coleta<SDE> coleta = service.getEventos();
				logarColeta(coleta);
				return coletaOK(coleta);
			}

			if (cmd.equals("LEALR")) {
				final Coleta<ALR> coleta = service.getAlarmes();
				logarColeta(coleta);
				return coletaOK(coleta);
			}

			// EXIT does not use REST; it asks the process manager to kill the Java process and
			// reports success regardless of the outcome.
			if (cmd.equals("EXIT")) {
				processMng.matarGatewayJava();
				return true;
			}

			// An unknown command falls through to false after the finally block closes the client.
			log("Argumento inesperado: " + cmd);

		} catch (Exception e) {
			log(e.getMessage());
			return false;
		} finally {
			client.close();
		}

		return false;
	}

	/**
	 * Sends a command over the pipes to the C process; only EXIT, LEPAS and LEPDS are handled, and
	 * exceptions from comunicacaoSageApu propagate to the -comandoc branch, which logs them.
	 */
	private boolean comandoGatewayC(String cmd)
			throws ColetaZeradaException,
				ColetasContantesException,
				ColetaVaziaException,
				CanalDeComunicacaoException {

		// EXIT returns whatever comandoEXIT reports, with no collection logged.
		if (cmd.equals("EXIT"))
			return comunicacaoSageApu.comandoEXIT();

		if (cmd.equals("LEPAS")) {
			final Coleta<PAS> coletaPAS =
					comunicacaoSageApu.comandoLEPAS();
			logarColeta(coletaPAS);
			return coletaOK(coletaPAS);
		}

		if (cmd.equals("LEPDS")) {
			final Coleta<PDS> coletaPDS =
					comunicacaoSageApu.comandoLEPDS();
			logarColeta(coletaPDS);
			return coletaOK(coletaPDS);
		}

		log("ComandoC inesperado! " + cmd);

		return false;
	}

	//
	// A U X I L I A R E S
	//

	private void mataTodos() {
		// Kills the watchdog first, then the C process, then the Java process; nothing is returned
		// or logged here.
		processMng.matarWatchdogGateway();
		processMng.matarGatewayC();
		processMng.matarGatewayJava();
	}

	private boolean sleep(String tempo) {
		// Runs the external sleep command with the given argument, e.g. "10" for $SONECA.
		String[] cmd = { "sleep", tempo };
		new Processo(cmd).executar();
		return true;
	}

	private void escreverSde(String counter) {
		String sde =
				"00:11:23.250 NTD Disjuntor Abriu                           NTD:12H1:52               Disjuntor 12H1";

		// Appends the same fixed SDE line counter times, opening a new GatewayLogger for each
		// line; "2" appends two lines.
		for (int cont = 0; cont < Integer.parseInt(counter); cont++)
			new GatewayLogger(getNomeArquivoSemExtensao(".sde"), false)
					.logar(sde);

	}

	private void escreverAlr(String counter) {
		String alr =
				"00:11:49 NTD Disjuntor Abriu                           NTD:12H2:52               Disjuntor 12H1";

		// Same loop as escreverSde, with the fixed ALR line and the .alr file.
		for (int cont = 0; cont < Integer.parseInt(counter); cont++)
			new GatewayLogger(getNomeArquivoSemExtensao(".alr"), false)
					.logar(alr);

	}

	/**
	 * Returns a path that does include the extension: the SAGE files directory, then the current
	 * date formatted as MMMddyy in pt-BR and lowercased, then the extension.
	 */
	private String getNomeArquivoSemExtensao(String extensao) {

		// Lowercasing gives the lowercase month abbreviation followed by the two-digit day and
		// two-digit year, so the writers and readers share one file per day.
		String radical =
				new SimpleDateFormat("MMMddyy", new Locale("pt", "br"))
						.format(new Date(System.currentTimeMillis()))
						.toLowerCase();

		return new File(GatewayUtil.getSageArqsHome()).getPath()
				+ File.separator + radical + extensao;

	}

	//
	// L O G S
	//

	private void logarColeta(Coleta<?> coleta) {

		// A null collection logs nothing here; the calling command then returns false through
		// coletaOK.
		if (!coletaOK(coleta))
			return;

		// Each item's toString() becomes one line of testador.txt, so the expected files depend on
		// that format.
		for (Object object : coleta) {
			log(object.toString());
		}
	}

	/**
	 * @return 'true' caso a coleta tenha retornado sem problema.
	 */
	private boolean coletaOK(Coleta<?> coleta) {
		return coleta != null;
	}

	/**
	 * Opens a new GatewayLogger on testador.txt for every message, so lines appear in the order
	 * the script runs its options.
	 */
	private void log(String msg) {
		new GatewayLogger(logt).logar(msg);
	}

}
