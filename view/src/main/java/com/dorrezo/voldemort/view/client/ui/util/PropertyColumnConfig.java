/*
 * Grid column that reads one named property of a GenericModel through GenericModelProvider; the
 * three constructors differ only in the header, which is either absent, safe HTML or plain text.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.dorrezo.voldemort.view.client.model.GenericModel;
import com.dorrezo.voldemort.view.client.model.GenericModelProvider;

import java.io.Serializable;

public class PropertyColumnConfig<M extends GenericModel, N extends Serializable> extends ColumnConfig<M, N> {

	public PropertyColumnConfig(String property, int width) {
		super(new GenericModelProvider(property), width);
	}
	
	public PropertyColumnConfig(String property, int width, SafeHtml header) {
		super(new GenericModelProvider(property), width, header);
	}
	
	public PropertyColumnConfig(String property, int width, String header) {
		super(new GenericModelProvider(property), width, header);
	}
}
