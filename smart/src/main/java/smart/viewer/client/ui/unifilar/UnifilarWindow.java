/*
 * Shows an electrical single-line diagram in a desktop window and ties together its toolbars,
 * script grid, properties grid, right-click command menu and diagnostic panel. The constructor
 * builds the layout, then applies the start mode and can start a five-second poll that pulls
 * real-time state for the selected diagram. Toolbar actions go to a CommandsExecutor, whose
 * overridden callbacks write snapshot, states and script ids back into this window's fields and
 * trigger reloads. A shared UnifilarLock keeps the poll from firing while a navigation, execution
 * or command reload is still pending; each reload releases the lock type it was given. Diagnostics
 * draw timed effects on the diagram.
 */
package smart.viewer.client.ui.unifilar;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.sencha.gxt.core.client.Style.LayoutRegion;
import com.sencha.gxt.core.client.util.DateWrapper;
import com.sencha.gxt.data.shared.event.StoreAddEvent;
import com.sencha.gxt.data.shared.event.StoreAddEvent.StoreAddHandler;
import com.sencha.gxt.data.shared.event.StoreRemoveEvent;
import com.sencha.gxt.data.shared.event.StoreRemoveEvent.StoreRemoveHandler;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.Dialog;
import com.sencha.gxt.widget.core.client.TabPanel;
import com.sencha.gxt.widget.core.client.box.ConfirmMessageBox;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer;
import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer.BorderLayoutData;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent.SelectHandler;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.TextArea;
import com.dorrezo.voldemort.view.client.ui.desktop.DesktopWindow;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.util.Application;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import smart.viewer.client.model.command.ScriptGWT;
import smart.viewer.client.model.command.SwitchFilterGWT;
import smart.viewer.client.model.diagnostic.DiagnosticClientInfoGWT;
import smart.viewer.client.model.diagnostic.DiagnosticDTO;
import smart.viewer.client.model.equipment.EquipmentPropertyEnumGWT;
import smart.viewer.client.model.equipment.MeasurementGWT;
import smart.viewer.client.model.equipment.SwitchGWT;
import smart.viewer.client.model.equipment.TextGWT;
import smart.viewer.client.model.equipment.UnifilarElementGWT;
import smart.viewer.client.model.equipment.UnifilarGWT;
import smart.viewer.client.model.snapshot.RealTimeCollectGWT;
import smart.viewer.client.model.snapshot.SnapshotTypeGWT;
import smart.viewer.client.model.user.UserGWT;
import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.diagnostic.DiagnosticClient;
import smart.viewer.client.ui.error.ErrorWindow;
import smart.viewer.client.ui.error.ErrorsMode;
import smart.viewer.client.ui.unifilar.UnifilarLock.LockType;
import smart.viewer.client.ui.unifilar.commands.CallbackCommandType;
import smart.viewer.client.ui.unifilar.commands.CommandsExecutor;
import smart.viewer.client.ui.unifilar.commands.CommandsRightClickMenu;
import smart.viewer.client.ui.unifilar.diagnostic.DiagnosticPanel;
import smart.viewer.client.ui.unifilar.error.ErrorToolbar;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbar;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbar.Mode;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbarListener;
import smart.viewer.client.ui.unifilar.notsupervised.NotSupervisedEquipmentDialog;
import smart.viewer.client.ui.unifilar.realtime.NavigatorToolbar;
import smart.viewer.client.ui.unifilar.realtime.NavigatorToolbarElement;
import smart.viewer.client.ui.unifilar.realtime.NavigatorToolbarListener;
import smart.viewer.client.ui.unifilar.realtime.PropertiesGrid;
import smart.viewer.client.ui.unifilar.realtime.ZoomToolbar;
import smart.viewer.client.ui.unifilar.script.ScriptGrid;
import smart.viewer.client.ui.unifilar.script.ScriptToolbar;
import smart.viewer.client.ui.unifilar.treinament.TreinamentToolbar;
import smart.viewer.client.ui.util.MessageBoxUtil;
import smart.viewer.client.ui.util.ViewerLogger;
import smart.viewer.client.ui.util.resources.ViewerIcons;

public class UnifilarWindow extends DesktopWindow implements NavigatorToolbarListener, ExecutionModeToolbarListener {

    /**
     * Interval in milliseconds between real-time polls, passed to scheduleRepeating.
     */
    private static final int TIMER_DELAY = 5000;
    /**
     * Minimum window width in pixels; HEIGHT below is the matching minimum height.
     */
    private static final int WIDTH = 850;
    private static final int HEIGHT = 650;

    private static final int MINUTE = 60000;
    /**
     * How long a diagnostic effect stays on the diagram, counted from the diagnostic's own date
     * rather than from when it arrives.
     */
    private static final int DIAGNOSTIC_EFFECT_TIME = MINUTE; //one minute
    /**
     * Diagram currently drawn; replaced on each successful reload and nulled by startRealTime,
     * which pauses polling until the next load.
     */
    private UnifilarGWT unifilarGWT;
    private UnifilarWidget unifilarWidget;
    private UnifilarToolbar unifilarToolbar;
    private ExecutionModeToolbar executionModeToolbar;
    private NavigatorToolbar navigatorToolbar;
    private ScriptToolbar scriptToolbar;
    private CommandsRightClickMenu commandRightClickMenu;
    private ErrorToolbar errorToolbar;
    private ZoomToolbar zoomToolbar;
    private TreinamentToolbar treinamentToolbar;
    private CommandsExecutor commandExecutor;
    private PropertiesGrid propertiesGrid;
    private ScriptGrid scriptGrid;
    private DiagnosticPanel diagnosticPanel;
    /**
     * One removal timer per diagnostic uuid, so a diagnostic seen again reuses and reschedules its
     * timer instead of adding a second one.
     */
    private Map<String, Timer> diagnosticTimers = new HashMap<String, Timer>();
    /**
     * Repeating poll timer; null until startRealTime first runs.
     */
    private Timer realTimeThread;
    private SnapshotTypeGWT currentSnapshotType;
    /**
     * Snapshot and states ids are written back by the executor's callbacks and read at call time
     * by every command, so they always reflect the latest server response.
     */
    private Long currentSnapshotId;
    private String currentStatesId;
    private String initialStatesId;
    private String currentSnapshotName;
    private Long treinamentId;
    private Long currentSessionTreinamentId;
    /**
     * Shared between the poll and every reload: the poll skips a tick while it is activated, and
     * each reload callback unlocks the type it was passed.
     */
    private UnifilarLock lock = new UnifilarLock();
    private BorderLayoutContainer layout;

