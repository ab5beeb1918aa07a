/*
 * Turns a wiki table model into an editable grid: the parent constructor lays the table out, and
 * clicks or right-clicks on a cell go through onBrowserEvent to an inline text form or to a
 * context menu. Menu items pass row, column, merge and split operations to
 * MatrixTableEditorHelper. Each item first refuses to act while any cell still holds an open form,
 * and the insert and delete items also check that the row or column count would stay positive.
 * getWikiTable reads the current grid back into a new WikiTableGWT, while the stored table field
 * changes only through setWikiTable.
 */
package com.dorrezo.voldemort.view.client.ui.util.wiki;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.sencha.gxt.widget.core.client.Component;
import com.sencha.gxt.widget.core.client.box.AlertMessageBox;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.form.ValueBaseField;
import com.sencha.gxt.widget.core.client.menu.Menu;
import com.sencha.gxt.widget.core.client.menu.MenuItem;
import com.dorrezo.voldemort.view.client.model.util.Direction;
import com.dorrezo.voldemort.view.client.model.util.Position;
import com.dorrezo.voldemort.view.client.model.util.wiki.WikiTableCellGWT;
import com.dorrezo.voldemort.view.client.model.util.wiki.WikiTableGWT;
import com.dorrezo.voldemort.view.client.model.util.wiki.WikiTableRowGWT;
import com.dorrezo.voldemort.view.client.ui.editablecontent.EditableLayout;
import com.dorrezo.voldemort.view.client.ui.editablecontent.FormCallback;
import com.dorrezo.voldemort.view.client.ui.editablecontent.FormLayout;
import com.dorrezo.voldemort.view.client.ui.util.TableContentLayout;
import com.dorrezo.voldemort.view.client.ui.util.TableContentLayoutData;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

import java.util.LinkedList;
import java.util.List;

public class WikiTableEditor extends WikiTableLayout {
	
	/**
	 * Adapter that FormLayout edits through: it snapshots the cell text when created, and both
	 * edit and cancel write text back into the same cell; GWT's setText clears any widget in the
	 * cell, so either path also removes the form and isEditing turns false again.
	 */
	private class WikiTableEditorCell implements EditableLayout<String> {
		
		protected WikiTableEditor editor;
		protected int row;
		protected int column;
		protected String initialValue;
		
		public WikiTableEditorCell(WikiTableEditor editor, int row, int column) {
			this.editor = editor;
			this.row = row;
			this.column = column;
			// Read here, before onEdit puts the form into the cell, so the snapshot holds the
			// cell's text rather than whatever the form shows.
			this.initialValue = editor.getText(row, column);
		}
		
		@Override
		public String getEditableElement() {
			return initialValue;
		}
		@Override
		public void updateAfterEdit(String editedElement) {
			editor.setText(row, column, editedElement);
		}
		@Override
		public void updateAfterCancel() {
			// Restores the snapshot rather than leaving the cell empty once the form is cleared
			// away.
			editor.setText(row, column, getEditableElement());
		}
	}
	
	public WikiTableEditor(WikiTableGWT table) {
		super(table);
		setTitle(ApplicationMessages.INSTANCE.tableEditorTooltip());
		sinkEvents(Event.ONMOUSEOVER | Event.ONMOUSEOUT | Event.ONCONTEXTMENU |
				Event.ONCLICK);
	}
	
	/**
	 * Returns null when there are no rows (getMaxCellCount gives -1) or when every row is empty
	 * (it gives 0). Otherwise each FlexTable cell is copied in row order with its text and spans,
	 * so the model keeps per-row cell lists, not grid columns.
	 */
	public WikiTableGWT getWikiTable() {
		if(getRowCount() == 0 || getMaxCellCount() == 0) {
			return null;
		}
		List<WikiTableRowGWT> rows = new LinkedList<WikiTableRowGWT>();
		for(int i = 0; i < getRowCount(); ++i) {
			List<WikiTableCellGWT> cells = new LinkedList<WikiTableCellGWT>();
			for(int j = 0; j < getCellCount(i); ++j) {
				int rowspan = getRowSpan(i, j);
				int colspan = getColSpan(i, j);
				String text = getText(i, j);
				WikiTableCellGWT cell = new WikiTableCellGWT(text, rowspan, colspan);
				cells.add(cell);
			}
			WikiTableRowGWT row = new WikiTableRowGWT(cells);
			rows.add(row);
		}
		return new WikiTableGWT(rows);
	}
	
