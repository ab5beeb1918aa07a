/*
 * Build check, not part of any program: entry point of the module ViewCheck. It reaches every
 * GWT.create of the view library (bundles, messages, property access, templates) and its desktop,
 * so that the GWT compile of the build runs their generators; -strict type-checks the rest.
 */
package com.dorrezo.voldemort.view.check;

import com.dorrezo.voldemort.view.client.model.authentication.Authenticable;
import com.dorrezo.voldemort.view.client.model.report.ChartGWT;
import com.dorrezo.voldemort.view.client.model.search.SearchType;
import com.dorrezo.voldemort.view.client.ui.desktop.AbstractDesktopView;
import com.dorrezo.voldemort.view.client.ui.desktop.DesktopWindow;
import com.dorrezo.voldemort.view.client.ui.document.ContextPromptLayout;
import com.dorrezo.voldemort.view.client.ui.util.LabelledComboBox;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;
import com.dorrezo.voldemort.view.client.ui.util.resources.tools.GrayTools;
import com.dorrezo.voldemort.view.client.model.LabellableModel;
import com.google.gwt.core.client.EntryPoint;
import com.sencha.gxt.data.shared.ModelKeyProvider;

public class ViewCheck implements EntryPoint {

  @Override
  public void onModuleLoad() {
    new AbstractDesktopView<Authenticable>() {
      @Override
      protected void init(Authenticable user) {
        DesktopWindow window = new DesktopWindow();
        window.setHeaderIcon(ApplicationIcons.INSTANCE.about());
        window.setHeadingText(ApplicationMessages.INSTANCE.addButtonText());
        window.add(new LabelledComboBox<LabellableModel>(new ModelKeyProvider<LabellableModel>() {
          @Override
          public String getKey(LabellableModel item) {
            return item.getLabel();
          }
        }));
        window.openInDesktop();
      }
    }.start(null);
    GrayTools.INSTANCE.style().ensureInjected();
    ChartGWT.ChartPropertyAccessGWT.INSTANCE.getClass();
    SearchType.SearchTypePropertyAccess.INSTANCE.getClass();
    ContextPromptLayout.VariablePropertyAccessGWT.INSTANCE.getClass();
  }
}
