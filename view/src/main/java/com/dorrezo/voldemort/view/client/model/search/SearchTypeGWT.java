/*
 * Models one node in a tree of search types, holding an id, a display order, a name, a class name,
 * a parent link, child types, search field descriptors and a result handler. The child and field
 * lists start empty, so the add methods work straight after construction. Adding a child does not
 * set that child's parent; the parent link is set only through setParent. getRoot follows parent
 * links upward, and compareTo sorts types by order and then by name, with types that have no order
 * placed last.
 */
package com.dorrezo.voldemort.view.client.model.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchTypeGWT implements SearchType, Serializable {

    private static final long serialVersionUID = -3699117764326434026L;

    private String id;
    private Integer order;
    private String name;
    private String className;

    private SearchType parent;
    private List<SearchType> childrenTypes;

    private List<SearchFieldDescriptor> searchFields;

    private SearchResultHandler<? extends SearchResult> handler;

    public SearchTypeGWT() {
        this.childrenTypes = new ArrayList<SearchType>();
        this.searchFields = new ArrayList<SearchFieldDescriptor>();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Integer getOrder() {
        return order;
    }

    @Override
    public void setOrder(Integer order) {
        this.order = order;
    }

    @Override
    public void addSearchChildType(SearchType type) {
        getChildrenTypes().add(type);
    }

    @Override
    public List<SearchType> getChildrenTypes() {
        return childrenTypes;
    }

    @Override
    public void setChildrenTypes(List<SearchType> childrenTypes) {
        this.childrenTypes = childrenTypes;
    }

    @Override
    public boolean hasChildren() {
        // The null check covers a child list that was replaced with null through setChildrenTypes.
        return getChildrenTypes() != null && !getChildrenTypes().isEmpty();
    }

    @Override
    public void addSearchField(SearchFieldDescriptor field) {
        getSearchFields().add(field);
    }

    @Override
    public List<SearchFieldDescriptor> getSearchFields() {
        return searchFields;
    }

    @Override
    public SearchFieldDescriptor getSearchFieldById(String id) {
        // Scans the fields in list order and returns the first one whose id equals the argument.
        // Fields with a null id are skipped, and the method returns null when nothing matches,
        // including when the argument itself is null.
        for (SearchFieldDescriptor sfd : getSearchFields()) {
            if (sfd.getId() != null && sfd.getId().equals(id)) {
                return sfd;
            }
        }
        return null;
    }

    @Override
    public boolean hasFields() {
        return getSearchFields() != null && !getSearchFields().isEmpty();
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setParent(SearchType parent) {
        this.parent = parent;
    }

    @Override
    public SearchType getParent() {
        return parent;
    }

    @Override
    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public SearchType getRoot() {
        // Starts at this node and climbs parent links until it reaches a node with no parent, so a
        // type without a parent is its own root.
        SearchType parent = this;
        while (parent.getParent() != null) {
            parent = parent.getParent();
        }
        return parent;
    }

    public void setHandler(SearchResultHandler<? extends SearchResult> handler) {
        this.handler = handler;
    }

    @Override
    public SearchResultHandler<? extends SearchResult> getHandler() {
        return handler;
    }

    @Override
    public String toString() {
        // Returns the name, which is null until setName has been called.
        return getName();
    }

    @Override
    public int compareTo(SearchType st) {
        // A missing order counts as Integer.MAX_VALUE, so unordered types sort after ordered ones.
        // For example, order 2 against null gives 2 minus MAX_VALUE, a negative result, so the
        // type with order 2 comes first.
        int i1 = getOrder() == null ? Integer.MAX_VALUE : getOrder();
        int i2 = st.getOrder() == null ? Integer.MAX_VALUE : st.getOrder();

        // When both orders are equal, including when both are missing, the names decide the
        // result.
        if (i1 == i2) {
            return getName().compareTo(st.getName());
        } else {
            return i1 - i2;
        }
    }
}
