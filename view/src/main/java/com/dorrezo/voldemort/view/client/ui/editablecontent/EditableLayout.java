package com.dorrezo.voldemort.view.client.ui.editablecontent;

/**
 * Layout that edits one element and is told when editing ends.
 */
public interface EditableLayout<T> {

    T getEditableElement();

    /**
     * Updates the layout with the edited element.
     */
    void updateAfterEdit(T editedElement);

    /**
     * Updates the layout after editing was cancelled.
     */
    void updateAfterCancel();

}
