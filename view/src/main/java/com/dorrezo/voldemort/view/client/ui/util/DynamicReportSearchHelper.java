/*
 * Turns search-result columns into report data: column keys (value provider paths), labels, cell
 * formatters, and rows as maps from key to display string. Every overload funnels to one of two
 * sources. One is a grid ColumnModel, reached from a SearchWindowLayout, where only visible
 * columns count. The other is a SearchResultTypeGWT, reached from a handler, where every column
 * counts. Providers and formatters come from matching loops over the same columns, so index i in
 * both lists refers to one column, which convertToMap relies on.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.cell.client.Cell;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.ColumnModel;
import com.dorrezo.voldemort.view.client.model.search.SearchResult;
import com.dorrezo.voldemort.view.client.model.search.SearchResultColumn;
import com.dorrezo.voldemort.view.client.model.search.SearchResultHandler;
import com.dorrezo.voldemort.view.client.model.search.SearchResultTypeGWT;
import com.dorrezo.voldemort.view.client.ui.search.SearchWindowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicReportSearchHelper {

    /**
     * A column counts as visible only if it is not hidden and has a header whose text is non-blank
     * after trimming; a header of three spaces makes it invisible.
     */
    public static boolean isVisible(ColumnConfig<SearchResult, ?> columnConfig) {
        return (!columnConfig.isHidden() && (columnConfig.getHeader() != null)
                && !columnConfig.getHeader().asString().trim().equals(""));
    }

    /**
     * Overloads taking a SearchWindowLayout all read the column model of its results grid.
     */
    public static List<String> getKeys(SearchWindowLayout searchWindow) {
        return getKeys(searchWindow.getSearchResults().getResultsGrid()
                .getColumnModel());
    }

    public static List<String> getKeys(ColumnModel<SearchResult> columnModel) {
        return getKeys(getProviders(columnModel));
    }

    public static <T extends SearchResult> List<String> getKeys(
            SearchResultHandler<T> handler) {
        return getKeys(getProviders(handler));
    }

    /**
     * Null providers are skipped here, while getLabels keeps an entry for each visible column, so
     * keys and labels line up by index only when every column has a provider.
     */
    public static List<String> getKeys(
            List<ValueProvider<? super SearchResult, ?>> providers) {
        List<String> keys = new ArrayList<String>();

        for (ValueProvider<?, ?> provider : providers) {
            if (provider != null) {
                keys.add(provider.getPath());
            }
        }

        return keys;
    }

    public static List<ValueProvider<? super SearchResult, ?>> getProviders(
            SearchWindowLayout searchWindow) {
        return getProviders(searchWindow.getSearchResults().getResultsGrid()
                .getColumnModel());
    }

    /**
     * Keeps the model's column order and may add null entries for visible columns that have no
     * value provider.
     */
    public static List<ValueProvider<? super SearchResult, ?>> getProviders(
            ColumnModel<SearchResult> columnModel) {
        List<ValueProvider<? super SearchResult, ?>> providers = new ArrayList<ValueProvider<? super SearchResult, ?>>();

        for (ColumnConfig<SearchResult, ?> columnConfig : columnModel
                .getColumns()) {
            if (isVisible(columnConfig)) {
                providers.add(columnConfig.getValueProvider());
            }
        }

        return providers;
    }

    public static <T extends SearchResult> List<ValueProvider<? super SearchResult, ?>> getProviders(
            SearchResultHandler<T> handler) {
        return getProviders(handler.getSearchResultType());
    }

    /**
     * Includes every column of the type, with no visibility filter, in the order the type returns
     * them.
     */
    public static List<ValueProvider<? super SearchResult, ?>> getProviders(
            SearchResultTypeGWT type) {
        List<ValueProvider<? super SearchResult, ?>> providers = new ArrayList<ValueProvider<? super SearchResult, ?>>();

        for (SearchResultColumn<?> column : type.getColumns()) {
            providers.add(column.getValueProvider());
        }

        return providers;
    }

    public static List<Cell<?>> getFormatters(SearchWindowLayout searchWindow) {
        return getFormatters(searchWindow.getSearchResults().getResultsGrid()
                .getColumnModel());
    }

    public static List<Cell<?>> getFormatters(
            ColumnModel<SearchResult> columnModel) {
        List<Cell<?>> formatters = new ArrayList<Cell<?>>();

        for (ColumnConfig<SearchResult, ?> columnConfig : columnModel
                .getColumns()) {
            if (isVisible(columnConfig)) {
                formatters.add(columnConfig.getCell());
            }
        }

        return formatters;
    }

    public static <T extends SearchResult> List<Cell<?>> getFormatters(
            SearchResultHandler<T> handler) {
        return getFormatters(handler.getSearchResultType());
    }

    public static List<Cell<?>> getFormatters(SearchResultTypeGWT type) {
        List<Cell<?>> formatters = new ArrayList<Cell<?>>();

        for (SearchResultColumn<?> column : type.getColumns()) {
            formatters.add(column.getValueFormatter());
        }

        return formatters;
    }

    public static List<String> getLabels(SearchWindowLayout searchWindow) {
        return getLabels(searchWindow.getSearchResults().getResultsGrid()
                .getColumnModel());
    }

    public static List<String> getLabels(ColumnModel<SearchResult> columnModel) {
        List<String> labels = new ArrayList<String>();

        for (ColumnConfig<SearchResult, ?> columnConfig : columnModel
                .getColumns()) {
            if (isVisible(columnConfig)) {
                // isVisible has already rejected null headers, so this dereference cannot meet
                // one.
                labels.add(columnConfig.getHeader().asString());
            }
        }

        return labels;
    }

    public static <T extends SearchResult> List<String> getLabels(
            SearchResultHandler<T> handler) {
        return getLabels(handler.getSearchResultType());
    }

    public static List<String> getLabels(SearchResultTypeGWT type) {
        List<String> labels = new ArrayList<String>();

        for (SearchResultColumn<?> column : type.getColumns()) {
            labels.add(column.getName());
        }

        return labels;
    }

    public static List<Map<String, Object>> getRows(
            List<SearchResult> elements, SearchWindowLayout searchWindow) {
        return getRows(elements, searchWindow.getSearchResults()
                .getResultsGrid().getColumnModel());
    }

    public static List<Map<String, Object>> getRows(
            List<SearchResult> elements, ColumnModel<SearchResult> columnModel) {
        return getRows(elements, getProviders(columnModel),
                getFormatters(columnModel));
    }

    public static <T extends SearchResult> List<Map<String, Object>> getRows(
            List<SearchResult> elements, SearchResultHandler<T> handler) {
        return getRows(elements, handler.getSearchResultType());
    }

    public static List<Map<String, Object>> getRows(
            List<SearchResult> elements, SearchResultTypeGWT type) {
        return getRows(elements, getProviders(type), getFormatters(type));
    }

    /**
     * Produces one map per element, in element order; an empty element list gives an empty result.
     * The providers and formatters lists must be index-aligned, with formatters at least as long
     * as providers.
     */
    public static List<Map<String, Object>> getRows(
            List<SearchResult> elements,
            List<ValueProvider<? super SearchResult, ?>> providers,
            List<Cell<?>> formatters) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

        for (SearchResult element : elements) {
            rows.add(convertToMap(element, providers, formatters));
        }

        return rows;
    }

    private static Map<String, Object> convertToMap(SearchResult model,
            List<ValueProvider<? super SearchResult, ?>> providers,
            List<Cell<?>> formatters) {
        Map<String, Object> row = new HashMap<String, Object>();

        // Walks by index rather than for-each so the formatter at the same position as the
        // provider can be fetched.
        for (int i = 0; i < providers.size(); i++) {
            ValueProvider<? super SearchResult, ?> provider = providers.get(i);
            if (provider != null) {
                Cell<?> formatter = formatters.get(i);
                Object value = provider.getValue(model);
                // A null value becomes an empty string and skips formatting; otherwise a present
                // formatter renders it through WidgetUtils, and a column without a formatter keeps
                // the raw value.
                if (value == null) {
                    value = "";
                } else if (formatter != null) {
                    value = WidgetUtils.getFormattedValue(formatter, value);
                }

                // Each value is stored as its toString under the provider path; the HashMap keeps
                // no column order, and two columns sharing a path leave only the later value.
                row.put(provider.getPath(), value.toString());
            }
        }

        return row;
    }

}
