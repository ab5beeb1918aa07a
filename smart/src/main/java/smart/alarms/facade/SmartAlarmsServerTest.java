/*
 * Runs SmartAlarms over the fake model with its web server on a local port, changes fake equipment
 * state, and checks that the resulting diagnostics reach the history endpoint, two streaming
 * groups and the recognition log. The REST server's start blocks, so it runs on its own thread,
 * and the test polls until /rest/history answers. Each streaming client has a daemon thread that
 * appends pushed text to a buffer, and waitFor polls that buffer. Cleanup stops the REST server
 * before the alarms facade.
 */
package smart.alarms.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;

import smart.alarms.diagnostic.DiagnosticHistoricManager;
import smart.alarms.diagnostic.FakeDiagnosticGeneratorUpdater;
import smart.model.facade.SmartModelFacade;
import smart.model.facade.SmartModelServer;
import smart.model.util.SmartModelProperties;
import smart.model.util.simulator.FakeModelStateUpdater;

/**
 * SmartAlarms over the fake model of the sample grid, with its web application on 127.0.0.1:9187:
 * the rules' diagnostics in /rest/history, the Atmosphere group's list and new diagnostics, and a
 * recognize command written to the DiagnosticHistory log.
 */
public class SmartAlarmsServerTest {

	/**
	 * Must match the host and port passed to SmartAlarmsRestFacade below.
	 */
	private static final String URL = "http://127.0.0.1:9187";

	private SmartAlarmsFacade facade;

	private SmartAlarmsRestFacade rest;

	/**
	 * StringBuffer is used because a reader thread appends while the test thread reads, and its
	 * methods are synchronized.
	 */
	private final StringBuffer received = new StringBuffer();

	private final StringBuffer received2 = new StringBuffer();

	@After
	public void stop() throws Exception {
		// Either field is still null if the test failed before creating it.
		if (rest != null) {
			rest.stop();
		}
		if (facade != null) {
			facade.stop();
		}
	}

