/*
 * Declares a GWT client bundle that gathers one stylesheet and three images into a single
 * generated implementation. GWT.create produces that implementation at compile time, and INSTANCE
 * gives the rest of the view one shared copy. applicationCss() returns the stylesheet's class-name
 * accessors. The CSS only takes effect on the page once ensureInjected() has been called on the
 * returned resource.
 */
package com.dorrezo.voldemort.view.client.ui.util.resources;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.DataResource;
import com.google.gwt.resources.client.ImageResource;

public interface ApplicationCssStyles extends ClientBundle {
  /**
   * A single shared instance, so every caller gets the same generated bundle.
   */
  public static final ApplicationCssStyles INSTANCE = GWT.create(
          ApplicationCssStyles.class);

  public static final String ADVANCED_COMBO_BOX = "advancedComboBox";

  /**
   * The file is resolved relative to this interface's package, and a missing file stops the GWT
   * compile.
   */
  @Source("application.css")
  public ApplicationCssStyle applicationCss();

  /**
   * Each accessor returns the name GWT assigns to the matching CSS class, which may differ from
   * the name written in application.css.
   */
  public interface ApplicationCssStyle extends CssResource {

    @ClassName("advancedComboBox")
    public String advancedComboBox();

    @ClassName("desktop")
    public String desktop();

    @ClassName("taskbar")
    public String taskbar();

    @ClassName("tableContentLayout_topBorder")
    public String tableContentLayoutTopBorder();

    @ClassName("tableContentLayout_bottomBorder")
    public String tableContentLayoutBottomBorder();

    @ClassName("tableContentLayout_leftBorder")
    public String tableContentLayoutLeftBorder();

    @ClassName("tableContentLayout_rightBorder")
    public String tableContentLayoutRightBorder();

    @ClassName("tableContentLayout_noBorders")
    public String tableContentLayoutNoBorders();

    @ClassName("tableContentLayout_allBorders")
    public String tableContentLayoutAllBorders();

    @ClassName("fieldLabel")
    public String fieldLabel();

    @ClassName("fieldLabel-widget")
    public String fieldLabelWidget();

    @ClassName("elementTableLayoutHeader")
    public String contentElementTableLayoutHeader();

    @ClassName("rowButton")
    public String rowButton();

    @ClassName("selectedRow")
    public String selectedRow();

    @ClassName("sectionHeader")
    public String sectionHeader();

    @ClassName("acceptBullets")
    public String acceptBullets();

    @ClassName("wikiTable")
    public String wikiTable();

    @ClassName("wikiTableCell")
    public String wikiTableCell();
  }

  /**
   * A DataResource only exposes a URL for the file, for example for a CSS background, and carries
   * no image size.
   */
  @Source("desktop.jpg")
  public DataResource desktopBackground();

  @Source("taskbuttons_panel_bg.gif")
  public DataResource desktopTaskButtonsPanel();

  /**
   * An ImageResource also carries the image's width and height, and GWT may merge it with other
   * images into a sprite.
   */
  @Source("toolbar_edit.gif")
  public ImageResource toolbarEditMode();

}
