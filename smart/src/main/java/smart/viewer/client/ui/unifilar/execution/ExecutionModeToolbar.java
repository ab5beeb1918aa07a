/*
 * Provides a toolbar of four 26-pixel buttons for switching the unifilar viewer between real time,
 * editing of current or initial states, and training modes. Subclasses do the actual mode
 * transitions through the abstract goTo and save methods, which the button handlers call. Those
 * subclasses are expected to call setMode with the new Mode. setMode then shows or hides the
 * buttons for that mode and notifies each registered ExecutionModeToolbarListener. Starting an
 * edit is blocked until navigationChanged has fired at least once, which happens when a unifilar
 * is selected.
 */
package smart.viewer.client.ui.unifilar.execution;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.sencha.gxt.cell.core.client.ButtonCell;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.menu.Item;
import com.sencha.gxt.widget.core.client.menu.Menu;
import com.sencha.gxt.widget.core.client.menu.MenuItem;
import com.dorrezo.voldemort.view.client.util.Application;

import java.util.LinkedList;
import java.util.List;

import smart.viewer.client.model.user.UserGWT;
import smart.viewer.client.model.user.UserTypeGWT;
import smart.viewer.client.ui.jsni.ColorEnum;
import smart.viewer.client.ui.unifilar.realtime.NavigatorToolbarElement;
import smart.viewer.client.ui.unifilar.realtime.NavigatorToolbarListener;
import smart.viewer.client.ui.util.MessageBoxUtil;

public abstract class ExecutionModeToolbar extends HorizontalPanel implements NavigatorToolbarListener {

	/**
	 * Each mode carries a display color, a flag for whether it starts real time, a flag for
	 * whether it creates a script, and a title shown to the user. Only REAL_TIME starts real time,
	 * and only CURRENT_STATES_EDITION_MODE creates a script.
	 */
	public static enum Mode {
		CURRENT_STATES_EDITION_MODE(ColorEnum.COR_TEMPO_DE_EDICAO, false, true,			"EDIÇÃO"),
		REAL_TIME(ColorEnum.COR_TEMPO_REAL, true, false,								"TEMPO REAL"),
		INITIAL_STATES_EDITION_MODE(ColorEnum.COR_ESTADO_INICIAL, false, false,			"ESTADO INICIAL"),
		CURRENT_SESSION_TREINAMENT_MODE(ColorEnum.COR_TEMPO_DE_EDICAO, false, false,	"EXECUÇÃO DE SESSÃO DE TREINAMENTO"),
		
		TREINAMENT_EDITION_MODE(ColorEnum.COR_TREINAMENTO, false, false,				"EDIÇÃO DE TREINAMENTO");

		private boolean initRealTime;
		private boolean createScript;
		private ColorEnum color;
		private String title;

		private Mode(ColorEnum color, boolean initRealTime, boolean createScript, String title) {
			this.color = color;
			this.initRealTime = initRealTime;
			this.createScript = createScript;
			this.title = title;
		}

		public ColorEnum getColor() {
			return color;
		}

		public boolean isInitRealTime() {
			return initRealTime;
		}

		public boolean isCreateScript() {
			return createScript;
		}

		public String getTitle() {
			return title;
		}
	}

	// Modo atual
	private Mode mode;

	private TextButton saveSnapshotTextButton;
	private TextButton editStatesTextButton;
	private TextButton goToRealTimeTextButton;
	private TextButton createSnapshotTextButton;

	/**
	 * Becomes true on the first navigation event and never resets; the create-snapshot handler
	 * checks it before entering edition mode.
	 */
	private boolean navegationWasStarted = false;
	/**
	 * Listeners are notified in registration order; a listener added twice is notified twice.
	 */
	private List<ExecutionModeToolbarListener> listeners = new LinkedList<ExecutionModeToolbarListener>();

	/**
	 * Disabled when created and only enabled through enableSaveAs; nothing here disables it again.
	 */
	private MenuItem saveAsMenuItem;

	private MenuItem saveMenuItem;

