/*
 * Builds the script-editing toolbar, with buttons for export, import from SisRTM, adding a
 * procedure, protection transfer, undo and redo. The actual work is left to a subclass through the
 * abstract methods. The add-procedure prompt checks the name before calling addProcedure.
 * Importing is offered only while the script has no procedures: adding a procedure disables it,
 * and undo or redo re-fetch the script to decide again. The execution mode and the logged user's
 * type decide which buttons are visible.
 */
package smart.viewer.client.ui.unifilar.script;

import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.sencha.gxt.widget.core.client.box.PromptMessageBox;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent.SelectHandler;
import com.sencha.gxt.widget.core.client.menu.Item;
import com.sencha.gxt.widget.core.client.menu.Menu;
import com.sencha.gxt.widget.core.client.menu.MenuItem;
import com.dorrezo.voldemort.view.client.util.Application;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import smart.viewer.client.model.command.ProcedureGWT;
import smart.viewer.client.model.command.ScriptGWT;
import smart.viewer.client.model.user.UserGWT;
import smart.viewer.client.model.user.UserTypeGWT;
import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbar.Mode;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbarListener;
import smart.viewer.client.ui.util.MessageBoxUtil;

public abstract class ScriptToolbar extends HorizontalPanel implements ExecutionModeToolbarListener {

	private TextButton addProcedureButton;
	private TextButton transferProtectionButton;
	private TextButton exportButton;
	private TextButton importSisRTMButton;
	private TextButton undoButton;
	private TextButton redoButton;

