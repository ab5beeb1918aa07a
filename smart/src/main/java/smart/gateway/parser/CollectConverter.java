/*
 * Turns a collect of raw text lines into a collect of typed points (PAS, SDE, ALR or PDS) and
 * keeps the collect's time. convert walks the lines and createT picks a builder by the requested
 * class. PAS and PDS lines are split into tokens, while SDE and ALR lines are cut at fixed column
 * positions read from the properties when the class is initialized. A line that can't be parsed
 * yields null and is dropped, usually with a log message, so the result can hold fewer points than
 * the input.
 */
package smart.gateway.parser;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import smart.gateway.coleta.Coleta;
import smart.gateway.util.SmartGatewayProperties;
import smart.util.SmartCalendar;
import smart.util.SmartCalendarException;

/** This class converts the raw data from a collect to lists of points. */
public class CollectConverter {

	private static Logger logger = Logger.getLogger(CollectConverter.class);

	/**
	 * Column positions follow String.substring: start inclusive, end exclusive. They are read once
	 * at class initialization, so later property changes aren't seen.
	 */
	private static int POS_INICIO_COD_EQUIPAMENTO_SDE = SmartGatewayProperties.getInstance().getIntProperty(
			"POS_INICIO_COD_EQUIPAMENTO_SDE");
	private static int POS_FIM_COD_EQUIPAMENTO_SDE = SmartGatewayProperties.getInstance().getIntProperty(
			"POS_FIM_COD_EQUIPAMENTO_SDE");
	private static int POS_INICIO_CATEGORIA_SDE = SmartGatewayProperties.getInstance().getIntProperty(
			"POS_INICIO_CATEGORIA_SDE");
	private static int POS_FIM_CATEGORIA_SDE = SmartGatewayProperties.getInstance().getIntProperty(
			"POS_FIM_CATEGORIA_SDE");
	private static int POS_INICIO_TEMPO_SDE = SmartGatewayProperties.getInstance().getIntProperty("POS_INICIO_TEMPO_SDE");
	private static int POS_FIM_TEMPO_SDE = SmartGatewayProperties.getInstance().getIntProperty("POS_FIM_TEMPO_SDE");
	private static int POS_INICIO_DESCRICAO_SDE = SmartGatewayProperties.getInstance().getIntProperty(
			"POS_INICIO_DESCRICAO_SDE");

	// Parametros são diferentes para ALR.
	private static int POS_INICIO_COD_EQUIPAMENTO_ALR = SmartGatewayProperties.getInstance().getIntProperty(
			"POS_INICIO_COD_EQUIPAMENTO_ALR");
	private static int POS_FIM_COD_EQUIPAMENTO_ALR = SmartGatewayProperties.getInstance().getIntProperty(
			"POS_FIM_COD_EQUIPAMENTO_ALR");
	private static int POS_INICIO_CATEGORIA_ALR = SmartGatewayProperties.getInstance().getIntProperty(
			"POS_INICIO_CATEGORIA_ALR");
	private static int POS_FIM_CATEGORIA_ALR = SmartGatewayProperties.getInstance().getIntProperty(
			"POS_FIM_CATEGORIA_ALR");
	private static int POS_INICIO_TEMPO_ALR = SmartGatewayProperties.getInstance().getIntProperty("POS_INICIO_TEMPO_ALR");
	private static int POS_FIM_TEMPO_ALR = SmartGatewayProperties.getInstance().getIntProperty("POS_FIM_TEMPO_ALR");
	private static int POS_INICIO_DESCRICAO_ALR = SmartGatewayProperties.getInstance().getIntProperty(
			"POS_INICIO_DESCRICAO_ALR");

	
	/**
	 * Convert the raw data gathered to the corresponding pojo list.
	 * 
	 * @param rawCollect
	 * @param clazz
	 * @return
	 */
	public static <T> Coleta<T> convert(Coleta<String> rawCollect, Class<T> clazz) {
		// A null collect gives null back, not an empty collect.
		if (rawCollect == null) {
			return null;
		}

		List<T> list = new LinkedList<T>();
		for (String str : rawCollect) {
			if (str != null) {
				// Every point starts from the collect time; SDE and ALR then try to replace it
				// with the event time parsed from the line.
				T t = createT(str, rawCollect.getTime(), clazz);
				if (t != null)
					list.add(t);
			}
		}
		// The original collect time is kept even when every line was dropped, which gives an empty
		// list.
		return new Coleta<T>(list, rawCollect.getTime());

	}

	/**
	 * This will create an T point based on the time of the collection.
	 */
	private static <T> T createT(String scadaStr, long time, Class<T> clazz) {
		// The class is compared by identity, so any other class, a subclass included, makes every
		// line yield null and the result empty.
		if (clazz == PAS.class) {
			return (T) createPAS(scadaStr, time);
		} else if (clazz == SDE.class) {
			return (T) createSDE(scadaStr, time);
		} else if (clazz == ALR.class) {
			return (T) createALR(scadaStr, time);
		} else if (clazz == PDS.class) {
			return (T) createPDS(scadaStr, time);
		} 
		
		return null;
	}

