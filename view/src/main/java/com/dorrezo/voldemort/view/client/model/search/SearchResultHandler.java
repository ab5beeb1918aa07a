/*
 * Actions a search screen can take on results of type T: add, edit, delete and show, each with a
 * matching permission check. show also receives the SearchType involved. getSearchResultType
 * supplies the key provider and columns for the results.
 */
package com.dorrezo.voldemort.view.client.model.search;

import java.io.Serializable;

public interface SearchResultHandler<T extends SearchResult> extends Serializable {

    void edit(T result);

    void delete(T result);

    void add();

    boolean canShow(T result);

    boolean canEdit(T result);

    boolean canDelete(T result);

    boolean canAdd();

    void show(SearchType type, T object);

    SearchResultTypeGWT getSearchResultType();

}
