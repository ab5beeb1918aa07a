/*
 * Passes values through unchanged: it returns the same list it receives, without copying.
 */
package com.dorrezo.voldemort.view.client.model.search;

import java.util.List;

public class DefaultSearchFieldFilter implements SearchFieldFilter {

    private static final long serialVersionUID = -7484763723619776965L;

    @Override
    public List<AutoCompleteValue> filter(List<AutoCompleteValue> values) {
        return values;
    }

}
