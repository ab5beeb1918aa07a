/*
 * A node in a tree of search types, with parent, root and child links and an order for sorting
 * among siblings. Each node has an id, name and class name, the search field descriptors it
 * offers, and the handler for its results. The nested PropertyAccess gives key and label providers
 * for showing types in data stores and lists.
 */
package com.dorrezo.voldemort.view.client.model.search;

import com.google.gwt.core.client.GWT;
import com.google.gwt.editor.client.Editor;
import com.sencha.gxt.data.shared.LabelProvider;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.PropertyAccess;

import java.util.List;

public interface SearchType extends Comparable<SearchType> {

    public interface SearchTypePropertyAccess extends PropertyAccess<SearchType> {

        /**
         * Created once, when the interface is first initialised, and shared by all callers.
         */
        SearchTypePropertyAccess INSTANCE = GWT.create(SearchTypePropertyAccess.class);

        @Editor.Path("name")
        ModelKeyProvider<SearchType> key();

        LabelProvider<SearchType> name();

    }

    Integer getOrder();

    void setOrder(Integer order);

    String getId();

    void setId(String id);

    SearchType getRoot();

    SearchType getParent();

    void setParent(SearchType parent);

    String getName();

    void setName(String name);

    String getClassName();

    void setClassName(String className);

    List<SearchFieldDescriptor> getSearchFields();

    void addSearchField(SearchFieldDescriptor field);

    /**
     * Looks up one of this type's search fields by the id of its SearchFieldDescriptor.
     */
    SearchFieldDescriptor getSearchFieldById(String searchFieldId);

    List<SearchType> getChildrenTypes();

    void setChildrenTypes(List<SearchType> childrenTypes);

    void addSearchChildType(SearchType child);

    boolean hasChildren();

    boolean hasFields();

    SearchResultHandler<? extends SearchResult> getHandler();

}
