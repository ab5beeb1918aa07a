/*
 * Integration test of the REST gateway client against a server running in this JVM. Class setup
 * saves and then overrides the gateway's log path and REST port, points the file home at a scratch
 * directory, starts the facade on its own thread and polls until the port accepts connections.
 * Teardown stops it and restores the saved settings. Every test shares the one static server and
 * client, and the file tests append lines to today's event and alarm files under the scratch
 * directory and read them back.
 */
package smart.gateway.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.gateway.coleta.Coleta;
import smart.gateway.core.SmartGatewayException;
import smart.gateway.facade.SmartGatewayRestFacade;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;
import smart.gateway.util.GatewayProcessManagerImpl;
import smart.gateway.util.Processo;
import smart.gateway.util.SmartGatewayProperties;

/**
 * Starts the gateway's REST server on 127.0.0.1 (with the gatewayC stand-in and its
 * stubs/gatewayC/pontos.txt) and reads the four collections back through the client.
 */
public class RestGatewayJavaClientTest {

	/**
	 * Scratch root, deleted at class start so a run begins without files left by earlier runs.
	 */
	private static final String DIR = "target/gateway-test";
	/**
	 * Month prefixes indexed by Calendar.MONTH, which counts from 0 for January; arquivoDoDia adds
	 * a two-digit day and a two-digit year.
	 */
	private static final String[] MESES = { "jan", "fev", "mar", "abr", "mai", "jun", "jul", "ago", "set", "out", "nov",
			"dez" };

	/**
	 * The gateway reads its settings from this same singleton, so the setProperty calls below
	 * reach the server started here, and teardown must put the saved values back for later test
	 * classes.
	 */
	private static SmartGatewayProperties props = SmartGatewayProperties.getInstance();
	/**
	 * Values as found before setup changes them, restored by pararServidor.
	 */
	private static String logPath, restPort;
	private static int porta;
	private static SmartGatewayRestFacade facade;
	private static RestGatewayJavaClient client;

	@BeforeClass
	public static void iniciarServidor() throws Exception {
		// rm, as FileUtils would open the FIFOs left there and block
		new Processo(new String[] { "rm", "-rf", DIR }).executar();
		logPath = props.getStringProperty(SmartGatewayProperties.LOG_PATH);
		restPort = props.getStringProperty(SmartGatewayProperties.REST_PORT);
		// The port is chosen before the REST_PORT property is set, because the server and the
		// client must use the same number.
		porta = portaLivre();
		props.setProperty(SmartGatewayProperties.LOG_PATH, DIR + "/log");
		props.setProperty(SmartGatewayProperties.REST_PORT, "" + porta);
		// Same directory that arquivoDoDia writes into, so the server and the tests meet on the
		// same day files.
		System.setProperty("sageArqsHome", DIR + "/sage");
		new File(DIR + "/sage").mkdirs();

		facade = new SmartGatewayRestFacade();
		// start runs on its own thread so setup can go on polling the port; a start failure is
		// only printed.
		new Thread() {
			public void run() {
				try {
					facade.start();
				} catch (SmartGatewayException e) {
					e.printStackTrace();
				}
			}
		}.start();
		// Up to 60 tries 500 ms apart, about 30 seconds; setup goes on to create the client even
		// if the port never opens.
		for (int i = 0; i < 60 && !escutando(porta); i++) {
			Thread.sleep(500);
		}
		client = new RestGatewayJavaClient("http://127.0.0.1:" + porta);
	}

	@AfterClass
	public static void pararServidor() throws Exception {
		facade.stop();
		// gatewayC is killed separately after the facade stops.
		new GatewayProcessManagerImpl().matarGatewayC();
		props.setProperty(SmartGatewayProperties.LOG_PATH, logPath);
		props.setProperty(SmartGatewayProperties.REST_PORT, restPort);
		System.clearProperty("sageArqsHome");
	}

	@Test
	public void pontosAnalogicosEDigitais() throws Exception {
		Coleta<PAS> pas = client.getPontosAnalogicos();
		Map<String, PAS> porCodigo = new HashMap<String, PAS>();
		for (PAS p : pas) {
			porCodigo.put(p.getCode(), p);
		}
		assertEquals(3, porCodigo.size());
		PAS mw = porCodigo.get("MRG:04V1:MW");
		// The tolerance is 0.2% of the expected value, so anything within 0.241 of 120.5 passes.
		assertEquals(120.5, mw.getValue(), 120.5 * 0.002);
		// time and raw line come back, so equality (on the raw line) works on the client
		assertEquals(pas.getTime(), mw.getTime());
		// The raw line is the code, a comma and the value with three decimals in US format; a
		// value of 120.5 gives "MRG:04V1:MW,120.500".
		assertEquals("MRG:04V1:MW," + String.format(java.util.Locale.US, "%.3f", mw.getValue()), mw.getScadaStr());
		assertTrue(pas.getData().contains(mw));

		Coleta<PDS> pds = client.getPontosDigitais();
		Map<String, PDS> porEquipamento = new HashMap<String, PDS>();
		for (PDS p : pds) {
			porEquipamento.put(p.getEquipmentName(), p);
		}
		assertEquals(3, porEquipamento.size());
		// The raw line ends in "A" for an open switch, as the next assertion on LGN:14D1 shows.
		assertTrue(porEquipamento.get("LGN:14D1").isOpen());
		assertFalse(porEquipamento.get("LGN:12J1").isOpen());
		assertEquals("LGN:14D1 A", porEquipamento.get("LGN:14D1").getScadaStr());
		assertTrue(pds.getData().contains(porEquipamento.get("LGN:12J1")));
	}

