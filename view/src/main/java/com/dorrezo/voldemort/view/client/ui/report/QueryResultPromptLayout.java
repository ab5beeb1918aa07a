/*
 * Prompt window for filling in a query's parameters, running the query and viewing the result
 * grid; subclasses perform the actual search in onSearch with a callback. The body places the
 * parameters panel above the grid, but only when the query has parameters. On show, the buttons
 * are updated and, if every parameter already has a non-empty value, the search runs at once. The
 * search button, the Enter key in a parameter field and that automatic run all go through
 * onSearch. Its callback loads the result, which refreshes the OK button.
 */
package com.dorrezo.voldemort.view.client.ui.report;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer;
import com.sencha.gxt.widget.core.client.container.Container;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.dorrezo.voldemort.view.client.model.report.QueryGWT;
import com.dorrezo.voldemort.view.client.model.report.QueryResultGWT;
import com.dorrezo.voldemort.view.client.ui.util.PromptLayout;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import java.util.Map;

public abstract class QueryResultPromptLayout extends PromptLayout {

    private static final int WIDTH = 600;
    private static final int HEIGHT = 400;

    protected QueryResultGridPanelLayout gridPanel;
    protected QueryResultParametersPanelLayout parametersPanel;
    protected QueryGWT query;
    /**
     * Optional defaults handed to the parameters panel; null means every field starts with no
     * value.
     */
    protected Map<String, String> defaultQueryParameters;
    protected TextButton searchButton;

    public QueryResultPromptLayout(QueryGWT query) {
        this(query, null);
    }

    public QueryResultPromptLayout(QueryGWT query, Map<String, String> defaultQueryParameters) {
        super();
        this.query = query;
        this.defaultQueryParameters = defaultQueryParameters;
        getHeader().setIcon(ApplicationIcons.INSTANCE.query());
        setMaximizable(true);
        setClosable(true);
        setPixelSize(WIDTH, HEIGHT);
        setHeadingText(query.getName());
    }

    /**
     * The grid is loaded first so that updateButtons sees the new result.
     */
    public void load(QueryResultGWT result) {
        gridPanel.load(result);
        updateButtons();
    }

    @Override
    protected void afterShow() {
        super.afterShow();

        updateButtons();
        // For example, a query without parameters, or one whose defaults fill every field, is
        // searched at once; if any value is null or empty the user must start the search.
        if (!hasEmptyParameters()) {
            onSearch();
        }
    }

    protected void updateButtons() {
        QueryResultGWT current = getCurrentResult();
        // OK stays disabled until a loaded result has at least one row.
        okButton.setEnabled(current != null && !current.getRows().isEmpty());
    }

    public QueryResultGWT getCurrentResult() {
        return gridPanel.getCurrentResult();
    }

    public String getParameter(String parameter) {
        Map<String, String> parameters = getParameters();
        return parameters == null ? null : parameters.get(parameter);
    }

    /**
     * Null while the parameters panel hasn't been built, so getParameter then also returns null.
     */
    public Map<String, String> getParameters() {
        return parametersPanel == null ? null : parametersPanel.getParameters();
    }

    protected abstract void onSearch(AsyncCallback<QueryResultGWT> callback);

    protected void onSearch() {
        onSearch(createSearchCallback());
    }

    /**
     * On success the result is loaded into the grid and the waiting screen is closed; other
     * outcomes are left to ApplicationCallback.
     */
    protected AsyncCallback<QueryResultGWT> createSearchCallback() {
        return new ApplicationCallback<QueryResultGWT>() {

            @Override
            public void onSuccess(QueryResultGWT result) {
                load(result);
                WaitingScreen.close();
            }
        };
    }

    @Override
    protected Container buildBody() {
        gridPanel = new QueryResultGridPanelLayout();
        parametersPanel = new QueryResultParametersPanelLayout(query.getParameterNames(), defaultQueryParameters);

        return createLayout();
    }

    @Override
    protected void addKeyHandlers() {
        WidgetUtils.addEnterKeyHandlerToFields(parametersPanel, new Command() {

            @Override
            public void execute() {
                onSearch();
            }
        });
    }

    @Override
    protected void addButtons() {
        searchButton = new TextButton(ApplicationMessages.INSTANCE.queryResultSearchButtonText(),
                new SelectEvent.SelectHandler() {

                    public void onSelect(SelectEvent event) {
                        onSearch();
                    }
                });
        searchButton.setIcon(ApplicationIcons.INSTANCE.search());
        addButton(searchButton);
        // The search button is added before the inherited buttons.
        super.addButtons();
    }

    protected Container createLayout() {
        BorderLayoutContainer blc = new BorderLayoutContainer();

        // The north region takes 40 percent of the space and can be collapsed, resized by a
        // splitter or floated; without parameters the grid fills the whole body.
        if (hasParameters()) {
            BorderLayoutContainer.BorderLayoutData data = new BorderLayoutContainer.BorderLayoutData();
            data.setSize(0.4);
            data.setCollapsible(true);
            data.setSplit(true);
            data.setFloatable(true);
            blc.setNorthWidget(parametersPanel, data);
        }

        blc.setCenterWidget(gridPanel);
        return blc;
    }

    protected boolean hasParameters() {
        return query.hasParameters();
    }
    
    /**
     * Checks each of the query's parameter names against the panel's current values and returns at
     * the first null or empty one.
     */
    protected boolean hasEmptyParameters() {
        for (String parameter : query.getParameterNames()) {
            String value = getParameter(parameter);
            if (value == null || value.equals("")) {
                return true;
            }
        }
        
        return false;
    }
}