    public UnifilarWindow() {
        // Opens straight into real-time mode with no snapshot, states, path or name.
        this(null, null, null, null, null, Mode.REAL_TIME);
    }

    public UnifilarWindow(Long currentSnapshotId, String currentStatesId, String unifilarPath,
            String currentSnapshotName, SnapshotTypeGWT currentSnapshotType, Mode mode) {
        this.currentSnapshotId = currentSnapshotId;
        this.currentStatesId = currentStatesId;
        this.currentSnapshotType = currentSnapshotType;

        // Must run first: it creates every toolbar and the executor that the following calls use.
        initLayout(unifilarPath);
        // Listeners, this window included, were registered in initLayout, so any notification that
        // setMode sends already reaches them.
        executionModeToolbar.setMode(mode);
        commandExecutor.setCurrentNameSnapshot(currentSnapshotName);
        // Systemic snapshots cannot be saved in place; the toolbar's Save item is turned off for
        // them.
        if (currentSnapshotType != null && currentSnapshotType.equals(SnapshotTypeGWT.SYSTEMIC)) {
            executionModeToolbar.enableSaveItem(false);
        }
        if (currentStatesId != null) {
            // Receives the constructor's states id before startRealTime, when the mode asks for
            // it, clears the field to null.
            commandExecutor.createInitialStates(currentStatesId);
        }
        // criar o script se necessário.
        if (mode.isCreateScript()) {
            commandExecutor.createScript(currentSessionTreinamentId);
        }
        // iniciar o thread de tempo real
        if (mode.isInitRealTime()) {
            // Clears the snapshot and states ids, so a real-time start mode discards any ids
            // passed in.
            startRealTime();
        }

        // Runs in every mode; it hides the diagnostics region itself if the user has no matching
        // client.
        startDiagnosticClients();
    }

    @Override
    protected void onAfterFirstAttach() {
        super.onAfterFirstAttach();
        // Opens maximized the first time the window is attached.
        maximize();
    }

    public void initLayout(String unifilarPath) {
        this.getHeader().setIcon(ViewerIcons.INSTANCE.unifilarWindow());
        setResizable(true);
        setMinimizable(true);
        setMaximizable(true);
        setMinWidth(WIDTH);
        setMinHeight(HEIGHT);
        setButtonAlign(BoxLayoutContainer.BoxLayoutPack.CENTER);

        // Initial heading; updateTitle replaces it once a diagram is loaded and selected.
        setHeadingText("Tempo Real");
        //diagnostics
        diagnosticPanel = new DiagnosticPanel();
        // Adding rows to the diagnostic store draws their effects, so diagnostics from the panel's
        // clients reach the diagram through this handler.
        diagnosticPanel.getGrid().getStore().addStoreAddHandler(new StoreAddHandler<DiagnosticDTO>() {
            public void onAdd(StoreAddEvent<DiagnosticDTO> event) {
                onDiagnostics(event.getItems());
            }
        });
        // Removing a row erases its effect at once and cancels its pending removal timer.
        diagnosticPanel.getGrid().getStore().addStoreRemoveHandler(new StoreRemoveHandler<DiagnosticDTO>() {
            public void onRemove(StoreRemoveEvent<DiagnosticDTO> event) {
                removeDiagnosticEffect(event.getItem());
            }
        });

        // Criar componentes
        executionModeToolbar = createExecutionModeToolbar();
        // Order matters: the executor takes executionModeToolbar in its constructor and the widget
        // takes it too, so the mode toolbar must exist first; likewise scriptGrid before
        // scriptToolbar and unifilarWidget before the right-click menu.
        commandExecutor = createCommandsExecutor();
        unifilarWidget = createUnifilarWidget();
        navigatorToolbar = new NavigatorToolbar();
        // Loads the navigator at the given path, which is null when the default constructor is
        // used.
        navigatorToolbar.load(unifilarPath);
        zoomToolbar = new ZoomToolbar();
        scriptGrid = createScriptGrid();
        scriptToolbar = createScriptToolbar();
        errorToolbar = createErrorToolbar();
        commandRightClickMenu = createCommandsRightClickMenu();
        propertiesGrid = new PropertiesGrid();
        treinamentToolbar = createTreinamentToolbar();
        unifilarToolbar = new UnifilarToolbar();

        // Montar a toolbar do unifilarWidget
        unifilarToolbar.add(executionModeToolbar);
        unifilarToolbar.add(navigatorToolbar);
        unifilarToolbar.add(zoomToolbar);
        unifilarToolbar.add(scriptToolbar);
        unifilarToolbar.add(errorToolbar);
        unifilarToolbar.add(treinamentToolbar);

        // Each listed component follows mode changes; this window's own handler shows or hides the
        // east tabs.
        executionModeToolbar.addExecutionModeListener(unifilarToolbar);
        executionModeToolbar.addExecutionModeListener(scriptToolbar);
        executionModeToolbar.addExecutionModeListener(errorToolbar);
        executionModeToolbar.addExecutionModeListener(commandRightClickMenu);
        executionModeToolbar.addExecutionModeListener(scriptGrid);
        executionModeToolbar.addExecutionModeListener(treinamentToolbar);
        executionModeToolbar.addExecutionModeListener(this);

        // Navigation changes go to this window, which reloads the diagram, and also to the error
        // and mode toolbars.
        navigatorToolbar.addNavegatorToolbarListener(this);
        navigatorToolbar.addNavegatorToolbarListener(errorToolbar);
        navigatorToolbar.addNavegatorToolbarListener(executionModeToolbar);

        // The widget applies the zoom toolbar's zoom and search actions.
        zoomToolbar.addZoomToolbarListener(unifilarWidget);

        // Centro do layout - unifilarWidget
        BorderLayoutData centerData = new BorderLayoutData();
        VerticalLayoutContainer centerPanel = new VerticalLayoutContainer();
        centerPanel.setBorders(true);
        // Fills the whole center region in both directions.
        centerPanel.add(unifilarWidget, new VerticalLayoutData(1, 1));

        // East do layout
        BorderLayoutData eastData = new BorderLayoutData(260);
        eastData.setCollapsible(true);
        eastData.setMinSize(180);

        TabPanel tablePanel = new TabPanel();
        tablePanel.setBodyBorder(false);
        tablePanel.setBorders(false);
        tablePanel.add(scriptGrid, "PGM");
        tablePanel.add(propertiesGrid, "Propriedades");

        ContentPanel eastPanel = new ContentPanel();
        eastPanel.setBodyBorder(false);
        eastPanel.setBorders(false);
        eastPanel.setHeaderVisible(true);
        eastPanel.add(tablePanel);

        // South do layout
        BorderLayoutData southData = new BorderLayoutData(40);
        southData.setCollapsible(true);
        southData.setMinSize(40);
        southData.setFloatable(true);
        southData.setSplit(true);
        southData.setCollapseMini(true);

        ContentPanel southPanel = new ContentPanel();
        southPanel.setBodyBorder(true);
        southPanel.setBorders(true);
        southPanel.setHeaderVisible(false);
        southPanel.add(unifilarToolbar);
        
        // North region, 200 pixels high with a 100-pixel minimum, holds the diagnostic panel and
        // is hidden when no diagnostic client applies.
        BorderLayoutData northData = new BorderLayoutData(200);
        northData.setCollapsible(true);
        northData.setFloatable(true);
        northData.setMinSize(100);
        northData.setSplit(true);

        // create the layout with all containers
        layout = new BorderLayoutContainer();
        layout.setCenterWidget(centerPanel, centerData);
        layout.setEastWidget(eastPanel, eastData);
        layout.setSouthWidget(southPanel, southData);
        layout.setNorthWidget(diagnosticPanel, northData);

        // The layout is kept in a field because startDiagnosticClients and executionModeHasChanged
        // hide and show its regions later.
        setWidget(layout);
    }

