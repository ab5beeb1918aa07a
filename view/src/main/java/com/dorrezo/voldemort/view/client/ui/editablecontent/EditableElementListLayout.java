/*
 * An abstract list layout whose element is a List<T>; each item is shown by its own child
 * EditableElementLayout, created by the subclass's createElementWidget, in one row of the content
 * table. The number of items is the content table's row count, and rows are found by comparing
 * each child's element through equals. Inserting through setElementWidget, or removing through
 * removeElementWidget, runs afterChange, which puts the separator style on every item except the
 * last and applies the collapse-when-empty and hide-when-empty rules. The list itself has no
 * button bar, does not handle clicks, and its onEdit does nothing.
 */
package com.dorrezo.voldemort.view.client.ui.editablecontent;

import com.google.gwt.user.client.ui.Widget;

import java.util.LinkedList;
import java.util.List;

public abstract class EditableElementListLayout<T> extends EditableElementLayout<List<T>> {

    protected String separatorStyle;
    protected boolean collapseWhenEmpty;
    protected boolean hideWhenEmpty;

    public EditableElementListLayout(final List<T> elements, final DisplayMode contentDisplayMode) {
        super(elements, contentDisplayMode);
        // The list's own button bar is hidden; the per-item layouts carry their own.
        setButtonBarVisible(false);
    }

    public EditableElementListLayout(final List<T> elements, final DisplayMode contentDisplayMode,
            final DisplayMode defaultDisplayMode) {
        super(elements, contentDisplayMode, defaultDisplayMode);
        setButtonBarVisible(false);
    }

    public void adjustSeparatorStyle() {
        if (separatorStyle != null) {
            // Null entries, rows holding a widget that is not an item layout, are skipped.
            for (EditableElementLayout<T> element : getElementWidgets()) {
                if (element == null) {
                    continue;
                }
                if (shouldInsertSeparator(element)) {
                    element.addStyleName(separatorStyle);
                } else {
                    element.removeStyleName(separatorStyle);
                }
            }
        }
    }

    public boolean isCollapseWhenEmpty() {
        return collapseWhenEmpty;
    }

    public void setCollapseWhenEmpty(final boolean collapseWhenEmpty) {
        this.collapseWhenEmpty = collapseWhenEmpty;
    }

    public boolean isHideWhenEmpty() {
        return hideWhenEmpty;
    }

    public void setHideWhenEmpty(final boolean hideWhenEmpty) {
        this.hideWhenEmpty = hideWhenEmpty;
    }

    public String getSeparatorStyle() {
        return separatorStyle;
    }

    public void setSeparatorStyle(final String separatorStyle) {
        this.separatorStyle = separatorStyle;
    }

    public int getElementRow(final T element) {
        // A linear scan over the rows; returns -1 when no child holds a matching element.
        for (int row = 0; row < getNumberOfElements(); row++) {
            final EditableElementLayout<T> layout = getElementWidget(row);
            if (layout != null && equals(layout.getEditableElement(), element)) {
                return row;
            }
        }
        return -1;
    }

    /**
     * Reference identity by default; subclasses can override this to match by value.
     */
    public boolean equals(final T element1, final T element2) {
        return element1 == element2;
    }

    public void removeElementRow(final T element) {
        final int row = getElementRow(element);
        // Does nothing when the element is not found.
        if (row >= 0) {
            removeElementWidget(row);
        }
    }

    public EditableElementLayout<T> addElementLayout(final T element, final DisplayMode displayMode) {
        return addElementLayout(element, displayMode, false);
    }

    public EditableElementLayout<T> addElementLayout(final T element, final DisplayMode displayMode,
            final boolean focus) {
        // Appends after the last row.
        return addElementLayout(getNumberOfElements(), element, displayMode, focus);
    }

    public EditableElementLayout<T> addElementLayout(final int position, final T element,
            final DisplayMode displayMode) {
        return addElementLayout(position, element, displayMode, false);
    }

    public EditableElementLayout<T> addElementLayout(final int position, final T element,
            final DisplayMode displayMode, final boolean focus) {
        // The new widget gets focus before afterInsert runs.
        final EditableElementLayout<T> elementWidget = setElementWidget(position, element, displayMode);
        if (focus) {
            elementWidget.focus();
        }
        afterInsert(position, element);
        return elementWidget;
    }

    public EditableElementLayout<T> addElementLayoutBefore(final EditableElementLayout<? extends T> reference,
            final T element, final DisplayMode displayMode) {
        return addElementLayoutBefore(reference, element, displayMode, false);
    }

