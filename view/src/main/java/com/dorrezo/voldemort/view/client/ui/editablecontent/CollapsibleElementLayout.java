/*
 * Contract for element layouts that can collapse and expand, including whether the collapsed state
 * survives a reload.
 */
package com.dorrezo.voldemort.view.client.ui.editablecontent;

public interface CollapsibleElementLayout {

    boolean isCollapsible();

    void setCollapsible(boolean collapsible);

    boolean isCollapsed();

    void setCollapsed(boolean collapsed);

    void expand();

    void collapse();

    boolean shouldKeepCollapsedStateAfterReload();

}
