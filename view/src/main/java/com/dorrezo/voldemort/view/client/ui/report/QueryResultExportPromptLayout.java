/*
 * Query-result prompt whose OK button exports the current result as one of the allowed chart
 * types. With one type, OK exports directly; with several, OK opens a menu built in afterShow.
 * Picking a type opens a ChartPropertiesPromptLayout for that type and result; its OK passes the
 * type, the entered properties and a callback to the subclass's onExport. The callback receives a
 * URL, shows it in a 700 by 700 image viewer for image charts or downloads it for sheet charts,
 * then closes the waiting screen. hide also closes the properties prompt.
 */
package com.dorrezo.voldemort.view.client.ui.report;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.sencha.gxt.widget.core.client.menu.Menu;
import com.sencha.gxt.widget.core.client.menu.MenuItem;
import com.dorrezo.voldemort.view.client.model.report.ChartTypeGWT;
import com.dorrezo.voldemort.view.client.model.report.QueryGWT;
import com.dorrezo.voldemort.view.client.model.report.QueryResultGWT;
import com.dorrezo.voldemort.view.client.ui.report.util.ChartUtils;
import com.dorrezo.voldemort.view.client.ui.util.ImageViewerPrompt;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;
import com.dorrezo.voldemort.view.client.util.DownloadUtils;

import java.util.List;
import java.util.Map;

public abstract class QueryResultExportPromptLayout extends QueryResultPromptLayout {

	/**
	 * Holds only the most recently opened properties prompt, so hide reaches just that one.
	 */
	protected ChartPropertiesPromptLayout chartPropertiesPrompt;
	/**
	 * Must be non-empty: getDefaultChartType reads element 0, which throws on an empty list.
	 */
	protected List<ChartTypeGWT> exportTypes;

	public QueryResultExportPromptLayout(QueryGWT query) {
		this(query, ChartTypeGWT.fileExportableCharts());
	}

	public QueryResultExportPromptLayout(QueryGWT query, List<ChartTypeGWT> exportTypes) {
		super(query);
		this.exportTypes = exportTypes;
	}

	@Override
	public void hide() {
		if (chartPropertiesPrompt != null) {
			chartPropertiesPrompt.hide();
		}
		super.hide();
	}

	protected void onExport(ChartTypeGWT chartType) {
		onExport(chartType, getCurrentResult());
	}

	protected void onExport(final ChartTypeGWT chartType, final QueryResultGWT currentResult) {
		// Type and result are captured at open time, so the export uses the result as it was when
		// the type was chosen.
		chartPropertiesPrompt = new ChartPropertiesPromptLayout(chartType, currentResult) {

			@Override
			protected void onOk() {
				onExport(currentResult, chartType, getProperties(), new ApplicationCallback<String>() {

					@Override
					public void onSuccess(String result) {
						// A type that is neither image nor sheet shows nothing, but the waiting
						// screen is still closed.
						if (chartType.isImageChart()) {
							afterExportImage(result);
						} else if (chartType.isSheetChart()) {
							afterExportSheet(result);
						}
						WaitingScreen.close();
					}
				});
			}

		};
		chartPropertiesPrompt.show();
	}

	protected abstract void onExport(QueryResultGWT currentResult, ChartTypeGWT chartType, Map<String,String> properties, ApplicationCallback<String> callback);

	protected void afterExportSheet(String url) {
		DownloadUtils.download(url);
	}

	protected void afterExportImage(String url) {
		ImageViewerPrompt.createDefaultViewerPrompt(url, "700", "700").show();
	}

	@Override
	protected void afterShow() {
		super.afterShow();
		// The button icon always reflects the first export type, even when a menu is attached.
		okButton.setIcon(ChartUtils.getIcon(getDefaultChartType()));
		if (hasMultipleOptions()) {
			okButton.setMenu(createExportMenu());
			okButton.setText(ApplicationMessages.INSTANCE.queryResultExportAsButtonText());
		} else {
			okButton.setText(ApplicationMessages.INSTANCE.queryResultExportButtonText());
		}
		// The export button starts disabled each time the prompt is shown.
		okButton.setEnabled(false);
	}

	protected ChartTypeGWT getDefaultChartType() {
		return exportTypes.get(0);
	}

	protected boolean hasMultipleOptions() {
		return exportTypes.size() > 1;
	}

	@Override
	protected void onOk() {
		if (hasMultipleOptions()) {
			// The menu exists only because afterShow attached it when there are several types.
			okButton.getMenu().show();
		} else {
			onExport(getDefaultChartType());
		}
	}

	protected Menu createExportMenu() {
		Menu menu = new Menu();
		for (ChartTypeGWT chartType : exportTypes) {
			menu.add(createExportMenuItem(chartType));
		}
		return menu;
	}

	protected MenuItem createExportMenuItem(final ChartTypeGWT chartType) {
		MenuItem item = new MenuItem(chartType.getDescription(), new SelectionHandler<MenuItem>() {

			@Override
			public void onSelection(SelectionEvent<MenuItem> event) {
				onExport(chartType);
			}

		});
		item.setIcon(ChartUtils.getIcon(chartType));
		return item;
	}

}
