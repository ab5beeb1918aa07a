/*
 * Base layout for a chart element inside a report document. In create mode it shows a combo filled
 * with queries fetched from the handler, and insert opens an export prompt where the user previews
 * the query and picks chart type and properties. Edit and view modes are built by subclasses.
 * Insert and update store the chosen chart type, properties and query parameters in fields
 * readable through the getters before this layout is passed to the handler. The update callback
 * refreshes the element, notifies listeners, hides the prompt and closes the waiting screen.
 */
package com.dorrezo.voldemort.view.client.ui.report;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.core.client.util.Margins;
import com.sencha.gxt.widget.core.client.box.AlertMessageBox;
import com.sencha.gxt.widget.core.client.form.ComboBox;
import com.sencha.gxt.widget.core.client.form.FormPanel;
import com.sencha.gxt.widget.core.client.menu.Menu;
import com.sencha.gxt.widget.core.client.menu.MenuItem;
import com.sencha.gxt.widget.core.client.menu.SeparatorMenuItem;
import com.dorrezo.voldemort.view.client.model.report.ChartGWT;
import com.dorrezo.voldemort.view.client.model.report.ChartTypeGWT;
import com.dorrezo.voldemort.view.client.model.report.QueryGWT;
import com.dorrezo.voldemort.view.client.model.report.QueryResultGWT;
import com.dorrezo.voldemort.view.client.ui.document.DocumentElementLayout;
import com.dorrezo.voldemort.view.client.ui.document.DocumentLayout;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayMode;
import com.dorrezo.voldemort.view.client.ui.editablecontent.FormCallback;
import com.dorrezo.voldemort.view.client.ui.editablecontent.FormFieldLabel;
import com.dorrezo.voldemort.view.client.ui.util.LabelledComboBox;
import com.dorrezo.voldemort.view.client.ui.util.ModelListStore;
import com.dorrezo.voldemort.view.client.ui.util.TableContentLayout;
import com.dorrezo.voldemort.view.client.ui.util.TableContentLayoutData;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;
import com.dorrezo.voldemort.view.client.ui.validation.ValidationCallback;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import java.util.List;
import java.util.Map;

public abstract class AbstractChartLayout<T extends QueryGWT, C extends ChartGWT> extends DocumentElementLayout<C> {
	
	/**
	 * Built only in create mode; getQuery and the fetch callback dereference it, so both assume
	 * buildLayout ran in create mode.
	 */
	protected FormFieldLabel<T> fieldLabelQuery;

	protected QueryResultExportPromptLayout insertChartPrompt;
	protected QueryResultPromptLayout updateChartPrompt;

	/**
	 * The export fields stay null until the first insert or update and keep their last values
	 * afterwards; chart type and properties are set only on insert, parameters on both.
	 */
	protected ChartTypeGWT chartTypeToExport;
	protected Map<String, String> chartPropertiesToExport;
	protected Map<String, String> queryParametersToExport;

	/**
	 * Layout for editing/viewing a chart.
	 */
	public AbstractChartLayout(
			DocumentLayout<?> documentLayout,
			C initialValue,
			DisplayMode documentDisplayMode,
			DisplayMode elementDisplaMode) {
		super(documentLayout, initialValue, documentDisplayMode, elementDisplaMode);
		setBodyBorderOptions(TableContentLayout.BorderOption.NO_BORDERS);
		setHeaderVisible(false);
		setMargins(new Margins(3));
	}

	@Override
	public ReportLayout<?> getDocumentLayout() {
		return (ReportLayout<?>) super.getDocumentLayout();
	}

	public T getQuery() {
		return fieldLabelQuery.getFieldValue();
	}
	
	public Map<String, String> getQueryParametersToExport() {
		return queryParametersToExport;
	}

	public ChartTypeGWT getChartTypeToExport() {
		return chartTypeToExport;
	}

	public Map<String, String> getChartPropertiesToExport() {
		return chartPropertiesToExport;
	}
	
	@Override
	protected Menu createElementMenu() {
		// Adds the quick update item, then the full update item, after the inherited items and a
		// separator.
		Menu menu = super.createElementMenu();
		menu.add(new SeparatorMenuItem());
		menu.add(createQuickUpdateChartItem());
		menu.add(createUpdateChartItem());
		return menu;
	}
	
