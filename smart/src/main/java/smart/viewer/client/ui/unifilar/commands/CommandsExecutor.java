/*
 * Sends the viewer's equipment-state, maneuver, snapshot, script, training-session and export
 * requests to the server through ViewerServices, and turns each reply into calls on abstract hooks
 * that a subclass implements to store ids and redraw. Public entry points first check the mode
 * reported by the ExecutionModeToolbar. Most then choose between a script-bound and a script-free
 * server call, depending on scriptHasProcedures, and pass a callback that reloads the affected
 * view and closes the WaitingScreen. Snapshot creation and real-time collection end in
 * execCommands, which runs a caller-supplied list of follow-up steps. The snapshot, states, script
 * and session ids returned by the server go to the subclass through the abstract setters.
 */
package smart.viewer.client.ui.unifilar.commands;

import static smart.viewer.client.ui.util.MessageBoxUtil.alert;
import static smart.viewer.client.ui.util.MessageBoxUtil.info;

import com.google.gwt.dom.client.Document;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.sencha.gxt.cell.core.client.form.ComboBoxCell.TriggerAction;
import com.sencha.gxt.data.shared.LabelProvider;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.Dialog;
import com.sencha.gxt.widget.core.client.box.PromptMessageBox;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent.SelectHandler;
import com.sencha.gxt.widget.core.client.form.SimpleComboBox;
import com.sencha.gxt.widget.core.client.form.TextArea;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import smart.viewer.client.model.command.ProcedureGWT;
import smart.viewer.client.model.command.ScriptGWT;
import smart.viewer.client.model.command.SwitchFilterGWT;
import smart.viewer.client.model.command.SwitchingSequenceGWT;
import smart.viewer.client.model.equipment.EquipmentCommandTypeEnumGWT;
import smart.viewer.client.model.snapshot.RealTimeCollectGWT;
import smart.viewer.client.model.user.UserGWT;
import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.rtm.FormExportToSisRTM;
import smart.viewer.client.ui.rtm.FormImportFromRTM;
import smart.viewer.client.ui.unifilar.UnifilarLock.LockType;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbar;
import smart.viewer.client.ui.unifilar.script.ScriptGrid;
import smart.viewer.client.ui.util.ExportTextWindow;

public abstract class CommandsExecutor {

	/**
	 * Read only by canManeuver and canChangeState, which gate commands on the current execution
	 * mode.
	 */
	private ExecutionModeToolbar executionModeToolbar;

	public CommandsExecutor(ExecutionModeToolbar executionModeToolbar) {
		this.executionModeToolbar = executionModeToolbar;
	}

	/**
	 * Fetches a real-time collect for the given regional and diagram path. When it arrives, the
	 * commands run with that collect and with null snapshot and states ids.
	 */
	public void getRealTimeCollect(String regional, String unifilarPath, LockType lockType, final CallbackCommandType[] commands) {
		ViewerServices.getInstance().getService().getRealTimeCollect(regional, unifilarPath, reloadCollectCallback(lockType, commands));
	}

	/**
	 * Adapts execCommands to the collect reply; the lock type is carried unchanged to the reload
	 * hooks.
	 */
	private AsyncCallback<RealTimeCollectGWT> reloadCollectCallback(final LockType lockType, final CallbackCommandType[] commands) {
		return new ApplicationCallback<RealTimeCollectGWT>() {

			@Override
			public void onSuccess(final RealTimeCollectGWT collect) {
				execCommands(commands, collect, null, null, lockType);
			}

		};
	}

	/**
	 * A null id asks the server for a fresh snapshot, otherwise one based on currentSnapshotId.
	 * Either way the reply goes through the same chain, which creates states and then runs the
	 * commands.
	 */
	public void createSnapshotAndLoadUnifilar(Long currentSnapshotId, final LockType lockType, final CallbackCommandType[] commands) {
		if (currentSnapshotId == null) {
			ViewerServices.getInstance().getService().createSnapshot(createSnapshotAndReloadUnifilarCallback(lockType, commands));
		} else {
			ViewerServices.getInstance().getService().createSnapshot(currentSnapshotId, createSnapshotAndReloadUnifilarCallback(lockType, commands));
		}
	}

	/**
	 * The new script id is stored through setScriptId; execCommands calls this with a null session
	 * id for CREATE_SCRIPT.
	 */
	public void createScript(Long sessionId) {
		ViewerServices.getInstance().getService().createScript(sessionId, createScriptCallback());
	}

	/**
	 * Once the procedure is created, the script and equipment views are reloaded and the waiting
	 * screen is closed.
	 */
	public void addProcedure(String statesId, Long scriptId, String procedureName, LockType lockType) {
		ViewerServices.getInstance().getService().createProcedure(statesId, scriptId, procedureName, reloadScriptAndEquipmentsCallbackVoid(lockType));
	}

	/**
	 * Nothing is sent when canChangeState refuses, and that check shows its own alert. The server
	 * then reports whether the whole selection can be opened as is: true opens directly, while
	 * false goes to openWithConsiderations, which asks the user before anything changes.
	 */
	public void checkAndOpen(final List<String> equipmentsSelected, final String statesId, final Long scriptId, final LockType lockType) {
		if (!canChangeState()) {
			return;
		}
		ViewerServices.getInstance().getService().canOpen(equipmentsSelected, statesId, new ApplicationCallback<Boolean>() {

			@Override
			public void onSuccess(Boolean sucesso) {
				if (sucesso) {
					open(equipmentsSelected, statesId, scriptId, lockType);
				} else {
					openWithConsiderations(equipmentsSelected, statesId, scriptId, lockType);
				}
			}

		});
	}

