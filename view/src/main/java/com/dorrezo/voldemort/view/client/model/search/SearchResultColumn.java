/*
 * Describes one grid column of search results: header name, width, a hide flag, the field to sort
 * on, a value provider and an optional cell formatter. Every constructor chains down to the
 * six-argument provider form. The string-property forms build a GenericModelProvider from the
 * property and use the property as fieldToSort unless one is given. Each provider is stored
 * wrapped, so the column's provider reports fieldToSort as its path.
 * SearchResultTypeGWT.getColumnByProvider matches columns on that path.
 */
package com.dorrezo.voldemort.view.client.model.search;

import com.google.gwt.cell.client.Cell;
import com.sencha.gxt.core.client.ValueProvider;
import com.dorrezo.voldemort.view.client.model.GenericModelProvider;

import java.io.Serializable;

public class SearchResultColumn<T extends Serializable> {

    protected String name;
    protected int width;
    /**
     * When true, the column is described but flagged not to appear in the grid.
     */
    protected boolean hideFromGrid;
    protected String fieldToSort;
    protected ValueProvider<SearchResult, T> valueProvider;
    /**
     * Stays null when no formatter is given.
     */
    protected Cell<T> valueFormatter;

    /**
     * Shortest form: the sort field is the property itself, the column is shown, and there is no
     * formatter.
     */
    public SearchResultColumn(String name, String property, int width) {
        this(name, property, property, width);
    }

    public SearchResultColumn(String name, String property, String fieldToSort, int width) {
        this(name, property, fieldToSort, width, false);
    }

    public SearchResultColumn(String name, String property, String fieldToSort, int width, boolean hideFromGrid) {
        this(name, property, fieldToSort, width, hideFromGrid, null);
    }

    public SearchResultColumn(String name, String property, int width, boolean hideFromGrid) {
        this(name, property, property, width, hideFromGrid);
    }

    public SearchResultColumn(String name, String property, String fieldToSort, int width,
            Cell<? super T> valueFormatter) {
        this(name, property, fieldToSort, width, false, valueFormatter);
    }

    public SearchResultColumn(String name, String property, int width, Cell<? super T> valueFormatter) {
        this(name, property, property, width, valueFormatter);
    }

    public SearchResultColumn(String name, String property, int width, boolean hideFromGrid,
            Cell<? super T> valueFormatter) {
        this(name, property, property, width, hideFromGrid, valueFormatter);
    }

    public SearchResultColumn(String name, String property, String fieldToSort, int width, boolean hideFromGrid,
            Cell<? super T> valueFormatter) {
        // For example, name "Total", property "amount" and fieldToSort "sum" give a provider built
        // from "amount" whose reported path is "sum".
        this(name, fieldToSort, new GenericModelProvider(property), width, hideFromGrid, valueFormatter);
    }

    public SearchResultColumn(String name, String fieldToSort, ValueProvider<? extends SearchResult, T> provider,
            int width) {
        this(name, fieldToSort, provider, width, false);
    }

    public SearchResultColumn(String name, String fieldToSort, ValueProvider<? extends SearchResult, T> provider,
            int width, boolean hideFromGrid) {
        this(name, fieldToSort, provider, width, hideFromGrid, null);
    }

    public SearchResultColumn(String name, String fieldToSort, ValueProvider<? extends SearchResult, T> provider,
            int width, Cell<? super T> formatter) {
        this(name, fieldToSort, provider, width, false, formatter);
    }

    /**
     * Setter order does not matter here, because the wrapper reads getFieldToSort each time
     * getPath is called. The provider cast means getValue may receive any SearchResult, so callers
     * must only pass results of the type the provider was written for. Narrowing the Cell from ?
     * super T to T holds, because a cell accepting a supertype of T accepts T.
     */
    @SuppressWarnings("unchecked")
    public SearchResultColumn(String name, String fieldToSort, ValueProvider<? extends SearchResult, T> provider,
            int width, boolean hideFromGrid, Cell<? super T> formatter) {
        setFieldToSort(fieldToSort);
        setName(name);
        setValueProvider((ValueProvider<SearchResult, T>) provider);
        setWidth(width);
        setHideFromGrid(hideFromGrid);
        setValueFormatter((Cell<T>) formatter);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setHideFromGrid(boolean hideFromGrid) {
        this.hideFromGrid = hideFromGrid;
    }

    public boolean isHideFromGrid() {
        return hideFromGrid;
    }

    public void setValueProvider(ValueProvider<SearchResult, T> valueProvider) {
        // Every provider is wrapped, including one passed straight to this setter; a null provider
        // is wrapped too and only fails once getValue or setValue is called.
        this.valueProvider = wrapProvider(valueProvider);
    }

    public ValueProvider<SearchResult, T> getValueProvider() {
        // Returns the wrapper, not the provider passed in, so getPath gives fieldToSort rather
        // than the inner provider's path.
        return valueProvider;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setValueFormatter(Cell<T> valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public Cell<T> getValueFormatter() {
        return valueFormatter;
    }

    public String getFieldToSort() {
        return fieldToSort;
    }

    public void setFieldToSort(String fieldToSort) {
        this.fieldToSort = fieldToSort;
    }

    /**
     * Wraps the given provider so that values are read and written through it,
     * while its path is the column's field to sort.
     */
    protected ValueProvider<SearchResult, T> wrapProvider(final ValueProvider<SearchResult, T> valueProvider) {
        // The anonymous class keeps a reference to this column, so its path follows any later
        // setFieldToSort call.
        return new ValueProvider<SearchResult, T>() {

            @Override
            public T getValue(SearchResult object) {
                return valueProvider.getValue(object);
            }

            @Override
            public void setValue(SearchResult object, T value) {
                valueProvider.setValue(object, value);
            }

            @Override
            public String getPath() {
                // This path identifies the column when getColumnByProvider compares providers.
                return getFieldToSort();
            }
        };
    }

}
