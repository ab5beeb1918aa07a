/*
 * Runs the fake and regression modes through SmartModelServer and collects the state packets in a
 * queue, through a consumer registered on the shared state packet bus. Each test registers the
 * consumer before facade.start, so the first packets are not missed. The @After method removes it
 * and stops the facade, so the singleton buses and threads start clean for the next test. Archives
 * for the regression mode are built at run time by pack from sample files under relative paths, so
 * the tests must run from the project root.
 */
package smart.model.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import smart.gateway.parser.SDE;
import smart.model.exception.SmartModelException;
import smart.model.scada.gateway.GatewayJavaProxy;
import smart.model.scada.gateway.regression.RegressionGatewayJavaProxyForDifferentCollects;
import smart.model.topology.StatePacket;
import smart.model.topology.Switch;
import smart.model.util.SmartModelProperties;
import smart.model.util.simulator.FakeModelStateUpdater;
import smart.model.util.simulator.FakeSimulator;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;
import smart.util.databus.DataConsumer;
import smart.util.databus.Databus;
import smart.util.databus.DatabusObject;

/**
 * The model's modes as SmartAlarmsServer starts them, on the sample grid: state packets reach a
 * consumer registered with addStatePacketConsumer.
 */
public class SmartModelServerTest {

	/**
	 * Each test gets a fresh folder, deleted after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Filled from the bus consumer's thread and drained by the test thread, so it must be
	 * thread-safe.
	 */
	private final BlockingQueue<StatePacket> packets = new LinkedBlockingQueue<StatePacket>();

	private final DataConsumer consumer = new DataConsumer() {
		private static final long serialVersionUID = 1L;

		@Override
		public void consume(DatabusObject databo) {
			// Compares by identity with the shared empty packet, so only packets with content are
			// queued.
			if (databo.getInfo() != StatePacket.emptyStatePacket()) {
				packets.add((StatePacket) databo.getInfo());
			}
		}
	};

	private SmartModelFacade facade;

	@BeforeClass
	public static void fastRounds() {
		// Runs once before any test, so the SCADA thread sleeps only 200 between rounds.
		SmartModelProperties.setProperty(SmartModelProperties.Key.SCADA_SLEEPTIME, "200");
	}

	@After
	public void stop() throws Exception {
		// The bus is looked up by name and shared by every test, so the consumer must be removed
		// or a later test would receive duplicate packets.
		Databus.getInstance(SmartModelProperties.getStatePacketBus()).remDataConsumer(consumer);
		if (facade != null) {
			facade.stop();
			// lets the polling thread see the stop before another test starts it again
			Thread.sleep(500);
		}
		CalendarManager.getInstance().setSimulatedtTime(null);
	}

