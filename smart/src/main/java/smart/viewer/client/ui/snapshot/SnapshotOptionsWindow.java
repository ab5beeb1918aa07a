/*
 * The search toolbar's values go to findSnapshot, and the reply replaces the grid rows. The Abrir
 * button, a double-click or Remover then act on the single selected row. Each server call opens a
 * waiting screen that is closed in the success callback. The grid is built before getBottomButtons
 * is called, because the buttons and any override of it attach handlers to the grid. The window
 * opens itself in the desktop at the end of the constructor.
 */
package smart.viewer.client.ui.snapshot;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.editor.client.Editor.Path;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.sencha.gxt.cell.core.client.form.ComboBoxCell;
import com.sencha.gxt.core.client.Style;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.LabelProvider;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.PropertyAccess;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.event.CellDoubleClickEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.form.DateField;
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
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import smart.viewer.client.model.snapshot.SnapshotPropertyGWT;
import smart.viewer.client.model.snapshot.SnapshotTypeGWT;
import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.unifilar.UnifilarWindow;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbar;
import smart.viewer.client.ui.util.MessageBoxUtil;

/**
 * Searches the saved snapshots by name, period and type. The bottom buttons open the selected one
 * in a diagram window for edition or remove it; subclasses give other buttons (getBottomButtons
 * runs in this constructor, after the grid exists).
 */
public class SnapshotOptionsWindow extends DesktopWindow {

	/**
	 * GWT.create generates the implementation. Each method reads the SnapshotPropertyGWT property
	 * of the same name, and the row key comes from id.
	 */
	public interface SnapshotProperties extends PropertyAccess<SnapshotPropertyGWT> {
		@Path("id")
		ModelKeyProvider<SnapshotPropertyGWT> key();

		ValueProvider<SnapshotPropertyGWT, String> name();

		ValueProvider<SnapshotPropertyGWT, Long> date();

		ValueProvider<SnapshotPropertyGWT, String> unifilarPath();

		ValueProvider<SnapshotPropertyGWT, String> userLogin();
	}

	private static final SnapshotProperties props = GWT.create(SnapshotProperties.class);

	/**
	 * Protected so that subclasses overriding getBottomButtons can attach their own grid handlers.
	 */
	protected Grid<SnapshotPropertyGWT> grid;
	private TextField nameField;
	private DateField startDateField;
	private DateField endDateField;
	private SimpleComboBox<SnapshotTypeGWT> typeCombo;

	public SnapshotOptionsWindow() {
		setHeadingText("Snapshots");
		setPixelSize(700, 400);

		List<ColumnConfig<SnapshotPropertyGWT, ?>> columns = new ArrayList<ColumnConfig<SnapshotPropertyGWT, ?>>();
		columns.add(new ColumnConfig<SnapshotPropertyGWT, String>(props.name(), 150, "Nome"));
		// The date arrives as epoch milliseconds in a Long, so it needs its own cell to be shown
		// as a date.
		ColumnConfig<SnapshotPropertyGWT, Long> date = new ColumnConfig<SnapshotPropertyGWT, Long>(props.date(), 110, "Data");
		date.setCell(new AbstractCell<Long>() {
			@Override
			public void render(Context context, Long value, SafeHtmlBuilder sb) {
				// A null date leaves the cell empty. For example, a value of 0 renders as the
				// first minute of 1970 in the browser's time zone.
				if (value != null) {
					sb.appendEscaped(DateTimeFormat.getFormat("dd/MM/yyyy HH:mm").format(new Date(value)));
				}
			}
		});
		columns.add(date);
		columns.add(new ColumnConfig<SnapshotPropertyGWT, String>(props.unifilarPath(), 200, "Unifilar"));
		columns.add(new ColumnConfig<SnapshotPropertyGWT, String>(props.userLogin(), 100, "Usuário"));

		// The store's rows are keyed by snapshot id.
		grid = new Grid<SnapshotPropertyGWT>(new ListStore<SnapshotPropertyGWT>(props.key()),
				new ColumnModel<SnapshotPropertyGWT>(columns));
		grid.getView().setForceFit(true);
		// Single selection makes getRowSelected return the one clicked row, or null when nothing
		// is selected.
		grid.getSelectionModel().setSelectionMode(Style.SelectionMode.SINGLE);

		VerticalLayoutContainer body = new VerticalLayoutContainer();
		// In VerticalLayoutData, width 1 fills the width. Height -1 keeps the toolbar's own
		// height, and height 1 gives the grid all the height left over.
		body.add(getSearchToolbar(), new VerticalLayoutData(1, -1));
		body.add(grid, new VerticalLayoutData(1, 1));
		// Must come after the grid is created, because getBottomButtons adds a double-click
		// handler to it.
		body.add(getBottomButtons(), new VerticalLayoutData(1, -1));
		setWidget(body);

		openInDesktop();
	}