	public ExecutionModeToolbar() {
		createSnapshotTextButton = new TextButton();
		createSnapshotTextButton.setPixelSize(26, 26);
		createSnapshotTextButton.setToolTip("Iniciar edição");

		createSnapshotTextButton.addSelectHandler(new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				// Without a prior navigation there is no unifilar to edit, so the user gets an
				// alert instead of a mode change.
				if (navegationWasStarted)
					goToEditionMode();
				else
					MessageBoxUtil.alert("Alerta", "Primeiramente, selecione um unifilar!");
			}
		});

		saveSnapshotTextButton = new TextButton();
		saveSnapshotTextButton.setPixelSize(26, 26);
		saveSnapshotTextButton.setToolTip("Salvar snapshot");

		addMenuTextButtonSave();

		goToRealTimeTextButton = new TextButton();
		goToRealTimeTextButton.setPixelSize(26, 26);
		goToRealTimeTextButton.setToolTip("Ir para tempo real");

		goToRealTimeTextButton.addSelectHandler(new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				goToRealTimeMode();
			}
		});

		editStatesTextButton = new TextButton();
		editStatesTextButton.setPixelSize(26, 26);
		editStatesTextButton.setArrowAlign(ButtonCell.ButtonArrowAlign.BOTTOM);
		editStatesTextButton.setToolTip("Estado inicial");

		editStatesTextButton.addSelectHandler(new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				// Toggles between the two edition views: from initial states it goes to current
				// states, and from current states it goes to initial states. In any other mode the
				// click does nothing.
				if (isPastMode()) {
					goToEditionModeCurrentStates();
				} else if (isEditionMode()) {
					goToEditionModeInitialStates();
				}
			}
		});

		add(createSnapshotTextButton);
		add(saveSnapshotTextButton);
		add(goToRealTimeTextButton);
		add(editStatesTextButton);
	}

	/**
	 * Attaches a drop-down menu to the save button, so saving happens through the Salvar and
	 * Salvar Como items rather than a direct click.
	 */
	private void addMenuTextButtonSave() {
		Menu saveMenu = new Menu();

		saveMenuItem = new MenuItem("Salvar");
		saveAsMenuItem = new MenuItem("Salvar Como");
		
		saveAsMenuItem.setEnabled(false);

		saveMenu.add(saveMenuItem);
		saveMenu.add(saveAsMenuItem);

		saveMenuItem.addSelectionHandler(new SelectionHandler<Item>() {
			@Override
			public void onSelection(SelectionEvent<Item> event) {
				saveSnapshot();
			}
		});

		saveAsMenuItem.addSelectionHandler(new SelectionHandler<Item>() {
			@Override
			public void onSelection(SelectionEvent<Item> event) {
				saveAsSnapshot();
			}
		});

		saveSnapshotTextButton.setMenu(saveMenu);
	}
	
	public void enableSaveAs() {
		saveAsMenuItem.setEnabled(true);
	}
	
	public void enableSaveItem(boolean enable) {
		saveMenuItem.setEnabled(enable);
	}

	public abstract void saveAsSnapshot();

	/**
	 * True in current-states edition, training edition and training session; false in real time,
	 * initial-states edition and before any mode is set.
	 */
	public boolean isCommandsActivated() {
		return isEditionMode() || isTreinamentEdition() || isSessionTreinament();
	}

	public void setMode(Mode mode) {
		// Setting the same mode again is a no-op, so listeners are not notified twice for one
		// mode.
		if (this.mode == mode)
			return;

		this.mode = mode;

		if (isRealTimeMode()) {
			// In real time, the create-snapshot button is shown only to users who are neither
			// VISITANTE nor ADMIN.
			if (getLoggedUser().getUserType() != UserTypeGWT.VISITANTE && getLoggedUser().getUserType() != UserTypeGWT.ADMIN)
				createSnapshotTextButton.setVisible(true);
			else
				createSnapshotTextButton.setVisible(false);

			saveSnapshotTextButton.setVisible(false);
			goToRealTimeTextButton.setVisible(false);
			editStatesTextButton.setVisible(false);
		} else if (isEditionMode()) {
			createSnapshotTextButton.setVisible(false);
			saveSnapshotTextButton.setVisible(true);
			saveSnapshotTextButton.setEnabled(true);
			goToRealTimeTextButton.setVisible(true);
			editStatesTextButton.setVisible(true);
			editStatesTextButton.setToolTip("Estado inicial");
		} else if (isPastMode()) {
			createSnapshotTextButton.setVisible(false);
			saveSnapshotTextButton.setVisible(true);
			// The save button stays visible while editing initial states but is disabled, so no
			// snapshot can be saved from that view.
			saveSnapshotTextButton.setEnabled(false);
			goToRealTimeTextButton.setVisible(true);
			editStatesTextButton.setVisible(true);
			// The tooltip names the view the toggle leads to: "Estado inicial" while editing
			// current states and "Estado atual" while editing initial states.
			editStatesTextButton.setToolTip("Estado atual");
		} else if (isTreinamentEdition()) {
			createSnapshotTextButton.setVisible(false);
			saveSnapshotTextButton.setVisible(false);
			goToRealTimeTextButton.setVisible(false);
			editStatesTextButton.setVisible(false);
		} else if (isSessionTreinament()) {
			createSnapshotTextButton.setVisible(false);
			saveSnapshotTextButton.setVisible(false);
			goToRealTimeTextButton.setVisible(false);
			editStatesTextButton.setVisible(false);
		}

		// Listeners run after the buttons are updated, so they see the toolbar already matching
		// the new mode.
		notifyListeners();
	}
	
	protected UserGWT getLoggedUser() {
		// Assumes the application's current user object is a UserGWT; any other type makes this
		// cast throw.
		return (UserGWT) Application.get().getUser();
	}

	private void notifyListeners() {
		for (ExecutionModeToolbarListener l : listeners) {
			l.executionModeHasChanged(mode);
		}
	}

	public Mode getMode() {
		return mode;
	}

	public boolean isRealTimeMode() {
		return mode == Mode.REAL_TIME;
	}

	public boolean isEditionMode() {
		return mode == Mode.CURRENT_STATES_EDITION_MODE;
	}

	public boolean isPastMode() {
		return mode == Mode.INITIAL_STATES_EDITION_MODE;
	}

	public boolean isTreinamentEdition() {
		return mode == Mode.TREINAMENT_EDITION_MODE;
	}

	public boolean isSessionTreinament() {
		return mode == Mode.CURRENT_SESSION_TREINAMENT_MODE;
	}

	public void addExecutionModeListener(ExecutionModeToolbarListener listener) {
		listeners.add(listener);
	}

	@Override
	public void navigationChanged(NavigatorToolbarElement elem) {
		// Any navigation element counts; the flag only records that navigation has happened, not
		// which element was chosen.
		navegationWasStarted = true;
	}

	public abstract void goToEditionMode();

	public abstract void goToRealTimeMode();

	public abstract void goToEditionModeCurrentStates();

	public abstract void goToEditionModeInitialStates();

	public abstract void goToTreinamentEdition(Long id);

	public abstract void goToNewTreinamentEdition();

	public abstract void goToSessionTreinament(Long id);

	public abstract void saveSnapshot();
}