	public void setWikiTable(WikiTableGWT table) {
		this.table = table;
		buildLayout();
	}
	
	@Override
	public void onBrowserEvent(Event event) {
		super.onBrowserEvent(event);
		Element td = getEventTargetCell(event);
		if(td == null) {
			return;
		}
		Element tr = DOM.getParent(td);
		Element body = DOM.getParent(tr);
		int row = DOM.getChildIndex(body, tr);
		int column = DOM.getChildIndex(tr, td);
		if(!isEditing(row, column)) {
			// preventDefault keeps the browser's own context menu from opening over this one.
			if(DOM.eventGetType(event) == Event.ONCONTEXTMENU) {
				event.stopPropagation();
				event.preventDefault();
				onContextMenu(event, row, column);
			} else if(DOM.eventGetType(event) == Event.ONCLICK) {
				event.stopPropagation();
				event.preventDefault();
				onEdit(row, column);
			} else if(DOM.eventGetType(event) == Event.ONMOUSEOVER) {
				onMouseOver(td);
			} else if(DOM.eventGetType(event) == Event.ONMOUSEOUT) {
				onMouseOut(td);
			}
		}
	}
	
	/**
	 * The index advances only when a row is kept, because removeRow shifts later rows up; for cell
	 * counts 2,0,0,1 it removes index 1 twice and ends with two rows.
	 */
	public void deleteBlankRows() {
		for(int i = 0; i < getRowCount();) {
			if(getCellCount(i) == 0) {
				removeRow(i);
			} else {
				++i;
			}
		}
	}
	
	/**
	 * Creates an empty cell, then gives it the same size, borders, style, text and spans that the
	 * initial layout uses.
	 */
	public void insertCell(int row, int column, int rowspan, int colspan, String text) {
		insertCell(row, column);
		buildCell(row, column, new WikiTableCellGWT(text, rowspan, colspan));
	}
	
	/**
	 * Width is the largest sum of colspans in any row; cells covered by a rowspan from above are
	 * not counted. Rows holding colspans 1 and 2 give 3. With no rows the result stays -1.
	 */
	public int getMaxCellCount() {
		int max = -1;
		for(int i = 0; i < getRowCount(); ++i) {
			int count = 0;
			for(int j = 0; j < getCellCount(i); ++j) {
				count += getColSpan(i, j);
			}
			max = Math.max(max, count);
		}
		return max;
	}
	
	/**
	 * Bounds are checked first so getWidget is never asked about a cell that doesn't exist. Any
	 * widget in the cell counts as an open edit, and the form placed by onEdit is the widget this
	 * looks for.
	 */
	public boolean isEditing(int row, int column) {
		return  ((row < getRowCount()) && (column < getCellCount(row)) &&
			(getWidget(row, column) != null));
	}
	
	/**
	 * The form's buildLayout fills a text field with the snapshot and focuses it, and onOk hands
	 * the field's current value to the callback. Placing the form with setWidget makes isEditing
	 * true for this cell until the edit or cancel writes text back.
	 */
	protected void onEdit(int row, int column) {
		FormLayout<String> form = new FormLayout<String>(new WikiTableEditorCell(this, row, column)) {
			private TextField field = new TextField();
			@Override
			protected void buildLayout() {
				field.setValue(getEditableElement());
				setWidget(field);
				field.focus();
			}
			@Override
			protected void onOk(FormCallback<String> callback) {
				callback.onSuccess(WidgetUtils.getCurrentFieldValue((ValueBaseField<String>)field));
			}
		};
		form.setWidth("180");
		setWidget(row, column, form, new TableContentLayoutData("200", TableContentLayout.BorderOption.ALL_BORDERS));
	};
	
	protected void onContextMenu(Event event, int row, int column) {
		createMenu(row, column).showAt(event.getClientX(), event.getClientY());
	}
	
