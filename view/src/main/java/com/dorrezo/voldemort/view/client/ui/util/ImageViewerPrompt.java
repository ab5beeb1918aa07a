/*
 * Modal window that displays an image from a URL with a single close button. The two factories
 * choose the mode. The default one gives the window a caller-chosen size and leaves the image at
 * its natural size, with the body scrolling when it overflows. The fitted one uses an 800 by 600
 * window and scales the image's width to the window when the image loads and on every window
 * resize.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.LoadEvent;
import com.google.gwt.event.dom.client.LoadHandler;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.user.client.ui.Image;
import com.sencha.gxt.widget.core.client.Window;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

public class ImageViewerPrompt extends Window {

	/**
	 * Pixels subtracted from the window's client width when fitting the image.
	 */
	private static final int OFFSET_CONTAINER = 30;
	private static final String DEFAULT_WIDTH = "800";
	private static final String DEFAULT_HEIGHT = "600";

	public static ImageViewerPrompt createDefaultViewerPrompt(String imageUrl, String width, String height) {
		// Zero image dimensions turn off fitting in addResizeHandlers.
		return new ImageViewerPrompt(imageUrl, 0, 0, width, height);
	}

	
	public static ImageViewerPrompt createFittedImageViewerPrompt(String imageUrl, int imageWidth, int imageHeight) {
		return new ImageViewerPrompt(imageUrl, imageWidth, imageHeight, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	protected String imageUrl;
	protected Image image;
	protected int imageWidth;
	protected int imageHeight;


	protected ImageViewerPrompt(String imageUrl, int imageWidth, int imageHeight, String width, String height) {
		this.imageUrl = imageUrl;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;

		setSize(width, height);
		setMaximizable(true);
		setModal(true);
		setButtonAlign(BoxLayoutContainer.BoxLayoutPack.CENTER);
		setHeadingText(ApplicationMessages.INSTANCE.imageViewerHeaderText());
		getHeader().setIcon(ApplicationIcons.INSTANCE.editor());

		buildLayout();
	}

	protected void buildLayout() {
		this.setResize(false);
		getBody().getStyle().setOverflow(Style.Overflow.AUTO);
		getBody().getStyle().setBackgroundColor("#ffffff");
		getBody().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
		getBody().getStyle().setBorderWidth(1, Style.Unit.PX);

		image = new Image(imageUrl);
		add(image);

		addResizeHandlers();

		this.addButton(createFecharButton());
	}

	protected void addResizeHandlers() {
		// Fitting needs both image dimensions; if either is zero, no handlers are added and the
		// image keeps its natural size.
		if (imageWidth != 0 && imageHeight != 0) {
			image.addLoadHandler(new LoadHandler() {
				@Override
				public void onLoad(LoadEvent event) {
					resizeImage();
				}
			});

			addResizeHandler(new ResizeHandler() {
				@Override
				public void onResize(ResizeEvent event) {
					resizeImage();
				}
			});
		}
	}

	protected void onClose() {
		hide();
	};

	protected TextButton createFecharButton() {
		return new TextButton(ApplicationMessages.INSTANCE.closeButtonText(), new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				onClose();
			}
		});
	}

	protected void resizeImage() {
		// Example: a client width of 800 gives 770, so a 1024-pixel-wide image is shown 770 wide
		// while a 500-pixel one stays 500. Only the width is set here; the height is left unset.
		int containerWidth = getElement().getClientWidth() - OFFSET_CONTAINER;

		if (imageWidth > containerWidth) {
			image.setWidth(containerWidth + "px");
		} else {
			image.setWidth(imageWidth + "px");
		}
	}

}
