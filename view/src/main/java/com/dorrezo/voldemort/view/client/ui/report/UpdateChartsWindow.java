/*
 * Lists the charts held by a set of chart layouts in a grid, so the user can refresh them one at a
 * time or all together. The constructor copies each layout's chart into a list, and buildBody
 * loads that list into a store keyed by chart id. Row buttons and double-clicks send the chosen
 * chart back to its owning layout, which is found by object identity. Each successful refresh
 * writes the returned chart into the store to redraw its row. Refresh-all walks the layouts in
 * order, starting each one only from the previous one's callback, while a progress box is shown.
 */
package com.dorrezo.voldemort.view.client.ui.report;

import com.google.gwt.cell.client.Cell.Context;
import com.google.gwt.safecss.shared.SafeStyles;
import com.google.gwt.safecss.shared.SafeStylesUtils;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.sencha.gxt.cell.core.client.ButtonCell;
import com.sencha.gxt.core.client.resources.CommonStyles;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.widget.core.client.box.ProgressMessageBox;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.Container;
import com.sencha.gxt.widget.core.client.container.SimpleContainer;
import com.sencha.gxt.widget.core.client.event.CellDoubleClickEvent;
import com.sencha.gxt.widget.core.client.event.CellDoubleClickEvent.CellDoubleClickHandler;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent.SelectHandler;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.ColumnModel;
import com.sencha.gxt.widget.core.client.grid.Grid;
import com.dorrezo.voldemort.view.client.model.GenericModelProvider;
import com.dorrezo.voldemort.view.client.model.report.ChartGWT;
import com.dorrezo.voldemort.view.client.ui.util.InfoMessageBox;
import com.dorrezo.voldemort.view.client.ui.util.PromptLayout;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Update/update all charts table
 */
public class UpdateChartsWindow extends PromptLayout {
	
	private static final int WIDTH = 700;
	private static final int HEIGHT = 400;
	
	protected List<AbstractChartLayout> layouts;
	protected List<ChartGWT> charts;
	protected Grid<ChartGWT> grid;
	
	/**
	 * layouts is kept as given and charts is read from it here, in the same order, because
	 * buildBody fills the grid from getCharts.
	 */
	public UpdateChartsWindow(List<AbstractChartLayout> layouts) {
		this.layouts = layouts;
		this.charts = extractCharts(layouts);
		
		getHeader().setIcon(ApplicationIcons.INSTANCE.chart());
		setMaximizable(true);
		setClosable(true);
		setPixelSize(WIDTH, HEIGHT);
		setHeadingText(ApplicationMessages.INSTANCE.updateAllChartsReport());
	}
	
	/**
	 * grid is created in buildBody, so this needs the body to be built. Returns null when no row
	 * is selected.
	 */
	public ChartGWT getSelectedChart() {
		return grid.getSelectionModel().getSelectedItem();
	}
	
	public List<ChartGWT> getCharts() {
		return charts;
	}
	
