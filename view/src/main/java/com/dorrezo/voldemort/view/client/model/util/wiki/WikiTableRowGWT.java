/*
 * Represents one table row, holding its cells under the "cells" key. The constructor copies the
 * list it is given into a fresh LinkedList, so later edits to the caller's list do not affect the
 * row. getCells and getNumberOfCells read the stored collection through CollectionUtils.toList.
 */
package com.dorrezo.voldemort.view.client.model.util.wiki;

import com.dorrezo.voldemort.view.client.model.AbstractData;
import com.dorrezo.voldemort.view.client.util.CollectionUtils;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class WikiTableRowGWT extends AbstractData {

	private static final long serialVersionUID = -8751449970626864974L;

	public static final String FIELD_CELLS = "cells";

	public WikiTableRowGWT() {
	}

	public WikiTableRowGWT(List<WikiTableCellGWT> cells) {
		setValue(FIELD_CELLS, new LinkedList<WikiTableCellGWT>(cells));
	}

	public List<WikiTableCellGWT> getCells() {
		return CollectionUtils.toList((Collection<WikiTableCellGWT>) getValue(FIELD_CELLS));
	}

	public int getNumberOfCells() {
		return getCells().size();
	}

	@Override
	public String[] getConvertibleProperties() {
		return new String[] { FIELD_CELLS };
	}
}
