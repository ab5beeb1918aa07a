/*
 * Turns a table into wiki markup text. It takes either the core table model directly or the
 * client-side GWT model, which is first copied row by row and cell by cell into a core table and
 * then passed to the same parser.
 */
package com.dorrezo.voldemort.view.server.util.wiki;

import com.dorrezo.voldemort.core.util.wiki.WikiTable;
import com.dorrezo.voldemort.core.util.wiki.WikiTableCell;
import com.dorrezo.voldemort.core.util.wiki.WikiTableParser;
import com.dorrezo.voldemort.core.util.wiki.WikiTableRow;
import com.dorrezo.voldemort.view.client.model.util.wiki.WikiTableCellGWT;
import com.dorrezo.voldemort.view.client.model.util.wiki.WikiTableGWT;
import com.dorrezo.voldemort.view.client.model.util.wiki.WikiTableRowGWT;

public class WikiTableUtils {

	public static String parseWikiTableContent(WikiTable wikiTable) {
		return WikiTableParser.getInstance().parseToWikiText(wikiTable);
	}

	/**
	 * Converts the table and then reuses the core overload, so equivalent GWT and core tables give
	 * the same text.
	 */
	public static String parseWikiTableContent(WikiTableGWT wikiTable) {
		return parseWikiTableContent(convert(wikiTable));
	}

	private static WikiTable convert(WikiTableGWT wikiTable) {
		WikiTable table = new WikiTable();

		for (WikiTableRowGWT wikiRow : wikiTable.getRows()) {
			WikiTableRow row = new WikiTableRow();

			for (WikiTableCellGWT wikiCell : wikiRow.getCells()) {
				WikiTableCell cell = new WikiTableCell();
				cell.setColspan(wikiCell.getColspan());
				cell.setRowspan(wikiCell.getRowspan());
				// Every '#' is stripped, so "A#1#" becomes "A1", and the text must not be null.
				// Spans are copied as they are, and rows and cells keep their order.
				cell.setText(wikiCell.getText().replace("#", ""));

				row.getCells().add(cell);
			}

			table.getRows().add(row);
		}

		return table;
	}
}