	@Test
	public void breakerOpeningReachesRestAndAtmosphere() throws Exception {
		SmartModelProperties.setProperty(SmartModelProperties.Key.SCADA_SLEEPTIME, "200");
		SmartModelFacade model = SmartModelServer.getSmartModelServerForFakeTests().getFacade();
		facade = new SmartAlarmsFacade(model);
		rest = new SmartAlarmsRestFacade(facade, "127.0.0.1", 9187);
		// start() blocks in join until stop is called, so running it on the test thread would hang
		// the test.
		new Thread() {
			public void run() {
				try {
					rest.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		facade.start();
		// Polls at most 40 times 250 ms, about 10 s, and does not fail on timeout. A server that
		// never came up shows as a later failed request.
		for (int i = 0; i < 40 && !isUp(); i++) {
			Thread.sleep(250);
		}

		// The tracking id ties the later recognize POST to this grupo1 client.
		String tracking = connect("grupo1", received);
		assertTrue(received.toString(), waitFor(received, "LIST_DIAGNOSTICS"));
		connect("grupo2", received2);
		assertTrue(received2.toString(), waitFor(received2, "LIST_DIAGNOSTICS"));

		FakeModelStateUpdater model1 = new FakeModelStateUpdater();
		for (String line : new String[] { "05B1-MRG,KV,500", "04BP-MRG,KV,230", "04BP-LGN,KV,230", "02B1-LGN,KV,69" }) {
			model1.update(line);
		}
		Thread.sleep(2000);
		// The first batch sets bus voltages. After the pause, this batch opens 14V1-MRG and drops
		// 04BP-LGN and 02B1-LGN to 0 kV, which should raise the BARRA SEM TENSAO diagnostic.
		for (String line : new String[] { "14V1-MRG,A", "04BP-LGN,KV,0", "02B1-LGN,KV,0" }) {
			model1.update(line);
		}
		String history = "";
		// Waits up to 40 times 500 ms, about 20 s, for the bus to appear in the history.
		for (int i = 0; i < 40 && !history.contains("04BP-LGN"); i++) {
			Thread.sleep(500);
			history = get("/rest/history?date=" + System.currentTimeMillis());
		}
		assertTrue(history, history.startsWith("{\"records\":[") && history.contains("\"description\":\"BARRA SEM TENSAO"));

		new FakeDiagnosticGeneratorUpdater().update("NOW_DIAG 14V1;MRG;14V1-MRG;DESARME DO DISJUNTOR; ;14V1-MRG:A-1#| | ;DESARME;HIGH;false;false");
		assertTrue(received.toString(), waitFor(received, "DIAGNOSTIC_CONSUMED"));
		// each group's client gets the new diagnostic once, whatever other groups are connected
		assertTrue(received2.toString(), waitFor(received2, "DIAGNOSTIC_CONSUMED"));
		Thread.sleep(1000);
		// The first and last index are equal only when the text occurs exactly once, and the
		// earlier waitFor showed that it occurs.
		assertEquals(received.toString(), received.indexOf("DIAGNOSTIC_CONSUMED"), received.lastIndexOf("DIAGNOSTIC_CONSUMED"));
		assertEquals(received2.toString(), received2.indexOf("DIAGNOSTIC_CONSUMED"), received2.lastIndexOf("DIAGNOSTIC_CONSUMED"));
		String consumed = received.substring(received.indexOf("DIAGNOSTIC_CONSUMED"));
		// 8 is the length of "uuid":", so the substring starts at the value itself.
		String uuid = consumed.substring(consumed.indexOf("\"uuid\":\"") + 8);
		uuid = uuid.substring(0, uuid.indexOf('"'));

		post("/atmosphere/grupo1?X-Atmosphere-tracking-id=" + tracking + "&X-Atmosphere-Framework=2.2.13&X-Atmosphere-Transport=streaming&X-atmo-protocol=true",
				"{\"type\":\"RECOGNIZE_DIAGNOSTIC\",\"uuid\":\"" + uuid + "\",\"equipmentName\":\"14V1-MRG\"}");
		String log = "";
		// Waits up to 20 times 250 ms, about 5 s. The log path is relative to the working
		// directory.
		for (int i = 0; i < 20 && !log.contains(uuid); i++) {
			Thread.sleep(250);
			log = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("log/diagnostic_history.log")), StandardCharsets.UTF_8);
		}
		assertTrue(log, log.contains("RECOGNIZED;" + uuid + ";14V1-MRG;grupo1"));
		assertTrue(DiagnosticHistoricManager.getInstance().isDiagnosticRecognized(uuid, "14V1-MRG", "grupo1"));
	}

	/**
	 * Streaming Atmosphere client: what arrives is kept in received; returns its tracking id.
	 */
	private String connect(String group, final StringBuffer received) throws Exception {
		final HttpURLConnection connection = (HttpURLConnection) new URL(URL + "/atmosphere/" + group
				+ "?X-Atmosphere-tracking-id=0&X-Atmosphere-Framework=2.2.13&X-Atmosphere-Transport=streaming&X-atmo-protocol=true").openConnection();
		final InputStream in = connection.getInputStream();
		Thread reader = new Thread() {
			public void run() {
				byte[] buffer = new byte[4096];
				try {
					for (int n; (n = in.read(buffer)) > 0;) {
						received.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
					}
				} catch (Exception e) {
					// connection closed at the end of the test
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
		// The first pushed message starts with the tracking id followed by '|', so "abc|..."
		// yields "abc".
		waitFor(received, "|");
		String first = received.toString().trim();
		return first.substring(0, first.indexOf('|'));
	}

	private boolean isUp() {
		// Any failure, such as a refused connection, counts as not up yet.
		try {
			get("/rest/history");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns false after about 10 s instead of throwing, so each caller asserts on the result and
	 * shows the buffer.
	 */
	private boolean waitFor(StringBuffer received, String text) throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			if (received.indexOf(text) >= 0) {
				return true;
			}
			Thread.sleep(250);
		}
		return false;
	}

	private String get(String path) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(URL + path).openConnection();
		try (Scanner s = new Scanner(connection.getInputStream(), "UTF-8")) {
			// With \A as the delimiter the whole body is a single token, and an empty body gives
			// "".
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	private void post(String path, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(URL + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response code makes the request actually be sent and completed.
		connection.getResponseCode();
	}
}