	/**
	 * Same flow as checkAndOpen, using canClose and closeWithConsiderations.
	 */
	public void checkAndClose(final List<String> equipmentsSelected, final String statesId, final Long scriptId, final LockType lockType) {
		if (!canChangeState()) {
			return;
		}
		ViewerServices.getInstance().getService().canClose(equipmentsSelected, statesId, new ApplicationCallback<Boolean>() {

			@Override
			public void onSuccess(Boolean sucesso) {
				if (sucesso) {
					close(equipmentsSelected, statesId, scriptId, lockType);
				} else {
					closeWithConsiderations(equipmentsSelected, statesId, scriptId, lockType);
				}
			}

		});
	}

	/**
	 * With procedures in the script, the operation is recorded in scriptId and the whole script
	 * and equipment views reload. Without them, the state change is made without a script and only
	 * the selected equipments are reloaded. Both confirmation dialogs also end here.
	 */
	private void open(List<String> equipmentsSelected, String statesId, Long scriptId, final LockType lockType) {
		if (scriptHasProcedures()) {
			ViewerServices.getInstance().getService().open(equipmentsSelected, statesId, scriptId, reloadScriptAndEquipmentsCallback(lockType));
		} else {
			ViewerServices.getInstance().getService().open(equipmentsSelected, statesId, reloadEquipmentsCallback(equipmentsSelected, lockType));
		}
	}

	/**
	 * Makes the same script-bound versus script-free choice as open.
	 */
	private void close(List<String> equipmentsSelected, String statesId, Long scriptId, final LockType lockType) {
		boolean temProcedimento = scriptHasProcedures();

		if (temProcedimento) {
			ViewerServices.getInstance().getService().close(equipmentsSelected, statesId, scriptId, reloadScriptAndEquipmentsCallback(lockType));
		} else {
			ViewerServices.getInstance().getService().close(equipmentsSelected, statesId, reloadEquipmentsCallback(equipmentsSelected, lockType));
		}
	}

	public void verifyIfContainsErrors() {
	}

	/**
	 * A single equipment always gets the plain confirmation. For several, the server proposes a
	 * list; a non-empty list that differs from the selection shows the two-list dialog, otherwise
	 * the plain one. The comparison is order-sensitive: selected [A, B] with suggestion [B, A]
	 * counts as different, while an empty suggestion falls back to the plain dialog.
	 */
	private void openWithConsiderations(final List<String> equipmentsSelected, final String statesId, final Long scriptId, final LockType lockType) {
		if (equipmentsSelected.size() == 1) {
			confirmModify(equipmentsSelected, statesId, scriptId, EquipmentCommandTypeEnumGWT.OPEN, lockType);
		} else {
			ViewerServices.getInstance().getService().getSuggestedEquipmentsToOpen(equipmentsSelected, statesId, new ApplicationCallback<List<String>>() {

				@Override
				public void onSuccess(List<String> suggestEquipments) {
					if (!suggestEquipments.isEmpty() && !Arrays.equals(equipmentsSelected.toArray(new String[equipmentsSelected.size()]), suggestEquipments.toArray(new String[suggestEquipments.size()]))) {
						confirmModify(equipmentsSelected, suggestEquipments, statesId, scriptId, EquipmentCommandTypeEnumGWT.OPEN, lockType);
					} else {
						confirmModify(equipmentsSelected, statesId, scriptId, EquipmentCommandTypeEnumGWT.OPEN, lockType);
					}
				}

			});
		}
	}

	/**
	 * Mirrors openWithConsiderations, using the close suggestion service and the CLOSE command.
	 */
	private void closeWithConsiderations(final List<String> equipmentsSelected, final String statesId, final Long scriptId, final LockType lockType) {
		if (equipmentsSelected.size() == 1) {
			confirmModify(equipmentsSelected, statesId, scriptId, EquipmentCommandTypeEnumGWT.CLOSE, lockType);
		} else {
			ViewerServices.getInstance().getService().getSuggestedEquipmentsToClose(equipmentsSelected, statesId, new ApplicationCallback<List<String>>() {

				@Override
				public void onSuccess(List<String> suggestEquipments) {
					if (!suggestEquipments.isEmpty() && !Arrays.equals(equipmentsSelected.toArray(new String[equipmentsSelected.size()]), suggestEquipments.toArray(new String[suggestEquipments.size()]))) {
						confirmModify(equipmentsSelected, suggestEquipments, statesId, scriptId, EquipmentCommandTypeEnumGWT.CLOSE, lockType);
					} else {
						confirmModify(equipmentsSelected, statesId, scriptId, EquipmentCommandTypeEnumGWT.CLOSE, lockType);
					}
				}

			});
		}
	}