	protected void onMouseOver(Element td) {
		changeCursor(td, Style.Cursor.POINTER);
	}
	
	protected void onMouseOut(Element td) {
		changeCursor(td, Style.Cursor.DEFAULT);
	}
	
	protected void changeCursor(Element element, Style.Cursor cursor) {
		element.getStyle().setCursor(cursor);
	}
	
	/**
	 * A fresh helper is built for every menu, and the clicked cell is mapped once to the top-left
	 * and bottom-right of the rectangle its spans cover. Above and left items anchor on the
	 * top-left, and below and right items on the bottom-right, so a new row or column lands
	 * outside the span. The items capture these positions when the menu is built, not when they
	 * are selected.
	 */
	protected Menu createMenu(int row, int column) {
		Menu menu = new Menu();
		final MatrixTableEditorHelper matrixEditor = new MatrixTableEditorHelper(this);
		final Position topLeftPosition = matrixEditor.getTopLeftPosition(row, column);
		final Position bottomRightPosition = matrixEditor.getBottomRightPosition(row, column);
		Component insertRowAbove = createItemInsertRowAbove(matrixEditor, topLeftPosition);
		menu.add(insertRowAbove);
		MenuItem insertRowBelow = createItemInsertRowBelow(matrixEditor, bottomRightPosition);
		menu.add(insertRowBelow);
		MenuItem insertColumnRight = createItemInsertColumnRight(matrixEditor, bottomRightPosition);
		menu.add(insertColumnRight);
		MenuItem insertColumnLeft = createItemInsertColumnLeft(matrixEditor, topLeftPosition);
		menu.add(insertColumnLeft);
		if(matrixEditor.canDeleteRow(topLeftPosition)) {
			MenuItem deleteRow = createItemDeleteRow(matrixEditor, topLeftPosition);
			menu.add(deleteRow);
		}
		if(matrixEditor.canDeleteColumn(topLeftPosition)) {
			MenuItem deleteColumn = createItemDeleteColumn(matrixEditor, topLeftPosition);
			menu.add(deleteColumn);
		}
		// Each merge item is offered only if the helper allows merging from the rectangle edge
		// that faces that direction.
		for(Direction direction : Direction.values()) {
			Position position = getRectPosition(direction, row, column, matrixEditor);
			if(matrixEditor.canMerge(position, direction)) {
				MenuItem merge = createItemMerge(matrixEditor, position, direction);
				menu.add(merge);
			}
		}
		if(matrixEditor.canSplitHorizontal(topLeftPosition)) {
			MenuItem splitHorizontal = createItemSplitHorizontal(matrixEditor, topLeftPosition);
			menu.add(splitHorizontal);
		}
		if(matrixEditor.canSplitVertical(topLeftPosition)) {
			MenuItem splitVertical = createItemSplitVertical(matrixEditor, topLeftPosition);
			menu.add(splitVertical);
		}
		return menu;
	}
	
	/**
	 * Like every item here, the check for open forms runs again at selection time, because a form
	 * may have been opened after the menu was shown.
	 */
	protected MenuItem createItemSplitVertical(final MatrixTableEditorHelper matrixEditor,
			final Position position) {
		return createItem(ApplicationMessages.INSTANCE.splitVertical(),
						  ApplicationIcons.INSTANCE.splitVertical(),
		new SelectionHandler<MenuItem>() {
			public void onSelection(SelectionEvent<MenuItem> selectionEvent) {
				if(checkNotEditing()) {
					matrixEditor.splitVertical(position);
				}
			}
		});
	}
	
	protected MenuItem createItemSplitHorizontal(final MatrixTableEditorHelper matrixEditor,
			final Position position) {
		return createItem(ApplicationMessages.INSTANCE.splitHorizontal(),
				          ApplicationIcons.INSTANCE.splitHorizontal(),
    	new SelectionHandler<MenuItem>() {
			public void onSelection(SelectionEvent<MenuItem> selectionEvent) {
				if(checkNotEditing()) {
					matrixEditor.splitHorizontal(position);
				}
			}
		});
	}
	
