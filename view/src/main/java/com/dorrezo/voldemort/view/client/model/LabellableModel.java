/*
 * Any serializable object that can supply its own display label.
 */
package com.dorrezo.voldemort.view.client.model;

import java.io.Serializable;

public interface LabellableModel extends Serializable {
	String getLabel();
}
