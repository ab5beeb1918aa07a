/*
 * Writes named anomaly reports to a file logger. Each public method builds a two-entry map holding
 * the events' string form and the affected equipment name, then passes it with a fixed tag to
 * report. A logger failure is caught and logged as a warning, so callers never see it. The enum's
 * single constant is one shared instance with no mutable state.
 */
package smart.model.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import smart.logger.SmartLoggerException;
import smart.logger.SmartLoggerFacade;
import smart.model.scada.Event;
import smart.model.topology.TransmissionLine;

public enum SmartNoiseReporter {
	INSTANCE;

	private static final Logger LOGGER = Logger.getLogger(SmartNoiseReporter.class);

	/**
	 * Tag text is passed verbatim to logToFile with each report.
	 */
	private final String TAG_DJ_ABRE_FECHA_MESMO_SEGUNDO = "DISJUNTOR_ABRE_FECHA_MESMO_SEGUNDO";
	private final String TAG_SUPURIOUS_TRIP_EVENT = "EVENTO_PROTECAO_INVALIDO";
	private final String TAG_LOST_TRIP_EVENT = "EVENTO_PROTECAO_NAO_SINALIZADO";

	private final String EVENTS = "EVENTS";
	private final String EQUIPMENT = "EQUIPMENT";

	public void reportLostTripEvent(String msg, TransmissionLine line, List<Event> events) {
		Map<String, String> map = new HashMap<>();
		map.put(EVENTS, events.toString());
		map.put(EQUIPMENT, line.getName());

		report(TAG_LOST_TRIP_EVENT, map);
	}

	/**
	 * Requires a non-empty list: the equipment name comes from the first event only, and an empty
	 * list throws IndexOutOfBoundsException before anything is logged.
	 */
	public void reportDjAbreFechaMesmoSegundo(List<Event> events) {
		Map<String, String> map = new HashMap<>();
		map.put(EVENTS, events.toString());
		map.put(EQUIPMENT, events.get(0).getEquipmentName());

		report(TAG_DJ_ABRE_FECHA_MESMO_SEGUNDO, map);
	}

	private void report(String tag, Map<String, String> map) {
		try {
			SmartLoggerFacade.getInstancia().logToFile(tag, map);
		} catch (SmartLoggerException e) {
			LOGGER.warn("It was not possible to log tag '" + tag + "'", e);
		}
	}

	public void reportSpuriousTripEvent(String msg, TransmissionLine line, List<Event> events) {
		Map<String, String> map = new HashMap<>();
		map.put(EVENTS, events.toString());
		map.put(EQUIPMENT, line.getName());

		report(TAG_SUPURIOUS_TRIP_EVENT, map);
	}
}
