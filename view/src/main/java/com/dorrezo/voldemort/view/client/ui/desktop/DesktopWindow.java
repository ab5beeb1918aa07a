/*
 * A GXT window that announces itself to the desktop through application events. openInDesktop
 * fires an open event, and every heading or header-icon change fires an update event so the task
 * button can follow. It also gives subclasses a one-time size hook on the first show, and a helper
 * that fills its container or, when there is none, the viewport.
 */
package com.dorrezo.voldemort.view.client.ui.desktop;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.sencha.gxt.core.client.dom.XDOM;
import com.sencha.gxt.core.client.dom.XElement;
import com.sencha.gxt.core.client.util.Rectangle;
import com.sencha.gxt.widget.core.client.Window;
import com.dorrezo.voldemort.view.client.ui.desktop.event.DesktopWindowOpenedEvent;
import com.dorrezo.voldemort.view.client.ui.desktop.event.DesktopWindowUpdatedEvent;
import com.dorrezo.voldemort.view.client.util.Application;

public class DesktopWindow extends Window {

	/**
	 * Set after the first show so that adjustSize runs once, not on every reopen.
	 */
	private boolean sizeAdjusted = false;

	public DesktopWindow() {
		setMaximizable(true);
		setResizable(true);
		setDraggable(true);
		setMinimizable(true);
		// Pressing Escape does not close the window.
		setOnEsc(false);
	}    

	public void openInDesktop() {
		fireOpenEvent();
	}  

	@Override
	public void setHeadingHtml(SafeHtml html) {
		super.setHeadingHtml(html);
		fireUpdateEvent();
	}

	@Override
	public void setHeadingHtml(String html) {
		super.setHeadingHtml(html);
		fireUpdateEvent();
	}

	@Override
	public void setHeadingText(String text) {
		super.setHeadingText(text);
		fireUpdateEvent();
	}

	public void setHeaderIcon(ImageResource icon) {
		getHeader().setIcon(icon);
		fireUpdateEvent();
	}

	@Override
	protected void afterShow() {
		super.afterShow();
		if (!sizeAdjusted) {
			adjustSize();
			sizeAdjusted = true;
		}
	}

	/**
	 * Empty by default; subclasses override it to size the window on its first show.
	 */
	protected void adjustSize() {
	}

	protected void fitContainer() {
		if (getContainer() != null) {
			Rectangle bounds = ((XElement) getContainer()).getBounds();
			setPagePosition(bounds.getX(), bounds.getY());
			setPixelSize(bounds.getWidth(), bounds.getHeight() + 12);
		} else {
			setPosition(0, 0);
			setPixelSize(XDOM.getViewportWidth(), XDOM.getViewportHeight());
		}        
	}

	protected void fireOpenEvent() {
		Application.get().fireEvent(new DesktopWindowOpenedEvent(this));
	}

	protected void fireUpdateEvent() {
		Application.get().fireEvent(new DesktopWindowUpdatedEvent(this));
	}
}
