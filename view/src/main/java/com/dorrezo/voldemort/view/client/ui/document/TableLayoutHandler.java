package com.dorrezo.voldemort.view.client.ui.document;

import com.dorrezo.voldemort.view.client.model.document.TableGWT;

/**
 * Defines a container managing table layout
 */
public interface TableLayoutHandler extends DocumentElementLayoutHandler<TableGWT, TableLayout> {
}