	/**
	 * Like the other state setters below, it is gated by canChangeState. It then takes the
	 * script-bound call, which reloads script and equipments, or the script-free one, which
	 * reloads only equips.
	 */
	public void definirLiberado(List<String> equips, String statesId, Long scriptId, LockType lockType) {
		if (!canChangeState()) {
			return;
		}
		boolean temProcedimento = scriptHasProcedures();

		if (temProcedimento) {
			ViewerServices.getInstance().getService().definirLiberado(equips, statesId, scriptId, reloadScriptAndEquipmentsCallbackVoid(lockType));
		} else {
			ViewerServices.getInstance().getService().definirLiberado(equips, statesId, reloadEquipmentsCallback(equips, lockType));
		}
	}

	/**
	 * Calls definirNaoLiberado; gating and branching match definirLiberado.
	 */
	public void definirNaoLiberado(List<String> equips, String statesId, Long scriptId, LockType lockType) {
		if (!canChangeState()) {
			return;
		}
		boolean temProcedimento = scriptHasProcedures();

		if (temProcedimento) {
			ViewerServices.getInstance().getService().definirNaoLiberado(equips, statesId, scriptId, reloadScriptAndEquipmentsCallbackVoid(lockType));
		} else {
			ViewerServices.getInstance().getService().definirNaoLiberado(equips, statesId, reloadEquipmentsCallback(equips, lockType));
		}
	}

	/**
	 * Calls setNaoImpedido; gating and branching match definirLiberado.
	 */
	public void removerImpedimento(List<String> equips, String statesId, Long scriptId, LockType lockType) {
		if (!canChangeState()) {
			return;
		}
		boolean temProcedimento = scriptHasProcedures();

		if (temProcedimento) {
			ViewerServices.getInstance().getService().setNaoImpedido(equips, statesId, scriptId, reloadScriptAndEquipmentsCallbackVoid(lockType));
		} else {
			ViewerServices.getInstance().getService().setNaoImpedido(equips, statesId, reloadEquipmentsCallback(equips, lockType));
		}
	}

	/**
	 * Calls setImpedido; gating and branching match definirLiberado.
	 */
	public void impedir(List<String> equips, String statesId, Long scriptId, LockType lockType) {
		if (!canChangeState()) {
			return;
		}
		boolean temProcedimento = scriptHasProcedures();

		if (temProcedimento) {
			ViewerServices.getInstance().getService().setImpedido(equips, statesId, scriptId, reloadScriptAndEquipmentsCallbackVoid(lockType));
		} else {
			ViewerServices.getInstance().getService().setImpedido(equips, statesId, reloadEquipmentsCallback(equips, lockType));
		}
	}

	/**
	 * Maneuver generation needs canManeuver, which also demands a procedure, so there is no
	 * script-free branch. The waiting screen opened here is closed by
	 * reloadScriptAndEquipmentsCallback, which also shows any generation log.
	 */
	public void liberar(List<String> equips, String statesId, Long scriptId, LockType lockType, List<SwitchFilterGWT> filters) {
		if (!canManeuver()) {
			return;
		}
		WaitingScreen.open("Gerando manobra");
		ViewerServices.getInstance().getService().liberar(equips, statesId, scriptId, filters, reloadScriptAndEquipmentsCallback(lockType));
	}

	/**
	 * Same gating and callback as liberar, calling normalizar.
	 */
	public void normalizar(List<String> equipments, String statesId, Long scriptId, LockType lockType, List<SwitchFilterGWT> filters) {
		if (!canManeuver()) {
			return;
		}
		WaitingScreen.open("Gerando manobra");
		ViewerServices.getInstance().getService().normalizar(equipments, statesId, scriptId, filters, reloadScriptAndEquipmentsCallback(lockType));
	}

	/**
	 * The server answers with the equipments the undo changed, and these are passed to the list
	 * overload of callbackReloadScriptAndEquipments.
	 */
	public void undo(String statesId, Long scriptId, LockType lockType) {
		ViewerServices.getInstance().getService().undoCommand(statesId, scriptId, reloadScriptAndEquipmentListCallback(lockType));
	}

	/**
	 * Redo uses the same reply handling as undo.
	 */
	public void redo(String statesId, Long scriptId, LockType lockType) {
		ViewerServices.getInstance().getService().redoCommand(statesId, scriptId, reloadScriptAndEquipmentListCallback(lockType));
	}

	/**
	 * The SisRTM login comes first because its user's regionals feed the export form; a null user
	 * or one with no regionals is reported as the service being unavailable. With a user, the form
	 * opens only when canExportScript holds and the grid reports no invalid actions. When there
	 * are invalid actions, this method opens no dialog.
	 */
	public void exportToSisRTM(final ScriptGrid scriptGrid) {
		ViewerServices.getInstance().getService().loginAsSisRTMUser(new ApplicationCallback<UserGWT>() {

			@Override
			public void onSuccess(final UserGWT userResult) {
				if (userResult == null || userResult.getRegionals().isEmpty()) {
					alert("Atenção", "SisRTM encontra-se indisponível. Por favor, tente mais tarde.");
				} else {
					if (canExportScript(scriptGrid)) {
						if (!scriptGrid.hasNotValidActions()) {
							new FormExportToSisRTM(scriptGrid.getStore().getAll(), scriptGrid.getScriptGWT(), userResult.getRegionals());
						}
					} else {
						alert("", "A manobra deve possuir pelo menos uma ação para ser exportada para o SisRTM!");
					}
				}
			}
		});
	}

