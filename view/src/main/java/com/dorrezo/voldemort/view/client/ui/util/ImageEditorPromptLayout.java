/*
 * Modal, maximizable window holding an ImageEditorComponent with OK and Cancel buttons; subclasses
 * decide what OK does, for instance by reading the drawing through getSVG. The editor's frame can
 * finish loading before or after the window shows, so two hooks both call init: the frame's load
 * event, and the show event when the editor already reports itself ready. setSVG, getSVG and
 * setBackground forward to the editor and need it initialized.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.event.dom.client.LoadEvent;
import com.google.gwt.event.dom.client.LoadHandler;
import com.google.gwt.user.client.ui.Frame;
import com.sencha.gxt.widget.core.client.Window;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.event.ShowEvent;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

public abstract class ImageEditorPromptLayout extends Window {

	protected ImageEditorComponent editor;
	protected String defaultBackground;
	/**
	 * Drawing loaded into the editor by every init call; null when built through the shorter
	 * constructors.
	 */
	private String defaultSvg;
	private int defaultWidth;
	private int defaultHeight;
	

	public ImageEditorPromptLayout(String defaultBackground) {
		// Zero sizes make buildLayout fall back to the editor's default canvas size.
		this(defaultBackground, 0, 0);
	}
	
	public ImageEditorPromptLayout(String defaultBackground, int defaultWidth, int defaultHeight) {
		this(defaultBackground, null, defaultWidth, defaultHeight);
	}
	
	public ImageEditorPromptLayout(String defaultBackground, String svg, int defaultWidth, int defaultHeight) {
		this.defaultBackground = defaultBackground;
		this.defaultSvg = svg;
		this.defaultWidth = defaultWidth;
		this.defaultHeight = defaultHeight;
		
		setSize("800", "600");
		setMaximizable(true);
		setModal(true);
		setButtonAlign(BoxLayoutContainer.BoxLayoutPack.CENTER);
		setHeadingText(ApplicationMessages.INSTANCE.imageEditorHeaderText());
		getHeader().setIcon(ApplicationIcons.INSTANCE.editor());

		buildLayout();
	}

	
	public void setSVG(String svg) {
		getEditor().setSVG(svg);
	}


	public String getSVG() {
		return getEditor().getSVG();
	}
	
	
	public void setBackground(String backgroundUrl) {
		getEditor().setBackground(backgroundUrl);
	}
	
	public String getDefaultBackground() {
		return this.defaultBackground;
	}
	

	public ImageEditorComponent getEditor() {
		return editor;
	}

	
	protected void buildLayout() {
		// Both sizes must be non-zero to be used; with 800 by 0, for example, the editor gets its
		// default 640 by 480.
		if(defaultWidth != 0 && defaultHeight != 0) {
			editor = new ImageEditorComponent(defaultBackground, defaultSvg, defaultWidth, defaultHeight);
		} else {
			editor = new ImageEditorComponent(defaultBackground, defaultSvg);
		}

		setWidget(editor);

		// Runs on every show, so reopening the window reloads defaultSvg and discards the earlier
		// drawing. A frame not loaded yet has no svgEditor; its load runs the init instead.
		this.addShowHandler(new ShowEvent.ShowHandler() {
			@Override
			public void onShow(ShowEvent event) {
				if (getEditor().isInitialized()) {
					getEditor().init();
				}
			}
		});
		((Frame) getWidget()).addLoadHandler(new LoadHandler() {
			@Override
			public void onLoad(LoadEvent event) {
				getEditor().init();
			}
		});

		this.addButton(createOkButton());
		this.addButton(createCancelButton());
	}
	
	/**
	 * Called by the OK button; the window stays open unless the implementation hides it.
	 */
	protected abstract void onOk();
	
	protected void onCancel() {
		// Hiding keeps the editor and its frame, so a later show reuses them.
		hide();
	};
	
	
	protected TextButton createCancelButton() {
		return new TextButton(ApplicationMessages.INSTANCE.cancelButtonText(), new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				onCancel();
			}
		});
	}
	
	private TextButton createOkButton() {
		return new TextButton(ApplicationMessages.INSTANCE.okButtonText(), new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				onOk();
			}
		});
	}
	
}
