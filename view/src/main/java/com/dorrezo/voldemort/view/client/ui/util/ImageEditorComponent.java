/*
 * Embeds an SVG drawing editor page in a named iframe and drives it through JavaScript. The frame
 * name is the shared key: asWidget creates the frame under it, and every native method looks up
 * the frame's svgEditor object by that name. Check isInitialized before calling init, getSVG,
 * setSVG or setBackground, since svgEditor only exists once the page inside the frame has loaded.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.ui.Frame;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.NamedFrame;
import com.google.gwt.user.client.ui.Widget;

public class ImageEditorComponent implements IsWidget {
	
	/**
	 * Shared counter that keeps frame names distinct on the page: the first component gets
	 * editor-frame@0, the next editor-frame@1.
	 */
	private static int currentId = 0;
	
	private static final String EDITOR_FRAME_PREFIX = "editor-frame";
	
	protected String background;
	protected String svg;
	protected int width;
	protected int height;
	protected String editorFrameName;
	
	
	public ImageEditorComponent(String background) {
		this(background, null);
	}
	
	public ImageEditorComponent(String background, String svg) {
		// Without a size, the editor canvas defaults to 640 by 480.
		this(background, svg, 640, 480);
	}
	

	public ImageEditorComponent(String background, int width, int height) {
		this(background, null, width, height);
	}
	
	public ImageEditorComponent(String background, String svg, int width, int height) {
		editorFrameName = EDITOR_FRAME_PREFIX + "@" + currentId++;
		this.background = background;
		this.svg = svg;
		this.width = width;
		this.height = height;
	}
	
	@Override
	public Widget asWidget() {
		Frame frame = new NamedFrame(editorFrameName);
		// Background and canvas size reach the editor page as query parameters, so they only take
		// effect when the frame loads; later background changes go through setBackground.
		frame.setUrl("svg-edit/svg-editor.html?" + "bkgd_url=" + getBackgroundURL(background) 
				+ "&dimensions=" + width + "," + height);
		
		return frame;
	}
	
	public void init() {
		initEditor(editorFrameName, svg);
	}
	
	
	public String getSVG() {
		return getSVGContent(editorFrameName);
	}
	
	public void setSVG(String svg) {
		loadSVGContent(editorFrameName, svg);
	}

	public void setBackground(String path) {
		loadBackground(editorFrameName, getBackgroundURL(path));
	}
	
	public boolean isInitialized() {
		return isEditorInitialized(editorFrameName);
	}
	
	
	/**
	 * Null yields an empty parameter. Absolute http or https addresses pass unchanged, while other
	 * paths get a leading ../ so they resolve one level above the svg-edit folder. The result is
	 * path-segment encoded, turning img/a.png into ..%2Fimg%2Fa.png, so it stays inside its one
	 * query parameter.
	 */
	protected String getBackgroundURL(String background) {
		if(background == null) {
			return "";
		}
		
		return URL.encodePathSegment(background.startsWith("http://") || background.startsWith("https://") ? background : "../" + background);
	}
	
	
	protected native boolean isEditorInitialized(String frameName) /*-{
		return !!$wnd.window.frames[frameName].svgEditor;
	}-*/;
	
	protected native void loadBackground(String frameName, String path)
	/*-{
		$wnd.window.frames[frameName].svgEditor.loadFromURL(path);
	}-*/;
	
	protected native void loadSVGContent(String frameName, String svg) /*-{
		$wnd.window.frames[frameName].svgEditor.setSvgString(svg);
	}-*/;

	protected native String getSVGContent(String frameName) /*-{
		return $wnd.window.frames[frameName].svgEditor.getSvgString();
	}-*/;	
	
	protected native void initEditor(String frameName, String svg) /*-{
		$wnd.window.frames[frameName].svgEditor.setSvgString(svg);
		$wnd.window.frames[frameName].svgEditor.updatePrefs(); 
	}-*/;	
}