	private StatePacket waitForPacketWith(String equipment) throws InterruptedException {
		// Waits up to 20 seconds, polling one second at a time and dropping packets that do not
		// list the equipment; fail throws, so the return null after it is never reached.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			StatePacket packet = packets.poll(1, TimeUnit.SECONDS);
			if (packet != null && packet.getEquipsToBeAnalysed().contains(equipment)) {
				return packet;
			}
		}
		fail("No state packet with " + equipment);
		return null;
	}

	@Test
	public void fakeSimulatorScriptChangesReachTheStatePackets() throws Exception {
		// The script file exists, empty, before FakeSimulator starts reading it.
		File script = folder.newFile("fake.txt");
		facade = SmartModelServer.getSmartModelServerForFakeTests().getFacade();
		new FakeSimulator(script.getPath(), new FakeModelStateUpdater()).start();
		facade.addStatePacketConsumer(consumer);
		facade.start();

		append(script, "04BP-LGN,KV,230\n02B1-LGN,KV,69\n");
		// the first analysis only takes the states in
		assertTrue(packets.poll(20, TimeUnit.SECONDS) != null);
		// Appended only after the first packet has arrived, so this batch is handled by a later
		// analysis.
		append(script, "12J1-LGN,A\n02B1-LGN,KV,0\n");
		waitForPacketWith("02B1-LGN");
		assertTrue(((Switch) facade.getTopology().getEquipment("12J1-LGN")).isOpen());
	}

	@Test
	public void regressionReplaysTheRecordedCollects() throws Exception {
		// The SAGE folder becomes a gzip tar and the recording a bzip2 tar, the formats the
		// regression factory takes.
		File sage = pack(new File("smart/src/main/resources/sample/sage"), folder.newFile("sage.tar.gz"), false);
		File dados = pack(new File("model/src/main/resources/sample/sample.regressao"), folder.newFile("dados-sample.tar.bz2"), true);
		facade = SmartModelServer.getSmartModelServerForRegressionTests(sage.getPath(), dados.getPath()).getFacade();
		// switch states from the ESTADO block of the recording
		assertTrue(((Switch) facade.getTopology().getEquipment("14D1-LGN")).isOpen());
		assertTrue(!((Switch) facade.getTopology().getEquipment("12J1-LGN")).isOpen());
		facade.addStatePacketConsumer(consumer);
		facade.start();

		// the recorded SDE "Disjuntor Abriu" of LGN:12J1:52, on the recorded day
		StatePacket packet = waitForPacketWith("12J1-LGN");
		assertTrue(packet.getEquipsWithEvents().contains("12J1-LGN"));
		// The packet carries the date of the recording, not today's date.
		assertEquals("02/03/15", packet.getCalendar().toString("dd/MM/yy"));
	}

	@Test
	public void regressionGoesOnToTheNextFileAfterACompleteCollect() throws Exception {
		File first = folder.newFile("a.regressao");
		File second = folder.newFile("b.regressao");
		// Each file holds one complete collect with its own time, three seconds apart.
		append(first, "COLETA_SDE<1> 02/03/15 10:00:00\n@COLETA_SDE\n");
		append(second, "COLETA_SDE<2> 02/03/15 10:00:03\n@COLETA_SDE\n");
		GatewayJavaProxy proxy = new RegressionGatewayJavaProxyForDifferentCollects(Arrays.asList(first.getPath(), second.getPath()));
		proxy.getCollect(SDE.class);
		// The first getCollect uses up file a, so the second must return file b's time, 10:00:03.
		assertEquals(new SmartCalendar("02/03/15 10:00:03").getTime(), proxy.getCollect(SDE.class).getTime());
	}

	@Test(expected = SmartModelException.class)
	public void aMissingRegressionFileIsASmartModelException() throws Exception {
		File sage = pack(new File("smart/src/main/resources/sample/sage"), folder.newFile("sage.tar.gz"), false);
		// A path that was never created, since new File does not create the file the way newFile
		// does.
		SmartModelServer.getSmartModelServerForRegressionTests(sage.getPath(), new File(folder.getRoot(), "dados-none.tar.bz2").getPath());
	}

	@Test
	public void dottedPropertiesAreReadThroughTheEquipments() throws Exception {
		facade = SmartModelServer.getSmartModelServerForFakeTests().getFacade();
		// "from.name" calls getFrom on the equipment and then getName on the result.
		assertEquals("04V1-MRG", facade.getProperty("04V1-MRG/LGN", "from.name"));
		assertEquals(Boolean.TRUE, facade.getProperty("14D1-LGN", "isOpen"));
		try {
			// Whether getFrom is missing or returns null, invoke throws SmartModelException.
			facade.getProperty("14D1-LGN", "from.isOpen");
			fail("a breaker has no from");
		} catch (SmartModelException e) {
			// what DecoratedModelManager and the REST service catch
		}
	}

	private static void append(File file, String lines) throws IOException {
		// Opened in append mode, so each call adds lines after what the simulator or earlier calls
		// saw.
		FileWriter writer = new FileWriter(file, true);
		writer.write(lines);
		writer.close();
	}

	/**
	 * Packs a file or the files of a folder into a tar, compressed with bzip2 or gzip.
	 */
	private static File pack(File source, File archive, boolean bzip2) throws IOException {
		OutputStream out = new FileOutputStream(archive);
		// The stream chain is file, then compressor, then tar; closing the tar finishes the
		// archive and closes the streams beneath it.
		out = bzip2 ? new BZip2CompressorOutputStream(out) : new GZIPOutputStream(out);
		TarArchiveOutputStream tar = new TarArchiveOutputStream(out);
		// Only the folder's direct children are packed, each named by its file name alone, so the
		// archive is flat.
		File[] files = source.isDirectory() ? source.listFiles() : new File[] { source };
		for (File file : files) {
			tar.putArchiveEntry(new TarArchiveEntry(file, file.getName()));
			// Copies the file's bytes into the open entry without closing the tar stream.
			FileUtils.copyFile(file, tar);
			tar.closeArchiveEntry();
		}
		tar.close();
		return archive;
	}
}
