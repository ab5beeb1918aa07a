/*
 * A mode in which content is shown, along with the toolbar background and window title that depend
 * on it.
 */
package com.dorrezo.voldemort.view.client.ui.editablecontent;

public interface DisplayMode {

    boolean isEditionEnabled();

    boolean isViewMode();

    boolean isEditMode();

    boolean isCreateMode();

    String getToolbarBackgroundImageStyle();

    String formatWindowTitle(String originalTitle);

}
