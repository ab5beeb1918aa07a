/*
 * Shows the training buttons that fit the current execution mode and routes their clicks to
 * abstract methods a subclass implements. It caches a training name and description, which setters
 * fill, the save form is prefilled with, and viewInfoTreinament refreshes from the server. Whether
 * save creates or updates, and whether info is read locally or fetched, both depend on
 * getTreinamentId being null at the time of the click.
 */
package smart.viewer.client.ui.unifilar.treinament;

import com.google.gwt.user.client.ui.HasAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent.SelectHandler;
import com.sencha.gxt.widget.core.client.form.Radio;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import smart.viewer.client.model.treinament.TreinamentGWT;
import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.treinament.FormTreinament;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbar.Mode;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbarListener;

/**
 * Training buttons of the diagram window. In training edition: save the training (created the
 * first time, updated after) and see its name and description. In a training session: write an
 * observation, finish or cancel the session, see the training. Subclasses do the work.
 */
public abstract class TreinamentToolbar extends HorizontalPanel implements ExecutionModeToolbarListener {

	/**
	 * Cached values: set from outside for a new training and overwritten by the server copy each
	 * time the info of an existing training is fetched.
	 */
	private String treinamentName;
	private String treinamentDescription;

	private TextButton saveButton;
	private TextButton infoButton;
	private TextButton observationButton;
	private TextButton finishButton;
	private TextButton cancelButton;

	public TreinamentToolbar() {
		setSpacing(4);
		setVerticalAlignment(HasAlignment.ALIGN_MIDDLE);

		saveButton = new TextButton("Salvar treinamento");
		saveButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				new FormTreinament("Salvar treinamento", "Salvar", true, treinamentName, treinamentDescription, false, false) {
					@Override
					public void actionButtonOk(String name, String description, Radio radioRealTime, Radio radioFromSavedSnapshot) {
						// The id is checked when OK is pressed, not when the form opened, so a
						// training created meanwhile is updated rather than created again.
						if (getTreinamentId() == null) {
							createTreinament(name, description);
						} else {
							updateTreinament(name, description);
						}
					}
				};
			}
		});
		// Enabled once a diagram of the training is shown (setEnableTextButton).
		saveButton.setEnabled(false);

		infoButton = new TextButton("Treinamento");
		infoButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				viewInfoTreinament();
			}
		});

		observationButton = new TextButton("Observação");
		observationButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				insertObservation();
			}
		});

		finishButton = new TextButton("Finalizar sessão");
		finishButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				finishTreinament();
			}
		});

		cancelButton = new TextButton("Cancelar sessão");
		cancelButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				cancelTreinament();
			}
		});

		add(saveButton);
		add(infoButton);
		add(observationButton);
		add(finishButton);
		add(cancelButton);
		// Runs after all five buttons exist, since it sets each one's visibility; REAL_TIME
		// matches neither mode, so all start hidden.
		executionModeHasChanged(Mode.REAL_TIME);
	}

	@Override
	public void executionModeHasChanged(Mode mode) {
		// Edition mode shows save and info; session mode shows info, observation, finish and
		// cancel; any other mode hides all five. Visibility leaves the save button's enabled state
		// as it is.
		boolean edition = mode == Mode.TREINAMENT_EDITION_MODE;
		boolean session = mode == Mode.CURRENT_SESSION_TREINAMENT_MODE;
		saveButton.setVisible(edition);
		infoButton.setVisible(edition || session);
		observationButton.setVisible(session);
		finishButton.setVisible(session);
		cancelButton.setVisible(session);
	}

	public void setTreinamentName(String name) {
		treinamentName = name;
	}

	public void setTreinamentDescription(String description) {
		treinamentDescription = description;
	}

	public void setEnableTextButton() {
		// Only this method enables the save button; nothing in this class disables it again.
		saveButton.setEnabled(true);
	}

	/**
	 * Shows the training's name and description, read only: the saved ones when the training
	 * exists, else the ones given for the new training.
	 */
	public void viewInfoTreinament() {
		// With no id the training exists only locally, so the cached name and description are
		// shown without a server call.
		if (getTreinamentId() == null) {
			showInfo(treinamentName, treinamentDescription);
			return;
		}
		ViewerServices.getInstance().getService().getTreinament(getTreinamentId(), new ApplicationCallback<TreinamentGWT>() {
			@Override
			public void onSuccess(TreinamentGWT treinament) {
				// Storing the fetched values means a later save form opens with the saved name and
				// description.
				treinamentName = treinament.getName();
				treinamentDescription = treinament.getDescription();
				showInfo(treinamentName, treinamentDescription);
			}
		});
	}

	private void showInfo(String name, String description) {
		// The form is only for reading; its OK action does nothing.
		new FormTreinament("Treinamento", "OK", false, name, description, true, false) {
			@Override
			public void actionButtonOk(String name, String description, Radio radioRealTime, Radio radioFromSavedSnapshot) {
			}
		};
	}

	public abstract long getSnapshotId();

	public abstract String getCurrentStatesId();

	public abstract String getCurrentUnifilar();

	/**
	 * Null while the training has not been created; this decides create versus update and local
	 * versus server info.
	 */
	public abstract Long getTreinamentId();

	public abstract void finishTreinament();

	public abstract void cancelTreinament();

	public abstract void insertObservation();

	public abstract void createTreinament(String name, String description);

	public abstract void updateTreinament(String name, String description);
}