	/**
	 * Submits chart update to the server.
	 */
	protected void onSubmitUpdate(ApplicationCallback<C> callback) {
		// All three submit paths share createSubmitUpdateCallback, so a successful update
		// refreshes this element the same way whichever handler method ran.
		getHandler().submitUpdateChart(getDocumentLayout().getContentId(), getEditableElement().getId(), this, createSubmitUpdateCallback(callback));
	}

	/**
	 * Submits quick chart update to the server.
	 */
	protected void onSubmitQuickUpdate(ApplicationCallback<C> callback) {
		getHandler().submitQuickUpdateChart(getDocumentLayout().getContentId(), getEditableElement().getId(), this, createSubmitUpdateCallback(callback));
	}
	
	/**
	 * Submits quick chart update for batch processing to the server.
	 */
	protected void onSubmitQuickUpdateForBatch(ApplicationCallback<C> callback) {
		getHandler().submitQuickUpdateChartForBatch(getDocumentLayout().getContentId(), getEditableElement().getId(), this, createSubmitUpdateCallback(callback));
	}

	/**
	 * Specific logic for insert chart: checks that a query is selected, then prompts the user
	 * for the export settings before submitting the insert.
	 */
	@Override
	protected void onSubmitInsert(final FormCallback<C> callback) {
		T query = getQuery();
		if (query == null) {
			// With no query selected no prompt opens and the callback is never invoked.
			new AlertMessageBox(ApplicationMessages.INSTANCE.errorBoxHeaderText(), ApplicationMessages.INSTANCE.chartQueryUndefinedError()).show();
		} else {
			onQuerySelectedToInsertChart(callback);
		}
	}
	
	protected void onQuerySelectedToInsertChart(final FormCallback<C> callback) {
		insertChartPrompt = new QueryResultExportPromptLayout(getQuery(), getValidChartTypes()) {
			@Override
			protected void onSearch(AsyncCallback<QueryResultGWT> callback) {
				getHandler().submitFetchQueryResult(getDocumentLayout().getContentId(), getQuery(), getParameters(), callback);
			}
			@Override
			protected void onExport(QueryResultGWT currentResult, ChartTypeGWT chartType, Map<String, String> properties, ApplicationCallback<String> exportCallback) {
				// The export fields are set before the inherited insert runs, so the chosen
				// settings are in place when the insert is submitted.
				chartTypeToExport = chartType;
				chartPropertiesToExport = properties;
				queryParametersToExport = getParameters();
				// AbstractChartLayout.super calls the parent's onSubmitInsert directly; calling
				// this class's override would open the prompt again.
				AbstractChartLayout.super.onSubmitInsert(callback);
			}
		};
		insertChartPrompt.show();
	}
	
	/**
	 * Specific logic for update chart: prompts the user for the query parameters
	 * and then submits the update.
	 */
	protected void onUpdateChart() {
		// A null callback means success only refreshes this element and failures fall back to
		// ValidationCallback's default handling.
		onUpdateChart(null);
	}

	protected void onQuickUpdateChart(boolean isBatch) {
		onQuickUpdateChart(null, isBatch);
	}
	
	@SuppressWarnings("unchecked")
	protected void onUpdateChart(final ApplicationCallback<C> callback) {
		// Update reruns the query saved with the chart, starting from its saved parameters, not
		// the combo selection, which exists only in create mode.
		final T chartQuery = (T) getEditableElement().getQuery();
		Map<String, String> chartQueryParameters = getEditableElement().getQueryParameters();
		updateChartPrompt = new QueryResultPromptLayout(chartQuery, chartQueryParameters) {
			@Override
			protected void onSearch(AsyncCallback<QueryResultGWT> callback) {
				getHandler().submitFetchQueryResult(getDocumentLayout().getContentId(), chartQuery, getParameters(), callback);
			}
			@Override
			protected void onOk() {
				// Only the parameters are refreshed here; chart type and properties keep whatever
				// the last insert left in this layout.
				queryParametersToExport = getParameters();
				AbstractChartLayout.this.onSubmitUpdate(callback);
			}
		};
		updateChartPrompt.show();
	}

