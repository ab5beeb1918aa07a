/*
 * Build check, not part of any program: entry point of the module ViewerCheck. It asks the
 * viewer's service for a screen and draws it, so that the GWT compile of the build generates the
 * RPC proxy (every type the contract carries) and translates the drawing of each element type;
 * its button runs the viewer's entry point, which reaches every client window.
 */
package smart.viewer.check;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.RootPanel;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent.SelectHandler;

import smart.viewer.client.SmartViewer;
import smart.viewer.client.model.equipment.UnifilarElementGWT;
import smart.viewer.client.model.equipment.UnifilarGWT;
import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.unifilar.UnifilarWidget;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbar;

public class ViewerCheck implements EntryPoint {

  @Override
  public void onModuleLoad() {
    RootPanel.get().add(new TextButton("smartviewer", new SelectHandler() {
      public void onSelect(SelectEvent event) {
        new SmartViewer().onModuleLoad();
      }
    }));
    ExecutionModeToolbar toolbar = new ExecutionModeToolbar() {
      public void saveAsSnapshot() {
      }

      public void goToEditionMode() {
      }

      public void goToRealTimeMode() {
      }

      public void goToEditionModeCurrentStates() {
      }

      public void goToEditionModeInitialStates() {
      }

      public void goToTreinamentEdition(Long id) {
      }

      public void goToNewTreinamentEdition() {
      }

      public void goToSessionTreinament(Long id) {
      }

      public void saveSnapshot() {
      }
    };
    final UnifilarWidget widget = new UnifilarWidget(toolbar, null) {
      public void handleClick(UnifilarElementGWT equip) {
        equip.drawSelectedEffect(this);
      }

      public void handleRightClick(int x, int y) {
      }

      public void handleDoubleClick(UnifilarElementGWT equip) {
        equip.clearSelectedEffect(this);
      }

      public void cleanZoomAndPanning() {
      }
    };
    RootPanel.get().add(widget);
    ViewerServices.getInstance().getService().getUnifilar("LESTE", "leste/se/MRG", null, new AsyncCallback<UnifilarGWT>() {
      public void onSuccess(UnifilarGWT unifilar) {
        widget.draw(unifilar, false);
      }

      public void onFailure(Throwable caught) {
      }
    });
  }
}
