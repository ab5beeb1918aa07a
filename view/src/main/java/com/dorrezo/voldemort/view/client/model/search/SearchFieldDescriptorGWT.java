/*
 * Plain mutable implementation of the search field descriptor; each getter returns the stored
 * field as it is. fieldPaths starts as an empty LinkedList, so paths can be added right after
 * either constructor. All other fields start null until set.
 */
package com.dorrezo.voldemort.view.client.model.search;

import com.dorrezo.voldemort.view.client.model.field.FieldDescriptor;

import java.util.LinkedList;
import java.util.List;

public class SearchFieldDescriptorGWT implements SearchFieldDescriptor {

    private static final long serialVersionUID = 6256794481001376837L;

    private String id;
    private Boolean forceSelection;
    private FieldDescriptor fieldDescriptor;
    private String fetcherClassName;
    private SearchFieldFilter filter;
    private ComparisonOperationEnumGWT defaultComparisonOperation;
    private List<ComparisonOperationEnumGWT> operations;
    private List<AutoCompleteValue> defaultAutoCompleteValues;
    /**
     * Initialised here so even the no-arg constructor leaves a usable list; after
     * setFieldPaths(null), addFieldPath and removeFieldPath throw NullPointerException.
     */
    private List<String> fieldPaths = new LinkedList<String>();

    public SearchFieldDescriptorGWT() {
    }

    /**
     * Sets the descriptor directly and appends the path to the initially empty list, so the list
     * then holds exactly that one entry, even when it is null.
     */
    public SearchFieldDescriptorGWT(String fieldPath, FieldDescriptor field) {
        this.fieldDescriptor = field;
        addFieldPath(fieldPath);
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
    public List<String> getFieldPaths() {
        // Returns the live list, so changes made through it show up in this descriptor.
        return fieldPaths;
    }

    @Override
    public void setFieldPaths(List<String> fieldPaths) {
        this.fieldPaths = fieldPaths;
    }

    @Override
    public void addFieldPath(String fieldPath) {
        // Goes through the getter, so a list passed to setFieldPaths is the one changed;
        // duplicates are kept, and adding the same path twice stores it twice.
        getFieldPaths().add(fieldPath);
    }

    @Override
    public void removeFieldPath(String fieldPath) {
        // List.remove(Object) drops only the first equal entry; an absent path leaves the list
        // unchanged.
        getFieldPaths().remove(fieldPath);
    }

    @Override
    public FieldDescriptor getFieldDescriptor() {
        return fieldDescriptor;
    }

    @Override
    public void setFieldDescriptor(FieldDescriptor fieldDescriptor) {
        this.fieldDescriptor = fieldDescriptor;
    }

    @Override
    public List<ComparisonOperationEnumGWT> getOperations() {
        // Null until set. setDefaultComparisonOperation stores any value, and nothing here ties it
        // to this list or to the field type.
        return operations;
    }

    @Override
    public void setOperations(List<ComparisonOperationEnumGWT> operations) {
        this.operations = operations;
    }

    @Override
    public ComparisonOperationEnumGWT getDefaultComparisonOperation() {
        return defaultComparisonOperation;
    }

    @Override
    public void setDefaultComparisonOperation(ComparisonOperationEnumGWT defaultComparisonOperation) {
        this.defaultComparisonOperation = defaultComparisonOperation;
    }

    @Override
    public List<AutoCompleteValue> getDefaultAutoCompleteValues() {
        return defaultAutoCompleteValues;
    }

    @Override
    public void setDefaultAutoCompleteValues(List<AutoCompleteValue> defaultValues) {
        this.defaultAutoCompleteValues = defaultValues;
    }

    @Override
    public Boolean isForceSelection() {
        // Returns the wrapper as stored, null until set, so a caller unboxing it to boolean would
        // get a NullPointerException.
        return forceSelection;
    }

    @Override
    public void setForceSelection(Boolean forceSelection) {
        this.forceSelection = forceSelection;
    }

    @Override
    public String getFetcherClassName() {
        return fetcherClassName;
    }

    @Override
    public void setFetcherClassName(String autoCompleteFetcherClassName) {
        this.fetcherClassName = autoCompleteFetcherClassName;
    }

    @Override
    public SearchFieldFilter getFilter() {
        return filter;
    }

    @Override
    public void setFilter(SearchFieldFilter filter) {
        this.filter = filter;
    }

}
