/*
 * Combo box over the two Boolean values, labelled "Sim" for true and "Não" for false. The
 * constructor fills the store with true then false and blocks typing, so the value can only be one
 * of these.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.sencha.gxt.cell.core.client.form.ComboBoxCell;
import com.sencha.gxt.data.shared.LabelProvider;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.widget.core.client.form.ComboBox;

import java.util.Arrays;
import java.util.List;

public class YesNoComboBox extends ComboBox<Boolean> {

	public YesNoComboBox() {
		super(new ListStore<Boolean>(new ModelKeyProvider<Boolean>() {

			@Override
			public String getKey(Boolean item) {
				return item.booleanValue() ? "Sim"	: "Não";
			}
		}), new LabelProvider<Boolean>() {

			@Override
			public String getLabel(Boolean item) {
				return item.booleanValue() ? "Sim" : "Não";
			}
		});

		List<Boolean> escolhas = Arrays.asList(true, false);

		ListStore<Boolean> listStore = new ListStore<Boolean>(new ModelKeyProvider<Boolean>() {

			@Override
			public String getKey(Boolean pItem) {
				// The key matches the label, so the two entries get the distinct keys "Sim" and
				// "Não".
				return pItem.booleanValue() ? "Sim" : "Não";
			}
		});

		listStore.addAll(escolhas);

		setStore(listStore);
		setEditable(false);
		setForceSelection(true);
		// ALL makes the trigger list every entry instead of filtering by the current text.
		setTriggerAction(ComboBoxCell.TriggerAction.ALL);
	}
}
