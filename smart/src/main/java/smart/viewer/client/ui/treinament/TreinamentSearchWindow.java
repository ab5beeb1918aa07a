/*
 * Builds a desktop window with two tabs of training grids: Instrutor for the trainings the user
 * created and Aluno for all trainings, each with its own bottom toolbar of actions. Opening a
 * training, for editing or for a new session, runs a chain of service calls. The snapshot is
 * fetched, states are created for its id, and the returned states id opens a maximized
 * UnifilarWindow in the matching execution mode. The selected training id is stored in a field
 * before that chain starts, because the callbacks carry only snapshot data and the row's name and
 * description. Session lists open in a SessionTreinamentSearchWindow whose toolbar is built here,
 * and the export buttons write comma-separated text into an ExportTextWindow.
 */
package smart.viewer.client.ui.treinament;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.TabPanel;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent.SelectHandler;
import com.sencha.gxt.widget.core.client.form.TextArea;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;
import com.dorrezo.voldemort.view.client.ui.desktop.DesktopWindow;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import java.util.List;

import smart.viewer.client.model.snapshot.SnapshotPropertyGWT;
import smart.viewer.client.model.snapshot.SnapshotTypeGWT;
import smart.viewer.client.model.treinament.SessionTreinamentGWT;
import smart.viewer.client.model.treinament.TreinamentGWT;
import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.unifilar.UnifilarWindow;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbar;
import smart.viewer.client.ui.util.ExportTextWindow;
import smart.viewer.client.ui.util.MessageBoxUtil;

public class TreinamentSearchWindow extends DesktopWindow {

	/**
	 * Passed as is for the Instrutor tab and negated for the Aluno tab; it sets the session
	 * toolbar's first button label and whether a Remover button is added.
	 */
	private static final boolean IS_INSTRUCTOR = true;
	private static final int WIDTH = 750;
	private static final int HEIGHT = 400;
	/**
	 * Filled by loadMyTreinaments from getTreinamentsCreatedByUser; every guarded Instrutor action
	 * reads its selected row.
	 */
	private TreinamentGrid myTreinamentsGrid;
	/**
	 * Filled only by loadOtherTreinaments, which only the Aluno Atualizar button calls; the
	 * constructor does not request it.
	 */
	private TreinamentGrid otherTreinamentsGrid;
	/**
	 * Most recently opened session search window; it must be assigned before
	 * getSessionTreinamentBottomButtons runs, because that method copies this field into its
	 * handlers.
	 */
	private SessionTreinamentSearchWindow session;
	/**
	 * Set from the Instrutor selection in openUnifilarTreinamentEdition and read only in
	 * callBackTreinamentEdition, two asynchronous replies later.
	 */
	private long editionTreinamentId;
	/**
	 * Set from the Aluno selection in openTreinamentSession and read only in
	 * callBackOpenSessionTreinament once states have been created.
	 */
	private long sessionTreinamentId;

	public TreinamentSearchWindow() {

		setPixelSize(WIDTH, HEIGHT);

		setMinHeight(HEIGHT);
		setMinWidth(WIDTH);

		setHeadingText("Treinamentos");
		setMinimizable(true);
		setMaximizable(true);

		myTreinamentsGrid = new TreinamentGrid();
		otherTreinamentsGrid = new TreinamentGrid();

		// The grids must exist before this call because its callback writes into
		// myTreinamentsGrid; the reply is asynchronous, so the grid can appear empty until it
		// arrives.
		loadMyTreinaments();

		startLayout();
	}

