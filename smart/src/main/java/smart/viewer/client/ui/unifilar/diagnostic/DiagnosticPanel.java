/*
 * Shows the diagnostics received from several regional clients in one grid, matched by the
 * diagnostic key provider, and keeps the header count equal to the grid store's size. Each client
 * registered through addClient pushes consume, list, recognize, remove and status events to this
 * panel, which turns them into store adds, updates and removals. Remove and recognize requests
 * made in the grid flow the other way and are forwarded to every client that has consumed that
 * diagnostic. startClients and stopClients subscribe or unsubscribe all registered clients at
 * once. The gear tool builds a fresh status menu on each click.
 */
package smart.viewer.client.ui.unifilar.diagnostic;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.sencha.gxt.core.client.dom.ScrollSupport;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.event.StoreAddEvent;
import com.sencha.gxt.data.shared.event.StoreRemoveEvent;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.button.ToolButton;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.info.Info;
import com.sencha.gxt.widget.core.client.menu.HeaderMenuItem;
import com.sencha.gxt.widget.core.client.menu.Item;
import com.sencha.gxt.widget.core.client.menu.Menu;
import com.sencha.gxt.widget.core.client.menu.MenuItem;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.util.Application;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import smart.viewer.client.model.diagnostic.DiagnosticClientStatusEnumGWT;
import smart.viewer.client.model.diagnostic.DiagnosticClientStatusGWT;
import smart.viewer.client.model.diagnostic.DiagnosticDTO;
import smart.viewer.client.model.user.UserGWT;
import smart.viewer.client.model.user.UserTypeGWT;
import smart.viewer.client.ui.diagnostic.DiagnosticClient;
import smart.viewer.client.ui.diagnostic.DiagnosticClientStatusChangedEvent;
import smart.viewer.client.ui.diagnostic.DiagnosticConsumedEvent;
import smart.viewer.client.ui.diagnostic.DiagnosticGrid;
import smart.viewer.client.ui.diagnostic.DiagnosticListEvent;
import smart.viewer.client.ui.diagnostic.DiagnosticRecognizedEvent;
import smart.viewer.client.ui.diagnostic.DiagnosticRemovedEvent;
import smart.viewer.client.ui.diagnostic.RecognizeDiagnosticEvent;
import smart.viewer.client.ui.diagnostic.RemoveDiagnosticEvent;
import smart.viewer.client.ui.util.ViewerLogger;
import smart.viewer.client.ui.util.resources.ViewerIcons;

/**
 * Component responsible for displaying diagnostic clients status and information on consumed diagnostics.
 */
