/*
 * List store for identifiable models that always uses IdentifiableModelKeyProvider for item keys,
 * so callers need not supply a key provider.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.sencha.gxt.data.shared.ListStore;
import com.dorrezo.voldemort.view.client.model.IdentifiableModel;
import com.dorrezo.voldemort.view.client.model.IdentifiableModelKeyProvider;

import java.io.Serializable;

public class ModelListStore<M extends IdentifiableModel<? extends Serializable>> extends ListStore<M> {
	
	public ModelListStore() {
		super(new IdentifiableModelKeyProvider<M>());
	}

}
