/*
 * Searches documents by type, name and source through a remote service, lists the matches in a
 * grid, and imports a chosen one into the given script grid. The constructor sizes the window and
 * builds the layout in three parts: a top toolbar whose source combo is filled when a login call
 * returns the user's regionals, the result grid, and a bottom toolbar that wires the import
 * actions onto that grid. A search refills the shared store. Importar or a double-click sends the
 * selected row's id with currentStatesId, then points scriptGrid at the returned script id and
 * reloads it.
 */
package smart.viewer.client.ui.rtm;

import com.google.gwt.core.client.GWT;
import com.sencha.gxt.cell.core.client.form.ComboBoxCell;
import com.sencha.gxt.core.client.Style;
import com.sencha.gxt.data.shared.LabelProvider;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.event.CellDoubleClickEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.form.SimpleComboBox;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.ColumnModel;
import com.sencha.gxt.widget.core.client.grid.Grid;
import com.sencha.gxt.widget.core.client.toolbar.SeparatorToolItem;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;
import com.dorrezo.voldemort.view.client.ui.desktop.DesktopWindow;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import java.util.ArrayList;
import java.util.List;

import smart.viewer.client.model.command.ScriptSearchResultGWT;
import smart.viewer.client.model.user.UserGWT;
import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.unifilar.UnifilarLock;
import smart.viewer.client.ui.unifilar.script.ScriptGrid;
import smart.viewer.client.ui.util.MessageBoxUtil;

public class FormImportFromRTM extends DesktopWindow {

	
	private static final int WIDTH = 600;
	private static final int HEIGHT = 400;
	private ListStore<ScriptSearchResultGWT> store;
	private Grid<ScriptSearchResultGWT> importFromRTMgrid;
	private TextField documentName;
	private SimpleComboBox<String> documentTypeCombo;
	private SimpleComboBox<String> sourcesCombo;
	private ScriptGrid scriptGrid;
	/**
	 * Sent with the import request and reused when reloading scriptGrid after the import.
	 */
	private String currentStatesId;
	
	/**
	 * Value providers for the grid columns and the store key, created once through GWT.create and
	 * shared by all instances.
	 */
	private final static ScriptSearchResultGWT.ElementScriptResultFromSearchAccessGWT props = GWT.create(ScriptSearchResultGWT.ElementScriptResultFromSearchAccessGWT.class);

	public FormImportFromRTM(ScriptGrid grid, String currentStatesId) {
		this.scriptGrid = grid;
		this.currentStatesId = currentStatesId;
		
		setPixelSize(WIDTH, HEIGHT);
		setMinHeight(HEIGHT);
		setMinWidth(WIDTH);
        setHeadingText("Busca de roteiros");
        setMinimizable(true);
        setMaximizable(true);

        startLayout();		
	}

	private void startLayout() {
        ContentPanel mainPanel = new ContentPanel();
        mainPanel.setHeaderVisible(false);
        mainPanel.setButtonAlign(BoxLayoutContainer.BoxLayoutPack.CENTER);
     
        VerticalLayoutContainer body = new VerticalLayoutContainer();
        // The toolbar row takes full width and its natural height (-1), and the grid takes the
        // remaining height (1). The grid must be built before getBottomButtons runs, because that
        // method registers handlers on importFromRTMgrid.
        body.add(getToolbarTopButtons(), new VerticalLayoutData(1, -1));
        body.add(getGridInformations(), new VerticalLayoutData(1, 1));
		mainPanel.add(body);
		mainPanel.addButton(getBottomButtons());
		
        this.add(mainPanel);
	}
    
    private ToolBar getToolbarTopButtons() {
    	ToolBar toolBarTopButtons = new ToolBar();

    	LabelProvider<String> lb = new LabelProvider<String>() {
			@Override
			public String getLabel(String item) {
				return item;
			}
		};

		documentTypeCombo = new SimpleComboBox<String>(lb);
		documentTypeCombo.setTriggerAction(ComboBoxCell.TriggerAction.ALL);
		documentTypeCombo.setEmptyText("Selecione tipo");
		// The four document types are fixed literals. The label provider returns each item
		// unchanged, so the displayed label and the value sent to the search are the same string.
		documentTypeCombo.add(lb.getLabel("PGM_PRE"));
		documentTypeCombo.add(lb.getLabel("PGM_OP"));
		documentTypeCombo.add(lb.getLabel("RTM_PRE"));
		documentTypeCombo.add(lb.getLabel("RTM_OP"));
		
		sourcesCombo = new SimpleComboBox<String>(lb);
		sourcesCombo.setEmptyText("Selecione origem");
		sourcesCombo.setTriggerAction(ComboBoxCell.TriggerAction.ALL);
		// Sources arrive asynchronously, so this combo may still be empty when the window first
		// appears.
		loadUserOrigens();
		
    	documentName = new TextField();
    	documentName.setEmptyText("Nome do documento");
    	documentName.setWidth(120);
    	
    	TextButton searchButton = new TextButton("Buscar");
    	searchButton.addSelectHandler(new SelectEvent.SelectHandler() {
			public void onSelect(SelectEvent event) {
				// Type and source must be non-empty. The name is optional and is sent as an empty
				// string when its value is null. The waiting screen opened here is closed by the
				// search callback.
				if(documentName != null 
						&& documentTypeCombo.getValue() != null
						&& documentTypeCombo.getValue().length() != 0 
						&& sourcesCombo.getValue() != null
						&& sourcesCombo.getValue().length() != 0) {
					WaitingScreen.open("Buscando");
					searchDocumentsFromSisRTM();
				} else {
					MessageBoxUtil.alert("Erro", "Preencha todos os campos.");
				}
			}
		});
    	
    	toolBarTopButtons.add(documentTypeCombo);
    	toolBarTopButtons.add(new SeparatorToolItem());
    	toolBarTopButtons.add(documentName); 
    	toolBarTopButtons.add(new SeparatorToolItem());
    	toolBarTopButtons.add(sourcesCombo);
    	toolBarTopButtons.add(searchButton); 
    	
		return toolBarTopButtons;
	}
    