	/**
	 * direction.move gives the neighbouring position to merge with; horizontal directions call
	 * mergeHorizontal and vertical ones call mergeVertical.
	 */
	protected MenuItem createItemMerge(final MatrixTableEditorHelper matrixEditor,
			final Position position, final Direction direction) {
		return createItem(ApplicationMessages.INSTANCE.mergeCell(getDirectionText(direction)),
				          getMergeIcon(direction),
		new SelectionHandler<MenuItem>() {
			public void onSelection(SelectionEvent<MenuItem> selectionEvent) {
				if(checkNotEditing()) {
					Position positionToMerge = direction.move(position);
					if(direction.isHorizontal()) {
						matrixEditor.mergeHorizontal(position, positionToMerge);
					} else if(direction.isVertical()) {
						matrixEditor.mergeVertical(position, positionToMerge);
					}
				}
			}
		});
	}
	
	/**
	 * The width after deletion must stay positive: with a width of 1, 1 - 1 = 0, so an alert is
	 * shown and nothing is deleted.
	 */
	protected MenuItem createItemDeleteColumn(final MatrixTableEditorHelper matrixEditor,
			final Position position) {
		return createItem(ApplicationMessages.INSTANCE.deleteColumn(),
				          ApplicationIcons.INSTANCE.deleteColumn(),
	    new SelectionHandler<MenuItem>() {
			public void onSelection(SelectionEvent<MenuItem> selectionEvent) {
				if(checkNotEditing() && checkNumberOfColumnsOk(getMaxCellCount() - 1)) {
					matrixEditor.deleteColumn(position);
				}
			}
		});
	}
	
	/**
	 * Same rule for rows: deleting the last remaining row gives 0 and is refused.
	 */
	protected MenuItem createItemDeleteRow(final MatrixTableEditorHelper matrixEditor,
			final Position position) {
		return createItem(ApplicationMessages.INSTANCE.deleteRow(),
				          ApplicationIcons.INSTANCE.deleteRow(),
		new SelectionHandler<MenuItem>() {
			public void onSelection(SelectionEvent<MenuItem> selectionEvent) {
				if(checkNotEditing() && checkNumberOfRowsOk(getRowCount() - 1)) {
					matrixEditor.deleteRow(position);
				}
			}
		});
	}
	
	/**
	 * Adding one passes the check whenever the width is at least 0. For a table with no rows, -1 +
	 * 1 = 0, so the insert is refused.
	 */
	protected MenuItem createItemInsertColumnLeft(final MatrixTableEditorHelper matrixEditor,
			final Position position) {
		return createItem(ApplicationMessages.INSTANCE.insertColumn(getDirectionText(Direction.LEFT)),
				          getInsertIcon(Direction.LEFT),
    	new SelectionHandler<MenuItem>() {
			public void onSelection(SelectionEvent<MenuItem> selectionEvent) {
				if(checkNotEditing() && checkNumberOfColumnsOk(getMaxCellCount() + 1)) {
					matrixEditor.insertColumnLeft(position);
				}
			}
		});
	}
	
	protected MenuItem createItemInsertColumnRight(final MatrixTableEditorHelper matrixEditor,
			final Position position) {
		return createItem(ApplicationMessages.INSTANCE.insertColumn(getDirectionText(Direction.RIGHT)),
				          getInsertIcon(Direction.RIGHT),
	    new SelectionHandler<MenuItem>() {
			public void onSelection(SelectionEvent<MenuItem> selectionEvent) {
				if(checkNotEditing() && checkNumberOfColumnsOk(getMaxCellCount() + 1)) {
					matrixEditor.insertColumnRight(position);
				}
			}
		});
	}
	
	protected MenuItem createItemInsertRowBelow(final MatrixTableEditorHelper matrixEditor,
			final Position position) {
		return createItem(ApplicationMessages.INSTANCE.insertRow(getDirectionText(Direction.DOWN)),
				          getInsertIcon(Direction.DOWN),
    	new SelectionHandler<MenuItem>() {
			public void onSelection(SelectionEvent<MenuItem> selectionEvent) {
				if(checkNotEditing() && checkNumberOfRowsOk(getRowCount() + 1)) {
					matrixEditor.insertRowBelow(position);
				}
			}
		});
	}
	
