package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.widget.core.client.form.AdapterField;

/**
 * Lays out the given widgets side by side in argument order. The field itself holds no value.
 */
public class GroupAdapterField<T> extends AdapterField<T> {
    public GroupAdapterField(Widget... widgets) {
        super(createLayout(widgets));
    }

    /**
     * This method has no effect in this class implementation.
     */
    @Override
    public void setValue(T value) {

    }

    /**
     * This method always returns null in this class implementation.
     */
    @Override
    public T getValue() {
        return null;
    }

    /**
     * With no widgets given, the result is an empty panel.
     */
    private static Widget createLayout(Widget... widgets) {
        HorizontalPanel hp = new HorizontalPanel();

        for (Widget widget : widgets) {
            hp.add(widget);
        }

        return hp;
    }
}
