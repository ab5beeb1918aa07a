/*
 * Exposes a WikiTableEditor as a GXT form field: reading the value rebuilds a table from the
 * editor's grid, and setting it replaces the editor's table and lays it out again.
 */
package com.dorrezo.voldemort.view.client.ui.util.wiki;

import com.sencha.gxt.widget.core.client.form.AdapterField;
import com.sencha.gxt.widget.core.client.form.IsField;
import com.dorrezo.voldemort.view.client.model.util.wiki.WikiTableGWT;

public class WikiTableField extends AdapterField<WikiTableGWT>
implements IsField<WikiTableGWT> {
	
	/**
	 * Instance initialisers run after super(), so getWidget already returns the editor passed to
	 * the constructor.
	 */
	protected WikiTableEditor wikiTableEditor = (WikiTableEditor)getWidget();
	
	public WikiTableField() {
		// Without an argument the field starts from a one-by-one table.
		this(new WikiTableGWT(1, 1));
	}
	
	public WikiTableField(WikiTableGWT defaultValue) {
		super(new WikiTableEditor(defaultValue));
	}
	
	@Override
	public WikiTableGWT getValue() {
		return wikiTableEditor.getWikiTable();
	}
	
	@Override
	public void setValue(WikiTableGWT wikiTable) {
		wikiTableEditor.setWikiTable(wikiTable);
	}
}
