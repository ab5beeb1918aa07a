/*
 * Narrows a list of auto-complete values; Serializable so a descriptor holding one can be
 * serialized.
 */
package com.dorrezo.voldemort.view.client.model.search;

import java.io.Serializable;
import java.util.List;

public interface SearchFieldFilter extends Serializable {

    List<AutoCompleteValue> filter(List<AutoCompleteValue> values);

}