	private void startLayout() {

		ContentPanel contentPanel = new ContentPanel();
		contentPanel.setBodyBorder(false);
		contentPanel.setBorders(false);
		contentPanel.setHeaderVisible(false);

		TabPanel tablePanel = new TabPanel();
		tablePanel.setBodyBorder(false);
		tablePanel.setBorders(false);
		VerticalLayoutContainer myTreinaments = new VerticalLayoutContainer();
		// Height weight 1 gives the grid all space left over, while -1 on the toolbar keeps the
		// toolbar at its own height.
		myTreinaments.add(myTreinamentsGrid, new VerticalLayoutData(1, 1));
		myTreinaments.add(getBottomButtonsMyTreinaments(), new VerticalLayoutData(1, -1));
		tablePanel.add(myTreinaments, "Instrutor");

		VerticalLayoutContainer otherTreinaments = new VerticalLayoutContainer();
		otherTreinaments.add(otherTreinamentsGrid, new VerticalLayoutData(1, 1));
		otherTreinaments.add(getBottomButtonsOtherTreinaments(), new VerticalLayoutData(1, -1));
		tablePanel.add(otherTreinaments, "Aluno");

		contentPanel.add(tablePanel);
		add(contentPanel);
	}

	/**
	 * First link of the session chain: the snapshot reply goes to callbackOpenSessionTreinament,
	 * which creates states and ends in CURRENT_SESSION_TREINAMENT_MODE.
	 */
	private void openSessionTreinament(long snapshotId, String name,
			String description) {
		ViewerServices.getInstance()
				.getService()
				.getSnapshot(snapshotId,
						callbackOpenSessionTreinament(name, description));
	}

	/**
	 * First link of the edition chain; identical to openSessionTreinament except that its callback
	 * ends in TREINAMENT_EDITION_MODE.
	 */
	private void openUnifilarTreinamentEdition(long snapshotId, String name,
			String description) {
		ViewerServices.getInstance()
				.getService()
				.getSnapshot(snapshotId,
						callbackTreinamentEdition(name, description));
	}

	/**
	 * The callback receives the new states id as a String, which UnifilarWindow takes as its
	 * idStates argument.
	 */
	private void createStates(Long id, ApplicationCallback<String> callback) {
		ViewerServices.getInstance().getService().createStates(id, callback);
	}

	/**
	 * Second link of the session chain: the fetched snapshot supplies its id, unifilar path and
	 * name, while the training's name and description come from the grid row captured in this
	 * closure.
	 */
	private ApplicationCallback<SnapshotPropertyGWT> callbackOpenSessionTreinament(
			final String name, final String description) {
		return new ApplicationCallback<SnapshotPropertyGWT>() {
			@Override
			public void onSuccess(SnapshotPropertyGWT result) {
				createStates(
						result.getId(),
						callBackOpenSessionTreinament(result.getId(),
								result.getUnifilarPath(), result.getName(),
								name, description));
			}
		};
	}

	/**
	 * Same as callbackOpenSessionTreinament, but it hands the snapshot data to
	 * callBackTreinamentEdition.
	 */
	private ApplicationCallback<SnapshotPropertyGWT> callbackTreinamentEdition(
			final String name, final String description) {
		return new ApplicationCallback<SnapshotPropertyGWT>() {
			@Override
			public void onSuccess(SnapshotPropertyGWT result) {
				createStates(
						result.getId(),
						callBackTreinamentEdition(result.getId(),
								result.getUnifilarPath(), result.getName(),
								name, description));
			}
		};
	}

	/**
	 * Last link of the edition chain: builds a UnifilarWindow for the snapshot and its new states,
	 * puts it on the desktop, fills the training toolbar with the row's name and description,
	 * switches to edition with the stored id, and maximizes it.
	 */
	private ApplicationCallback<String> callBackTreinamentEdition(
			final long snapshotId, final String unifilarPath,
			final String snapshotName, final String treinamentName,
			final String description) {
		return new ApplicationCallback<String>() {

			@Override
			public void onSuccess(String idStates) {
				UnifilarWindow window = new UnifilarWindow(snapshotId, idStates,
						unifilarPath, snapshotName, SnapshotTypeGWT.TREINAMENT,
						ExecutionModeToolbar.Mode.TREINAMENT_EDITION_MODE);
				window.openInDesktop();
				window.getTreinamentToolbar().setTreinamentName(treinamentName);
				window.getTreinamentToolbar().setTreinamentDescription(
						description);
				// The training id is the one taken from the grid selection when Editar was
				// pressed, so it matches the snapshot that was loaded.
				window.getExecutionModeToolbar().goToTreinamentEdition(
						editionTreinamentId);
				window.maximize();
			}
		};
	}

