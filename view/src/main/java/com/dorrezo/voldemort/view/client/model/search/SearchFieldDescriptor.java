/*
 * Describes one searchable field. It covers its id, the model paths it searches and its field
 * descriptor. It also covers an optional filter for auto-complete values, the allowed comparison
 * operations with a default one, default auto-complete values, a force-selection flag, and the
 * name of a fetcher class.
 */
package com.dorrezo.voldemort.view.client.model.search;

import com.dorrezo.voldemort.view.client.model.field.FieldDescriptor;

import java.io.Serializable;
import java.util.List;

public interface SearchFieldDescriptor extends Serializable {

    String getId();

    void setId(String id);

    List<String> getFieldPaths();

    void setFieldPaths(List<String> fieldPaths);

    /**
     * Adds one path to the field's path list; removeFieldPath takes one out.
     */
    void addFieldPath(String fieldPath);

    void removeFieldPath(String fieldPath);

    FieldDescriptor getFieldDescriptor();

    void setFieldDescriptor(FieldDescriptor field);

    SearchFieldFilter getFilter();

    void setFilter(SearchFieldFilter filter);

    List<ComparisonOperationEnumGWT> getOperations();

    void setOperations(List<ComparisonOperationEnumGWT> operations);

    ComparisonOperationEnumGWT getDefaultComparisonOperation();

    void setDefaultComparisonOperation(ComparisonOperationEnumGWT defaultComparisonOperation);

    List<AutoCompleteValue> getDefaultAutoCompleteValues();

    void setDefaultAutoCompleteValues(List<AutoCompleteValue> defaultAutoCompleteValues);

    Boolean isForceSelection();

    void setForceSelection(Boolean forceSelection);

    /**
     * The fetcher is named by a class name String, not held as a class reference.
     */
    String getFetcherClassName();

    void setFetcherClassName(String fetcherClassName);

}
