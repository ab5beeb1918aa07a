/*
 * Adapts LabellableModel to the GXT LabelProvider by delegating straight to the model's own
 * getLabel.
 */
package com.dorrezo.voldemort.view.client.model;

import com.sencha.gxt.data.shared.LabelProvider;

public class LabellableModelProvider<T extends LabellableModel> implements LabelProvider<T> {
	@Override
	public String getLabel(LabellableModel labellableModel) {
		return labellableModel.getLabel();
	}
}
