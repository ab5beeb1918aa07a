/*
 * Renders a WikiTableGWT as a bordered flex table. The constructor stores the table, adds borders
 * and the wiki style, then calls buildLayout, which gives each model cell a fixed size, borders,
 * its text and its spans.
 */
package com.dorrezo.voldemort.view.client.ui.util.wiki;

import com.dorrezo.voldemort.view.client.model.util.wiki.WikiTableCellGWT;
import com.dorrezo.voldemort.view.client.model.util.wiki.WikiTableGWT;
import com.dorrezo.voldemort.view.client.model.util.wiki.WikiTableRowGWT;
import com.dorrezo.voldemort.view.client.ui.util.TableContentLayout;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationCssStyles;

public class WikiTableLayout extends TableContentLayout {
	
	protected WikiTableGWT table;
	
	public WikiTableLayout(WikiTableGWT table) {
		super();
		this.table = table;
		setBorders(BorderOption.ALL_BORDERS);
		addStyleName(ApplicationCssStyles.INSTANCE.applicationCss().wikiTable());
		
		buildLayout();
	}
	
	/**
	 * Model row i, cell j goes to FlexTable row i, cell j, so indexes are positions within each
	 * row, not grid columns once spans exist.
	 */
	protected void buildLayout() {
		for(int i = 0; i < table.getNumberOfRows(); ++i) {
			WikiTableRowGWT row = table.getRows().get(i);
			for(int j = 0; j < row.getNumberOfCells(); ++j) {
				WikiTableCellGWT cell = row.getCells().get(j);
				buildCell(i, j, cell);
			}
		}
	}
	
	/**
	 * Null text becomes an empty string and a null span becomes 1, so model cells with no spans
	 * render as plain single cells.
	 */
	protected void buildCell(int row, int column, WikiTableCellGWT cell) {
		setHeight(row, column, "25");
		setWidth(row, column, "75");
		setCellBorders(row, column, BorderOption.ALL_BORDERS);
		setText(row, column, cell.getText() == null ? "" : cell.getText());
		getFlexCellFormatter().setRowSpan(row, column, cell.getRowspan() == null ? 1 : cell.getRowspan());
		getFlexCellFormatter().setColSpan(row, column, cell.getColspan() == null ? 1 : cell.getColspan());
		getFlexCellFormatter().addStyleName(row, column, ApplicationCssStyles.INSTANCE.applicationCss().wikiTableCell());
	}
}
