/*
 * Tree selection model whose mouse-down clears the whole selection instead of selecting in four
 * cases: the press misses every node, hits a node without a model, or hits a part of the node the
 * view does not treat as selectable, or it is a right click on an already selected item. Every
 * other press falls through to the default selection handling.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.sencha.gxt.widget.core.client.event.XEvent;
import com.sencha.gxt.widget.core.client.tree.Tree;
import com.sencha.gxt.widget.core.client.tree.TreeSelectionModel;

public class DeselectableTreeSelectionModel<M> extends TreeSelectionModel<M> {

    @Override
    protected void onMouseDown(MouseDownEvent mde) {
        NativeEvent e = mde.getNativeEvent();
        Element target = e.getEventTarget().cast();
        Tree.TreeNode<M> node = tree.findNode(target);

        if (node == null) {
            deselectAll();
            return;
        }

        M item = node.getModel();

        if (item == null) {
            deselectAll();
            return;
        }

        if (!tree.getView().isSelectableTarget(item, target)) {
            deselectAll();
            return;
        }

        if (e.<XEvent> cast().isRightClick() && isSelected(item)) {
            deselectAll();
            return;
        }

        super.onMouseDown(mde);
    }

}