    @Override
    protected void initTools() {
        // closeBtn is created by the superclass tools, so the handler can only be added after this
        // call.
        super.initTools();

        // Polling and diagnostic clients are stopped by the close button's handler, and when a
        // training session is finished or cancelled.
        closeBtn.addSelectHandler(new SelectHandler() {

            public void onSelect(SelectEvent event) {
                ViewerLogger.get().info("Closing window");
                onCloseWindow();
            }
        });
    }

    /**
     * Used both for newly added store rows and to redraw every known diagnostic after a diagram
     * reload.
     */
    private void onDiagnostics(List<DiagnosticDTO> diagnostics) {
        for (DiagnosticDTO diagnostic : diagnostics) {
            onDiagnostic(diagnostic);
        }
    }

    private void onDiagnostic(final DiagnosticDTO diagnostic) {
        // A diagnostic without a type or date cannot be drawn or timed, so it is logged and
        // dropped.
        if (diagnostic == null || diagnostic.getType() == null || diagnostic.getDate() == null) {
            ViewerLogger.get().warning("bad diagnostic: " + diagnostic + ".");
            return;
        }

        scheduleDiagnosticEffect(diagnostic);
    }

    private void scheduleDiagnosticEffect(DiagnosticDTO diagnostic) {
        // Age of the diagnostic in milliseconds. For example, one dated 20 s ago gives timeDiff
        // 20000 and timeLeft 40000, so its effect is drawn and removed in 40 s; one dated 75 s ago
        // gives timeLeft -15000 and is not drawn at all.
        long timeDiff = new Date().getTime() - diagnostic.getDate().getTime();
        long timeLeft = DIAGNOSTIC_EFFECT_TIME - timeDiff;
        if (timeLeft > 0) {
            addDiagnosticEffect(diagnostic);
            // GWT's Timer.schedule cancels a pending run first, so a diagnostic seen again
            // restarts its countdown with the newly computed time left.
            getDiagnostiTimer(diagnostic).schedule((int) timeLeft);
        }
    }

    private Timer getDiagnostiTimer(final DiagnosticDTO diagnostic) {
        // Timers are looked up by uuid; a timer created here stays in the map after it fires or is
        // cancelled.
        Timer diagnosticTimer = diagnosticTimers.get(diagnostic.getUuid());

        if (diagnosticTimer == null) {
            diagnosticTimer = new Timer() {
                @Override
                public void run() {
                    // Captures the first DTO seen for this uuid, so the timed removal uses that
                    // DTO's type and equipment name.
                    removeDiagnosticEffect(diagnostic);
                }
            };
            diagnosticTimers.put(diagnostic.getUuid(), diagnosticTimer);
        }

        return diagnosticTimer;
    }

    private void addDiagnosticEffect(DiagnosticDTO diagnostic) {
        // Drawn on the current unifilarGWT, which is why reloadUnifilar redraws all diagnostics
        // after each successful load.
        unifilarWidget.drawDiagnosticEffect(unifilarGWT, diagnostic.getUuid(), diagnostic.getType(), diagnostic.getEquipmentName());
    }

    private void removeDiagnosticEffect(DiagnosticDTO diagnostic) {
        unifilarWidget.removeDiagnosticEffect(unifilarGWT, diagnostic.getUuid(), diagnostic.getType(), diagnostic.getEquipmentName());
        // Cancelling prevents a later timed removal when the row was already removed from the
        // store.
        getDiagnostiTimer(diagnostic).cancel();
    }

    private void startDiagnosticClients() {
        // The mask stays until clients are found; with none, the whole north region is hidden
        // instead.
        diagnosticPanel.mask("Carregando...");

        ViewerServices.getInstance().getService().getDiagnosticClients(new ApplicationCallback<List<DiagnosticClientInfoGWT>>() {
            @Override
            public void onSuccess(List<DiagnosticClientInfoGWT> result) {
                String group = getLoggedUser().getGroup();
                // A non-empty "group" URL parameter overrides the logged user's group; an empty
                // one is ignored.
                String groupParameter = Window.Location.getParameter("group");
                if (groupParameter != null && groupParameter.length() > 0) {
                    group = groupParameter;
                }

                // With no group at all, no clients are added and the diagnostics region is hidden.
                if (group != null) {
                    for (DiagnosticClientInfoGWT client : result) {
                        // Only clients whose regional is one of the user's regionals are kept.
                        if (getLoggedUser().getRegionals().contains(client.getRegional())) {
                            diagnosticPanel.addClient(new DiagnosticClient(client, group));
                        }
                    }
                }
                if (diagnosticPanel.hasClients()) {
                    diagnosticPanel.unmask();
                    diagnosticPanel.startClients();
                } else {
                    layout.hide(LayoutRegion.NORTH);
                }
            }
        });
    }

