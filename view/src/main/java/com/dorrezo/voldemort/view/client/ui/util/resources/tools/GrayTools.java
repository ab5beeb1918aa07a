/*
 * Icon and style bundle for the layout tool buttons. GWT compiles the five images and the CSS into
 * one resource bundle, and ToolStyle exposes the generated class names that the layouts put on
 * their buttons.
 */
package com.dorrezo.voldemort.view.client.ui.util.resources.tools;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.ImageResource;

/**
 * Tool-button icons of the layouts (collapse/expand and the element menu), drawn with the images
 * of GXT's gray theme.
 */
public interface GrayTools extends ClientBundle {

  /**
   * GWT.create builds the bundle's implementation at compile time, and callers share this one
   * instance.
   */
  public static final GrayTools INSTANCE = GWT.create(GrayTools.class);

  @Source("GrayTools.css")
  public ToolStyle style();

  @Source("com/sencha/gxt/theme/gray/client/tools/upIcon.gif")
  public ImageResource upIcon();

  @Source("com/sencha/gxt/theme/gray/client/tools/upOverIcon.gif")
  public ImageResource upOverIcon();

  @Source("com/sencha/gxt/theme/gray/client/tools/downIcon.gif")
  public ImageResource downIcon();

  @Source("com/sencha/gxt/theme/gray/client/tools/downOverIcon.gif")
  public ImageResource downOverIcon();

  @Source("com/sencha/gxt/theme/gray/client/tools/gearIcon.gif")
  public ImageResource gearIcon();

  /**
   * Each method must match a class selector in GrayTools.css, or GWT compilation fails.
   */
  public interface ToolStyle extends CssResource {

    public String tool_up();

    public String tool_upOver();

    public String tool_down();

    public String tool_downOver();

    public String tool_gear();
  }
}
