/*
 * Three built-in modes. EDIT and CREATE both count as edition-enabled, so they share the edit
 * title suffix and the edit toolbar background.
 */
package com.dorrezo.voldemort.view.client.ui.editablecontent;

import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationCssStyles;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

public enum DisplayModeEnum implements DisplayMode {

    VIEW, EDIT, CREATE;

    @Override
    public String formatWindowTitle(String contentTitle) {
        // For EDIT or CREATE the localized suffix is appended after a space, so "Report" becomes
        // "Report", a space and the suffix. VIEW returns the title unchanged.
        if (isEditionEnabled()) {
            contentTitle = contentTitle + " " + ApplicationMessages.INSTANCE.editableContentWindowEditDisplayModeSuffix();
        }
        return contentTitle;
    }

    @Override
    public boolean isEditionEnabled() {
        // A mode allows editing exactly when it is EDIT or CREATE.
        return isEditMode() || isCreateMode();
    }

    @Override
    public boolean isEditMode() {
        return this == EDIT;
    }

    @Override
    public boolean isCreateMode() {
        return this == CREATE;
    }

    @Override
    public boolean isViewMode() {
        return this == VIEW;
    }

    @Override
    public String getToolbarBackgroundImageStyle() {
        // This is null in view mode, and setBackgroundStyle then removes the background image.
        return isEditionEnabled() ? ApplicationCssStyles.INSTANCE.toolbarEditMode().getURL() : null;
    }

}