    private UserGWT getLoggedUser() {
        return (UserGWT) Application.get().getUser();
    }

    private ExecutionModeToolbar createExecutionModeToolbar() {
        // Mode toolbar actions: each passes LockType.EXECUTION and a list of callback steps that
        // the executor carries out with the current regional, path or snapshot.
        return new ExecutionModeToolbar() {

            @Override
            public void goToRealTimeMode() {
                // Fetches a real-time collection for the current diagram, then switches to
                // real-time mode, reloads the diagram and restarts automatic polling.
                commandExecutor.getRealTimeCollect(
                        navigatorToolbar.getCurrentRegional(),
                        navigatorToolbar.getCurrentUnifilarPath(),
                        LockType.EXECUTION,
                        new CallbackCommandType[]{
                            CallbackCommandType.SET_REALTIME_MODE,
                            CallbackCommandType.RELOAD_UNIFILAR,
                            CallbackCommandType.INICIAR_RELOAD_AUTOMATICO
                        });
            }

            @Override
            public void goToEditionMode() {

                // Creates a snapshot from the current one, stops polling, prepares initial states
                // and a script, then reloads the diagram in current-states edition mode.
                commandExecutor.createSnapshotAndLoadUnifilar(
                        currentSnapshotId,
                        LockType.EXECUTION,
                        new CallbackCommandType[]{
                            CallbackCommandType.SET_EDITION_MODE,
                            CallbackCommandType.FINALIZAR_RELOAD_AUTOMATICO,
                            CallbackCommandType.CREATE_INITIAL_STATES,
                            CallbackCommandType.CREATE_SCRIPT,
                            CallbackCommandType.RELOAD_UNIFILAR});
            }

            @Override
            public void goToEditionModeCurrentStates() {
                // Switches mode first, then redraws the current diagram using currentStatesId with
                // no snapshot id.
                executionModeToolbar.setMode(Mode.CURRENT_STATES_EDITION_MODE);
                reloadUnifilar(
                        navigatorToolbar.getCurrentRegional(),
                        navigatorToolbar.getCurrentUnifilarPath(),
                        null,
                        currentStatesId,
                        LockType.EXECUTION);
            }

            @Override
            public void goToEditionModeInitialStates() {
                // Same as current-states edition but draws from initialStatesId, which the
                // executor records via setInitialStatesId.
                executionModeToolbar.setMode(Mode.INITIAL_STATES_EDITION_MODE);
                reloadUnifilar(
                        navigatorToolbar.getCurrentRegional(),
                        navigatorToolbar.getCurrentUnifilarPath(),
                        null,
                        initialStatesId,
                        LockType.EXECUTION);
            }

            @Override
            public void goToTreinamentEdition(Long currentTreinament) {
                // Only records the training id and the mode; it does not reload the diagram.
                treinamentId = currentTreinament;
                executionModeToolbar.setMode(Mode.TREINAMENT_EDITION_MODE);
            }

            @Override
            public void goToNewTreinamentEdition() {
                // Mode is reset to REAL_TIME before the snapshot is created; the last callback
                // step then switches to training edition mode.
                executionModeToolbar.setMode(ExecutionModeToolbar.Mode.REAL_TIME);

                commandExecutor.createSnapshotAndLoadUnifilar(
                        currentSnapshotId,
                        LockType.EXECUTION,
                        new CallbackCommandType[]{
                            CallbackCommandType.FINALIZAR_RELOAD_AUTOMATICO,
                            CallbackCommandType.CREATE_INITIAL_STATES,
                            CallbackCommandType.SET_TREINAMENT_MODE
                        });
            }

            @Override
            public void saveSnapshot() {
                // Saves over the current snapshot with its current name; for systemic snapshots
                // the Save item is disabled in the constructor.
                commandExecutor.saveSnapshot(
                        currentSnapshotId,
                        currentStatesId,
                        navigatorToolbar.getCurrentUnifilarPath(),
                        currentSnapshotName,
                        LockType.EXECUTION);
            }

            @Override
            public void goToSessionTreinament(Long currentTreinament) {
                treinamentId = currentTreinament;
                executionModeToolbar.setMode(ExecutionModeToolbar.Mode.CURRENT_SESSION_TREINAMENT_MODE);
                // The executor is expected to report the session id back through
                // setSessionTreinamentId, which finish, cancel and observation calls later use.
                commandExecutor.startTreinamentSession(currentTreinament);
                getTreinamentToolbar().viewInfoTreinament();
            }

            @Override
            public void saveAsSnapshot() {
                // A systemic snapshot needs a diagram selected before Save As; other types go
                // ahead even with a null path.
                if (SnapshotTypeGWT.SYSTEMIC.equals(currentSnapshotType) && navigatorToolbar.getCurrentUnifilarPath() == null) {
                    MessageBoxUtil.info("Informação", "Por favor, selecione um unifilar!");
                } else {
                    // The copy's name is the current name prefixed with "Cópia de ", so a snapshot
                    // named "Base" is saved as "Cópia de Base".
                    commandExecutor.saveAsSnapshot(
                            currentSnapshotId,
                            currentStatesId,
                            navigatorToolbar.getCurrentUnifilarPath(),
                            "Cópia de " + currentSnapshotName,
                            LockType.EXECUTION);
                }
            }
        };
    }

    private ScriptGrid createScriptGrid() {
        return new ScriptGrid() {
            @Override
            public void doReloadEquipments(List<String> equips, String statesId, LockType lockType) {
                // Forwards the script grid's reload request, including the states id it supplies.
                reloadEquipments(equips, statesId, lockType);
            }
        };
    }