	@Override
	protected Container buildBody() {
		ButtonCell<String> quickUpdateButton = new ButtonCell<String>();
		quickUpdateButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				Context context = event.getContext();
				// The cell context index is the row's position in the store, which gives the
				// clicked button's chart without needing a selection.
				int row = context.getIndex();
				ChartGWT chart = grid.getStore().get(row);
				onQuickUpdate(chart);
			}
		});
		quickUpdateButton.setIcon(ApplicationIcons.INSTANCE.quickUpdateChart());
		
		ButtonCell<String> updateButton = new ButtonCell<String>();
		updateButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				Context context = event.getContext();
				int row = context.getIndex();
				ChartGWT chart = grid.getStore().get(row);
				onUpdate(chart);
			}
		});
		updateButton.setIcon(ApplicationIcons.INSTANCE.updateChart());
		
		SafeStyles textStyles = SafeStylesUtils.fromTrustedString("padding: 1px 3px;");
		
		// Button columns use an empty value provider because the cell shows only an icon. With
		// force-fit on, the widths 20, 20, 60, 5 and 5 act as proportions of the grid width, so
		// each button column gets 5 of 110 parts.
		ColumnConfig<ChartGWT, String> quickUpdateButtonColumn = new ColumnConfig<ChartGWT, String>(GenericModelProvider.<ChartGWT> emptyProvider(), 5, " ");
		quickUpdateButtonColumn.setColumnTextClassName(CommonStyles.get().inlineBlock());
		quickUpdateButtonColumn.setColumnTextStyle(textStyles);
		quickUpdateButtonColumn.setToolTip(new SafeHtmlBuilder().appendEscaped(ApplicationMessages.INSTANCE.quickUpdateChartMenuItem()).toSafeHtml());
		quickUpdateButtonColumn.setCell(quickUpdateButton);
		
		ColumnConfig<ChartGWT, String> updateButtonColumn = new ColumnConfig<ChartGWT, String>(GenericModelProvider.<ChartGWT> emptyProvider(), 5, " ");
		updateButtonColumn.setColumnTextClassName(CommonStyles.get().inlineBlock());
		updateButtonColumn.setColumnTextStyle(textStyles);
		updateButtonColumn.setToolTip(new SafeHtmlBuilder().appendEscaped(ApplicationMessages.INSTANCE.updateChartMenuItem()).toSafeHtml());
		updateButtonColumn.setCell(updateButton);

		ColumnConfig<ChartGWT, String> titleColumn = new ColumnConfig<ChartGWT, String>(ChartGWT.ChartPropertyAccessGWT.INSTANCE.title(), 20, ApplicationMessages.INSTANCE.updateChartWindowTitleColumnHeader());
		ColumnConfig<ChartGWT, String> queryNameColumn = new ColumnConfig<ChartGWT, String>(ChartGWT.ChartPropertyAccessGWT.INSTANCE.queryName(), 20, ApplicationMessages.INSTANCE.updateChartWindowQueryNameColumnHeader());
		ColumnConfig<ChartGWT, String> queryParametersColumn = new ColumnConfig<ChartGWT, String>(ChartGWT.ChartPropertyAccessGWT.INSTANCE.queryParametersDescription(), 60, ApplicationMessages.INSTANCE.updateChartWindowQueryParametersColumnHeader());
		
		List<ColumnConfig<ChartGWT, ?>> configs = new LinkedList<ColumnConfig<ChartGWT, ?>>();
		configs.add(titleColumn);
		configs.add(queryNameColumn);
		configs.add(queryParametersColumn);
		configs.add(quickUpdateButtonColumn);
		configs.add(updateButtonColumn);
		
		ColumnModel<ChartGWT> cm = new ColumnModel<ChartGWT>(configs);
		// Items are keyed by chart id, so store.update with a returned chart replaces the row
		// whose id matches.
		ListStore<ChartGWT> store = new ListStore<ChartGWT>(ChartGWT.ChartPropertyAccessGWT.INSTANCE.id());
		store.addAll(getCharts());
		
		grid = new Grid<ChartGWT>(store, cm);
		grid.setBorders(true);
		grid.getView().setStripeRows(true);
		grid.getView().setColumnLines(true);
		grid.getView().setAutoFill(true);
		grid.getView().setForceFit(true);
		grid.getView().setEmptyText(ApplicationMessages.INSTANCE.updateChartWindowGridEmptyText());
		// Double-click acts on the current selection, not on the clicked cell. With nothing
		// selected, onUpdate gets null and does nothing.
		grid.addCellDoubleClickHandler(new CellDoubleClickHandler() {
			@Override
			public void onCellClick(CellDoubleClickEvent event) {
				onUpdate(getSelectedChart());
			}
		});
		
		SimpleContainer layout = new SimpleContainer();
		layout.setWidget(grid);
		return layout;
	}
	
	/**
	 * The full update is delegated to the chart's own layout. On success, the returned chart
	 * replaces its row so the title, query and parameters shown stay current.
	 */
	protected void onUpdate(ChartGWT chart) {
		if(chart != null) {
			getChartLayout(chart).onUpdateChart(new ApplicationCallback<ChartGWT>() {
				@Override
				public void onSuccess(ChartGWT result) {
					grid.getStore().update(result);
				}
			});
		}
	}
	
	protected void onQuickUpdate(ChartGWT chart) {
		if(chart != null) {
			// Same as onUpdate but through the quick path, passing false as the second argument;
			// the refresh-all chain passes true.
			getChartLayout(chart).onQuickUpdateChart(new ApplicationCallback<ChartGWT>() {
				@Override
				public void onSuccess(ChartGWT result) {
					grid.getStore().update(result);
				}
			}, false);
		}
	}
	
	@Override
	protected void onOk() {
		onCancel();
	}
	
	@Override
	protected void addButtons() {
		okButton.setText(ApplicationMessages.INSTANCE.exitPromptLayout());
		okButton.setIcon(ApplicationIcons.INSTANCE.exit());
		
		TextButton refreshAllButton = new TextButton(ApplicationMessages.INSTANCE.quickUpdateAllChartsReport(), new SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				onQuickUpdateAllCharts();
			}
		});
	    refreshAllButton.setIcon(ApplicationIcons.INSTANCE.quickUpdateChart());
	    // The refresh-all button is added before okButton, so it comes first in the button bar.
	    addButton(refreshAllButton);
	    addButton(okButton);
	}
	
	protected AbstractChartLayout<?, ChartGWT> getChartLayout(ChartGWT chart) {
		// Matches by reference, not equals: the chart must be the exact object a layout returns
		// from getEditableElement, as the ones extracted in the constructor are. Returns null when
		// no layout holds it.
		for(AbstractChartLayout<?, ChartGWT> layout : layouts) {
			if(layout.getEditableElement() == chart) {
				return layout;
			}
		}
		return null;
	}
	
	protected List<ChartGWT> extractCharts(List<AbstractChartLayout> layouts) {
		List<ChartGWT> charts = new LinkedList<ChartGWT>();
		// The raw layout list is iterated as chart layouts, so the resulting list follows layout
		// order.
		for(AbstractChartLayout<?, ChartGWT> layout : layouts) {
			charts.add(layout.getEditableElement());
		}
		return charts;
	}
	
	protected void onQuickUpdateAllCharts() {
		ProgressMessageBox progressBox = new ProgressMessageBox(
			ApplicationMessages.INSTANCE.waitingScreenHeaderText(), 
			ApplicationMessages.INSTANCE.quickUpdateAllChartsReportProgressMessageText()
		);
		// With no buttons and dragging off, the box stays until the chain ends or fails.
		progressBox.setDraggable(false);
		progressBox.getButtonBar().setVisible(false);
		progressBox.show();
		
		// The count starts at 1 because it is the number of charts done once the first callback
		// fires.
		quickUpdate(1, progressBox, layouts.iterator());
	}
	
	/**
	 * Quick update all charts sequential: the next chart is updated
	 * from the callback of the previous one.
	 */
	protected void quickUpdate(final float finished, final ProgressMessageBox progressBox, final Iterator<AbstractChartLayout> iterator) {
		// Each call handles one layout and recurses from its success callback, so only one quick
		// update runs at a time. With four layouts, successes report 1/4, 2/4, 3/4 and 4/4, that
		// is 0.25 up to 1.0. finished is a float, so the division is not truncated to 0.
		if(iterator.hasNext()) {
			iterator.next().onQuickUpdateChart(new ApplicationCallback<ChartGWT>() {
				@Override
				public void onSuccess(ChartGWT result) {
					progressBox.updateProgress(finished / layouts.size(), "{0}%");
					// Guards against a grid that buildBody has not built yet.
					if(grid != null) {
						grid.getStore().update(result);
					}
					quickUpdate(finished + 1, progressBox, iterator);
				}
				
				@Override
				public void handleException(Throwable caught) {
					// On failure the chain stops here: the box is hidden and no further layout is
					// updated.
					super.handleException(caught);
					progressBox.hide();
				}
				
			}, true);
		}
		else {
			// Reached after the last success, or at once when layouts is empty, which still
			// reports success.
			progressBox.hide();
			new InfoMessageBox(
				ApplicationMessages.INSTANCE.quickUpdateAllChartsReportSuccessHeader(), 
				ApplicationMessages.INSTANCE.quickUpdateAllChartsReportSuccessMessageText()
			).show();
		}
	}
}
