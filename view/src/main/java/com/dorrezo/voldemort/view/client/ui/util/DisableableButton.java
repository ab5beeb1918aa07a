/*
 * Large text button, with its icon above the label, that shows one icon while enabled and another
 * while disabled; onEnable and onDisable swap the icon after the superclass has changed the state.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.resources.client.ImageResource;
import com.sencha.gxt.cell.core.client.ButtonCell;
import com.sencha.gxt.widget.core.client.button.TextButton;

public class DisableableButton extends TextButton {

    protected ImageResource iconEnabled;
    protected ImageResource iconDisabled;

    /**
     * The enabled icon is applied at construction, so the button shows it before any enable call.
     */
    public DisableableButton(ImageResource iconEnable,
            ImageResource iconDisabled) {
        super();
        this.iconEnabled = iconEnable;
        this.iconDisabled = iconDisabled;

        setScale(ButtonCell.ButtonScale.LARGE);
        setIconAlign(ButtonCell.IconAlign.TOP);
        setIcon(iconEnabled);
    }

    @Override
    protected void onDisable() {
        super.onDisable();
        setIcon(iconDisabled);
    }

    @Override
    protected void onEnable() {
        super.onEnable();
        setIcon(iconEnabled);
    }

}