    public EditableElementLayout<T> addElementLayoutBefore(final EditableElementLayout<? extends T> reference,
            final T element, final DisplayMode displayMode, final boolean focus) {
        // The new row takes the reference's row, so the reference and the rows after it move down
        // one.
        final int row = getRowBefore(reference);
        return addElementLayout(row, element, displayMode, focus);
    }

    public EditableElementLayout<T> addElementLayoutAfter(final EditableElementLayout<? extends T> reference,
            final T element, final DisplayMode displayMode) {
        return addElementLayoutAfter(reference, element, displayMode, false);
    }

    public EditableElementLayout<T> addElementLayoutAfter(final EditableElementLayout<? extends T> reference,
            final T element, final DisplayMode displayMode, final boolean focus) {
        // Inserts one row below the reference; e.g. a reference at row 2 puts the new item at row
        // 3.
        final int row = getRowAfter(reference);
        return addElementLayout(row, element, displayMode, focus);
    }

    public int getNumberOfElements() {
        // Returns 0 before the content table exists.
        return contentLayout == null ? 0 : contentLayout.getRowCount();
    }

    public boolean hasElements() {
        return getNumberOfElements() > 0;
    }

    public EditableElementLayout<T> getLastElementLayout() {
        if (hasElements()) {
            return getElementWidget(getNumberOfElements() - 1);
        }
        return null;
    }

    public EditableElementLayout<T> setElementWidget(final int row, final T element,
            final DisplayMode defaultDisplayMode) {
        final EditableElementLayout<T> elementWidget = createElementWidget(element, defaultDisplayMode);
        // afterChange refreshes separators and visibility after the insert.
        setWidget(row, elementWidget);
        afterChange();
        return elementWidget;
    }

    public void addWidget(final EditableElementLayout<T> elementWidget) {
        // Unlike setElementWidget, addWidget and setWidget do not run afterChange.
        setWidget(getNumberOfElements(), elementWidget);
    }

    public void setWidget(final int row, final EditableElementLayout<T> elementWidget) {
        // insertRow shifts existing rows down before the new widget is placed in the emptied row.
        contentLayout.insertRow(row);
        contentLayout.setWidget(row, elementWidget);
    }

    @SuppressWarnings("unchecked")
    public EditableElementLayout<T> getElementWidget(final int row) {
        Widget widget = contentLayout.getWidget(row);
        // Returns null for rows not holding an item layout; callers skip these nulls.
        return widget instanceof EditableElementLayout ? (EditableElementLayout<T>) widget : null;
    }

    public List<EditableElementLayout<T>> getElementWidgets() {
        final List<EditableElementLayout<T>> elements = new LinkedList<EditableElementLayout<T>>();
        for (int row = 0; row < getNumberOfElements(); row++) {
            elements.add(getElementWidget(row));
        }
        return elements;
    }

    public List<T> getElements() {
        final List<T> elements = new LinkedList<T>();
        for (EditableElementLayout<T> widget : getElementWidgets()) {
            if (widget != null) {
                elements.add(widget.getEditableElement());
            }
        }
        return elements;
    }

    public void removeAll() {
        // Row 0 is removed until none remain, and afterChange runs after each removal.
        while (getNumberOfElements() > 0) {
            removeElementWidget(0);
        }
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        // Applies the empty-list rules once the layout is built.
        adjustVisibilitySettings();
    }

    @Override
    protected boolean shouldHandleClick() {
        // The list does not react to clicks itself.
        return false;
    }

    @Override
    protected void onEdit(final FormCallback<List<T>> okCallback) {
    }

    protected abstract EditableElementLayout<T> createElementWidget(T element, DisplayMode displayMode);

    protected void removeElementWidget(final int row) {
        contentLayout.removeRow(row);
        afterChange();
    }

    protected boolean shouldInsertSeparator(final EditableElementLayout<T> element) {
        // For three items, the first two get the separator style and the last does not.
        return element != getLastElementLayout();
    }

    protected void afterChange() {
        adjustSeparatorStyle();
        adjustVisibilitySettings();
    }

    protected void adjustVisibilitySettings() {
        if (isCollapseWhenEmpty()) {
            // The list is collapsed when it has no items and expanded once it has any.
            setCollapsed(!hasElements());
        }
        if (isHideWhenEmpty()) {
            // The layout is hidden while empty, then forceLayout recomputes the layout.
            setVisible(hasElements());
            forceLayout();
        }
    }

    protected void afterInsert(final int position, final T element) {
    }

    protected int getRowBefore(final EditableElementLayout<? extends T> reference) {
        return getElementRow(reference.getEditableElement());
    }

    protected int getRowAfter(final EditableElementLayout<? extends T> reference) {
        // e.g. a reference at row 0 gives 1; a reference not found gives -1 + 1 = 0.
        return getElementRow(reference.getEditableElement()) + 1;
    }

}
