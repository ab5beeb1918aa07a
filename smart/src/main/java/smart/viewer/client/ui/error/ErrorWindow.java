/*
 * Opens a modal, fixed-size window with two ErrorTabItem tabs: "Topologia" for MODEL errors and
 * "Diagrama" for DIAGRAM errors. Both tabs share one size and search mode. The no-argument
 * constructor uses ALL_ERRORS mode with no location lists. Otherwise, the substation codes become
 * the topology tab's locations and the diagram name the diagram tab's. A bottom button copies the
 * active tab's grid descriptions, one per line, into a text area shown in an ExportTextWindow, or
 * alerts when the grid is empty.
 */
package smart.viewer.client.ui.error;

import com.sencha.gxt.widget.core.client.Component;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.TabPanel;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.form.TextArea;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;
import com.dorrezo.voldemort.view.client.ui.desktop.DesktopWindow;

import java.util.Arrays;
import java.util.List;

import smart.viewer.client.model.error.ErrorTypeGWT;
import smart.viewer.client.ui.util.ExportTextWindow;
import smart.viewer.client.ui.util.MessageBoxUtil;

public class ErrorWindow extends DesktopWindow  {
	/**
	 * The same width and height size both the window and each tab's grid.
	 */
	private static int WIDTH  = 1000;
	private static int HEIGHT = 450;
	
	private TabPanel errorTabel;
	private ContentPanel mainPanel;
	
	public ErrorWindow() {
		this(null, null, ErrorsMode.ALL_ERRORS);
	}

	public ErrorWindow(List<String> substationsCode,String unifilarName, ErrorsMode searchErrorsMode) {
		super();
		setPixelSize(WIDTH,HEIGHT);
		// The minimum size equals the set size and resizing is off, so the window keeps one size.
		setMinHeight(HEIGHT);
		setMinWidth(WIDTH);
		setHeadingText("Filtro de erros");
		setMinimizable(true);
		setModal(true);
		setClosable(true);
		setResizable(false);
		startLayout(substationsCode, unifilarName, searchErrorsMode);
	}
	
	public void startLayout(List<String> substationsCode,String unifilarName, ErrorsMode searchErrorsMode) {
		ErrorTabItem topologiaTabItem = new ErrorTabItem("Topologia", substationsCode, ErrorTypeGWT.MODEL, WIDTH,HEIGHT,searchErrorsMode);
		// The name is wrapped in a one-element list; a null name stays null, so the tab falls back
		// to asking the service for locations.
		ErrorTabItem diagramaTabItem = new ErrorTabItem("Diagrama", unifilarName == null ? null : Arrays.asList(unifilarName), ErrorTypeGWT.DIAGRAM, WIDTH,HEIGHT,searchErrorsMode);

		mainPanel = new ContentPanel();
		errorTabel = new TabPanel();
		errorTabel.setPixelSize(WIDTH,HEIGHT);
		errorTabel.add(topologiaTabItem,topologiaTabItem.getTitle());
		errorTabel.add(diagramaTabItem,diagramaTabItem.getTitle());
		
		mainPanel.add(errorTabel);
		// a ContentPanel holds one widget: the tool bar goes in its button bar, below the tabs
		mainPanel.addButton(getBottomButtons());
		
		add(mainPanel);
	}
	
	private Component getBottomButtons(){
		ToolBar toolBarBottomButtons= new ToolBar();
		TextButton exportButton = new TextButton("Visualizar para Impressão");
		exportButton.addSelectHandler(new SelectEvent.SelectHandler() {
			public void onSelect(SelectEvent event) {
				// The cast holds because both tabs added in startLayout are ErrorTabItem
				// instances.
				ErrorTabItem selectedTab = (ErrorTabItem) errorTabel.getActiveWidget();
				List<GridError> errors = selectedTab.getErrorsToGrid();
				// Tabs load no errors on creation, so this alert also shows before any search.
				if (!errors.isEmpty()){
					TextArea textArea = new TextArea();
					String newValue = "";
					for (GridError error : errors){
						// Each description is followed by a newline, so errors "a" and "b" give
						// "a\nb\n".
						newValue += error.getDescription() + "\n";
					}
					textArea.setValue(newValue);
					new ExportTextWindow("Gerenciador de erros", textArea);
				}else{
					MessageBoxUtil.alert("Atenção", "Não existem erros para exportar!");
				}
			}
		});
		
		toolBarBottomButtons.add(exportButton);
		
		return toolBarBottomButtons;
	}
}