public class DiagnosticPanel extends ContentPanel implements DiagnosticConsumedEvent.DiagnosticConsumedHandler,
        DiagnosticRemovedEvent.DiagnosticRemovedHandler, DiagnosticRecognizedEvent.DiagnosticRecognizedHandler,
        DiagnosticListEvent.DiagnosticListHandler,
        DiagnosticClientStatusChangedEvent.DiagnosticClientStatusChangedHandler {

    /**
     * One client per regional code; registering a second client with the same regional replaces
     * the map entry.
     */
    protected Map<String/* regional code */, DiagnosticClient> clients;

    protected ToolButton statusTool;

    protected DiagnosticGrid grid;

    public DiagnosticPanel() {
        clients = new HashMap<String, DiagnosticClient>();

        // Built first because it reads the logged-in user, so Application must already hold a user
        // when the panel is constructed.
        grid = createDiagnosticGrid();

        statusTool = createStatusButton();

        getHeader().setHeight(24);
        getHeader().setIcon(ViewerIcons.INSTANCE.diagnostic());
        getHeader().addTool(statusTool);
        // Starts at zero; later counts come from the store add and remove handlers registered in
        // createDiagnosticGrid.
        updateTitle(0);

        VerticalLayoutContainer vlc = new VerticalLayoutContainer();
        vlc.setScrollMode(ScrollSupport.ScrollMode.AUTOY);
        // The grid takes the full width and height of the container, which scrolls vertically when
        // needed.
        vlc.add(grid, new VerticalLayoutContainer.VerticalLayoutData(1.0, 1.0));

        setWidget(vlc);
    }

    public DiagnosticGrid getGrid() {
        return grid;
    }

    public ToolButton getStatusTool() {
        return statusTool;
    }

    @Override
    public void onStatusChanged(DiagnosticClient client, DiagnosticClientStatusGWT status) {
        // Only diagnostics this client consumed change; they are editable only while its status is
        // ONLINE, and any other status locks them.
        for (DiagnosticDTO diagnostic : getDiagnostics()) {
            if (client.hasConsumed(diagnostic)) {
                grid.setDiagnosticEditable(diagnostic,
                    status.getStatus() == DiagnosticClientStatusEnumGWT.ONLINE);
            }
        }
    }

    @Override
    public void onList(String regional, List<DiagnosticDTO> diagnostics) {
        // Loops over a copy because remove changes the store. Drops what this regional consumed
        // earlier but left out of the fresh list; e.g. store A,B from regional R and list B,C
        // gives A removed, B updated, C added. The regional must have been registered through
        // addClient.
        for (DiagnosticDTO diagnostic : getDiagnostics()) {
            if (getClient(regional).hasConsumed(diagnostic) && !contains(diagnostic, diagnostics)) {
                remove(diagnostic);
            }
        }

        // consume picks update or add by key, so items already shown are replaced rather than
        // duplicated.
        for (DiagnosticDTO diagnostic : diagnostics) {
            consume(diagnostic);
        }
    }

    @Override
    public void onConsume(DiagnosticDTO diagnostic) {
        ViewerLogger.get().log(Level.INFO,
            "consuming " + diagnostic.getUuid() + " / " + diagnostic.getEquipmentName() + " / "
                    + diagnostic.getDescription());
        consume(diagnostic);
    }

    @Override
    public void onRecognized(String id) {
        // Unknown ids are ignored, and an already recognized diagnostic is not updated again.
        DiagnosticDTO diagnostic = getStore().findModelWithKey(id);
        if (diagnostic != null && !diagnostic.isRecognized()) {
            diagnostic.setRecognized(true);
            update(diagnostic);
        }
    }

    @Override
    public void onRemoved(String id) {
        // Ids not in the store are ignored.
        DiagnosticDTO diagnostic = getStore().findModelWithKey(id);
        if (diagnostic != null) {
            remove(diagnostic);
        }
    }

    public void addClient(DiagnosticClient client) {
        // subscribe to diagnostic events and events from the client
        client.addDiagnosticConsumeHandler(this);
        client.addDiagnosticRecognizedHandler(this);
        client.addDiagnosticRemovedHandler(this);
        client.addDiagnosticListHandler(this);
        client.addDiagnosticClientStatusChangedHandler(this);

        // add to internal collection
        clients.put(client.getRegional(), client);
    }

    public void startClients() {
        // Works on the map's live values, so only clients added before this call subscribe.
        for (DiagnosticClient client : getClients()) {
            client.subscribe();
        }
    }

    public void stopClients() {
        for (DiagnosticClient client : getClients()) {
            client.unsubscribe();
        }
    }

    public boolean hasDiagnostic(DiagnosticDTO diagnostic) {
        // Presence is decided by the key provider, not by object identity, so a new object with
        // the same key counts as present.
        return getStore().findModelWithKey(DiagnosticDTO.DiagnosticKeyProvider.key(diagnostic)) != null;
    }

    public boolean hasClients() {
        return !clients.isEmpty();
    }

    public Collection<DiagnosticClient> getClients() {
        // Returned view is backed by the map; changes to clients show through it.
        return clients.values();
    }

    public DiagnosticClient getClient(String regional) {
        return clients.get(regional);
    }

    public Set<String> getRegionals() {
        return clients.keySet();
    }

    public List<DiagnosticDTO> getDiagnostics() {
        // A copy, so callers may add or remove store items while iterating it.
        return new LinkedList<DiagnosticDTO>(grid.getStore().getAll());
    }

    public void consume(DiagnosticDTO diagnosticToConsume) {
        // A diagnostic whose key is already in the store replaces that entry; otherwise it is
        // appended, which also raises the header count.
        if (hasDiagnostic(diagnosticToConsume)) {
            update(diagnosticToConsume);
        } else {
            add(diagnosticToConsume);
        }
    }

    public void addAll(List<DiagnosticDTO> diagnostics) {
        // Goes through the store, so the add handler refreshes the title after the insert.
        getStore().addAll(diagnostics);
    }

    public void add(DiagnosticDTO diagnostic) {
        getStore().add(diagnostic);
    }

    public void update(DiagnosticDTO diagnostic) {
        // Updates keep the store size, so no title refresh is needed.
        getStore().update(diagnostic);
    }

    public void remove(DiagnosticDTO diagnostic) {
        getStore().remove(diagnostic);
    }

    protected void updateTitle(int count) {
        // e.g. 3 diagnostics give "Diagnósticos (3)".
        getHeader().setText("Diagnósticos (" + count + ")");
    }

    protected ListStore<DiagnosticDTO> getStore() {
        return getGrid().getStore();
    }

    protected DiagnosticGrid createDiagnosticGrid() {
        // Operator users get the grid built with its flag set to true; all other user types get
        // false.
        final DiagnosticGrid grid = new DiagnosticGrid(getLoggedUser().getUserType() == UserTypeGWT.OPERADOR);
        grid.getView().setEmptyText("Nenhum diagnóstico recebido.");
        // Title is recomputed from the store size after every add and remove, so the count always
        // matches the rows.
        grid.getStore().addStoreAddHandler(new StoreAddEvent.StoreAddHandler<DiagnosticDTO>() {
            public void onAdd(StoreAddEvent<DiagnosticDTO> event) {
                updateTitle(getStore().size());
            }
        });
        grid.getStore().addStoreRemoveHandler(new StoreRemoveEvent.StoreRemoveHandler<DiagnosticDTO>() {
            public void onRemove(StoreRemoveEvent<DiagnosticDTO> event) {
                updateTitle(getStore().size());
            }
        });

        grid.addRemoveDiagnosticHandler(new RemoveDiagnosticEvent.RemoveDiagnosticHandler() {
            @Override
            public void onRemove(DiagnosticDTO diagnostic) {
                // Only forwards to clients; the grid entry is not removed here.
                for (DiagnosticClient client : getClients()) {
                    if (client.hasConsumed(diagnostic)) {
                        client.remove(diagnostic);
                    }
                }
            }

        });

        grid.addRecognizeDiagnosticHandler(new RecognizeDiagnosticEvent.RecognizeDiagnosticHandler() {
            @Override
            public void onRecognize(DiagnosticDTO diagnostic) {
                // The recognized flag is not set here; onRecognized sets it when the event comes
                // back from a client.
                for (DiagnosticClient client : getClients()) {
                    if (client.hasConsumed(diagnostic)) {
                        client.recognize(diagnostic);
                    }
                }
            }

        });

        return grid;
    }

    protected ToolButton createStatusButton() {
        // The menu is rebuilt on each click, so it lists the clients and statuses current at that
        // moment.
        final ToolButton statusTool = new ToolButton(ToolButton.GEAR);
        statusTool.addSelectHandler(new SelectEvent.SelectHandler() {
            @Override
            public void onSelect(SelectEvent event) {
                Menu menu = new Menu();
                menu.add(new HeaderMenuItem("Status"));
                // Sorted on a copy so the map values stay untouched; order is ascending by server
                // name using String.compareTo, which is case-sensitive.
                List<DiagnosticClient> clients = new LinkedList<DiagnosticClient>(getClients());
                Collections.sort(clients, new Comparator<DiagnosticClient>() {
                    @Override
                    public int compare(DiagnosticClient first, DiagnosticClient other) {
                        return first.getServerName().compareTo(other.getServerName());
                    }
                });
                for (final DiagnosticClient client : clients) {
                    // Captured when the menu opens, so the time shown on selection comes from that
                    // status object.
                    final DiagnosticClientStatusGWT status = client.getStatus();
                    MenuItem clientItem = new MenuItem(client.getServerName(),
                            DiagnosticClientStatusEnumGWT.getIcon(status.getStatus()));
                    clientItem.addSelectionHandler(new SelectionHandler<Item>() {
                        @Override
                        public void onSelection(SelectionEvent<Item> event) {
                            // A missing last-message time is shown as "-".
                            String lastMessage = status.getLastReceivedMessage() == null ? "-" : WidgetUtils.DATETIME_FORMATTER
                                .format(status.getLastReceivedMessage());
                            client.logReceivedMessages();
                            Info.display("Última comunicação recebida", lastMessage);
                        }
                    });

                    // The reconnect submenu exists only in development mode.
                    if (Application.isDevelopmentMode()) {
                        MenuItem reconnectItem = new MenuItem("Reconectar", ViewerIcons.INSTANCE.reconnect());
                        reconnectItem.addSelectionHandler(new SelectionHandler<Item>() {
                            @Override
                            public void onSelection(SelectionEvent<Item> event) {
                                client.resubscribe();
                            }

                        });

                        Menu subMenu = new Menu();
                        subMenu.add(reconnectItem);
                        clientItem.setSubMenu(subMenu);
                    }

                    menu.add(clientItem);
                }
                // Menu opens anchored to the gear tool.
                menu.show(statusTool);
            }
        });
        return statusTool;
    }

    protected UserGWT getLoggedUser() {
        // The application's user must be a UserGWT or this cast fails.
        return (UserGWT)Application.get().getUser();
    }

    /**
     * Linear scan comparing keys; returns the first match or null when the collection is empty or
     * has no match.
     */
    protected DiagnosticDTO find(DiagnosticDTO targetDiagnostic, Collection<DiagnosticDTO> diagnostics) {
        for (DiagnosticDTO diagnostic : diagnostics) {
            if (DiagnosticDTO.DiagnosticKeyProvider.key(diagnostic)
                    .equals(DiagnosticDTO.DiagnosticKeyProvider.key(targetDiagnostic))) {
                return diagnostic;
            }
        }

        return null;
    }

    protected boolean contains(DiagnosticDTO targetDiagnostic, Collection<DiagnosticDTO> diagnostics) {
        // True when any element shares the target's key, e.g. a different object with the same key
        // still counts.
        return find(targetDiagnostic, diagnostics) != null;
    }

}
