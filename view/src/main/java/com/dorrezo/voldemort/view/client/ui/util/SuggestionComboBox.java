/*
 * An editable combo box of AutoCompleteValue items that accepts free text. Items are keyed and
 * parsed by their text, and once any item has an alias, typed text matching no item parses to null
 * and is cleared. With forced selection on, an empty value is replaced by the first item after
 * sorting.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.view.client.ProvidesKey;
import com.sencha.gxt.cell.core.client.form.ComboBoxCell;
import com.sencha.gxt.data.shared.StringLabelProvider;
import com.sencha.gxt.widget.core.client.form.PropertyEditor;
import com.sencha.gxt.widget.core.client.form.SimpleComboBox;
import com.dorrezo.voldemort.view.client.model.search.AutoCompleteValue;

import java.util.Collections;
import java.util.List;

public class SuggestionComboBox extends SimpleComboBox<AutoCompleteValue> {

    public SuggestionComboBox() {
        super(new StringLabelProvider<AutoCompleteValue>());

        setEditable(true);
        setClearValueOnParseError(false);
        setForceSelection(false);
        setAutoValidate(false);
        setValidateOnBlur(false);
        setTriggerAction(ComboBoxCell.TriggerAction.ALL);

        // key items by their text
        setKeyProvider(new ProvidesKey<AutoCompleteValue>() {
            public Object getKey(AutoCompleteValue item) {
                return item == null ? null : item.toString();
            }
        });

        // Typed text is turned into a value through fromString, and values are shown with their
        // toString text.
        getCell().setPropertyEditor(new PropertyEditor<AutoCompleteValue>() {

            public AutoCompleteValue parse(CharSequence text) {
                return fromString(text);
            }

            public String render(AutoCompleteValue object) {
                return object.toString();
            }

        });

    }


    @Override
    public void setForceSelection(boolean forceSelection) {
        super.setForceSelection(forceSelection);

        selectValue();
    }

    @Override
    public void add(List<AutoCompleteValue> values) {
        // Sorts the caller's list in place before adding, so the items must be Comparable and the
        // first item selectValue picks is the smallest.
        Collections.sort(values);
        super.add(values);

        // Decided by the latest batch only: if any value in it has an alias, unmatched text is
        // cleared on parse error, otherwise it is kept.
        setClearValueOnParseError(hasAliases(values));

        selectValue();
    }

    @Override
    public void setValue(AutoCompleteValue v, boolean fireEvents, boolean redraw) {
        super.setValue(v, fireEvents, redraw);
        selectValue();
    }

    protected boolean hasAliases(List<AutoCompleteValue> values) {
        if (values != null) {
            for (AutoCompleteValue value : values) {
                if (value != null && value.getValueToShow() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Text matching an item's key returns that item. Unmatched text returns null when the store
     * holds any aliased item, else becomes a new value. For example, with only plain items "a" and
     * "b", typing "c" yields a new value "c".
     */
    protected AutoCompleteValue fromString(CharSequence text) {
        String string = text.toString();

        AutoCompleteValue value = getStore().findModelWithKey(string);
        if (value == null) {
            if (hasAliases(getStore().getAll())) {
                return null;
            } else {
                return new AutoCompleteValue(string);
            }
        } else {
            return value;
        }
    }

    /**
     * Acts only when forced selection is on and no value is set; the constructor turns forcing
     * off, so nothing is picked until a caller enables it.
     */
    protected void selectValue() {
        if (getValue() == null && isForceSelection()) {
            List<AutoCompleteValue> values = getStore() == null ? Collections.<AutoCompleteValue>emptyList() : getStore().getAll();
            if (!values.isEmpty()) {
                setValue(values.get(0));
            }
        }
    }
}
