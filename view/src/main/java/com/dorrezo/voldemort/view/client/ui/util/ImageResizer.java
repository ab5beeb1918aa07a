/*
 * Shows an image in a bordered panel that the user can drag larger or smaller from its south, east
 * and south-east edges.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.user.client.ui.Image;
import com.sencha.gxt.core.client.dom.Layer;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.Resizable;

public class ImageResizer extends ContentPanel {

	protected Image image;
	

	public ImageResizer(String url, Integer width, Integer height) {
		this(new Image(url), width, height);
	}
	
	public ImageResizer(Image image, Integer width, Integer height) {
		this.image = image;
		
		if(width != null) {
			image.setWidth(String.valueOf(width));
		}
		
		if(height != null) {
			image.setHeight(String.valueOf(height));
		}
		
		// When a size is null, the panel takes the image's own width or height for that side
		// instead.
		setPixelSize(width == null ? image.getWidth() : width,  height == null ? image.getHeight() : height);
		setBorders(true);
		setBodyBorder(true);
		setShadowPosition(Layer.ShadowPosition.FRAME);
		setHeaderVisible(false);
		
		setWidget(image);
		
		Resizable resizable = new Resizable(this, Resizable.Dir.S, Resizable.Dir.E, Resizable.Dir.SE);
		resizable.setMinHeight(10);
		resizable.setMinWidth(10);
		// Minimum of 10 pixels each way, aspect ratio kept, and the panel resizes live while
		// dragging rather than on release.
		resizable.setPreserveRatio(true);
		resizable.setDynamic(true);
	}

	/**
	 * Reports the image's current width, which callers treat as the chosen size.
	 */
	public int getNewWidth() {
		return image.getWidth();
	}

	public int getNewHeight() {
		return image.getHeight();
	}
	
}
