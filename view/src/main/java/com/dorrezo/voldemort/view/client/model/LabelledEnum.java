package com.dorrezo.voldemort.view.client.model;

import java.io.Serializable;

/**
 * Базовый интерфейс для enum'ов, у которых есть код и подпись,
 * возвращаемая через {@link #getLabel()}.
 */
public interface LabelledEnum extends Serializable, LabellableModel {

	String getCode();

	/**
	 * Matches Enum.name(), so an enum implementing this interface needs no extra code for it.
	 */
	String name();
}