	@Test
	public void eventosEAlarmesDoArquivoDoDia() throws Exception {
		// named as SAGE names it: "dez1726", without the dot of Java 17's pt_BR "dez."
		escreverNoArquivoDoDia("sde",
				"00:11:23.250 LGN Disjuntor Abriu                           LGN:12J1:52               Disjuntor 12J1");
		escreverNoArquivoDoDia("alr",
				"00:11:49 LGN Disjuntor Abriu                           LGN:14D1:52               Disjuntor 14D1");

		Coleta<SDE> sde = client.getEventos();
		assertEquals(1, sde.size());
		SDE evento = sde.getData().iterator().next();
		assertEquals("Disjuntor Abriu", evento.getCategory());
		assertEquals("LGN:12J1:52", evento.getEquipmentName());
		assertEquals("Disjuntor 12J1", evento.getDescription());
		// hoje builds today's date with the time of day from the line, here 00:11:23.250.
		assertEquals(hoje(0, 11, 23, 250), evento.getTime());
		assertTrue(evento.getScadaStr().startsWith("00:11:23.250 LGN"));

		Coleta<ALR> alr = client.getAlarmes();
		assertEquals(1, alr.size());
		ALR alarme = alr.getData().iterator().next();
		assertEquals("LGN:14D1:52", alarme.getEquipmentName());
		// Alarm lines carry whole seconds only, so the milliseconds are 0.
		assertEquals(hoje(0, 11, 49, 0), alarme.getTime());

		// the read position is kept: nothing new, nothing returned
		assertEquals(0, client.getEventos().size());
		assertEquals(0, client.getAlarmes().size());
	}

	@Test
	public void linhaCurtaNoArquivoSdeNaoPerdeOsOutrosEventos() throws Exception {
		// a line shorter than the SDE columns (cut off while SAGE writes it) is skipped alone
		escreverNoArquivoDoDia("sde", "00:12:05.010 LGN Disjuntor");
		escreverNoArquivoDoDia("sde",
				"00:12:05.010 LGN Disjuntor Fechou                          LGN:12J1:52               Disjuntor 12J1");

		Coleta<SDE> sde = client.getEventos();
		// Only the complete line comes back, even though both lines share the same time.
		assertEquals(1, sde.size());
		assertEquals("Disjuntor Fechou", sde.getData().iterator().next().getCategory());
	}

	@Test
	public void falhasChegamComoSmartGatewayException() throws Exception {
		Calendar agora = Calendar.getInstance();
		boolean mudancaDeDia = (agora.get(Calendar.HOUR_OF_DAY) == 23 && agora.get(Calendar.MINUTE) > 30)
				|| (agora.get(Calendar.HOUR_OF_DAY) == 0 && agora.get(Calendar.MINUTE) < 30);
		// from 23:31 to 00:29 a missing day file is not an error
		if (!mudancaDeDia) {
			// The day file is moved aside and put back in finally, so the tests after this one
			// still find it.
			File alr = arquivoDoDia("alr");
			File guardado = new File(DIR + "/alr.guardado");
			alr.renameTo(guardado);
			try {
				client.getAlarmes();
				fail("arquivo ALR do dia ausente");
			} catch (SmartGatewayException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("arquivo nao existe"));
			} finally {
				guardado.renameTo(alr);
			}
		}
		try {
			// A fresh free port has no listener, so the call meets a refused connection.
			new RestGatewayJavaClient("http://127.0.0.1:" + portaLivre()).getPontosDigitais();
			fail("servidor ausente");
		} catch (SmartGatewayException e) {
			// connection refused, as a checked gateway exception
		}
	}

	private static File arquivoDoDia(String extensao) {
		Calendar c = Calendar.getInstance();
		String nome = String.format("%s%02d%02d.%s", MESES[c.get(Calendar.MONTH)], c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.YEAR) % 100, extensao);
		return new File(DIR + "/sage", nome);
	}

	/**
	 * Appends with a newline, so lines from earlier tests stay and the server's saved read
	 * position still points at the new ones.
	 */
	private static void escreverNoArquivoDoDia(String extensao, String linha) throws IOException {
		FileWriter w = new FileWriter(arquivoDoDia(extensao), true);
		w.write(linha + "\n");
		w.close();
	}

	/**
	 * Keeps today's date from the clock and replaces only the time fields.
	 */
	private static long hoje(int hora, int minuto, int segundo, int milis) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hora);
		c.set(Calendar.MINUTE, minuto);
		c.set(Calendar.SECOND, segundo);
		c.set(Calendar.MILLISECOND, milis);
		return c.getTimeInMillis();
	}

	/**
	 * Port 0 asks the system for any free port; the socket is closed so the server can bind it.
	 */
	private static int portaLivre() throws IOException {
		ServerSocket s = new ServerSocket(0);
		int p = s.getLocalPort();
		s.close();
		return p;
	}

	/**
	 * Any IOException while connecting counts as not listening yet.
	 */
	private static boolean escutando(int p) {
		try {
			new Socket("127.0.0.1", p).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