	/**
	 * Needs at least one row in the grid store and at least one procedure with exportable actions;
	 * an empty grid fails without looking at the procedures.
	 */
	private boolean canExportScript(ScriptGrid scriptGrid) {
		return !scriptGrid.getStore().getAll().isEmpty() && maneuverIsToExport(scriptGrid.getScriptGWT().getProcedures());
	}

	/**
	 * Returns true at the first procedure with exportable actions; an empty list returns false.
	 */
	private boolean maneuverIsToExport(List<ProcedureGWT> procedures) {
		for (ProcedureGWT procedure : procedures) {
			if (!procedure.getExportableActions().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same gating, waiting screen and callback as liberar, calling transferir; no filters are
	 * sent.
	 */
	public void transferir(List<String> equipments, String statesId, Long scriptId, final LockType lockType) {
		if (!canManeuver()) {
			return;
		}
		WaitingScreen.open("Gerando manobra");
		ViewerServices.getInstance().getService().transferir(equipments, statesId, scriptId, reloadScriptAndEquipmentsCallback(lockType));
	}

	/**
	 * A null snapshotName opens the name prompt as a plain save. A known name saves straight away,
	 * with no prompt.
	 */
	public void saveSnapshot(Long snapshotId, String statesId, String unifilarName, String snapshotName, LockType lock) {
		if (snapshotName == null) {
			messageBoxSaveSnapshot("Salvar", false, snapshotId, statesId, unifilarName, snapshotName);
		} else {
			savingSnapshot(snapshotId, statesId, unifilarName, snapshotName);
		}
	}

	/**
	 * Always prompts, prefilled with the current name, and marks the flow as save-as so that an
	 * existing name asks for confirmation.
	 */
	public void saveAsSnapshot(Long currentSnapshotId, String currentStatesId, String unifilarName, String currentSnapshotName, LockType execution) {
		messageBoxSaveSnapshot("Salvar Como", true, currentSnapshotId, currentStatesId, unifilarName, currentSnapshotName);
	}

	/**
	 * The typed name is read when OK is pressed and is passed both to the existence check and on
	 * to the save. The prompt is hidden at once; the reply to the check decides whether to save or
	 * to ask about overwriting.
	 */
	private void messageBoxSaveSnapshot(final String title, final boolean isSaveAs, final Long currentSnapshotId, final String currentStatesId, final String unifilarName, final String currentSnapshotName) {
		final PromptMessageBox box = new PromptMessageBox(title, "Nome do snapshot:");
		final TextButton yesButton = new TextButton("OK");
		final TextButton cancelButton = new TextButton("Cancelar");
		yesButton.addSelectHandler(new SelectHandler() {

			@Override
			public void onSelect(SelectEvent event) {
				// Verifica se existe outro snapshot salvo com o mesmo nome
				ViewerServices.getInstance().getService().existsSnapshotWithName(box.getTextField().getValue(), callbackSaveSnapshot(isSaveAs, currentSnapshotId, currentStatesId, box.getTextField().getValue(), unifilarName, box));
				box.hide();

				return;
			}

		});
		cancelButton.addSelectHandler(new SelectHandler() {

			@Override
			public void onSelect(SelectEvent event) {
				box.hide();
			}
		});
		// Only the buttons added below are shown, and each of them hides the prompt.
		box.setHideOnButtonClick(true);
		box.setPredefinedButtons();

		box.addButton(cancelButton);
		box.addButton(yesButton);
		box.getTextField().setValue(currentSnapshotName);
		box.show();
	}

	/**
	 * Only save-as with a taken name asks to overwrite; a plain save whose name exists proceeds
	 * without asking. Example: save-as to "X" when "X" exists shows the confirmation, while a
	 * plain save under "X" saves immediately.
	 */
	private ApplicationCallback<Boolean> callbackSaveSnapshot(final boolean isSaveAs, final long snapshotId, final String statesId, final String snapshotName, final String unifilarName, final PromptMessageBox modifyNameBox) {
		return new ApplicationCallback<Boolean>() {

			@Override
			public void onSuccess(Boolean result) {
				if (result && isSaveAs) {
					final PromptMessageBox box = new PromptMessageBox("Atenção", "Nome já existe. Deseja sobrepor snapshot já salvo?");
					final TextButton yesButton = new TextButton("OK");
					final TextButton cancelButton = new TextButton("Cancelar");

					// Clearing the predefined buttons leaves only the two added here, and each
					// handler hides the box itself.
					box.setPredefinedButtons();
					box.addButton(cancelButton);
					box.addButton(yesButton);
					box.show();
					yesButton.addSelectHandler(new SelectHandler() {

						@Override
						public void onSelect(SelectEvent event) {
							box.hide();
							savingSnapshot(isSaveAs, snapshotId, statesId, snapshotName, unifilarName);
						}
					});

					cancelButton.addSelectHandler(new SelectHandler() {

						@Override
						public void onSelect(SelectEvent event) {
							// The name prompt was hidden when its OK was pressed, so cancelling here
							// shows it again so the user can choose another name.
							box.hide();
							modifyNameBox.show();
						}
					});

				} else {
					savingSnapshot(isSaveAs, snapshotId, statesId, snapshotName, unifilarName);
				}

			}

		};
	}

	/**
	 * Save-as goes to saveAsSnapshot on the server, while a plain save reuses the four-argument
	 * overload. Both finish in saveSnapshotCallback.
	 */
	private void savingSnapshot(boolean isSaveAs, long snapshotId, String statesId, String snapshotName, String unifilarName) {
		if (isSaveAs) {
			WaitingScreen.open("Salvando");
			ViewerServices.getInstance().getService().saveAsSnapshot(snapshotId, statesId, snapshotName, unifilarName, saveSnapshotCallback(snapshotName));
		} else {
			savingSnapshot(snapshotId, statesId, unifilarName, snapshotName);
		}

	}

	/**
	 * Calls saveSnapshot with the given id. It is reached directly from saveSnapshot when a name
	 * is known, and through the prompt otherwise.
	 */
	private void savingSnapshot(Long snapshotId, String statesId, String unifilarName, String snapshotName) {
		WaitingScreen.open("Salvando");
		ViewerServices.getInstance().getService().saveSnapshot(snapshotId, statesId, snapshotName, unifilarName, saveSnapshotCallback(snapshotName));
	}

	/**
	 * Asks the user to pick a procedure and sends its index to the server. The canManeuver gate
	 * also guarantees that the script has at least one procedure to choose from.
	 */
	public void generateTransferProtection(final String statesId, final Long scriptId, final LockType lockType) {
		if (!canManeuver()) {
			return;
		}
		final SimpleComboBox<String> proceduresComboBox = new SimpleComboBox<String>(new LabelProvider<String>() {

			@Override
			public String getLabel(String item) {
				return item;
			}
		});
		proceduresComboBox.setEditable(false);
		proceduresComboBox.setTriggerAction(TriggerAction.ALL);
		proceduresComboBox.setEmptyText("Selecione procedimento.");

		final TextButton yesButton = new TextButton("OK");
		final TextButton cancelButton = new TextButton("Cancelar");

		final Dialog dialogWindow = new Dialog();
		dialogWindow.setHeight(10);
		dialogWindow.setMinHeight(10);

		dialogWindow.addButton(cancelButton);
		dialogWindow.addButton(yesButton);

		cancelButton.addSelectHandler(new SelectHandler() {

			@Override
			public void onSelect(SelectEvent event) {
				dialogWindow.hide();
				dialogWindow.clear();
			}
		});

		yesButton.addSelectHandler(new SelectHandler() {

			@Override
			public void onSelect(SelectEvent event) {
				// getSelectedIndex is negative while nothing is chosen, so OK leaves the dialog
				// open and sends nothing.
				if (proceduresComboBox.getSelectedIndex() < 0) {
					return;
				}
				WaitingScreen.open("Gerando comandos");
				// The index is a position in script.getProcedures() order, because names are added
				// to the combo in that order; picking the second name sends 1.
				ViewerServices.getInstance().getService().generateTransferProtection(statesId, scriptId, proceduresComboBox.getSelectedIndex(), reloadScriptAndEquipmentsCallbackVoid(lockType));
				dialogWindow.hide();
				dialogWindow.clear();
			}
		});

		final ContentPanel panel = new ContentPanel();
		panel.setHeaderVisible(false);

		// The combo is filled asynchronously and the dialog is shown before the reply arrives, so
		// the list can briefly be empty, and until then OK does nothing.
		ViewerServices.getInstance().getService().getScript(scriptId, new ApplicationCallback<ScriptGWT>() {

			@Override
			public void onSuccess(final ScriptGWT script) {
				for (ProcedureGWT procedure : script.getProcedures()) {
					proceduresComboBox.add(procedure.getName());
				}
			}

		});
		panel.add(proceduresComboBox);

		dialogWindow.add(panel);
		dialogWindow.setHeaderVisible(true);
		dialogWindow.setHeadingText("Escolha um procedimento.");
		dialogWindow.show();
	}

	/**
	 * Stores the snapshot id returned by the server and the name used, confirms the save, and
	 * closes the waiting screen opened by savingSnapshot.
	 */
	private ApplicationCallback<Long> saveSnapshotCallback(final String snapshotName) {
		return new ApplicationCallback<Long>() {

			@Override
			public void onSuccess(final Long idSnapshot) {
				setSnapshotId(idSnapshot);
				setCurrentNameSnapshot(snapshotName);
				info("Informação", "Modificações salvas com sucesso!");
				WaitingScreen.close();
			}

		};
	}

	/**
	 * Both ids are stored before execCommands runs, and the new statesId is passed to it for
	 * CREATE_INITIAL_STATES.
	 */
	private AsyncCallback<Long> createSnapshotAndReloadUnifilarCallback(final LockType lockType, final CallbackCommandType[] commands) {
		return new ApplicationCallback<Long>() {

			@Override
			public void onSuccess(final Long snapshotId) {
				setSnapshotId(snapshotId);
				ViewerServices.getInstance().getService().createStates(snapshotId, new ApplicationCallback<String>() {

					@Override
					public void onSuccess(final String statesId) {
						setStatesId(statesId);
						execCommands(commands, null, snapshotId, statesId, lockType);
					}

				});
			}

		};
	}

	/**
	 * Runs the commands in array order. Steps that call the server, CREATE_INITIAL_STATES and
	 * CREATE_SCRIPT, only start their request, so later steps don't wait for their replies. Values
	 * not matched are skipped. The arguments are whatever the caller supplies: from a collect
	 * reply, snapshotId and statesId are null; from snapshot creation, collect is null.
	 */
	private void execCommands(CallbackCommandType[] commands, RealTimeCollectGWT collect, Long snapshotId, String statesId, LockType lockType) {
		for (CallbackCommandType commandType : commands) {
			if (commandType == CallbackCommandType.CREATE_INITIAL_STATES) {
				createInitialStates(statesId);
			} else if (commandType == CallbackCommandType.RELOAD_UNIFILAR) {
				callbackReloadUnifilar(lockType);
			} else if (commandType == CallbackCommandType.RELOAD_EQUIPS) {
				callbackReloadCollect(collect, lockType);
			} else if (commandType == CallbackCommandType.CREATE_SCRIPT) {
				createScript(null);
			} else if (commandType == CallbackCommandType.INICIAR_RELOAD_AUTOMATICO) {
				callbackIniciarTempoReal();
			} else if (commandType == CallbackCommandType.FINALIZAR_RELOAD_AUTOMATICO) {
				callbackFinalizarTempoReal();
			} else if (commandType == CallbackCommandType.SET_EDITION_MODE) {
				setEditionMode();
			} else if (commandType == CallbackCommandType.SET_PAST_MODE) {
				setPastMode();
			} else if (commandType == CallbackCommandType.SET_REALTIME_MODE) {
				setRealTimeMode();
			} else if (commandType == CallbackCommandType.SET_TREINAMENT_MODE) {
				setTreinamentMode();
			}
		}
	}

	/**
	 * Two-step chain: the session is started and its id stored, then a script is created for that
	 * session, and its id is stored by callbackCreateScriptAndStartTreinament.
	 */
	public void startTreinamentSession(final long currentTreinamentId) {
		ViewerServices.getInstance().getService().startTreinamentSession(currentTreinamentId, new ApplicationCallback<Long>() {

			@Override
			public void onSuccess(final Long sessionTreinamentId) {
				setSessionTreinamentId(sessionTreinamentId);
				ViewerServices.getInstance().getService().createScript(sessionTreinamentId, callbackCreateScriptAndStartTreinament(currentTreinamentId));
			}

		});
	}

	/**
	 * Shows a confirmation once the server reports the session finished.
	 */
	public void finishTreinament(final long sessionId) {
		ViewerServices.getInstance().getService().finishTreinamentSession(sessionId, new ApplicationCallback<Void>() {

			@Override
			public void onSuccess(final Void result) {
				info("Informação", "Sessão finalizada com sucesso!");
			}

		});
	}

	/**
	 * Shows a confirmation once the server reports the session cancelled.
	 */
	public void cancelTreinament(final long sessionId) {
		ViewerServices.getInstance().getService().cancelTreinamentSession(sessionId, new ApplicationCallback<Void>() {

			@Override
			public void onSuccess(final Void result) {
				info("Informação", "Sessão cancelada com sucesso!");
			}

		});
	}

	/**
	 * Does the same as createScriptCallback, storing the new script id, but is public.
	 */
	public ApplicationCallback<Long> callbackCreateScriptAndStartTreinament(final long currentTreinamentId) {
		return new ApplicationCallback<Long>() {

			@Override
			public void onSuccess(final Long scriptId) {
				setScriptId(scriptId);
			}

		};
	}

	private ApplicationCallback<Long> createScriptCallback() {
		return new ApplicationCallback<Long>() {

			@Override
			public void onSuccess(final Long scriptId) {
				setScriptId(scriptId);
			}

		};
	}

	/**
	 * Reloads from the given collect, then closes the waiting screen.
	 */
	private ApplicationCallback<Void> reloadCollectCallback(final RealTimeCollectGWT collect, final LockType lockType) {
		return new ApplicationCallback<Void>() {

			@Override
			public void onSuccess(Void result) {
				callbackReloadCollect(collect, lockType);
				WaitingScreen.close();
			}
		};
	}

	/**
	 * Reloads only the equipments that were changed, then closes the waiting screen.
	 */
	private ApplicationCallback<Void> reloadEquipmentsCallback(final List<String> equips, final LockType lockType) {
		return new ApplicationCallback<Void>() {

			@Override
			public void onSuccess(Void result) {
				callbackReloadEquipments(equips, lockType);
				WaitingScreen.close();
			}
		};
	}

	private ApplicationCallback<List<String>> reloadScriptAndEquipmentListCallback(final LockType lockType) {
		return new ApplicationCallback<List<String>>() {

			@Override
			public void onSuccess(List<String> result) {
				callbackReloadScriptAndEquipments(result, lockType);
				WaitingScreen.close();
			}
		};
	}

	/**
	 * A non-empty generation log is shown in a dialog. The reload and the closing of the waiting
	 * screen run right after, without waiting for that dialog to be closed.
	 */
	protected AsyncCallback<SwitchingSequenceGWT> reloadScriptAndEquipmentsCallback(final LockType lockType) {
		return new ApplicationCallback<SwitchingSequenceGWT>() {

			@Override
			public void onSuccess(final SwitchingSequenceGWT switchingSequence) {

				if (switchingSequence.getGenerationLog() != null && !switchingSequence.getGenerationLog().isEmpty()) {
					final Dialog dialog = new Dialog();
					final TextArea textArea = new TextArea();
					textArea.setValue(switchingSequence.getGenerationLog());
					dialog.setHeight(200);
					dialog.setHeadingText("Log de geração");
					TextButton closeButton = new TextButton("Fechar");
					closeButton.addSelectHandler(new SelectHandler() {
						@Override
						public void onSelect(SelectEvent event) {
							// Fechar always closes the dialog.
							dialog.clear();
							dialog.hide();
						}
					});
					dialog.addButton(closeButton);
					dialog.add(textArea);
					dialog.show();
				}

				callbackReloadScriptAndEquipments(lockType);
				WaitingScreen.close();
			}
		};
	}

	/**
	 * For server calls that return nothing; reloads the full script and equipment views.
	 */
	protected AsyncCallback<Void> reloadScriptAndEquipmentsCallbackVoid(final LockType lockType) {
		return new ApplicationCallback<Void>() {

			@Override
			public void onSuccess(Void result) {
				callbackReloadScriptAndEquipments(lockType);
				WaitingScreen.close();
			}
		};
	}

	/**
	 * Clones the given states on the server and stores the copy's id as the initial states.
	 */
	public void createInitialStates(String idStates) {
		ViewerServices.getInstance().getService().cloneStates(idStates, new ApplicationCallback<String>() {
			@Override
			public void onSuccess(String newIdStates) {
				setInitialStatesId(newIdStates);
			}
		});
	}

	/**
	 * Example: outside edition mode and outside a training session, it alerts and refuses. In
	 * edition mode with a script that has no procedures, it alerts asking for a procedure.
	 */
	private boolean canManeuver() {
		if (!executionModeToolbar.isEditionMode() && !executionModeToolbar.isSessionTreinament()) {
			alert("Alerta", "Só é possível manobrar um equipamento durante a criação de uma manobra ou em uma sessão de treinamento!");
			return false;
		} else {
			if (!scriptHasProcedures()) {
				alert("Alerta", "É necessário criar um procedimento antes de executar o comando!");
				return false;
			}
		}
		return true;
	}

	/**
	 * Unlike canManeuver, edition mode and training edition pass without a procedure, and callers
	 * then take the script-free branch; a training session still needs a procedure. Example: in
	 * edition mode with no procedures, definirLiberado is allowed and calls the two-argument
	 * server method.
	 */
	private boolean canChangeState() {
		if (executionModeToolbar.isSessionTreinament() && !scriptHasProcedures()) {
			alert("Alerta", "É necessário criar um procedimento antes de executar o comando!");
			return false;
		} else if (!executionModeToolbar.isEditionMode() && !executionModeToolbar.isTreinamentEdition() && !executionModeToolbar.isSessionTreinament()) {
			alert("Alerta", "Só é possível alterar o estado do equipamento durante a edição de uma manobra ou edição de um treinamento!");
			return false;
		}
		return true;
	}

	/**
	 * Builds the question from the equipment names. For example, ["A", "B"] with OPEN gives
	 * "Equipamentos A, B não podem ser abertos, deseja prosseguir?", and ["X"] with CLOSE gives
	 * "Equipamento X não pode ser fechado, deseja prosseguir?". OK runs the same open or close
	 * that would have run without the warning.
	 */
	private void confirmModify(final List<String> equipmentsSelected, final String statesId, final Long scriptId, final EquipmentCommandTypeEnumGWT command, final LockType lockType) {
		String message = equipmentsSelected.size() == 1 ? "Equipamento " : "Equipamentos ";
		for (Iterator<String> it = equipmentsSelected.iterator(); it.hasNext();) {
			// The iterator check ends the last name with a space instead of a comma.
			message += it.next() + (it.hasNext() ? ", " : " ");
		}
		String verboAbrir = command == EquipmentCommandTypeEnumGWT.OPEN ? "aberto" : "fechado";
		verboAbrir += (equipmentsSelected.size() == 1 ? "" : "s");

		String verboPoder = equipmentsSelected.size() == 1 ? "pode" : "podem";

		message += "não " + verboPoder + " ser " + verboAbrir + ", deseja prosseguir?";

		final Dialog complex = new Dialog();

		complex.setHeight(10);
		complex.setMinHeight(10);
		complex.setModal(true);
		complex.setBlinkModal(true);

		final TextButton closeButton = new TextButton("Cancelar");
		closeButton.addSelectHandler(new SelectHandler() {

			@Override
			public void onSelect(SelectEvent event) {
				complex.hide();
				complex.clear();
			}
		});

		final TextButton yesButton = new TextButton("OK");
		yesButton.addSelectHandler(new SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				if (command == EquipmentCommandTypeEnumGWT.CLOSE) {
					close(equipmentsSelected, statesId, scriptId, lockType);
				} else {
					open(equipmentsSelected, statesId, scriptId, lockType);
				}
				complex.hide();
				complex.clear();
			}
		});

		complex.addButton(closeButton);
		complex.addButton(yesButton);

		ContentPanel panel = new ContentPanel();
		panel.setHeaderVisible(false);
		panel.add(new Label(message));

		complex.add(panel);
		complex.setHeaderVisible(true);
		complex.setHeadingText("Escolha uma sequência");
		complex.show();
	}

	/**
	 * JSNI method returning the HTML for the suggestion dialog; its divs with ids equipments and
	 * suggestions are filled after the dialog is shown.
	 */
	private native String getTemplate()/*-{
		return ['<div class="GJCEHN1BBC" style="padding:5px;">', '<div id=equipsLabel style="margin-top:5px;margin-bottom:5px;">Equipamentos:</div><div id=equipments style="padding-left:20px;padding:5px;"></div>', '<div id=equipsSuggestionLabel style="margin-top:5px;margin-bottom:5px;">Sugest\u00f5es:</div><div id=suggestions style="padding-left:20px;padding:5px;"></div>', '</div>'].join("");
	}-*/;

	/**
	 * Shows the selection next to the server's suggestion; Cancelar drops both lists without any
	 * server call.
	 */
	private void confirmModify(final List<String> equipmentsSelected, final List<String> suggestEquipments, final String statesId, final Long scriptId, final EquipmentCommandTypeEnumGWT command, final LockType lockType) {
		final Dialog complex = new Dialog();
		complex.setResizable(false);
		complex.setMaximizable(false);
		complex.setWidth(300);
		complex.setModal(true);
		complex.setBlinkModal(true);

		final TextButton closeButton = new TextButton("Cancelar");
		closeButton.addSelectHandler(new SelectHandler() {

			@Override
			public void onSelect(SelectEvent event) {
				complex.hide();
				complex.clear();
			}
		});

		final TextButton yesButton = new TextButton("OK");
		yesButton.addSelectHandler(new SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				// OK runs the command on the suggested equipments, already confirmed by the user.
				if (command == EquipmentCommandTypeEnumGWT.CLOSE) {
					close(suggestEquipments, statesId, scriptId, lockType);
				} else {
					open(suggestEquipments, statesId, scriptId, lockType);
				}
				complex.hide();
				complex.clear();
			}
		});

