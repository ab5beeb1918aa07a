/*
 * Labels enum values by their own label and keys them by class name plus constant name; for
 * example, constant DRAFT of enum a.b.Kind gets the key "a.b.Kind_DRAFT".
 */
package com.dorrezo.voldemort.view.client.model;

import com.sencha.gxt.data.shared.ModelKeyProvider;

public class LabelledEnumProvider<T extends LabelledEnum> extends LabellableModelProvider<T> implements ModelKeyProvider<T> {

	@Override
	public String getKey(T labelledEnum) {
		return labelledEnum.getClass().getName() + "_" + labelledEnum.name();
	}
}
