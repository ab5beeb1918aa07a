/*
 * Checks that the logger facade writes one JSON object per line to its log file, through both
 * logToFile overloads. The same log file is deleted before and after the test, so it holds only
 * the two lines written here. The first line must carry the tag, a timestamp taken while the call
 * ran and the properties unchanged; the second must carry the given date, both tags and the
 * property.
 */
package smart.logger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import smart.logger.model.Property;
import smart.logger.util.LoggerConstants;

public class SmartLoggerFacadeFileTest {

	private SmartLoggerFacade facade = SmartLoggerFacade.getInstancia();

	/**
	 * Running before and after each test leaves no file behind for the next test or run.
	 */
	@Before
	@After
	public void apagarArquivo() throws SmartLoggerException {

		new File(facade.getLogsPath()).delete();
	}

	@Test
	public void logToFileGravaUmaLinhaJsonPorLog() throws Exception {

		Map<String, String> values = new HashMap<String, String>();
		values.put("EQUIPMENT", "04S9-PEN");
		// A newline and quotes inside a value must be escaped so the record still fits on one
		// line.
		values.put("EVENTS", "[linha 1\nlinha \"2\"]");

		// Clock readings around the call bound the timestamp the facade picks itself.
		long antes = System.currentTimeMillis();
		facade.logToFile("EVENTO_PROTECAO_INVALIDO", values);
		long depois = System.currentTimeMillis();
		// An explicit Date of 1000 ms, two tags and one property pair.
		facade.logToFile(new Date(1000L), new String[] { "Norte", "Teste" }, new Property("aaa", "bbb"));

		List<String> lines = Files.readAllLines(new File(facade.getLogsPath()).toPath(), StandardCharsets.UTF_8);
		// Exactly two lines shows the embedded newline did not split the first record.
		Assert.assertEquals(2, lines.size());

		JSONObject first = new JSONObject(lines.get(0));
		Assert.assertEquals("EVENTO_PROTECAO_INVALIDO", first.getJSONArray(LoggerConstants.LOG_TAGS).getString(0));
		long timestamp = first.getLong(LoggerConstants.LOG_TIMESTAMP);
		Assert.assertTrue(antes <= timestamp && timestamp <= depois);
		JSONObject properties = first.getJSONObject(LoggerConstants.LOG_PROPERTIES);
		Assert.assertEquals("04S9-PEN", properties.getString("EQUIPMENT"));
		Assert.assertEquals("[linha 1\nlinha \"2\"]", properties.getString("EVENTS"));

		JSONObject second = new JSONObject(lines.get(1));
		Assert.assertEquals(2, second.getJSONArray(LoggerConstants.LOG_TAGS).length());
		Assert.assertEquals("Teste", second.getJSONArray(LoggerConstants.LOG_TAGS).getString(1));
		Assert.assertEquals(1000L, second.getLong(LoggerConstants.LOG_TIMESTAMP));
		Assert.assertEquals("bbb", second.getJSONObject(LoggerConstants.LOG_PROPERTIES).getString("aaa"));
	}
}
