/*
 * Creates a training from the name and description typed in the form, in one of two ways. With
 * real time chosen, a new diagram window gets the name and description and then switches to new
 * training edition. Otherwise a snapshot picker opens, and its double-click and its button both
 * lead to openSnapshotWithTreinament. That method asks the server for states built from the
 * selected snapshot. It then opens a diagram window in training edition mode from that snapshot
 * and those states, and closes the picker.
 */
package smart.viewer.client.ui.treinament;

import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.event.CellDoubleClickEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.form.Radio;
import com.sencha.gxt.widget.core.client.toolbar.SeparatorToolItem;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.snapshot.SnapshotOptionsWindow;
import smart.viewer.client.ui.unifilar.UnifilarWindow;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbar;

/**
 * Asks for a new training's name and description and where its snapshot comes from: the real
 * time (a diagram window takes one and enters training edition) or a saved snapshot (picked in a
 * snapshot window).
 */
public class CreateTreinament extends FormTreinament {

	public CreateTreinament() {
		super("Criar Treinamento", "Criar", true, "", "", false, true);
	}

	@Override
	public void actionButtonOk(final String name, final String description, Radio radioRealTime,
			Radio radioFromSavedSnapshot) {
		// The window is opened in the desktop before its mode is switched, with name and
		// description already on its training toolbar.
		if (radioRealTime.getValue()) {
			UnifilarWindow window = new UnifilarWindow();
			window.getTreinamentToolbar().setTreinamentName(name);
			window.getTreinamentToolbar().setTreinamentDescription(description);
			window.openInDesktop();
			window.getExecutionModeToolbar().goToNewTreinamentEdition();
			// Returning here keeps the snapshot picker from opening for a real-time training.
			return;
		}

		// The anonymous picker swaps its bottom buttons for a single "Criar treinamento" button.
		new SnapshotOptionsWindow() {

			@Override
			public ToolBar getBottomButtons() {

				ToolBar toolbarBottom = new ToolBar();
				final TextButton snapshotOpen = new TextButton("Criar treinamento");
				toolbarBottom.add(snapshotOpen);
				toolbarBottom.add(new SeparatorToolItem());

				//Evento= Double click em uma das linhas do grid
				grid.addCellDoubleClickHandler(new CellDoubleClickEvent.CellDoubleClickHandler() {
					@Override
					public void onCellClick(CellDoubleClickEvent event) {
						// With no row selected, the double-click does nothing.
						if (getRowSelected() != null) {
							openSnapshotWithTreinament(name, description);
						}
					}
				});

				//Evento= Clique botão "Criar treinamento"
				snapshotOpen.addSelectHandler(new SelectEvent.SelectHandler() {

					@Override
					public void onSelect(SelectEvent event) {
						if (getRowSelected() != null) {
							openSnapshotWithTreinament(name, description);
						}
					}
				});

				return toolbarBottom;
			}

			// The selected row is read again in onSuccess, so the window is built from the row
			// selected when the reply arrives.
			final void openSnapshotWithTreinament(final String treinamentName, final String treinamentDescription) {
				// The waiting screen is closed only in onSuccess.
				WaitingScreen.open("Carregando");

				//Recupera o Snapshot
				ViewerServices.getInstance().getService().createStates(getRowSelected().getId(), new ApplicationCallback<String>() {

					@Override
					public void onSuccess(String idStates) {
						WaitingScreen.close();

						//Abre uma nova janela do unifilar
						UnifilarWindow window = new UnifilarWindow(getRowSelected().getId(),
								idStates,
								getRowSelected().getUnifilarPath(),
								getRowSelected().getName(),
								getRowSelected().getType(),
								ExecutionModeToolbar.Mode.TREINAMENT_EDITION_MODE);

						window.getTreinamentToolbar().setTreinamentName(treinamentName);
						window.getTreinamentToolbar().setTreinamentDescription(treinamentDescription);
						window.openInDesktop();
						window.maximize();
						// The picker is cleared and hidden only after the diagram window is open
						// and maximized.
						clear();
						hide();
					}
				});
			}
		};
	}
}
