/*
 * Shows one wiki table element as a borderless panel with no header and a small margin, holding a
 * single form field. The field is built from a WikiTableField, and its value is rendered as a
 * WikiTableLayout when shown as a widget. When editing is allowed but not active, the element tool
 * button sits beside the table in a second column. Tables carry no number, so number updates do
 * nothing.
 */
package com.dorrezo.voldemort.view.client.ui.document;

import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.core.client.util.Margins;
import com.dorrezo.voldemort.view.client.model.document.TableGWT;
import com.dorrezo.voldemort.view.client.model.util.wiki.WikiTableGWT;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayMode;
import com.dorrezo.voldemort.view.client.ui.editablecontent.FormFieldLabel;
import com.dorrezo.voldemort.view.client.ui.util.TableContentLayout;
import com.dorrezo.voldemort.view.client.ui.util.TableContentLayoutData;
import com.dorrezo.voldemort.view.client.ui.util.wiki.WikiTableField;
import com.dorrezo.voldemort.view.client.ui.util.wiki.WikiTableLayout;

/**
 * Defines a layout for wiki table of document content
 */
public class TableLayout extends DocumentElementLayout<TableGWT> {
	/**
	 * Rebuilt on each buildLayout; getWikiTable reads from it, so a build must have happened
	 * first.
	 */
	protected FormFieldLabel<WikiTableGWT> fieldLabelTable;

	public TableLayout(DocumentLayout<?> documentLayout, TableGWT editableElement, DisplayMode documentDisplayMode, DisplayMode defaultDisplayMode) {
		super(documentLayout, editableElement, documentDisplayMode, defaultDisplayMode);
		this.setBodyBorderOptions(TableContentLayout.BorderOption.NO_BORDERS);
		this.setHeaderVisible(false);
		this.setMargins(new Margins(3));
	}

	public WikiTableGWT getWikiTable() {
		return fieldLabelTable.getFieldValue();
	}

	protected TableLayoutHandler getHandler() {
		return getDocumentLayout().getHandler().getTableLayoutHandler();
	}

	@Override
	protected void updateNumber() {

	}

	@Override
	protected void buildLayout() {
		// The field is seeded with the raw table, while the label's value uses the table with
		// context in view mode.
		WikiTableField field = new WikiTableField(getEditableElement().getWikiTable());
		fieldLabelTable = new FormFieldLabel<WikiTableGWT>(
				getCurrentDisplayMode(),
				"",
				getCurrentDisplayMode().isViewMode() ? getEditableElement().getWikiTableWithContext() : getEditableElement().getWikiTable(),
				field
		) {
			@Override
			public Widget formatValueAsWidget() {
				return new WikiTableLayout(value);
			}
		};
		setFormFieldLabel(0, 0, fieldLabelTable, "content", new TableContentLayoutData(true));

		insertElementButton();
	}

	protected void insertElementButton() {
		if (isEditionEnabled() && !isEditing()) {
			// Row 0, column 1, with a width of "20", right beside the table content in column 0.
			contentLayout.setWidget(0, 1, getElementToolButton(), new TableContentLayoutData("20", true));
		}
	}
}
