/*
 * A search result row that is a serializable GenericModel and exposes the handler that acts on it.
 */
package com.dorrezo.voldemort.view.client.model.search;

import com.dorrezo.voldemort.view.client.model.GenericModel;

import java.io.Serializable;

public interface SearchResult extends Serializable, GenericModel {

    SearchResultHandler<?> getHandler();

}