	protected Component createItemInsertRowAbove(final MatrixTableEditorHelper matrixEditor,
			final Position position) {
		return createItem(ApplicationMessages.INSTANCE.insertRow(getDirectionText(Direction.UP)),
				          getInsertIcon(Direction.UP),
	    new SelectionHandler<MenuItem>() {
			public void onSelection(SelectionEvent<MenuItem> selectionEvent) {
				if(checkNotEditing() && checkNumberOfRowsOk(getRowCount() + 1)) {
					matrixEditor.insertRowAbove(position);
				}
			}
		});
	}
	
	/**
	 * RIGHT and DOWN use the bottom-right corner, and LEFT and UP the top-left, so moving one step
	 * in that direction leaves the spanned rectangle.
	 */
	protected Position getRectPosition(Direction direction, int row, int column,
			MatrixTableEditorHelper matrixEditor) {
		switch(direction) {
		case RIGHT:
			return matrixEditor.getBottomRightPosition(row, column);
		case LEFT:
			return matrixEditor.getTopLeftPosition(row, column);
		case UP:
			return matrixEditor.getTopLeftPosition(row, column);
		case DOWN:
			return matrixEditor.getBottomRightPosition(row, column);
		}
		return null;
	}
	
	protected ImageResource getMergeIcon(Direction direction) {
		switch(direction) {
		case RIGHT:
			return ApplicationIcons.INSTANCE.mergeRight();
		case LEFT:
			return ApplicationIcons.INSTANCE.mergeLeft();
		case UP:
			return ApplicationIcons.INSTANCE.mergeUp();
		case DOWN:
			return ApplicationIcons.INSTANCE.mergeDown();
		}
		return null;
	}
	
	protected ImageResource getInsertIcon(Direction direction) {
		switch(direction) {
		case RIGHT:
			return ApplicationIcons.INSTANCE.insertRight();
		case LEFT:
			return ApplicationIcons.INSTANCE.insertLeft();
		case UP:
			return ApplicationIcons.INSTANCE.insertUp();
		case DOWN:
			return ApplicationIcons.INSTANCE.insertDown();
		}
		return null;
	}
	
	protected String getDirectionText(Direction direction) {
		switch(direction) {
		case RIGHT:
			return ApplicationMessages.INSTANCE.directionRight();
		case LEFT:
			return ApplicationMessages.INSTANCE.directionLeft();
		case UP:
			return ApplicationMessages.INSTANCE.directionUp();
		case DOWN:
			return ApplicationMessages.INSTANCE.directionDown();
		}
		return null;
	}
	
	protected MenuItem createItem(String text, ImageResource icon,
			SelectionHandler<MenuItem> handler) {
		MenuItem item = new MenuItem(text, handler);
		item.setIcon(icon);
		return item;
	}
	
	/**
	 * Stops at the first open form, so at most one alert is shown per call.
	 */
	protected boolean checkNotEditing() {
		for(int row = 0; row < getRowCount(); ++row) {
			for(int column = 0; column < getCellCount(row); ++column) {
				if(!checkNotEditing(row, column)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Shows the alert as a side effect, so callers should test it once per action.
	 */
	protected boolean checkNotEditing(int row, int column) {
		if(isEditing(row, column)) {
			new AlertMessageBox(ApplicationMessages.INSTANCE.errorBoxHeaderText(),
					ApplicationMessages.INSTANCE.tableEditorOpenFields()).show();
			return false;
		}
		return true;
	}
	
	/**
	 * Only a lower bound applies here; any positive count passes.
	 */
	protected boolean checkNumberOfRowsOk(int numRows) {
		if(numRows <= 0) {
			new AlertMessageBox(ApplicationMessages.INSTANCE.errorBoxHeaderText(),
					ApplicationMessages.INSTANCE.tableEditorRowBounds()).show();
			return false;
		}
		return true;
	}
	
	protected boolean checkNumberOfColumnsOk(int numCols) {
		if(numCols <= 0) {
			new AlertMessageBox(ApplicationMessages.INSTANCE.errorBoxHeaderText(),
					ApplicationMessages.INSTANCE.tableEditorColumnBounds()).show();
			return false;
		}
		return true;
	}
}