    private CommandsExecutor createCommandsExecutor() {
        // Executor callbacks: ids returned by the server are written into this window's fields
        // here, so later commands and reloads read the updated values.
        return new CommandsExecutor(executionModeToolbar) {

            @Override
            public void setSnapshotId(Long snapshotId) {
                currentSnapshotId = snapshotId;
            }

            @Override
            public void setStatesId(String statesId) {
                currentStatesId = statesId;
            }

            @Override
            public void setInitialStatesId(String statesId) {
                initialStatesId = statesId;
            }

            @Override
            public void setScriptId(Long scriptId) {
                // Commands read the script id back from the grid through getScriptId.
                scriptGrid.setScriptId(scriptId);
                // An edition's script exists only after its mode is set: import is rechecked here.
                scriptToolbar.setImportButton(scriptGrid);
            }

            @Override
            public void setEditionMode() {
                executionModeToolbar.setMode(Mode.CURRENT_STATES_EDITION_MODE);
            }

            @Override
            public void setPastMode() {
                executionModeToolbar.setMode(Mode.INITIAL_STATES_EDITION_MODE);
            }

            @Override
            public void setRealTimeMode() {
                executionModeToolbar.setMode(Mode.REAL_TIME);
            }

            @Override
            public void setTreinamentMode() {
                executionModeToolbar.setMode(Mode.TREINAMENT_EDITION_MODE);
            }

            @Override
            public boolean scriptHasProcedures() {
                // The executor asks the grid whether the current script has any procedures.
                return !scriptGrid.isEmpty();
            }

            @Override
            public void callbackIniciarTempoReal() {
                startRealTime();
            }

            @Override
            public void callbackFinalizarTempoReal() {
                stopRealTime();
            }

            @Override
            public void callbackReloadCollect(RealTimeCollectGWT collect, LockType lockType) {
                // A collected snapshot of real-time state updates switches and measurements in
                // place without redrawing the whole diagram.
                reloadCollect(collect, lockType);
            }

            @Override
            public void callbackReloadEquipments(List<String> equips, LockType lockType) {
                reloadEquipments(equips, lockType);
                // After a command changes equipment state the selection is dropped so the menu and
                // properties grid do not show stale entries.
                clearSelectedEquipments();
            }

            @Override
            public void callbackReloadScriptAndEquipments(LockType lockType) {
                // Reloads the script grid for the current states id and then clears the selection.
                scriptGrid.reloadGrid(currentStatesId, lockType);
                clearSelectedEquipments();
            }

            @Override
            public void callbackReloadScriptAndEquipments(List<String> result, LockType lockType) {
                scriptGrid.reloadGrid(currentStatesId, lockType, result);
                clearSelectedEquipments();
            }

            @Override
            public void callbackReloadUnifilar(LockType lockType) {
                // Redraws the diagram currently shown in the navigator with the current snapshot
                // and states ids.
                reloadUnifilar(
                        navigatorToolbar.getCurrentRegional(),
                        navigatorToolbar.getCurrentUnifilarPath(),
                        currentSnapshotId,
                        currentStatesId,
                        lockType);
            }

            private void clearSelectedEquipments() {
                unifilarWidget.removeSelectedElements();
                commandRightClickMenu.reset();
                // Refreshes the properties grid with the names the widget still reports as
                // selected after clearing.
                propertiesGrid.reloadPropertiesTable(unifilarWidget.getSelectedEquipNames(), currentStatesId);
            }

            @Override
            public void setSessionTreinamentId(long sessionTreinamentId) {
                currentSessionTreinamentId = sessionTreinamentId;
            }

            @Override
            public void setCurrentNameSnapshot(String snapshotName) {
                // A null name is stored but leaves the Save As item as it was; a non-null name
                // enables it.
                currentSnapshotName = snapshotName;
                if (snapshotName != null) {
                    executionModeToolbar.enableSaveAs();
                }
            }
        };
    }

    private CommandsRightClickMenu createCommandsRightClickMenu() {
        // Every menu action sends the selected equipment names with the current states id, the
        // grid's script id and LockType.COMMAND, all read at click time.
        return new CommandsRightClickMenu(unifilarWidget) {
            @Override
            public void abrir(List<String> equips) {
                commandExecutor.checkAndOpen(equips, currentStatesId, scriptGrid.getScriptId(), LockType.COMMAND);
            }

            @Override
            public void fechar(List<String> equips) {
                commandExecutor.checkAndClose(equips, currentStatesId, scriptGrid.getScriptId(), LockType.COMMAND);
            }

            @Override
            public void impedir(List<String> equips) {
                commandExecutor.impedir(equips, currentStatesId, scriptGrid.getScriptId(), LockType.COMMAND);
            }

            @Override
            public void removerImpedimento(List<String> equips) {
                commandExecutor.removerImpedimento(equips, currentStatesId, scriptGrid.getScriptId(), LockType.COMMAND);
            }

            @Override
            public void definirLiberado(List<String> equips) {
                commandExecutor.definirLiberado(equips, currentStatesId, scriptGrid.getScriptId(), LockType.COMMAND);
            }

            @Override
            public void definirNaoLiberado(List<String> equips) {
                commandExecutor.definirNaoLiberado(equips, currentStatesId, scriptGrid.getScriptId(), LockType.COMMAND);
            }

            @Override
            public void liberar(List<String> equips, List<SwitchFilterGWT> filters) {
                // Liberar and normalizar also pass the switch filters chosen in the menu.
                commandExecutor.liberar(equips, currentStatesId, scriptGrid.getScriptId(), LockType.COMMAND, filters);
            }

            @Override
            public void normalizar(List<String> equips, List<SwitchFilterGWT> filters) {
                commandExecutor.normalizar(equips, currentStatesId, scriptGrid.getScriptId(), LockType.COMMAND, filters);
            }

            @Override
            public void transferir(List<String> equips) {
                commandExecutor.transferir(equips, currentStatesId, scriptGrid.getScriptId(), LockType.COMMAND);
            }
        };
    }

