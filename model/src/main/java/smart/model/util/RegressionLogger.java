package smart.model.util;

import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

import smart.gateway.coleta.Coleta;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.Ponto;
import smart.gateway.parser.SDE;
import smart.model.watchdog.Sanity;
import smart.model.watchdog.SanityEnum;
import smart.util.SynchronizedDateFormat;

/**
 * Records the collects in the format the regression replay reads: for each collect a header
 * "COLETA_XXX&lt;n&gt; dd/MM/yy HH:mm:ss", one SCADA line per point (as the gateway read it) and the
 * footer "@COLETA_XXX". The
 * lines go to this class's log4j logger, only when SHOULD_GENERATE_REGRESSION_LOG is set. Each
 * non-empty collect refreshes the watchdog's logging time of its type.
 */
public class RegressionLogger {

	private static Logger logger = Logger.getLogger(RegressionLogger.class);
	private static final SynchronizedDateFormat DATE_FORMAT = new SynchronizedDateFormat("dd/MM/yy HH:mm:ss", new Locale("pt", "BR"));

	private int collectNumber = 0;

	public void log(Coleta<SDE> sde, Coleta<ALR> alr, Coleta<PAS> pas, Coleta<PDS> pds) {
		collectNumber++;
		log("COLETA_SDE", sde, SanityEnum.SDE_LOGGED);
		log("COLETA_ALR", alr, SanityEnum.ALR_LOGGED);
		log("COLETA_PAS", pas, SanityEnum.PAS_LOGGED);
		log("COLETA_PDS", pds, SanityEnum.PDS_LOGGED);
	}

	private void log(String type, Coleta<?> collect, SanityEnum sanityEnum) {
		if (SmartModelProperties.getShouldGenerateRegressionLog()) {
			StringBuilder lines = new StringBuilder();
			lines.append(type).append('<').append(collectNumber).append("> ")
					.append(DATE_FORMAT.synchronizedFormat(new Date(collect.getTime()))).append('\n');
			for (Object point : collect) {
				lines.append(((Ponto) point).getScadaStr()).append('\n');
			}
			lines.append('@').append(type);
			logger.info(lines);
		}
		if (!collect.isEmpty()) {
			Sanity.getInstance().setPropriedade(sanityEnum);
		}
	}
}
