package smart.model.util;

import java.util.List;

import org.apache.log4j.Logger;

import smart.gateway.coleta.Coleta;
import smart.gateway.parser.ALR;
import smart.gateway.parser.SDE;
import smart.model.scada.Event;

/**
 * Logs, at debug level, the SDE and ALR points of a round and the events made from them.
 */
public class DetailedLoggerUtil {

	private static Logger logger = Logger.getLogger(DetailedLoggerUtil.class);

	private DetailedLoggerUtil() {
	}

	public static void log(Coleta<SDE> sdeCollect, Coleta<ALR> alrCollect, List<Event> sdeEvents, List<Event> alrEvents) {
		if (!logger.isDebugEnabled()) {
			return;
		}
		logger.debug("SDE points: " + (sdeCollect == null ? 0 : sdeCollect.size()) + " -> events " + sdeEvents);
		logger.debug("ALR points: " + (alrCollect == null ? 0 : alrCollect.size()) + " -> events " + alrEvents);
	}
}
