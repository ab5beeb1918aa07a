/*
 * Builds a cross table from three query rows with ChartGenerator, writes it through ChartExporter,
 * and checks both the exact wiki text and that WikiTableParser accepts it.
 */
package com.dorrezo.voldemort.core.report.chart;

import static org.junit.Assert.assertEquals;

import com.dorrezo.voldemort.core.report.QueryResult;
import com.dorrezo.voldemort.core.util.wiki.WikiTableParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * A table chart built from a query result is written as wiki text that TableImpl's parser reads
 * back.
 */
public class ChartGeneratorTest {

	@Test
	public void crossTableChartIsWrittenAsReadableWikiText() throws Exception {
		List<Map<String, ? extends Serializable>> rows = new ArrayList<Map<String, ? extends Serializable>>();
		// MRG comes before LGN, and 10h before 11h, in the order these rows first show them, which
		// is the order the expected text keeps.
		rows.add(row("MRG", "10h", "120"));
		rows.add(row("MRG", "11h", "130"));
		rows.add(row("LGN", "10h", "80"));
		ChartProperties properties = new ChartProperties();
		properties.setProperty(ChartPropertyEnum.TITLE, "Carga");
		properties.setProperty(ChartPropertyEnum.CATEGORY_HORIZONTAL_COLUMN, "hora");
		properties.setProperty(ChartPropertyEnum.CATEGORY_VERTICAL_COLUMN, "sub");
		properties.setProperty(ChartPropertyEnum.VALUE_CELLS_COLUMN, "carga");

		String text = ChartExporter.toString(new ChartGenerator().generateTableChart(ChartType.TABLE, properties, new QueryResult(rows)));

		// The title spans 3 columns: the sub column plus the two distinct hora values. LGN has no
		// 11h row, so its last cell is empty and is written as "|  |".
		assertEquals("| #colspan=3# Carga |\n| sub/hora | 10h | 11h |\n| MRG | 120 | 130 |\n| LGN | 80 |  |", text);
		// Four rows: title, header, MRG and LGN. parseToTable throws WikiSyntaxException if any
		// slot is left uncovered or covered twice.
		assertEquals(4, WikiTableParser.getInstance().parseToTable(text).getRows().size());
	}

	private static Map<String, String> row(String sub, String hora, String carga) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("sub", sub);
		row.put("hora", hora);
		row.put("carga", carga);
		return row;
	}
}
