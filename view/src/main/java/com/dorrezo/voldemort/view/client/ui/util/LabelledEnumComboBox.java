/*
 * Combo box over labelled enum values, keyed through LabelledEnumProvider and sorted and rendered
 * by label like its parent.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.dorrezo.voldemort.view.client.model.LabelledEnum;
import com.dorrezo.voldemort.view.client.model.LabelledEnumProvider;

public class LabelledEnumComboBox<T extends LabelledEnum> extends LabelledComboBox<T> {

	public LabelledEnumComboBox() {
		super(new LabelledEnumProvider());
	}

}
