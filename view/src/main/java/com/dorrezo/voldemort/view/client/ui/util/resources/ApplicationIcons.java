/*
 * Declares a GWT client bundle of toolbar and menu icons, one image file per accessor. GWT.create
 * builds the implementation at compile time, and the INSTANCE constant is the one copy the rest of
 * the view shares. Each accessor returns an ImageResource that widgets can turn into an image, and
 * GWT is free to pack these files into shared sprites. Method names often differ from file names,
 * so find an icon by its @Source value rather than by the name of its method.
 */
package com.dorrezo.voldemort.view.client.ui.util.resources;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

public interface ApplicationIcons extends ClientBundle {
  
  /**
   * Building the bundle once here means every widget uses the same set of loaded images.
   */
  public static final ApplicationIcons INSTANCE = GWT.create(
          ApplicationIcons.class);
  
  /**
   * Files are resolved relative to this interface's package, and a missing or misspelled file name
   * fails the GWT compile instead of failing at run time.
   */
  @Source("about.png")
  public ImageResource about();

  @Source("search.png")
  public ImageResource search();

  @Source("clear.png")
  public ImageResource clear();

  @Source("update.png")
  public ImageResource update();
  
  /**
   * PNG and GIF files both appear in this bundle, and an accessor works the same whichever format
   * its file uses.
   */
  @Source("add.gif")
  public ImageResource add();
  
  @Source("delete.gif")
  public ImageResource delete();
  
  @Source("edit.png")
  public ImageResource edit();
  
  @Source("login.png")
  public ImageResource login();

  @Source("link_add.png")
  public ImageResource addSearchOption();

  @Source("link_delete.png")
  public ImageResource deleteSearchOption();

  @Source("form_add.png")
  public ImageResource addOption();

  @Source("form_delete.png")
  public ImageResource deleteOption();
  
  /**
   * The options icon reads bullet_down.png, which shows that the method name describes what the
   * icon is used for, not the file.
   */
  @Source("bullet_down.png")
  public ImageResource options();

  @Source("view.png")
  public ImageResource view();

  @Source("logout.png")
  public ImageResource logout();

  @Source("quit.png")
  public ImageResource quit();

  @Source("error.png")
  public ImageResource error();

  /**
   * error() and errorHeading() read two different files, so each can be replaced without affecting
   * the other.
   */
  @Source("error_16.png")
  public ImageResource errorHeading();

  @Source("save_disabled.png")
  public ImageResource saveDisabled();

  @Source("save.png")
  public ImageResource save();

  /**
   * Entering and leaving edit mode use separate files, edit.gif and exit.png, and these are also
   * separate from edit(), which reads edit.png.
   */
  @Source("exit.png")
  public ImageResource exitEditMode();

  @Source("close.png")
  public ImageResource closeWindow();

  @Source("edit.gif")
  public ImageResource enterEditMode();

  @Source("refresh.png")
  public ImageResource updateContent();

  @Source("ok.png")
  public ImageResource ok();

  @Source("cancel.png")
  public ImageResource cancel();

  @Source("editor.png")
  public ImageResource editor();

  @Source("expand.png")
  public ImageResource expand();

  @Source("collapse.png")
  public ImageResource collapse();
  
  @Source("chart_bar.png")
  public ImageResource chartBar();
  
  @Source("chart_line.png")
  public ImageResource chartLine();
  
  @Source("query.png")
  public ImageResource query();
  
  @Source("cut.png")
  public ImageResource cut();
  
  @Source("copy.png")
  public ImageResource copy();
  
  @Source("paste.png")
  public ImageResource paste();

  @Source("image.png")
  public ImageResource image();

  @Source("table.png")
  public ImageResource table();

  @Source("section.png")
  public ImageResource section();

  @Source("paragraph.png")
  public ImageResource paragraph();

  @Source("section_up.png")
  public ImageResource sectionUp();

  @Source("section_down.png")
  public ImageResource sectionDown();

  @Source("align_center.png")
  public ImageResource alignmentCenter();

  @Source("align_right.png")
  public ImageResource alignmentRight();

  @Source("align_left.png")
  public ImageResource alignmentLeft();

  @Source("merge_down.png")
  public ImageResource mergeDown();

  @Source("merge_up.png")
  public ImageResource mergeUp();

  @Source("merge_right.png")
  public ImageResource mergeRight();

  @Source("merge_left.png")
  public ImageResource mergeLeft();

  @Source("arrow_down.png")
  public ImageResource insertDown();

  @Source("arrow_up.png")
  public ImageResource insertUp();

  @Source("arrow_left.png")
  public ImageResource insertLeft();

  @Source("arrow_right.png")
  public ImageResource insertRight();

  @Source("split_horizontal.png")
  public ImageResource splitHorizontal();

  @Source("split_vertical.png")
  public ImageResource splitVertical();

  @Source("delete_row.png")
  public ImageResource deleteRow();

  @Source("delete_col.png")
  public ImageResource deleteColumn();
  
  @Source("report.png")
  public ImageResource report();
  
  @Source("chart.png")
  public ImageResource chart();
  
  @Source("chart_text.png")
  public ImageResource chartText();
  
  /**
   * The accessors from here to quickUpdateReportCharts() each read a separate file, even where the
   * names are alike.
   */
  @Source("search_refresh.png")
  public ImageResource updateChart();
  
  @Source("instant_refresh.png")
  public ImageResource quickUpdateChart();
  
  /**
   * updateReportCharts() and openUpdateReportCharts() read different files, so they can show
   * different images.
   */
  @Source("table_refresh32.png")
  public ImageResource updateReportCharts();
  
  @Source("table_refresh.png")
  public ImageResource openUpdateReportCharts();
  
  @Source("instant_refresh32.png")
  public ImageResource quickUpdateReportCharts();
  
  /**
   * exit() reads exit_16.png, which is a different file from the exit.png used by exitEditMode().
   */
  @Source("exit_16.png")
  public ImageResource exit();
  
  @Source("save_add.png")
  public ImageResource saveAs();
  
  @Source("email_test.png")
  public ImageResource emailTest();
  
  @Source("sheet.png")
  public ImageResource chartSheet();
  
  @Source("variable.png")
  public ImageResource variable();
  
  /**
   * Adding an icon means adding the file to this package and an annotated accessor here.
   */
  @Source("properties.png")
  public ImageResource properties();
}