	private static PDS createPDS(String scadaStr, long time) {

		// Spaces and commas both separate tokens, and runs of them collapse, so "CH12 A", "CH12,A"
		// and "CH12, A" each give two tokens.
		StringTokenizer st = new StringTokenizer(scadaStr, " ,");
		if (st.countTokens() != 2) {
			logger.warn("Imposs\ufffd\ufffdvel criar PDS, esperava 2 tokens, vieram " + st.countTokens() + ": " + scadaStr);

			return null;
		}

		PDS pds = new PDS();

		pds.setScadaStr(scadaStr);
		pds.setTime(time);

		String equipmentName = st.nextToken();

		pds.setEquipmentName(equipmentName);
		// Only the exact token "A" means open; anything else, such as "F" or "a", gives a closed
		// switch with mnemonic FECH.
		pds.setOpen("A".equals(st.nextToken()));
		pds.setMnemonic(pds.isOpen() ? "ABER" : "FECH");

		return pds;
	}

	private static ALR createALR(String scadaStr, long collectTime)  {

		/*
		 * Check if the string has an expected minimal size.
		 */
		if (scadaStr.length() < POS_INICIO_DESCRICAO_ALR) {
			
			logger.warn("Impossivel gerar ALR! String inferior ao minimo esperado! Size:" + scadaStr.length() );
			
			return null;
		}		
		
		String equipmentCode = scadaStr.substring(POS_INICIO_COD_EQUIPAMENTO_ALR, POS_FIM_COD_EQUIPAMENTO_ALR).trim();
		
		String category = scadaStr.substring(POS_INICIO_CATEGORIA_ALR, POS_FIM_CATEGORIA_ALR).trim();

		String description = scadaStr.substring(POS_INICIO_DESCRICAO_ALR).trim();

		String eventTimeStr = scadaStr.substring(POS_INICIO_TEMPO_ALR, POS_FIM_TEMPO_ALR);

		// The calendar starts at the collect time. If parsing the event time fails, the error is
		// only logged at debug level and the point is still built with whatever time the calendar
		// then holds.
		SmartCalendar eventTime = new SmartCalendar(collectTime);
		try {
			// ALR times carry no milliseconds, unlike the SDE times parsed below.
			eventTime.setTimeWithoutMillisecondsStringValue(eventTimeStr);
		} catch (SmartCalendarException e) {
			logger.debug("Error trying to parse ALR event time. " + eventTimeStr + " - Scada string:" + scadaStr );
		}

		ALR alr = new ALR();
		alr.setScadaStr(scadaStr);
		alr.setTime(eventTime.getTime());
		alr.setCategory(category);
		alr.setEquipmentName(equipmentCode);
		alr.setDescription(description);

		return alr;
	}

	private static PAS createPAS(String scadaStr, long time) {

		StringTokenizer st = new StringTokenizer(scadaStr, " ,");

		// Exactly two tokens are required: "TR01" alone or "TR01 13.8 kV" is rejected.
		if (st.countTokens() != 2) {
			logger.info("PAS without comma or space: '" + scadaStr + "'");
			return null;
		}

		try {
			String code = st.nextToken();
			// The second token must parse as a double. "TR01,13.8" gives code TR01 and value 13.8,
			// while "TR01 abc" ends in the NumberFormatException branch and returns null.
			double value = Double.parseDouble(st.nextToken());

			PAS pas = new PAS();

			pas.setScadaStr(scadaStr);
			pas.setTime(time);
			pas.setValue(value);
			pas.setCode(code);

			return pas;

		} catch (NumberFormatException e) {
			logger.warn("Error parsing PAS value, PAS string: " + scadaStr);
			return null;
		}
	}

	private static SDE createSDE(String scadaStr, long collectTime) {

		// The line must reach the largest end position of the fixed fields so every substring
		// below stays in bounds. For example, with ends 10, 20 and 40 and the description starting
		// at 45, a 44-character line is rejected and a 45-character one gets an empty description.
		if (scadaStr.length() < Math.max(Math.max(POS_FIM_COD_EQUIPAMENTO_SDE, POS_FIM_CATEGORIA_SDE),
				Math.max(POS_FIM_TEMPO_SDE, POS_INICIO_DESCRICAO_SDE))) {
			logger.warn("Impossivel gerar SDE! String inferior ao minimo esperado! Size:" + scadaStr.length());
			return null;
		}

		String equipmentCode = scadaStr.substring(POS_INICIO_COD_EQUIPAMENTO_SDE, POS_FIM_COD_EQUIPAMENTO_SDE).trim();
		String category = scadaStr.substring(POS_INICIO_CATEGORIA_SDE, POS_FIM_CATEGORIA_SDE).trim();
		// The description runs from its start column to the end of the line and is trimmed, so its
		// length varies from line to line.
		String description = scadaStr.substring(POS_INICIO_DESCRICAO_SDE).trim();

		String eventTimeStr = scadaStr.substring(POS_INICIO_TEMPO_SDE, POS_FIM_TEMPO_SDE);

		SmartCalendar eventTime = new SmartCalendar(collectTime);
		try {
			// SDE times include milliseconds, so they go through the millisecond parser.
			eventTime.setTimeWithMillisecondsStringValue(eventTimeStr);
		} catch (SmartCalendarException e) {
			logger.debug("Error trying to parse SDE event time. " + eventTimeStr + " - Scada string:" + scadaStr);
		}

		SDE sde = new SDE();
		sde.setScadaStr(scadaStr);
		sde.setTime(eventTime.getTime());
		sde.setCategory(category);
		sde.setEquipmentName(equipmentCode);
		sde.setDescription(description);

		return sde;
	}
	

}
