/*
 * Pairs a key provider for search result rows with the columns of the result grid. Keys come
 * either from a provider passed in, from a GenericModelKeyProvider on a named id property, or by
 * default from an IdentifiableModelKeyProvider.
 */
package com.dorrezo.voldemort.view.client.model.search;

import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.dorrezo.voldemort.view.client.model.GenericModelKeyProvider;
import com.dorrezo.voldemort.view.client.model.IdentifiableModelKeyProvider;

public class SearchResultTypeGWT {

    private ModelKeyProvider<SearchResult> keyProvider;
    private SearchResultColumn<?>[] columns;

    public SearchResultTypeGWT(ModelKeyProvider<? extends SearchResult> keyProvider,
            SearchResultColumn<?>... columns) {
        // Unchecked cast: a provider written for a subtype will be called with any SearchResult,
        // so rows must be of that subtype.
        this.keyProvider = (ModelKeyProvider<SearchResult>) keyProvider;
        // Stored as given; the varargs forms pass an empty array when no columns are listed, so
        // null comes only from an explicit null.
        this.columns = columns;
    }

    public SearchResultTypeGWT(String idProperty, SearchResultColumn<?>... columns) {
        this(new GenericModelKeyProvider(idProperty), columns);
    }

    public SearchResultTypeGWT(SearchResultColumn<?>... columns) {
        this(new IdentifiableModelKeyProvider(), columns);
    }

    public ModelKeyProvider<SearchResult> getKeyProvider() {
        return keyProvider;
    }

    public SearchResultColumn<?>[] getColumns() {
        return columns;
    }

    public SearchResultColumn<?> getColumnByProvider(ValueProvider<?, ?> valueProvider) {
        if (columns != null) {
            for (SearchResultColumn<?> c : columns) {
                // Matches on the wrapped path, which is each column's fieldToSort. For example,
                // with columns sorted on "amount" and "date", a provider with path "date" returns
                // the second column. The first match wins, null comes back when none match, and a
                // column with a null fieldToSort throws NullPointerException here.
                if (c.getValueProvider().getPath().equals(valueProvider.getPath())) return c;
            }
        }
        return null;
    }

}
