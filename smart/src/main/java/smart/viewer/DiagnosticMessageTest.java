/*
 * Checks that the AutoBean factory maps the JSON of the diagnostics service in both directions. A
 * LIST_DIAGNOSTICS message is decoded into a MessageDTO, and its type, key, date, priority,
 * recognized flag and nested breaker reports are checked. Then a RECOGNIZE_DIAGNOSTIC command is
 * built from the same factory and encoded, and its exact JSON string is compared.
 */
package smart.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

import com.google.web.bindery.autobean.shared.AutoBeanCodex;
import com.google.web.bindery.autobean.shared.AutoBeanUtils;
import com.google.web.bindery.autobean.vm.AutoBeanFactorySource;

import smart.viewer.client.model.diagnostic.DiagnosticDTO;
import smart.viewer.client.model.diagnostic.DiagnosticPriorityEnumGWT;
import smart.viewer.client.model.diagnostic.MessageDTO;
import smart.viewer.client.model.diagnostic.MessageTypeEnumGWT;
import smart.viewer.client.ui.diagnostic.MessageBeanFactory;

/**
 * The live diagnostics client reads the messages of smart.alarms' Atmosphere service (its
 * MessageDTO written by Jackson) and writes the recognize command the service decodes.
 */
public class DiagnosticMessageTest {

	/**
	 * AutoBeanFactorySource builds the factory in the JVM, so the test runs without a GWT client.
	 */
	private MessageBeanFactory factory = AutoBeanFactorySource.create(MessageBeanFactory.class);

	@Test
	public void readsTheServersListAndWritesARecognizeCommand() {
		// Null fields appear as the server writes them. The date is a number of milliseconds since
		// the epoch.
		String json = "{\"uuid\":null,\"equipmentName\":null,\"type\":\"LIST_DIAGNOSTICS\",\"diagnostics\":[{\"uuid\":\"u1\","
				+ "\"date\":1700000000000,\"group\":\"COS_LESTE\",\"equipmentCode\":\"12J1\",\"equipmentName\":\"12J1-LGN\","
				+ "\"description\":\"Abertura\",\"substation\":\"LGN\",\"type\":\"TRIP\",\"explanation\":{\"breakerReports\":"
				+ "{\"12J1-LGN\":{\"reportElements\":[\"Abriu\"]}},\"tripReports\":{},\"warningReport\":{\"reportElements\":[]}},"
				+ "\"priority\":\"HIGH\",\"recognized\":true}]}";
		MessageDTO message = AutoBeanCodex.decode(factory, MessageDTO.class, json).as();

		assertEquals(MessageTypeEnumGWT.LIST_DIAGNOSTICS, message.getType());
		DiagnosticDTO diagnostic = message.getDiagnostics().get(0);
		// The key joins the uuid and the equipment name with "|", so the same uuid on two pieces
		// of equipment yields two keys.
		assertEquals("u1|12J1-LGN", DiagnosticDTO.DiagnosticKeyProvider.key(diagnostic));
		// The millisecond number decodes straight into a Date with the same value.
		assertEquals(new Date(1700000000000L), diagnostic.getDate());
		assertEquals(DiagnosticPriorityEnumGWT.HIGH, diagnostic.getPriority());
		assertTrue(diagnostic.isRecognized());
		// The breaker reports map is keyed by equipment name; the list's toString gives the
		// bracketed form compared here.
		assertEquals("[Abriu]", diagnostic.getExplanation().getBreakerReports().get("12J1-LGN").getReportElements().toString());

		MessageDTO command = factory.message().as();
		command.setType(MessageTypeEnumGWT.RECOGNIZE_DIAGNOSTIC);
		command.setUuid("u1");
		command.setEquipmentName("12J1-LGN");
		// The expected payload lists properties alphabetically and leaves out the unset
		// diagnostics list; any other order or extra field fails this string comparison.
		assertEquals("{\"equipmentName\":\"12J1-LGN\",\"type\":\"RECOGNIZE_DIAGNOSTIC\",\"uuid\":\"u1\"}",
				AutoBeanCodex.encode(AutoBeanUtils.getAutoBean(command)).getPayload());
	}
}