    private void loadUserOrigens() {
		ViewerServices.getInstance().getService().loginAsSisRTMUser(new ApplicationCallback<UserGWT>() {
			@Override
			public void onSuccess(UserGWT userGWT) {
				// A single regional is preselected. For example, [X] selects X, while [X, Y]
				// leaves the combo on its empty text until the user chooses.
				if(userGWT.getRegionals().size() == 1) {
					sourcesCombo.add(userGWT.getRegionals());
					sourcesCombo.setValue(userGWT.getRegionals().get(0));
				} else {
					sourcesCombo.add(userGWT.getRegionals());
				}
			}
		});
	}

	public Grid<ScriptSearchResultGWT> getGridInformations() {
		List<ColumnConfig<ScriptSearchResultGWT, ?>> columnGridList = new ArrayList<ColumnConfig<ScriptSearchResultGWT, ?>>();
		
		ColumnConfig<ScriptSearchResultGWT, String> nameColumn = new ColumnConfig<ScriptSearchResultGWT, String>(props.getNome());
		nameColumn.setHeader("Nome");
		columnGridList.add(nameColumn);
		
		ColumnConfig<ScriptSearchResultGWT, String> dateColumn = new ColumnConfig<ScriptSearchResultGWT, String>(props.getDateFormatted());
		dateColumn.setHeader("Última modificação");
		columnGridList.add(dateColumn);
		
		ColumnConfig<ScriptSearchResultGWT, String> origemColumn = new ColumnConfig<ScriptSearchResultGWT, String>(props.getOrigem());
		origemColumn.setHeader("Origem");
		columnGridList.add(origemColumn);
		
		// Rows are keyed by the result id, which is also the value loadImport sends to the import
		// service.
		store = new ListStore<ScriptSearchResultGWT>(props.getId());
		importFromRTMgrid = new Grid<ScriptSearchResultGWT>(store, new ColumnModel<ScriptSearchResultGWT>(columnGridList));
		// Force-fit spreads the three columns across the grid width.
		importFromRTMgrid.getView().setForceFit(true);
		return importFromRTMgrid;
	}

    private ToolBar getBottomButtons() {
    	final ToolBar toolbarBottom = new ToolBar();

    	final TextButton importButton = new TextButton("Importar");
    	// Single selection means at most one row is selected, so getSelectedItem identifies the
    	// row to import.
    	importFromRTMgrid.getSelectionModel().setSelectionMode(Style.SelectionMode.SINGLE);
    	importFromRTMgrid.addCellDoubleClickHandler(new CellDoubleClickEvent.CellDoubleClickHandler() {
			public void onCellClick(CellDoubleClickEvent event) {
				// Double-click and the Importar button share the same guard and action, so neither
				// does anything when no row is selected.
				if(getRowSelected() != null) {
					loadImport();
				}
			}
		});
    	importButton.addSelectHandler(new SelectEvent.SelectHandler() {
			public void onSelect(SelectEvent event) {
				if(getRowSelected() != null) {
					loadImport();
				} 
			}
		});
    	toolbarBottom.add(importButton);
    	toolbarBottom.add(new SeparatorToolItem());
    	
    	return toolbarBottom;
    }

	private ScriptSearchResultGWT getRowSelected() {
		return importFromRTMgrid.getSelectionModel().getSelectedItem();
	}
	
	private void loadImport() {
		// The window is hidden before the request, and the selected row is read after hiding. The
		// waiting screen is closed only in the success handler, after scriptGrid has been
		// reloaded.
		hide();
		WaitingScreen.open("Importando");
		
		ViewerServices.getInstance().getService().importScriptFromSisRTM(getRowSelected().getId(), currentStatesId, new ApplicationCallback<Long>() {
			@Override
			public void onSuccess(Long scriptImportedId) {
				// The grid switches to the newly imported script id and reloads for
				// currentStatesId with the execution lock type.
				scriptGrid.setScriptId(scriptImportedId);
				scriptGrid.reloadGrid(currentStatesId, UnifilarLock.LockType.EXECUTION);
				WaitingScreen.close();
			}
		});
	}
	
	private void searchDocumentsFromSisRTM() {
		ViewerServices.getInstance().getService().searchDocumentsFromSisRTM(documentTypeCombo.getValue().toString(), 
				documentName.getValue() == null ? "" : documentName.getValue().toString(), sourcesCombo.getValue(), new ApplicationCallback<List<ScriptSearchResultGWT>>() {
			@Override
			public void onSuccess(List<ScriptSearchResultGWT> result) {
				// An empty result shows an alert but still goes on to clear the store, so results
				// from a previous search are removed rather than left visible.
				if(result.size() == 0) {
					MessageBoxUtil.alert("Erro", "Não há documento salvo!");
				}
				store.clear();
				store.addAll(result);
				WaitingScreen.close();
			}
		});
	}
}
