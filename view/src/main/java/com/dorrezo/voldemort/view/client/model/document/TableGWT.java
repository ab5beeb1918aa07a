/*
 * A table element whose content is a WikiTableGWT, kept under two keys: one for the table itself
 * and one for a with-context variant.
 */
package com.dorrezo.voldemort.view.client.model.document;

import com.dorrezo.voldemort.view.client.model.util.wiki.WikiTableGWT;

public class TableGWT extends DocumentElementGWT {

	private static final long serialVersionUID = 1950328562037856154L;

	public static final String FIELD_CONTENT = "content";
	public static final String FIELD_WIKI_TABLE = "wikiTable";
	public static final String FIELD_WIKI_TABLE_WITH_CONTEXT = "wikiTableWithContext";

	public TableGWT() {
		super();
	}

	/**
	 * Both keys receive the same instance, so both getters return that one object until either key
	 * is set again.
	 */
	public TableGWT(WikiTableGWT wikiTable) {
		super();

		setValue(FIELD_WIKI_TABLE, wikiTable);
		setValue(FIELD_WIKI_TABLE_WITH_CONTEXT, wikiTable);
	}

	public WikiTableGWT getWikiTable() {
		return getValue(FIELD_WIKI_TABLE);
	}

	public WikiTableGWT getWikiTableWithContext() {
		return getValue(FIELD_WIKI_TABLE_WITH_CONTEXT);
	}

	@Override
	public String[] getConvertibleProperties() {
		return new String[] {FIELD_ID, FIELD_POSITION, FIELD_NUMBERED, FIELD_WIKI_TABLE, FIELD_WIKI_TABLE_WITH_CONTEXT};
	}

}
