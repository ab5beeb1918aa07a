/*
 * Starts the mock server once for the class on the loopback address and reaches it through a
 * RESTEasy client proxy of SmartModelRestService, so each call goes over HTTP to the model the
 * server holds. The tests read and change switches of that same topology through the server's
 * facade and check that the REST answers follow. A test that changes a switch restores it in a
 * finally block, because both tests share the one topology. Server errors come back to the proxy
 * as a ClientResponseFailure carrying the HTTP status and body.
 */
package smart.model.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.jboss.resteasy.client.ClientResponseFailure;
import org.jboss.resteasy.client.ProxyFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.topology.Switch;
import smart.model.topology.Topology;

/**
 * The model's REST service on the sample topology, served by SmartModelMockServer and reached
 * through the client proxy SmartSwitch builds (SmartModelClient).
 */
public class SmartModelRestServiceTest {

	private static final int PORT = 9311;

	private static SmartModelRestService service;

	@BeforeClass
	public static void start() throws Exception {
		SmartModelMockServer.getInstance().start("127.0.0.1", PORT);
		// The proxy is built only after the server has started, and both use PORT.
		service = ProxyFactory.create(SmartModelRestService.class, "http://127.0.0.1:" + PORT);
	}

	@AfterClass
	public static void stop() throws Exception {
		SmartModelMockServer.getInstance().stop();
	}

	/**
	 * Scans the dump for the equipment by exact name and wraps its OPEN_STATE value in an
	 * OpenStateResponse; a missing equipment fails the test with the whole dump in the message.
	 */
	private static OpenStateResponse openState(List<TopologyDumpElement> dump, String equipment) {
		for (TopologyDumpElement element : dump) {
			if (element.getEquipment().equals(equipment)) {
				return new OpenStateResponse(element.getProperty(TopologyDumpElementPropertyNameEnum.OPEN_STATE).getValue());
			}
		}
		throw new AssertionError(equipment + " fora do dump " + dump);
	}

	@Test
	public void answersTheModelsTimeEquipmentsAndDump() throws Exception {
		// The time is taken before the call and again after it, so the server's time must fall
		// inside the call; server and test share the host and its clock.
		long before = System.currentTimeMillis();
		long time = service.getSageTime();
		assertTrue(time >= before && time <= System.currentTimeMillis());

		List<String> equipments = service.getEquipments(RegionalAreaEnum.LESTE.getName());
		assertTrue(equipments.toString(), equipments.contains("14V1-MRG") && equipments.contains("04V1-MRG/LGN"));
		// 34V1-6-LGN must not be in the LESTE list.
		assertTrue(equipments.toString(), !equipments.contains("34V1-6-LGN"));

		Switch breaker = SmartModelMockServer.getInstance().getSmartModelFacade().getTopology().getEquipment("14V1-MRG");
		// The boxed flag may be null; it is kept as is so the finally block can put it back.
		Boolean openPds = breaker.isOpenInLastedPdsEvent();
		breaker.setOpenInLastedPdsEvent(true);
		try {
			assertTrue(openState(service.getTopologyDump(), "14V1-MRG").getOpenPDS());
			// The substation dump for LGN and MRG must report the same flag as the full dump.
			assertTrue(openState(service.getSubstationTopologyDump("LGN", "MRG"), "14V1-MRG").getOpenPDS());
		} finally {
			breaker.setOpenInLastedPdsEvent(openPds);
		}
	}

	@Test
	public void evaluatesExpressionsOnTheEquipments() throws Exception {
		Topology topology = SmartModelMockServer.getInstance().getSmartModelFacade().getTopology();
		Switch breaker = topology.getEquipment("14V1-MRG");
		Switch transfer = topology.getEquipment("14D1-LGN");
		// The state is flipped before the next checks, so the expression must follow the live
		// model and not a fixed value.
		boolean open = breaker.isOpen();
		assertEquals(open, service.executeExpression("14V1-MRG.isOpen"));
		breaker.setOpen(!open);
		try {
			assertEquals(!open, service.executeExpression("14V1-MRG.isOpen"));
			// The expected result is worked out from the transfer breaker's current state,
			// whatever the sample gives it.
			assertEquals(!open == transfer.isOpen(), service.executeExpression("14V1-MRG.isOpen == 14D1-LGN.isOpen"));
			// LGN.name is also the end of 04V1-MRG/LGN.name
			assertEquals(true, service.executeExpression("LGN.name != 04V1-MRG/LGN.name"));
		} finally {
			breaker.setOpen(open);
		}

		try {
			// A trailing && makes the expression invalid; the server must answer 500 with a body
			// starting "Expressão inválida!".
			service.executeExpression("14D1-LGN.isOpen &&");
			fail();
		} catch (ClientResponseFailure e) {
			assertEquals(500, e.getResponse().getStatus());
			assertTrue(e.getResponse().getEntity(String.class).toString().startsWith("Expressão inválida!"));
		}
	}
}
