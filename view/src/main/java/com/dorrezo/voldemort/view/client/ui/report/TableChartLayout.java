/*
 * Shows a table-type chart by placing a table layout, built from the chart element's image, in the
 * chart's content grid, with the element tool button beside it in edit mode. The table is only
 * created in buildEditOrViewMode and editing is handed to it, so that build must run before
 * onEdit.
 */
package com.dorrezo.voldemort.view.client.ui.report;

import com.dorrezo.voldemort.view.client.model.report.ChartTypeGWT;
import com.dorrezo.voldemort.view.client.model.report.QueryGWT;
import com.dorrezo.voldemort.view.client.model.report.TableChartGWT;
import com.dorrezo.voldemort.view.client.ui.document.DocumentLayout;
import com.dorrezo.voldemort.view.client.ui.document.TableLayout;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayMode;
import com.dorrezo.voldemort.view.client.ui.util.TableContentLayoutData;

import java.util.List;

public class TableChartLayout<T extends QueryGWT> extends AbstractChartLayout<T, TableChartGWT> {
	
	protected TableLayout tableLayout;
	
	public TableChartLayout(DocumentLayout<?> documentLayout, TableChartGWT documentElement, DisplayMode documentDisplayMode, DisplayMode defaultDisplayMode) {
		super(documentLayout, documentElement, documentDisplayMode, defaultDisplayMode);
	}

	/**
	 * Always false, so click handling is declined for table charts.
	 */
	@Override
	protected boolean shouldHandleClick() {
		return false;
	}
	
	@Override
	protected void onEdit() {
		// tableLayout is only assigned in buildEditOrViewMode and is null before that.
		tableLayout.edit();
	}

	@Override
	protected void buildEditOrViewMode() {
		// The anonymous subclass keeps the table's content but drops its insert-element button and
		// its bottom layout.
		tableLayout = new TableLayout(getDocumentLayout(), getEditableElement().getImage(), getContentDisplayMode(), getCurrentDisplayMode()) {
			
			@Override
			protected void insertElementButton() {
				/*
				 * Do not insert toolbar button in table.
				 */
			}
			
			@Override
			protected void setBottomLayout() {
				/*
				 * Do not add button table row as border layout. 
				 */
			}
		};
		
		contentLayout.setWidget(0, 0, tableLayout);
		// The tool button gets a second, 20-wide column only when editing is allowed and not
		// already in progress.
		if(isEditionEnabled() && !isEditing()) {
			contentLayout.setWidget(0, 1, getElementToolButton(), new TableContentLayoutData("20", true));
		}
	}
	
	@Override
	protected List<ChartTypeGWT> getValidChartTypes() {
		return ChartTypeGWT.tableCharts();
	}
}
