/*
 * A full-width table with one cell whose height is set to 6, giving a fixed vertical gap.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.user.client.ui.FlexTable;

public class BlankRow extends FlexTable {
    public BlankRow() {
        setWidth("100%");
        getFlexCellFormatter().setWidth(0, 0, "100%");
        getFlexCellFormatter().setHeight(0, 0, "6");
    }
}
