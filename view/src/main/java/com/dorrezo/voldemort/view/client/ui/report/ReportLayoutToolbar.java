/*
 * Toolbar for report windows that, in edit mode, adds an update-report button with a chart menu
 * and a configure-variables button. Configuring variables opens a prompt seeded with the report's
 * variables. When the prompt is validly confirmed, the subclass saves the variables through
 * onSaveVariables. On success the prompt closes, the toolbar is marked changed and the window
 * updates. Both chart menu entries build an update-charts window over the chart layouts found in
 * the window's content.
 */
package com.dorrezo.voldemort.view.client.ui.report;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.menu.Item;
import com.sencha.gxt.widget.core.client.menu.Menu;
import com.sencha.gxt.widget.core.client.menu.MenuItem;
import com.dorrezo.voldemort.view.client.model.report.ReportGWT;
import com.dorrezo.voldemort.view.client.ui.document.ContextPromptLayout;
import com.dorrezo.voldemort.view.client.ui.document.DocumentToolbarLayout;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayMode;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import java.util.Map;

public abstract class ReportLayoutToolbar<T extends ReportGWT> extends
        DocumentToolbarLayout<T> {

    protected TextButton configureVariablesButton;
    protected TextButton updateReportButton;

    public ReportLayoutToolbar(ReportWindowLayout<T> window, T content,
            DisplayMode displayMode) {
        super(window, content, displayMode);
    }

    @Override
    protected void addEditModeButtons() {
        // The update button is added before the configure-variables button.
        addUpdateReportButton();
        addConfigureVariablesButton();
    }

    protected void addConfigureVariablesButton() {
        configureVariablesButton = createButton(
                ApplicationMessages.INSTANCE.configureVariablesReport(),
                ApplicationIcons.INSTANCE.properties());
        configureVariablesButton.addSelectHandler(new SelectEvent.SelectHandler() {

            public void onSelect(SelectEvent event) {
                onConfigureVariables();
            }
        });
        add(configureVariablesButton);
    }

    protected void addUpdateReportButton() {
        updateReportButton = createButton(
                ApplicationMessages.INSTANCE.updateAllChartsReport(),
                ApplicationIcons.INSTANCE.updateReportCharts());

        MenuItem updateAllChartsItem = new MenuItem(
                ApplicationMessages.INSTANCE.quickUpdateAllChartsReport(),
                ApplicationIcons.INSTANCE.quickUpdateChart());
        updateAllChartsItem.addSelectionHandler(new SelectionHandler<Item>() {

            @Override
            public void onSelection(SelectionEvent<Item> event) {
                onUpdateAllCharts();
            }
        });

        MenuItem openChartsItem = new MenuItem(
                ApplicationMessages.INSTANCE.updateChartsOpen(),
                ApplicationIcons.INSTANCE.openUpdateReportCharts());
        openChartsItem.addSelectionHandler(new SelectionHandler<Item>() {

            @Override
            public void onSelection(SelectionEvent<Item> event) {
                onOpenUpdateCharts();
            }
        });

        // The open-window entry is listed above the quick-update entry, even though the
        // quick-update item is created first.
        Menu menu = new Menu();
        menu.add(openChartsItem);
        menu.add(updateAllChartsItem);
        updateReportButton.setMenu(menu);

        add(updateReportButton);
    }

    /**
     * Subclasses store the new variables and report through the callback, whose success path
     * closes the prompt and refreshes the window.
     */
    protected abstract void onSaveVariables(Map<String, String> variables,
            ApplicationCallback<Void> callback);

    protected void onConfigureVariables() {
        new ContextPromptLayout(((ReportGWT) getContent()).getVariables()) {

            @Override
            protected void onValidOk() {
                onSaveVariables(getVariables(), new ApplicationCallback<Void>() {

                    @Override
                    public void onSuccess(Void result) {
                        // Hides the prompt, closes the waiting screen, then marks this toolbar as
                        // changed and asks its window to update.
                        hide();
                        WaitingScreen.close();
                        ReportLayoutToolbar.this.setChanged(true);
                        ReportLayoutToolbar.this.getWindow().update();
                    }
                });
            }
        }.show();
    }

    protected void onOpenUpdateCharts() {
        createUpdateChartsWindow().show();
    }

    /**
     * Runs the quick update of all charts on a window that is built but never shown.
     */
    protected void onUpdateAllCharts() {
        createUpdateChartsWindow().onQuickUpdateAllCharts();
    }

    /**
     * Each call creates a new window from a fresh search for AbstractChartLayout widgets in the
     * window's content layout, so charts added since the last call are included.
     */
    protected UpdateChartsWindow createUpdateChartsWindow() {
        return new UpdateChartsWindow(WidgetUtils.findWidgets(getWindow()
                .getContentLayout(), AbstractChartLayout.class));
    }
}