    private ScriptToolbar createScriptToolbar() {
        // Script toolbar actions act on the script held by scriptGrid and the current states id.
        return new ScriptToolbar(scriptGrid) {
            @Override
            public void addProcedure(String procedureName) {
                // Adds the named procedure to the current script under a command lock.
                commandExecutor.addProcedure(currentStatesId, scriptGrid.getScriptId(), procedureName, LockType.COMMAND);
            }

            @Override
            public void undo() {
                commandExecutor.undo(currentStatesId, scriptGrid.getScriptId(), LockType.COMMAND);
            }

            @Override
            public void redo() {
                commandExecutor.redo(currentStatesId, scriptGrid.getScriptId(), LockType.COMMAND);
            }

            @Override
            public void exportToSisRTM() {
                commandExecutor.exportToSisRTM(scriptGrid);
            }

            @Override
            public void generateTransferProtection() {
                commandExecutor.generateTransferProtection(currentStatesId, scriptGrid.getScriptId(), LockType.COMMAND);
            }

            @Override
            public ScriptGWT getScriptGWT() {
                return scriptGrid.getScriptGWT();
            }

            @Override
            public void importToSisRTM() {
                // Import needs the current states id as well as the grid.
                commandExecutor.importToSisRTM(scriptGrid, currentStatesId);
            }

            @Override
            public void exportScriptAsText() {
                commandExecutor.exportScriptAsText(scriptGrid);
            }
        };
    }

