/*
 * Wraps a search value with optional display text for auto-complete lists. getLabel resolves the
 * text shown: the display text if set, otherwise the value's toString, otherwise an empty string.
 * toString, equals, hashCode and compareTo all use that label, so two instances with the same
 * label but different search values are equal and sort together. The static asList helpers turn
 * labellable models into these values.
 */
package com.dorrezo.voldemort.view.client.model.search;

import com.dorrezo.voldemort.view.client.model.LabellableModel;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class AutoCompleteValue implements Serializable, LabellableModel, Comparable<AutoCompleteValue> {

    private static final long serialVersionUID = 3868432298900919365L;

    protected Serializable searchValue;
    protected String valueToShow;

    public AutoCompleteValue() {
    }

    public AutoCompleteValue(Serializable searchValue) {
        setSearchValue(searchValue);
    }

    public AutoCompleteValue(Serializable searchValue, String valueToShow) {
        setSearchValue(searchValue);
        setValueToShow(valueToShow);
    }

    /**
     * The model itself becomes the search value, and its label, read once here, becomes the
     * display text. Later label changes on the model are not seen, and a null model throws
     * NullPointerException at getLabel.
     */
    public AutoCompleteValue(LabellableModel model) {
        this(model, model.getLabel());
    }

    public void setSearchValue(Serializable searchValue) {
        this.searchValue = searchValue;
    }

    public Serializable getSearchValue() {
        return searchValue;
    }

    public void setValueToShow(String valueToShow) {
        this.valueToShow = valueToShow;
    }

    public String getValueToShow() {
        return valueToShow;
    }

    @Override
    public String toString() {
        return getLabel();
    }

    @Override
    public String getLabel() {
        // For example, a search value of 42 with no display text gives "42", and both null gives
        // "".
        if (getValueToShow() == null) {
            return getSearchValue() == null ? "" : getSearchValue().toString();
        } else {
            return getValueToShow();
        }
    }

    @Override
    public int compareTo(AutoCompleteValue other) {
        // Uses String natural order on labels, which is case-sensitive, so "B" sorts before "a".
        return getLabel().compareTo(other.getLabel());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the label feeds the hash, which keeps it consistent with equals.
        result = prime * result + getLabel().hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing getClass means a subclass instance never equals a plain AutoCompleteValue,
        // even with the same label.
        if ((obj == null) || (getClass() != obj.getClass())) return false;
        AutoCompleteValue other = (AutoCompleteValue) obj;
        return getLabel().equals(other.getLabel());
    }

    /**
     * The varargs form delegates to the collection overload through Arrays.asList.
     */
    public static <T extends LabellableModel> List<AutoCompleteValue> asList(T... models) {
        return asList(Arrays.asList(models));
    }

    public static <T extends LabellableModel> List<AutoCompleteValue> asList(Collection<T> models) {
        // A new LinkedList is built on each call and keeps input order; an empty input gives an
        // empty list.
        List<AutoCompleteValue> result = new LinkedList<AutoCompleteValue>();
        for (T element : models)
            result.add(new AutoCompleteValue(element));
        return result;
    }
}
