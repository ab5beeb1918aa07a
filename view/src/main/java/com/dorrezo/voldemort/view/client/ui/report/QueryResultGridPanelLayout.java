/*
 * Shows a query result as a grid inside a panel, and builds a whole new grid on every load instead
 * of changing rows in place. The constructor installs an empty placeholder grid. load stores the
 * result, then builds a store of row wrappers and one column per result column. It swaps the new
 * grid in through setGrid and then rewrites the heading with the row count. Each column reads its
 * cells from the row map by its own name.
 */
package com.dorrezo.voldemort.view.client.ui.report;

import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.core.client.dom.ScrollSupport;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.ColumnModel;
import com.sencha.gxt.widget.core.client.grid.Grid;
import com.dorrezo.voldemort.view.client.model.report.QueryResultGWT;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class QueryResultGridPanelLayout extends ContentPanel {

    /**
     * Wraps one result row so the grid can read and write cells by column name; the constructor
     * keeps the given map itself, so edits reach the result's own row.
     */
    private static class QueryResultGridRow {

        private Map<String, Serializable> values;

        public QueryResultGridRow(Map<String, Serializable> values) {
            this.values = values;
        }

        public Serializable getValue(String column) {
            return values.get(column);
        }

        /**
         * The value must be Serializable, otherwise the cast throws a ClassCastException.
         */
        public void setValue(String column, Object value) {
            values.put(column, (Serializable) value);
        }
    }

    /**
     * Last loaded result; stays null until load is first called.
     */
    protected QueryResultGWT result;

    public QueryResultGridPanelLayout() {
        super();
        setHeadingText(ApplicationMessages.INSTANCE.queryResultGridPanelHeaderText());
        buildLayout();
    }

    /**
     * Reads the row count from the stored result, so it needs load to have set one; load calls it
     * after the new grid is in place.
     */
    public void updateHeader() {
        setHeadingText(ApplicationMessages.INSTANCE
                .queryResultGridPanelHeaderSizeText(getCurrentResult().getRows().size()));
    }

    public QueryResultGWT getCurrentResult() {
        return result;
    }

    public void load(QueryResultGWT result) {
        this.result = result;
        setGrid(createGrid(result));
        updateHeader();
    }

    protected void buildLayout() {
        setGrid(createEmptyGrid());
    }

    /**
     * Grid shown before any search: no rows, one placeholder column, hidden headers and a prompt
     * text.
     */
    protected Grid<QueryResultGridRow> createEmptyGrid() {
        Grid<QueryResultGridRow> grid = new Grid<QueryResultGridRow>(createStore(null), createColumns(null));
        grid.getView().setEmptyText(ApplicationMessages.INSTANCE.queryResultsInitialSearchText());
        grid.getView().setForceFit(true);
        grid.setHideHeaders(true);
        return grid;
    }

    protected Grid<QueryResultGridRow> createGrid(QueryResultGWT result) {
        ListStore<QueryResultGridRow> store = createStore(result);
        Grid<QueryResultGridRow> grid = new Grid<QueryResultGridRow>(store, createColumns(result));
        grid.getView().setStripeRows(true);
        grid.getView().setColumnLines(true);
        grid.getView().setAutoFill(true);
        grid.getView().setForceFit(true);
        grid.getView().setEmptyText(ApplicationMessages.INSTANCE.queryResultsEmptySearchText());
        // For example a result with three columns and zero rows shows no header bar, only the
        // empty-search text.
        grid.setHideHeaders(store.size() == 0);
        return grid;
    }

    /**
     * Each call clears the panel and wraps the grid in a fresh container; layout data of 1 by 1
     * gives the grid the full width and height, and forceLayout sizes it at once.
     */
    protected void setGrid(Grid<QueryResultGridRow> grid) {
        clear();
        VerticalLayoutContainer vlc = new VerticalLayoutContainer();
        vlc.setScrollMode(ScrollSupport.ScrollMode.AUTO);
        vlc.add(grid, new VerticalLayoutContainer.VerticalLayoutData(1d, 1d));
        setWidget(vlc);
        forceLayout();
    }

    private ListStore<QueryResultGridRow> createStore(QueryResultGWT result) {
        ListStore<QueryResultGridRow> store = new ListStore<QueryResultGridRow>(
                new ModelKeyProvider<QueryResultGridRow>() {

                    @Override
                    public String getKey(QueryResultGridRow item) {
                        return item.toString();
                    }
                });

        // A null result yields an empty store, which is how createEmptyGrid gets no rows.
        if (result != null)
            for (Map<String, Serializable> row : result.getRows())
                store.add(new QueryResultGridRow(row));

        return store;
    }

    private ColumnModel<QueryResultGridRow> createColumns(QueryResultGWT result) {
        List<ColumnConfig<QueryResultGridRow, ?>> configs = new LinkedList<ColumnConfig<QueryResultGridRow, ?>>();

        if (result != null)
            for (String column : result.getColumns())
                configs.add(createColumnConfig(column));

        // the grid needs at least one column
        if (configs.isEmpty()) {
            // The placeholder has no value provider and a width of 150 pixels; it appears only
            // when the result is null or has no columns.
            configs.add(new ColumnConfig<QueryResultGridRow, Object>(null, 150));
        }

        return new ColumnModel<QueryResultGridRow>(configs);
    }

    /**
     * The captured column name is both the map key the value provider reads and writes and the
     * header text.
     */
    private ColumnConfig<QueryResultGridRow, Object> createColumnConfig(final String column) {

        ColumnConfig<QueryResultGridRow, Object> config = new ColumnConfig<QueryResultGridRow, Object>(
                new ValueProvider<QueryResultGridRow, Object>() {

                    @Override
                    public Object getValue(QueryResultGridRow object) {
                        return object.getValue(column);
                    }

                    @Override
                    public void setValue(QueryResultGridRow object, Object value) {
                        object.setValue(column, value);
                    }

                    @Override
                    public String getPath() {
                        return null;
                    }

                });

        config.setHeader(column);
        return config;
    }
}