    private TreinamentToolbar createTreinamentToolbar() {
        // Training toolbar: its getters expose this window's current ids and path, and its actions
        // call the service or executor with the current session id.
        return new TreinamentToolbar() {
            @Override
            public long getSnapshotId() {
                // Unboxes currentSnapshotId to a primitive long.
                return currentSnapshotId;
            }

            @Override
            public String getCurrentStatesId() {
                return currentStatesId;
            }

            @Override
            public String getCurrentUnifilar() {
                return navigatorToolbar.getCurrentUnifilarPath();
            }

            @Override
            public Long getTreinamentId() {
                return treinamentId;
            }

            @Override
            public void finishTreinament() {
                // Confirmation box with Sim and Não buttons; both close it because
                // hideOnButtonClick is set, and only Sim has an action.
                ConfirmMessageBox box = new ConfirmMessageBox("Confirmação", "Deseja finalizar a sessão de treinamento?");
                TextButton yesButton = new TextButton("Sim");
                TextButton noButton = new TextButton("Não");

                yesButton.addSelectHandler(new SelectHandler() {
                    @Override
                    public void onSelect(SelectEvent event) {
                        // Tells the executor to finish the session, then stops polling and
                        // diagnostic clients before hiding the window.
                        commandExecutor.finishTreinament(currentSessionTreinamentId);
                        onCloseWindow();
                        UnifilarWindow.this.hide();
                    }
                });

                box.setHideOnButtonClick(true);
                box.addButton(yesButton);
                box.addButton(noButton);
                box.show();
            }

            @Override
            public void cancelTreinament() {
                ConfirmMessageBox box = new ConfirmMessageBox("Confirmação", "Deseja cancelar a sessão de treinamento?");
                TextButton yesButton = new TextButton("Sim");
                TextButton noButton = new TextButton("Não");

                yesButton.addSelectHandler(new SelectHandler() {
                    @Override
                    public void onSelect(SelectEvent event) {
                        // Same sequence as finishing, but cancels the session instead.
                        commandExecutor.cancelTreinament(currentSessionTreinamentId);
                        onCloseWindow();
                        UnifilarWindow.this.hide();
                    }
                });

                box.setHideOnButtonClick(true);
                box.addButton(yesButton);
                box.addButton(noButton);
                box.show();
            }

            @Override
            public void insertObservation() {
                // The dialog is shown at once, then shown again when the saved observation
                // arrives and fills the text area.
                final Dialog dialog = new Dialog();
                final TextArea textObservation = new TextArea();
                TextButton yesButton = new TextButton("OK");
                TextButton noButton = new TextButton("Cancelar");

                yesButton.addSelectHandler(new SelectHandler() {
                    @Override
                    public void onSelect(SelectEvent event) {
                        // Empty or whitespace-only text is ignored and the dialog stays open;
                        // otherwise the dialog is closed only after the server stores the text.
                        if (textObservation.getValue() != null && textObservation.getValue().trim().length() != 0) {
                            ViewerServices.getInstance().getService().insertObservationTreinamentSession(currentSessionTreinamentId, textObservation.getValue(), new ApplicationCallback<Void>() {
                                @Override
                                public void onSuccess(Void result) {
                                    dialog.clear();
                                    dialog.hide();
                                }
                            });
                        }
                    }
                });

                dialog.add(new FieldLabel(textObservation, "Observação"));
                dialog.setHeadingText("Observação do treinamento");
                noButton.addSelectHandler(new SelectHandler() {
                    @Override
                    public void onSelect(SelectEvent event) {
                        dialog.clear();
                        dialog.hide();
                    }
                });
                // Loads any saved observation for the current session into the text area.
                ViewerServices.getInstance().getService().getObservationTreinamentSession(currentSessionTreinamentId, new ApplicationCallback<String>() {
                    @Override
                    public void onSuccess(String observation) {
                        textObservation.setValue(observation);
                        dialog.show();
                    }
                });

                dialog.addButton(noButton);
                dialog.addButton(yesButton);
                dialog.show();
            }

            @Override
            public void createTreinament(final String name, final String description) {
                // The waiting screen is closed only in the success callback.
                WaitingScreen.open("Salvando treinamento");

                ViewerServices.getInstance().getService().createTreinament(getSnapshotId(), name, description, getCurrentStatesId(), getCurrentUnifilar(), new ApplicationCallback<Long>() {
                    @Override
                    public void onSuccess(Long currentTreinamentId) {
                        WaitingScreen.close();
                        getTreinamentToolbar().setTreinamentName(name);
                        getTreinamentToolbar().setTreinamentDescription(description);
                        // Keeps the new training's id so a later updateTreinament targets it.
                        treinamentId = currentTreinamentId;
                        MessageBoxUtil.info("Informação", "Treinamento salvo com sucesso!");
                    }
                });
            }

            @Override
            public void updateTreinament(final String name, final String description) {
                WaitingScreen.open("Atualizando treinamento");

                // Updates the training recorded in treinamentId with the current states id and
                // diagram path.
                ViewerServices.getInstance().getService().updateTreinament(treinamentId, currentStatesId, name, description, getCurrentUnifilar(), new ApplicationCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        WaitingScreen.close();
                        getTreinamentToolbar().setTreinamentName(name);
                        getTreinamentToolbar().setTreinamentDescription(description);
                        MessageBoxUtil.info("Informação", "Treinamento atualizado!");
                    }
                });
            }
        };
    }

    private UnifilarWidget createUnifilarWidget() {
        // Receives the constructor's states id at creation; the handlers below read the field's
        // current value instead.
        return new UnifilarWidget(executionModeToolbar, currentStatesId) {
            @Override
            public void handleClick(UnifilarElementGWT element) {
                // Clicks on unnamed elements leave the properties grid unchanged.
                if (element.getName() != null) {
                    propertiesGrid.reloadPropertiesTable(unifilarWidget.getSelectedEquipNames(), currentStatesId);
                }
            }

            @Override
            public void handleRightClick(int posX, int posY) {
                // The properties grid is always refreshed; the command menu opens only for a
                // non-empty selection in a mode that allows commands.
                propertiesGrid.reloadPropertiesTable(unifilarWidget.getSelectedEquipNames(), currentStatesId);

                if (!getSelectedElements().isEmpty() && executionModeHasAction()) {
                    commandRightClickMenu.reloadActions(posX, posY, currentStatesId);
                }
            }

            private boolean executionModeHasAction() {
                // Commands are allowed in edition, training edition and training session modes,
                // never in real time.
                return executionModeToolbar.isEditionMode() ||
                       executionModeToolbar.isTreinamentEdition() ||
                       executionModeToolbar.isSessionTreinament();
            }

            @Override
            public void handleDoubleClick(UnifilarElementGWT element) {
                // Double-clicking a switch toggles it: an open switch is closed and a closed one
                // is opened, each through the checked command path.
                if (element instanceof SwitchGWT) {
                    SwitchGWT sw = ((SwitchGWT) element);

                    if (sw.isOpen()) {
                        commandExecutor.checkAndClose(Arrays.asList(sw.getName()), currentStatesId, scriptGrid.getScriptId(), LockType.COMMAND);
                    } else {
                        commandExecutor.checkAndOpen(Arrays.asList(sw.getName()), currentStatesId, scriptGrid.getScriptId(), LockType.COMMAND);
                    }

                } else if (element instanceof TextGWT && ((TextGWT) element).getLinkTo() != null) {
                    // A text element with a link navigates the toolbar to that target.
                    navigatorToolbar.goTo(((TextGWT) element).getLinkTo());
                }
            }

            @Override
            public void cleanZoomAndPanning() {
                // Recenters on the loaded diagram's centroid.
                unifilarWidget.cleanZoomAndPanning(unifilarGWT.getCentroid());
            }
        };
    }

    @Override
    public void navigationChanged(NavigatorToolbarElement element) {
        // Navigation uses LockType.NAVIGATION, so the diagram is drawn without the flag that
        // EXECUTION reloads pass.
        reloadUnifilar(element.getRegional(), element.getPath(), currentSnapshotId, currentStatesId, LockType.NAVIGATION);
    }

    private void startRealTime() {
        // Clearing the diagram makes the poll skip every tick until reloadUnifilar stores a new
        // one.
        unifilarGWT = null;
        currentSnapshotId = null;
        currentStatesId = null;

        // Cancels any earlier poll so two timers never run at once.
        stopRealTime();
        realTimeThread = new Timer() {
            @Override
            public void run() {
                // A tick is skipped when no diagram is selected, when any reload still holds the
                // lock, or before a diagram has loaded.
                if (!navigatorToolbar.isUnifilarSelected() || lock.isActivated() || unifilarGWT == null) {
                    return;
                }

                // Taken before the request so the next tick is skipped while this collection is
                // pending; the reload that handles it unlocks THREAD.
                lock.lock(LockType.THREAD);

                commandExecutor.getRealTimeCollect(
                        navigatorToolbar.getCurrentRegional(),
                        navigatorToolbar.getCurrentUnifilarPath(),
                        LockType.THREAD,
                        new CallbackCommandType[]{CallbackCommandType.RELOAD_EQUIPS});

            }
        };
        // Repeats every 5000 ms until stopRealTime cancels it.
        realTimeThread.scheduleRepeating(TIMER_DELAY);
    }

    private void stopRealTime() {
        // Nothing to stop if polling was never started.
        if (realTimeThread != null) {
            realTimeThread.cancel();
        }
    }

    private void reloadUnifilar(String regional, String unifilarPath, Long snapshotId, String statesId, final LockType lockType) {

        WaitingScreen.open("Carregando unifilar");
        // The snapshotId argument is not sent; the server request uses the region, path and states
        // id only.
        ViewerServices.getInstance().getService().getUnifilar(regional, unifilarPath, statesId, new ApplicationCallback<UnifilarGWT>() {
            @Override
            public void onSuccess(UnifilarGWT unifilar) {
                unifilarGWT = unifilar;
                zoomToolbar.setNamesToSearch(unifilar);
                zoomToolbar.setEnableZoomTextButtons(true);
                errorToolbar.setEnabledButtons();

                // Only EXECUTION reloads pass true to draw.
                if (LockType.EXECUTION.equals(lockType)) {
                    unifilarWidget.draw(unifilarGWT, true);
                } else {
                    unifilarWidget.draw(unifilarGWT, false);
                }
                // Training modes reset zoom and panning after each redraw.
                if (executionModeToolbar.isSessionTreinament() || executionModeToolbar.isTreinamentEdition()) {
                    unifilarWidget.cleanZoomAndPanning();
                }
                if (executionModeToolbar.isTreinamentEdition()) {
                    treinamentToolbar.setEnableTextButton();
                }
                // Redraws every diagnostic still in the panel on the new diagram, each with its
                // remaining time.
                onDiagnostics(diagnosticPanel.getDiagnostics());
                WaitingScreen.close();
                updateTitle();
                // Unlocks only on success, after the title reflects the new load.
                lock.unlock(lockType);
            }
        });
    }

    private void reloadEquipments(List<String> equipments, String statesId, final LockType lockType) {
        ViewerServices.getInstance().getService().getEquipmentProperties(
                equipments,
                statesId,
                new ApplicationCallback<Map<String, Map<EquipmentPropertyEnumGWT, Boolean>>>() {
                    @Override
                    public void onSuccess(Map<String, Map<EquipmentPropertyEnumGWT, Boolean>> result) {
                        // Passes no measurements, so only switch and text states are updated.
                        reloadEquipmentsAndMeasurements(result, null);
                        lock.unlock(lockType);
                    }
                });
    }

    private void reloadEquipments(List<String> equipments, final LockType lockType) {
        // Uses whatever states id is current when the call is made.
        reloadEquipments(equipments, currentStatesId, lockType);
    }

    private void reloadCollect(RealTimeCollectGWT collect, final LockType lockType) {
        reloadEquipmentsAndMeasurements(collect.getEquipProperties(), collect.getMeasurementsValues());
        // Unlock comes after the in-place updates so the next poll sees the updated elements.
        lock.unlock(lockType);
        updateTitle();
    }

    private void reloadEquipmentsAndMeasurements(Map<String, Map<EquipmentPropertyEnumGWT, Boolean>> equipProps, Map<String, String> measurements) {
        // Either map may be null; a null map is skipped.
        if (equipProps != null) {
            Iterator<Map.Entry<String, Map<EquipmentPropertyEnumGWT, Boolean>>> it = equipProps.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Map<EquipmentPropertyEnumGWT, Boolean>> entry = it.next();
                String equip = entry.getKey();
                Map<EquipmentPropertyEnumGWT, Boolean> props = entry.getValue();
                // Each equipment's open, blocked and released flags come from its property map.
                reloadEquipment(equip, props.get(EquipmentPropertyEnumGWT.OPEN), props.get(EquipmentPropertyEnumGWT.BLOCKED), props.get(EquipmentPropertyEnumGWT.RELEASED));
            }
        }

        if (measurements != null) {
            Iterator<Map.Entry<String, String>> itKey = measurements.entrySet().iterator();
            while (itKey.hasNext()) {
                Map.Entry<String, String> entry = itKey.next();
                String name = entry.getKey();
                // Empty measurement values are skipped, so the element keeps its previous text.
                if (!entry.getValue().isEmpty()) {
                    reloadMeasurement(name, entry.getValue());
                }
            }
        }
    }

    private void reloadEquipment(String equipName, Boolean isOpen, Boolean isImpedido, Boolean isLiberado) {
        // Names not present in the loaded diagram are ignored.
        final UnifilarElementGWT elem = unifilarGWT.getElement(equipName);
        if (elem != null) {
            if (elem instanceof SwitchGWT) {
                SwitchGWT sw = (SwitchGWT) elem;
                // A switch is redrawn only when one of its three flags differs from the incoming
                // values.
                if (isOpen != sw.isOpen() || isImpedido != sw.isImpedido() || isLiberado != sw.isLiberado()) {
                    sw.setOpen(isOpen);
                    sw.setImpedido(isImpedido);
                    sw.setLiberado(isLiberado);
                    sw.draw(unifilarWidget, executionModeToolbar);
                }
            }
            if (elem instanceof TextGWT) {
                TextGWT text = (TextGWT) elem;
                // Text elements follow only the blocked and released state of their related
                // equipment; the open flag does not affect them.
                if (isImpedido != text.getRelatedEquipImpedido() || isLiberado != text.getRelatedEquipLiberado()) {
                    text.setRelatedEquipImpedido(isImpedido);
                    text.setRelatedEquipLiberado(isLiberado);
                    text.draw(unifilarWidget, executionModeToolbar);
                }
            }
        }
    }

    private void reloadMeasurement(String name, String value) {
        // The cast assumes any element named in the measurement map is a MeasurementGWT.
        final MeasurementGWT m = (MeasurementGWT) unifilarGWT.getElement(name);
        if (m != null) {
            m.setText(value);
            m.draw(unifilarWidget, executionModeToolbar);
        }
    }

    private ErrorToolbar createErrorToolbar() {
        // Both dialogs use the diagram loaded most recently.
        return new ErrorToolbar() {
            @Override
            public void openSupervisedEquipmentDialog() {
                // The dialog gets the executor, the current states id and the script id, so
                // commands it issues use a command lock.
                new NotSupervisedEquipmentDialog(
                        unifilarGWT,
                        commandExecutor,
                        currentStatesId,
                        scriptGrid.getScriptId(),
                        LockType.COMMAND).show();
            }

            @Override
            public void openErrorDialog() {
                new ErrorWindow(
                        unifilarGWT.getSubstationsCode(),
                        unifilarGWT.getName(),
                        ErrorsMode.UNIFILAR_ERRORS).show();
            }
        };
    }

    private void updateTitle() {
        // Without a selected diagram the heading stays as it is.
        if (!navigatorToolbar.isUnifilarSelected()) {
            return;
        }
        String title = navigatorToolbar.getCurrentUnifilar();
        // In real-time mode the heading is the diagram name, a dd/MM/yyyy HH:mm:ss timestamp of
        // this refresh and the mode title, joined by " - "; other modes omit the timestamp.
        DateTimeFormat dt = DateTimeFormat.getFormat("dd/MM/yyyy HH:mm:ss");
        String formattedTime = dt.format(new Date(new DateWrapper().getTime())).toString();
        if (executionModeToolbar.isRealTimeMode()) {
            title = title + " - " + formattedTime + " - " + executionModeToolbar.getMode().getTitle();
        } else {
            title = title + " - " + executionModeToolbar.getMode().getTitle();
        }
        this.setHeadingText(title);
    }

    private void onCloseWindow() {
        // Shared by the close button and by finishing or cancelling a training session.
        stopRealTime();
        diagnosticPanel.stopClients();
    }

    public ExecutionModeToolbar getExecutionModeToolbar() {
        return executionModeToolbar;
    }

    public TreinamentToolbar getTreinamentToolbar() {
        return treinamentToolbar;
    }

    @Override
    public void executionModeHasChanged(ExecutionModeToolbar.Mode mode) {
        // Real-time mode hides the east tabs for script and properties; every other mode shows
        // them.
        if (mode == ExecutionModeToolbar.Mode.REAL_TIME) {
            layout.hide(LayoutRegion.EAST);
        } else {
            layout.show(LayoutRegion.EAST);
        }
    }
}