		complex.addButton(closeButton);
		complex.addButton(yesButton);

		ContentPanel panel = new ContentPanel();
		panel.setHeaderVisible(false);
		panel.add(new HTML(getTemplate()));

		complex.add(panel);
		complex.setHeaderVisible(true);
		complex.setHeadingText("Escolha uma sequência:");
		complex.show();
		// The lookup by id only finds these divs once show has attached the dialog, and with it
		// the template HTML, to the page. The lists are written as plain text in their toString
		// form, for example "[A, B]".
		Document.get().getElementById("equipments").setInnerText(equipmentsSelected.toString());
		Document.get().getElementById("suggestions").setInnerText(suggestEquipments.toString());
	}

	/**
	 * Uses the same check as the SisRTM export, then shows the script's toString in an
	 * ExportTextWindow.
	 */
	public void exportScriptAsText(ScriptGrid scriptGrid) {
		if (canExportScript(scriptGrid)) {
			TextArea textArea = new TextArea();
			textArea.setValue(scriptGrid.getScriptGWT().toString());
			new ExportTextWindow("Roteiro", textArea);
		} else {
			alert("", "A manobra deve possuir pelo menos uma ação para ser exportada!");
		}
	}

	/**
	 * Receives the id of the cloned states from createInitialStates.
	 */
	public abstract void setInitialStatesId(String initialStatesId);

	/**
	 * Called with the id from createScript and from the training-session chain.
	 */
	public abstract void setScriptId(Long scriptId);

	public abstract void setStatesId(String statesId);

	public abstract void setSnapshotId(Long snapshotId);

	public abstract void setCurrentNameSnapshot(String snapshotName);

	public abstract void callbackReloadCollect(RealTimeCollectGWT collect, LockType lockType);

	public abstract void callbackReloadEquipments(List<String> equips, LockType lockType);

	/**
	 * Full reload used after script-bound commands and after procedure creation.
	 */
	public abstract void callbackReloadScriptAndEquipments(LockType lockType);

	/**
	 * Variant used after undo and redo, with the equipments the server reports as changed.
	 */
	public abstract void callbackReloadScriptAndEquipments(List<String> modifiedEquipments, LockType lockType);

	public abstract void callbackReloadUnifilar(LockType lockType);

	/**
	 * Chooses between the script-bound and script-free branches, and is required by canManeuver.
	 * It is read when a command is issued, not when the reply arrives.
	 */
	public abstract boolean scriptHasProcedures();

	public abstract void callbackIniciarTempoReal();

	public abstract void callbackFinalizarTempoReal();

	public abstract void setEditionMode();

	public abstract void setPastMode();

	public abstract void setRealTimeMode();

	public abstract void setTreinamentMode();

	/**
	 * Set before the session's script is created.
	 */
	public abstract void setSessionTreinamentId(long sessionId);

	/**
	 * Opens the import form on the desktop; no mode check is made here.
	 */
	public void importToSisRTM(ScriptGrid scriptGrid, String currentStatesId) {
		new FormImportFromRTM(scriptGrid, currentStatesId).openInDesktop();
	}
}
