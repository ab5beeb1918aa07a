/*
 * Combo box for models with a label. Each entry renders through an XTemplate that shows the
 * model's label, and lists given to setStore are sorted by label before the parent stores them.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.sencha.gxt.core.client.XTemplates;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.dorrezo.voldemort.view.client.model.LabellableModel;
import com.dorrezo.voldemort.view.client.model.LabellableModelProvider;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationCssStyles;
import com.dorrezo.voldemort.view.client.util.CollectionUtils;

import java.util.Arrays;
import java.util.List;

public class LabelledComboBox<T extends LabellableModel> extends AdvancedComboBox<T> {
	
	public interface LabelledModelComboBoxTemplate extends AdvancedComboBoxTemplate<LabellableModel> {
		/**
		 * Class name supplied by the application's stylesheet resource.
		 */
		public static final String STYLE = ApplicationCssStyles.INSTANCE.applicationCss().advancedComboBox();
		
		@XTemplates.XTemplate("<div class='advancedComboBox'>" +
				"<h3>" +
					"<span>{model.label}</span>" +
				"</h3>" +
			"</div>")
		SafeHtml render(LabellableModel model);
	}
	

	/**
	 * The raw template returned by getTemplate is why the unchecked warning is suppressed; entries
	 * are labelled through LabellableModelProvider.
	 */
	@SuppressWarnings("unchecked")
	public LabelledComboBox(ModelKeyProvider<? super T> keyProvider) {
		super(keyProvider, 
			new LabellableModelProvider(), 
			getTemplate());
	}
	
	
	@SuppressWarnings("unchecked")
	public LabelledComboBox(ListStore<T> store) {
		super(store,
			new LabellableModelProvider(), 
			getTemplate());
	}
	
	
	/**
	 * Lets a caller supply its own row template in place of the label-only default.
	 */
	public LabelledComboBox(ListStore<T> store, AdvancedComboBoxTemplate<T> template) {
		super(store, new LabellableModelProvider(), template);
	}
	
	
	@Override
	public void setStore(List<T> itens) {
		// Sorting happens here, so both overloads and any other caller of setStore get label
		// order.
		super.setStore(CollectionUtils.toSortedByLabelList(itens));
	}


	public void setStore(T... itens) {
		setStore(Arrays.asList(itens));
	}
	
	
	private static AdvancedComboBoxTemplate getTemplate() {
		// GWT deferred binding generates the template implementation from the XTemplate
		// annotation.
		return GWT.create(LabelledModelComboBoxTemplate.class);
	}
}