	/**
	 * The menu item always passes false, so the batch path is reached only through callers that
	 * pass true.
	 */
	protected void onQuickUpdateChart(ApplicationCallback<C> callback, boolean isBatch) {
		if (isBatch) {
			onSubmitQuickUpdateForBatch(callback);
		} else {
			onSubmitQuickUpdate(callback);
		}
	}
	
	/**
	 * Called from the update callback; the null check covers quick updates, which can run without
	 * a prompt ever being opened.
	 */
	protected void afterUpdate() {
		if (updateChartPrompt != null) {
			updateChartPrompt.hide();
		}
	}
	
	@Override
	protected void afterInsert() {
		if (insertChartPrompt != null) {
			insertChartPrompt.hide();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ChartLayoutHandler<T, C> getHandler() {
		// The report's handler supplies the chart handler; the cast assumes it was built for this
		// layout's query and chart types.
		return (ChartLayoutHandler<T, C>) getDocumentLayout().getHandler().getChartHandler();
	}
	
	@Override
	protected void updateNumber() {
		// unable to update document element number
	}

	@Override
	protected void buildLayout() {
		// Create mode builds only the query combo at row 0, column 0 and starts fetching its
		// options; other modes are left to the subclass.
		if (isCreateMode()) {
			ComboBox<T> comboQuery = new LabelledComboBox<>(new ModelListStore<T>());
			fieldLabelQuery = new FormFieldLabel<>(getCurrentDisplayMode(), ApplicationMessages.INSTANCE.chartQueryText(), null, comboQuery);
			fieldLabelQuery.setLabelAlign(FormPanel.LabelAlign.LEFT);
			setFormFieldLabel(0, 0, fieldLabelQuery, new TableContentLayoutData(true));
			onFetchQueries();
		} else {
			buildEditOrViewMode();
		}
	}

	protected abstract void buildEditOrViewMode();
	
	protected abstract List<ChartTypeGWT> getValidChartTypes();
	
	protected void onFetchQueries() {
		getHandler().submitFetchQueryList(this, createFetchQueriesCallback());
	}

	protected MenuItem createUpdateChartItem() {
		return createItem(ApplicationMessages.INSTANCE.updateChartMenuItem(), ApplicationIcons.INSTANCE.updateChart(), new SelectionHandler<MenuItem>() {
			@Override
			public void onSelection(SelectionEvent<MenuItem> event) {
				onUpdateChart();
			}
		});
	}
	
	protected MenuItem createQuickUpdateChartItem() {
		return createItem(ApplicationMessages.INSTANCE.quickUpdateChartMenuItem(), ApplicationIcons.INSTANCE.quickUpdateChart(), new SelectionHandler<MenuItem>() {
			@Override
			public void onSelection(SelectionEvent<MenuItem> event) {
				onQuickUpdateChart(false);
			}
		});
	}
	
	protected ApplicationCallback<List<T>> createFetchQueriesCallback() {
		return new ApplicationCallback<List<T>>() {
			@Override
			public void onSuccess(List<T> result) {
				@SuppressWarnings("unchecked")
				ComboBox<T> combo = (ComboBox<T>) fieldLabelQuery.getField();
				// Appends the fetched queries to the combo's store in the order returned, then
				// closes the waiting screen.
				combo.getStore().addAll(result);
				WaitingScreen.close();
			}
		};
	}
	
	protected ApplicationCallback<C> createSubmitUpdateCallback(final ApplicationCallback<C> callback) {
		return new ValidationCallback<C>(this) {
			@Override
			public void onSuccess(C result) {
				// The caller's callback runs before update(result), so it sees this layout still
				// holding the previous value.
				if (callback != null) {
					callback.onSuccess(result);
				}
				update(result);
				notifyChange();
				afterUpdate();
				WaitingScreen.close();
			}
			@Override
			public void handleException(Throwable caught) {
				// A supplied callback takes over error handling entirely; without one,
				// ValidationCallback's own handling applies.
				if (callback != null) {
					callback.handleException(caught);
				} else {
					super.handleException(caught);
				}
			}
		};
	}

}