	/**
	 * Last link of the session chain: the same window setup as the edition chain, but in
	 * CURRENT_SESSION_TREINAMENT_MODE and switched to a session with sessionTreinamentId.
	 */
	private ApplicationCallback<String> callBackOpenSessionTreinament(
			final long snapshotId, final String unifilarPath,
			final String snapshotName, final String treinamentName,
			final String description) {
		return new ApplicationCallback<String>() {

			@Override
			public void onSuccess(String idStates) {
				UnifilarWindow window = new UnifilarWindow(snapshotId, idStates,
						unifilarPath, snapshotName, SnapshotTypeGWT.TREINAMENT,
						ExecutionModeToolbar.Mode.CURRENT_SESSION_TREINAMENT_MODE);
				window.openInDesktop();
				window.getTreinamentToolbar().setTreinamentName(treinamentName);
				window.getTreinamentToolbar().setTreinamentDescription(
						description);
				// The same applies here: the id was taken from the Aluno grid's selection when
				// the session was requested.
				window.getExecutionModeToolbar().goToSessionTreinament(
						sessionTreinamentId);
				window.maximize();
			}
		};
	}

	private ToolBar getBottomButtonsMyTreinaments() {

		ToolBar toolbarBottom = new ToolBar();

		TextButton editarButton = new TextButton("Editar");

		TextButton viewSession = new TextButton("Sessões do Treinamento");
		TextButton removeButton = new TextButton("Remover");
		TextButton exportButton = new TextButton("Exportar");
		TextButton createTreinament = new TextButton("Criar Treinamento");
		TextButton refreshButton = new TextButton("Atualizar");

		editarButton.addSelectHandler(new SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				// Each guarded button does nothing when no row is selected, since the methods it
				// calls read getRowSelected() without checking it again.
				if (myTreinamentsGrid.getRowSelected() != null) {
					openUnifilarTreinamentEdition();
				}
			}
		});

		viewSession.addSelectHandler(new SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				if (myTreinamentsGrid.getRowSelected() != null) {
					// The window is assigned to the field before the toolbar is built, because
					// getSessionTreinamentBottomButtons reads this.session.
					session = new SessionTreinamentSearchWindow(
							myTreinamentsGrid.getRowSelected().getId(),
							IS_INSTRUCTOR);
					session.addButton(getSessionTreinamentBottomButtons(IS_INSTRUCTOR));
				}
			}
		});

		createTreinament.addSelectHandler(new SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				// Constructing the object is enough to open the creation window; nothing here
				// reloads the grid, so the new training shows after Atualizar.
				new CreateTreinament();
			}
		});

		removeButton.addSelectHandler(new SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				if (myTreinamentsGrid.getRowSelected() != null) {

					// The waiting screen is closed only in onSuccess; after the server removes the
					// training, the Instrutor grid is reloaded from the server.
					WaitingScreen.open("Removendo treinamento");

					ViewerServices
							.getInstance()
							.getService()
							.removeTreinament(
									myTreinamentsGrid.getRowSelected().getId(),
									new ApplicationCallback<Void>() {
										@Override
										public void onSuccess(Void result) {
											WaitingScreen.close();
											MessageBoxUtil.info("Informação",
													"Treino removido com sucesso!");
											loadMyTreinaments();
										}
									});
				}
			}
		});

		refreshButton.addSelectHandler(new SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				loadMyTreinaments();
			}
		});

		exportButton.addSelectHandler(new SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				// Exports a fresh server list of the user's trainings rather than the rows
				// currently held by the grid.
				exportTreinamentByUser();
			}
		});

		toolbarBottom.add(createTreinament);
		toolbarBottom.add(editarButton);
		toolbarBottom.add(viewSession);
		toolbarBottom.add(removeButton);
		toolbarBottom.add(refreshButton);
		toolbarBottom.add(exportButton);

		return toolbarBottom;
	}

	/**
	 * Stores the selected training id before the asynchronous chain starts; the snapshot id, name
	 * and description are read from the same row.
	 */
	private void openUnifilarTreinamentEdition() {
		WaitingScreen.open("Carregando");
		editionTreinamentId = myTreinamentsGrid.getRowSelected().getId();
		openUnifilarTreinamentEdition(myTreinamentsGrid.getRowSelected()
				.getSnapshotId(), myTreinamentsGrid.getRowSelected().getName(),
				myTreinamentsGrid.getRowSelected().getDescription());
	}

	private ToolBar getBottomButtonsOtherTreinaments() {

		ToolBar toolbarBottom = new ToolBar();

		TextButton createSession = new TextButton("Realizar Nova Sessão");
		TextButton viewSession = new TextButton("Sessões do Treinamento");
		TextButton exportButton = new TextButton("Exportar");
		TextButton refreshButton = new TextButton("Atualizar");

		createSession.addSelectHandler(new SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				if (otherTreinamentsGrid.getRowSelected() != null) {
					openTreinamentSession();
				}
			}
		});

		viewSession.addSelectHandler(new SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				if (otherTreinamentsGrid.getRowSelected() != null) {
					// Passes false, so the session window gets Visualizar Sessão as its first
					// button and no Remover button.
					session = new SessionTreinamentSearchWindow(
							otherTreinamentsGrid.getRowSelected().getId(),
							!IS_INSTRUCTOR);
					session.addButton(getSessionTreinamentBottomButtons(!IS_INSTRUCTOR));
				}
			}
		});

		refreshButton.addSelectHandler(new SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				loadOtherTreinaments();
			}
		});

		exportButton.addSelectHandler(new SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				// Exports a fresh getAllTreinaments list, which can differ from the grid if it has
				// not been refreshed.
				exportAllTreinaments();
			}
		});

		toolbarBottom.add(createSession);
		toolbarBottom.add(viewSession);
		toolbarBottom.add(refreshButton);
		toolbarBottom.add(exportButton);

		return toolbarBottom;
	}

	/**
	 * Opens the waiting screen and stores the Aluno selection's id for goToSessionTreinament
	 * before the snapshot is requested.
	 */
	private void openTreinamentSession() {
		WaitingScreen.open("Carregando");
		sessionTreinamentId = otherTreinamentsGrid.getRowSelected().getId();
		openSessionTreinament(otherTreinamentsGrid.getRowSelected()
				.getSnapshotId(), otherTreinamentsGrid.getRowSelected()
				.getName(), otherTreinamentsGrid.getRowSelected()
				.getDescription());
	}

	private ToolBar getSessionTreinamentBottomButtons(final boolean isInstructor) {

		ToolBar toolbarBottom = new ToolBar();
		// Copied into a final local so that each handler keeps this window even after a later
		// click replaces the field.
		final SessionTreinamentSearchWindow session = this.session;

		TextButton viewInfoSession = new TextButton(
				(isInstructor ? "Editar Sessão" : "Visualizar Sessão"));

		// These handlers act on the SessionTreinamentSearchWindow that was opened when this
		// toolbar was built.
		viewInfoSession.addSelectHandler(new SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				if (session.getRowSelected() != null) {
					// Receives the whole session window together with the mode flag, so the same
					// class serves both editing and viewing.
					new InfoSessionTreinamentWindow(session, isInstructor);
				}
			}
		});

		TextButton logSession = new TextButton("Log da Sessão");

		logSession.addSelectHandler(new SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				if (session.getRowSelected() != null) {
					showLogSession(session);
				}
			}

			// Fetches the training of the selected session, then builds the text. The name,
			// description and date lines are always written; the session log, script log,
			// observation and feedback are added only when they are not blank.
			private void showLogSession(final SessionTreinamentSearchWindow session) {
				final TextArea textArea = new TextArea();

				ViewerServices
						.getInstance()
						.getService()
						.getTreinament(
								session.getRowSelected().getTreinamentId(),
								new ApplicationCallback<TreinamentGWT>() {
									@Override
									public void onSuccess(
											TreinamentGWT treinament) {
										String newValue = "Nome: "
												+ treinament.getName();
										// The two-argument addValue always appends, so a null
										// description is written as the text null by Java string
										// concatenation.
										newValue = addValue(
												"Descrição: "
														+ treinament
																.getDescription(),
												newValue);
										newValue = addValue(
												"Data: "
														+ DateTimeFormat
																.getFormat(
																		"dd/MM/yyyy")
																.format(treinament
																		.getDate()),
												newValue);
										// The three-argument addValue skips blank logs. For
										// example, a log of "   " leaves newValue unchanged, while
										// "ok" appends the line "Log da Sessão ok".
										newValue = addValue(
												"Log da Sessão ", session
														.getRowSelected()
														.getSessionLog(),
												newValue);
										newValue = addValue(
												"Log do Roteiro ",
												session.getRowSelected()
														.getSessionScriptLog(),
												newValue);
										// isEmpty skips only an empty string; a value of spaces
										// alone is still dropped by the trim inside addValue.
										if (!session.getRowSelected()
												.getObservation().isEmpty()) {
											newValue = addValue(
													"Observação:",
													session.getRowSelected()
															.getObservation(),
													newValue);
										}
										if (!session.getRowSelected()
												.getFeedBack().isEmpty()) {
											newValue = addValue(
													"Feedback: ",
													session.getRowSelected()
															.getFeedBack(),
													newValue);
										}
										textArea.setValue(newValue);
										new ExportTextWindow(
												"Sessão de Treinamento",
												textArea);
									}
								});
			}
		});

		TextButton closeWindowSession = new TextButton("Fechar");

		closeWindowSession.addSelectHandler(new SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				// The window's contents are cleared before it is hidden.
				session.clear();
				session.hide();
			}
		});

		TextButton exportButton = new TextButton("Exportar");
		exportButton.addSelectHandler(new SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				// Writes a header line, then one line per session the window holds; an empty
				// feedback is written as Não, and an empty list leaves only the header.
				List<SessionTreinamentGWT> sessions = session
						.getSessionsTreinaments();
				TextArea textArea = new TextArea();
				String newValue = "*Usuário*, *Status*, *Data*,*FeedBack*";

				for (SessionTreinamentGWT sessionGWT : sessions) {
					newValue = addValue(sessionGWT.getUserLogin() + ", "
							+ sessionGWT.getStatus() + ", "
							+ DateTimeFormat.getFormat("dd/MM/yyyy").format(
									sessionGWT.getDate()) + ", "
							+ (sessionGWT.getFeedBack().isEmpty()? "Não" : sessionGWT.getFeedBack()), newValue);
				}

				textArea.setValue(newValue);
				new ExportTextWindow("Sessões de Treinamentos", textArea);

			}
		});

		toolbarBottom.add(viewInfoSession);
		toolbarBottom.add(logSession);
		toolbarBottom.add(exportButton);
		toolbarBottom.add(closeWindowSession);

		// Remover is added only in instructor mode, after the four shared buttons, so it is always
		// the last button.
		if (isInstructor) {
			TextButton sessionRemove = new TextButton("Remover");

			sessionRemove.addSelectHandler(new SelectHandler() {
				@Override
				public void onSelect(SelectEvent event) {
					if (session.getRowSelected() != null) {
						removeSessionTreinament();
					}
				}

				private void removeSessionTreinament() {
					WaitingScreen.open("Removendo sessão de treinamento");

					ViewerServices
							.getInstance()
							.getService()
							.removeSessionTreinament(
									session.getRowSelected().getId(),
									new ApplicationCallback<Void>() {
										@Override
										public void onSuccess(Void result) {
											WaitingScreen.close();
											MessageBoxUtil
													.info("Informação",
															"Sessão de Treinamento removido com sucesso!");
											// After the server removes the session, the session
											// window is refreshed; the Instrutor grid, which shows
											// session counts, is not reloaded here.
											session.refresh();
										}
									});
				}
			});
			toolbarBottom.add(sessionRemove);
		}

		return toolbarBottom;
	}

	/**
	 * Replaces the Instrutor grid's store; called by the constructor, by Atualizar and after a
	 * training is removed.
	 */
	private void loadMyTreinaments() {
		ViewerServices
				.getInstance()
				.getService()
				.getTreinamentsCreatedByUser(
						new ApplicationCallback<List<TreinamentGWT>>() {
							@Override
							public void onSuccess(List<TreinamentGWT> result) {
								myTreinamentsGrid.setStore(result);
							}
						});
	}

	/**
	 * Replaces the Aluno grid's store with every training the service returns.
	 */
	private void loadOtherTreinaments() {
		ViewerServices.getInstance().getService()
				.getAllTreinaments(new ApplicationCallback<List<TreinamentGWT>>() {
					@Override
					public void onSuccess(List<TreinamentGWT> result) {
						otherTreinamentsGrid.setStore(result);
					}
				});
	}

	/**
	 * Appends a newline, the title and the text only when the text is not blank; for example,
	 * ("Log do Roteiro ", "x", "Nome: A") returns "Nome: A\nLog do Roteiro x".
	 */
	private String addValue(String title, String sessionLog, String newValue) {
		if (!sessionLog.trim().isEmpty()) {
			newValue += "\n" + title;
			newValue += sessionLog;
		}
		return newValue;
	}

	/**
	 * Always appends a newline and the value, so each call adds exactly one line and the first row
	 * written follows the header directly.
	 */
	private String addValue(String value, String newValue) {
		newValue += "\n" + value;
		return newValue;
	}

	/**
	 * Writes a header line, then one line per training giving its name, login, date and the counts
	 * of canceled, running and finished sessions; an empty list yields only the header. Both tab
	 * exports feed this method and differ only in the list they fetch.
	 */
	private void exportTreinaments(List<TreinamentGWT> result) {
		final TextArea textArea = new TextArea();
		String newValue = "*Nome Treinamento*, *Usuário*, *Data*,*Sessões Canceladas*,*Sessões Em Execução*, *Sessões Finalizadas*";

		for (TreinamentGWT treinamentGWT : result) {
			newValue = addValue(treinamentGWT.getName() + ", "
					+ treinamentGWT.getUserLogin() + ", "
					+ DateTimeFormat.getFormat("dd/MM/yyyy").format(treinamentGWT.getDate()) + ", "
					+ treinamentGWT.getNumberOfSessionsCanceled() + ", "
					+ treinamentGWT.getNumberOfSessionsRunning() + ", "
					+ treinamentGWT.getNumberOfSessionsFinished(), newValue);
		}

		textArea.setValue(newValue);
		new ExportTextWindow("Treinamentos", textArea);
	}

	/**
	 * The Instrutor export fetches from the same service call as loadMyTreinaments but sends the
	 * result to exportTreinaments instead of the grid.
	 */
	private void exportTreinamentByUser() {
		ViewerServices
				.getInstance()
				.getService()
				.getTreinamentsCreatedByUser(
						new ApplicationCallback<List<TreinamentGWT>>() {
							@Override
							public void onSuccess(List<TreinamentGWT> result) {
								exportTreinaments(result);
							}
						});
	}

	/**
	 * The Aluno export fetches from the same service call as loadOtherTreinaments and sends the
	 * result to exportTreinaments.
	 */
	private void exportAllTreinaments() {
		ViewerServices.getInstance().getService()
				.getAllTreinaments(new ApplicationCallback<List<TreinamentGWT>>() {
					@Override
					public void onSuccess(List<TreinamentGWT> result) {
						exportTreinaments(result);
					}
				});
	}
}