	private ToolBar getSearchToolbar() {
		nameField = new TextField();
		nameField.setEmptyText("Nome");
		startDateField = new DateField();
		startDateField.setEmptyText("Início");
		endDateField = new DateField();
		endDateField.setEmptyText("Fim");
		typeCombo = new SimpleComboBox<SnapshotTypeGWT>(new LabelProvider<SnapshotTypeGWT>() {
			@Override
			public String getLabel(SnapshotTypeGWT item) {
				return item.getDescription();
			}
		});
		// Every snapshot type is offered, and USER is preselected, so a search always sends a
		// type.
		typeCombo.add(Arrays.asList(SnapshotTypeGWT.values()));
		typeCombo.setValue(SnapshotTypeGWT.USER);
		// Not editable, so only a listed type can be chosen. TriggerAction.ALL lists every type
		// when the trigger is clicked, not only those matching typed text.
		typeCombo.setEditable(false);
		typeCombo.setTriggerAction(ComboBoxCell.TriggerAction.ALL);

		TextButton searchButton = new TextButton("Buscar", new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				search();
			}
		});

		ToolBar toolbar = new ToolBar();
		toolbar.add(nameField);
		toolbar.add(startDateField);
		toolbar.add(endDateField);
		toolbar.add(typeCombo);
		toolbar.add(searchButton);
		return toolbar;
	}

	/**
	 * A blank field leaves its criterion out; the type is always sent.
	 */
	private void search() {
		// DateField gives a Date. The service takes epoch milliseconds, with null for an empty
		// field.
		Long startDate = startDateField.getValue() == null ? null : startDateField.getValue().getTime();
		Long endDate = endDateField.getValue() == null ? null : endDateField.getValue().getTime();
		WaitingScreen.open("Buscando");
		ViewerServices.getInstance().getService().findSnapshot(nameField.getValue(), startDate, endDate,
				typeCombo.getValue(), new ApplicationCallback<List<SnapshotPropertyGWT>>() {
					@Override
					public void onSuccess(List<SnapshotPropertyGWT> result) {
						WaitingScreen.close();
						// replaceAll drops the previous search's rows, so an empty result clears
						// the grid.
						grid.getStore().replaceAll(result);
					}
				});
	}

	public SnapshotPropertyGWT getRowSelected() {
		return grid.getSelectionModel().getSelectedItem();
	}

	/**
	 * Public and called from the constructor, so subclasses can replace the bottom buttons
	 * entirely. In that case these handlers are never added.
	 */
	public ToolBar getBottomButtons() {
		ToolBar toolbarBottom = new ToolBar();
		TextButton openButton = new TextButton("Abrir", new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				if (getRowSelected() != null) {
					openSnapshot(getRowSelected());
				}
			}
		});
		// A double-click does the same as Abrir, and nothing happens when no row is selected.
		grid.addCellDoubleClickHandler(new CellDoubleClickEvent.CellDoubleClickHandler() {
			@Override
			public void onCellClick(CellDoubleClickEvent event) {
				if (getRowSelected() != null) {
					openSnapshot(getRowSelected());
				}
			}
		});
		TextButton removeButton = new TextButton("Remover", new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				if (getRowSelected() != null) {
					removeSnapshot(getRowSelected());
				}
			}
		});
		toolbarBottom.add(openButton);
		toolbarBottom.add(new SeparatorToolItem());
		toolbarBottom.add(removeButton);
		return toolbarBottom;
	}

	/**
	 * Creates states for the snapshot and opens them in a diagram window in edition mode.
	 */
	private void openSnapshot(final SnapshotPropertyGWT snapshot) {
		WaitingScreen.open("Carregando");
		// The server makes a states set for the snapshot and returns its id. The diagram window
		// needs both the snapshot id and the states id.
		ViewerServices.getInstance().getService().createStates(snapshot.getId(), new ApplicationCallback<String>() {
			@Override
			public void onSuccess(String idStates) {
				WaitingScreen.close();
				UnifilarWindow window = new UnifilarWindow(snapshot.getId(), idStates, snapshot.getUnifilarPath(),
						snapshot.getName(), snapshot.getType(), ExecutionModeToolbar.Mode.CURRENT_STATES_EDITION_MODE);
				window.openInDesktop();
			}
		});
	}

	private void removeSnapshot(final SnapshotPropertyGWT snapshot) {
		WaitingScreen.open("Removendo snapshot");
		ViewerServices.getInstance().getService().removeSnapshot(snapshot.getId(), new ApplicationCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				WaitingScreen.close();
				// The row leaves the grid only after the server confirms the removal, so a failed
				// call keeps it listed.
				grid.getStore().remove(snapshot);
				MessageBoxUtil.info("Informação", "Snapshot removido com sucesso!");
			}
		});
	}
}
