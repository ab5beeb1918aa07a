/*
 * Lets a user size an image and pick its horizontal alignment, with an ImageResizer in a
 * HorizontalPanel above a bar of left, center and right toggle buttons. The pressed button is the
 * only record of the chosen alignment: getAlignment scans the buttons, not the field. Width and
 * height are read back from the resizer. Each button carries its enum value under the ALIGNMENT
 * data key, and clicks go through updateAlignment, which moves the image within its cell and
 * resets every button's pressed state.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.core.client.dom.ScrollSupport;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.button.ButtonBar;
import com.sencha.gxt.widget.core.client.button.ToggleButton;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.dorrezo.voldemort.view.client.model.document.AlignmentEnumGWT;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class ImageConfigurationEditor extends ContentPanel {

	/**
	 * Data key under which createButton stores each button's AlignmentEnumGWT and
	 * getAlignment(ToggleButton) reads it back.
	 */
	private static final String ALIGNMENT = "alignment-property";
	
	protected String url;
	protected Integer width;
	protected Integer height;
	protected AlignmentEnumGWT alignment;
	protected HorizontalPanel layout;
	protected ImageResizer resizer;
	protected ButtonBar alignmentToolbar;
	
	
	public ImageConfigurationEditor(String url, Integer width, Integer height, AlignmentEnumGWT alignment) {
		this.url = url;
		this.width = width;
		this.height = height;
		this.alignment = alignment;
		
		buildLayout();
	}
	
	/**
	 * Returns the value of the first pressed button, or null when none is pressed, which is the
	 * case after starting with a null alignment.
	 */
	public AlignmentEnumGWT getAlignment() {
		for (ToggleButton button : getButtons()) {
			if(button.getValue()) {
				return getAlignment(button);
			}
		}
		
		return null;
	}
	
	public Integer getHeight() {
		return resizer.getNewHeight();
	}

	public Integer getWidth() {
		return resizer.getNewWidth();
	}
	
	protected void buildLayout() {
		layout = new HorizontalPanel();
		resizer = new ImageResizer(this.url, this.width, this.height);
		
		alignmentToolbar = new ButtonBar();
		alignmentToolbar.setWidth(150);
		alignmentToolbar.setPack(BoxLayoutContainer.BoxLayoutPack.CENTER);
		
		alignmentToolbar.add(createButton(AlignmentEnumGWT.LEFT));
		alignmentToolbar.add(createButton(AlignmentEnumGWT.CENTER));
		alignmentToolbar.add(createButton(AlignmentEnumGWT.RIGHT));
				
		layout.add(resizer);
		
		this.setHeaderVisible(false);
		this.setBodyBorder(false);
		this.setBorders(false);
		this.setToolTip(ApplicationMessages.INSTANCE.simpleImageEditorTooltip());
		
		VerticalLayoutContainer vlc = new VerticalLayoutContainer();
		vlc.add(layout, new VerticalLayoutContainer.VerticalLayoutData(1, 1));
		vlc.add(alignmentToolbar, new VerticalLayoutContainer.VerticalLayoutData(1, -1));
		vlc.setScrollMode(ScrollSupport.ScrollMode.AUTO);
		this.setWidget(vlc);
		
		// Must come last, because it iterates the toolbar's buttons and aligns the resizer inside
		// layout, so both have to exist already. Starting with CENTER, only the center button ends
		// up pressed.
		updateAlignment(this.alignment);
	}
	
	private void updateAlignment(AlignmentEnumGWT alignment) {
		layout.setCellHorizontalAlignment(resizer, AlignmentEnumGWT.getAlignmentConstant(alignment));
		
		for (ToggleButton button : getButtons()) {
			// Sets every button, not just the clicked one, so only the button matching the
			// alignment ends pressed and the rest are released.
			button.setValue(getAlignment(button) == alignment);
		}
	}
	
	protected AlignmentEnumGWT getAlignment(ToggleButton button) {
		return (AlignmentEnumGWT) button.getData(ALIGNMENT);
	}
	
	protected ToggleButton createButton(final AlignmentEnumGWT alignment) {
		final ToggleButton button = new ToggleButton();
		
		button.setData(ALIGNMENT, alignment);
		button.setIcon(getIcon(alignment));
		
		button.addSelectHandler(new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				updateAlignment(getAlignment(button));
			}
		});
		
		return button;
	}
	
	protected ImageResource getIcon(AlignmentEnumGWT alignment) {
		switch (alignment) {
		case CENTER:
			return ApplicationIcons.INSTANCE.alignmentCenter();
		case LEFT:
			return ApplicationIcons.INSTANCE.alignmentLeft();
		case RIGHT:
			return ApplicationIcons.INSTANCE.alignmentRight();
		default:
			// Only LEFT, CENTER and RIGHT have icons; any other value fails here while its button
			// is being built.
			throw new NoSuchElementException();
		}
	}
	
	protected List<ToggleButton> getButtons() {
		List<ToggleButton> buttons = new LinkedList<ToggleButton>();
		
		// The toolbar is iterated as plain widgets, and the type check keeps only toggle buttons
		// if anything else is ever added to it.
		for (Widget widget : alignmentToolbar) {
			if(widget instanceof ToggleButton) {
				ToggleButton button = (ToggleButton) widget;
				buttons.add(button);
			}
		}
		
		return buttons;
	}

}