	/**
	 * The grid is used only to read the current script id when undo or redo re-check the import
	 * button.
	 */
	public ScriptToolbar(final ScriptGrid scriptgrid) {


		addProcedureButton = new TextButton();
		addProcedureButton.setPixelSize(26, 26);
		addProcedureButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				// A fresh prompt box with its own handlers is built on each click.
				final PromptMessageBox box = new PromptMessageBox("Procedimento", "Nome do procedimento:");
				TextButton yesButton = new TextButton("OK");
				TextButton noButton = new TextButton("Fechar");
				yesButton.addSelectHandler(new SelectHandler() {
					public void onSelect(SelectEvent event) {
						// The box hides after the check even when the name is rejected, so a
						// rejected name must be typed again in a new prompt.
						verifyAndAddProcedure(box.getTextField().getValue());
						box.hide();
					}
				});
				noButton.addSelectHandler(new SelectHandler() {
					public void onSelect(SelectEvent event) {
						box.hide();
					}
				});
				box.getTextField().addKeyPressHandler(new KeyPressHandler() {

					private final static int KEY_ENTER = 13;

					@Override
					public void onKeyPress(KeyPressEvent event) {
						// Enter in the text field does the same as the OK button.
						if (event.getUnicodeCharCode() == KEY_ENTER) {
							verifyAndAddProcedure(box.getTextField().getValue());
							box.hide();
						}
					}
				});
				// Called with no buttons to drop the box's defaults, leaving only Fechar and then
				// OK, added below.
				box.setPredefinedButtons();
				box.addButton(noButton);
				box.addButton(yesButton);
				box.show();
			}
		});

		undoButton = new TextButton();
		undoButton.setPixelSize(26, 26);
		undoButton.setToolTip("Desfazer");
		undoButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				undo();
				setImportButton(scriptgrid);
			}
		});

		redoButton = new TextButton();
		redoButton.setToolTip("Refazer");
		redoButton.setPixelSize(26, 26);
		redoButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				redo();
				setImportButton(scriptgrid);
			}
		});

		transferProtectionButton = new TextButton();
		transferProtectionButton.setPixelSize(26, 26);
		transferProtectionButton.setToolTip("Gerar comandos de transferência da proteção");
		transferProtectionButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				generateTransferProtection();
			}
		});

		exportButton = new TextButton();
		exportButton.setPixelSize(26, 26);
		exportButton.setToolTip("Exportar Manobra");

		Menu exportMenu = new Menu();
		MenuItem exportScriptMenuItem = new MenuItem("Exportar como Texto");
		MenuItem exportToSisRTMMenuItem = new MenuItem("Exportar para SisRTM");

		// Clicking the button itself exports to SisRTM; the attached menu offers export as text or
		// to SisRTM.
		exportButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				exportToSisRTM();
			}
		});
		exportScriptMenuItem.addSelectionHandler(new SelectionHandler<Item>() {
			@Override
			public void onSelection(SelectionEvent<Item> arg0) {
				exportScriptAsText();
			}
		});
		exportToSisRTMMenuItem.addSelectionHandler(new SelectionHandler<Item>() {
			@Override
			public void onSelection(SelectionEvent<Item> arg0) {
				exportToSisRTM();
			}
		});
		exportMenu.add(exportScriptMenuItem);
		exportMenu.add(exportToSisRTMMenuItem);
		exportButton.setMenu(exportMenu);

		importSisRTMButton = new TextButton();
		importSisRTMButton.setPixelSize(26, 26);
		importSisRTMButton.setToolTip("Importar manobras do SisRTM");
		importSisRTMButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				importToSisRTM();
			}
		});

		add(exportButton);
		add(importSisRTMButton);
		add(addProcedureButton);
		add(transferProtectionButton);
		add(undoButton);
		add(redoButton);
	}

	private void verifyAndAddProcedure(String nameProcedure) {
		// Blank names are refused with an alert, and so are names equal, case-sensitively, to an
		// existing procedure's. With "Manobra 1" present, "manobra 1" is accepted.
		if (nameProcedure == null || nameProcedure.trim().length() == 0)
			MessageBoxUtil.alert("Atenção.", "Nome do procedimento não pode ser vazio.");
		else if (isNameInvalidProcedure(getScriptGWT(), nameProcedure)) {
			MessageBoxUtil.alert("Atenção.", "Nome do procedimento já existe.");
		} else {
			addProcedure(nameProcedure);
			// The script now has a procedure, so importing stays off until undo or redo find it
			// empty again.
			importSisRTMButton.setEnabled(false);
		}
	}

	@Override
	public void executionModeHasChanged(Mode mode) {
		if (mode == Mode.CURRENT_STATES_EDITION_MODE) {
			// Only an EDITOR_PGM user gets all six buttons shown; for other users this mode leaves
			// visibility as it was.
			if (getLoggedUser().getUserType() == UserTypeGWT.EDITOR_PGM) {
				transferProtectionButton.setVisible(true);
				exportButton.setVisible(true);
				importSisRTMButton.setVisible(true);
				addProcedureButton.setVisible(true);
				undoButton.setVisible(true);
				redoButton.setVisible(true);

			}
		} else if (mode == Mode.TREINAMENT_EDITION_MODE) {
			// Training edition hides all six buttons, and so does the final branch for any other
			// mode.
			transferProtectionButton.setVisible(false);
			exportButton.setVisible(false);
			importSisRTMButton.setVisible(false);
			addProcedureButton.setVisible(false);
			undoButton.setVisible(false);
			redoButton.setVisible(false);
		} else if (mode == Mode.CURRENT_SESSION_TREINAMENT_MODE) {
			// A training session hides export, import and transfer for everyone. Add, undo and
			// redo are shown only for an EDITOR_PGM user and otherwise keep their previous
			// visibility.
			transferProtectionButton.setVisible(false);
			exportButton.setVisible(false);
			importSisRTMButton.setVisible(false);
			if (getLoggedUser().getUserType() == UserTypeGWT.EDITOR_PGM) {
				addProcedureButton.setVisible(true);
				undoButton.setVisible(true);
				redoButton.setVisible(true);
			}
		} else {
			transferProtectionButton.setVisible(false);
			exportButton.setVisible(false);
			importSisRTMButton.setVisible(false);
			addProcedureButton.setVisible(false);
			undoButton.setVisible(false);
			redoButton.setVisible(false);
		}
	}

	private boolean isNameInvalidProcedure(ScriptGWT scriptGWT, String procedureName) {
		// With no script loaded, no name counts as taken, so any non-blank name is accepted.
		if (scriptGWT != null)
			for (ProcedureGWT procedure : scriptGWT.getProcedures()) {
				if (procedure.getName().equals(procedureName)) {
					return true;
				}
			}
		return false;
	}

	public void setImportButton(ScriptGrid scriptgrid) {
		// Asynchronous; enables import only when the fetched script has no procedures, for example
		// after undoing the only procedure added.
		ViewerServices.getInstance().getService().getScript(scriptgrid.getScriptId(), new ApplicationCallback<ScriptGWT>() {

			@Override
			public void onSuccess(ScriptGWT result) {
				importSisRTMButton.setEnabled(result.getProcedures().isEmpty());
			}
		});

	}

	public abstract void addProcedure(String procedureName);

	public abstract void undo();

	public abstract void redo();

	public abstract void exportToSisRTM();

	public abstract void exportScriptAsText();

	public abstract void importToSisRTM();

	public abstract void generateTransferProtection();

	public abstract ScriptGWT getScriptGWT();

	protected UserGWT getLoggedUser() {
		// Casts the application's user, so that object must be a UserGWT.
		return (UserGWT) Application.get().getUser();
	}

}
