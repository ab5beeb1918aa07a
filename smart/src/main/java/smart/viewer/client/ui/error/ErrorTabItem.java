package smart.viewer.client.ui.error;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.cell.core.client.form.ComboBoxCell;
import com.sencha.gxt.data.shared.LabelProvider;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.widget.core.client.Component;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.form.SimpleComboBox;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.ColumnModel;
import com.sencha.gxt.widget.core.client.grid.Grid;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;

import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import smart.viewer.client.model.error.ErrorGWT;
import smart.viewer.client.model.error.ErrorTypeGWT;
import smart.viewer.client.model.error.SubTypesGWT;
import smart.viewer.client.model.error.VoltageLevelGWT;
import smart.viewer.client.services.ViewerServices;

public class ErrorTabItem extends VerticalLayoutContainer{

	private ToolBar toolBarTopButtons;
	private SimpleComboBox<String> locationCombo;
	private SimpleComboBox<String> subtypeCombo;
	private SimpleComboBox<String> voltageCombo;
	private TextButton searchButton;
	private Grid<GridError> grid;
	private ErrorTypeGWT sswErrorTypeGWT;
	/**
	 * These are locations from the caller. They are used only in UNIFILAR_ERRORS mode and only
	 * when non-null, both as the location options and as the default location filter.
	 */
	private List<String> locationsToBeLoaded;
	private ErrorsMode sswSearchErrorsMode;
	private int width;
	private int height;
	
	/**
	 * This is the first item of every combo; a combo at this value counts as unfiltered, and its
	 * getter returns null.
	 */
	protected static final String ALL = "Todos";
	/**
	 * This is appended to the replacement button's label, so a chosen value X becomes "X (x)".
	 */
	protected static final String COMPLEMENTO = " (x)";

	/**
	 * Holds the last SubTypesGWT from the service, used to map the shown labels back to codes. It
	 * stays null until the first subtype load returns.
	 */
	private SubTypesGWT subtypesMap = null;
	private String title;

	private static final GridError.GridErrorAccessGWT props = GWT.create(GridError.GridErrorAccessGWT.class);

	public ErrorTabItem(String title, List<String> locationsToBeLoaded, ErrorTypeGWT sswErrorTypeGWT, int width, int height, ErrorsMode searchErrorsMode) {
		super();
		this.locationsToBeLoaded = locationsToBeLoaded;
		this.sswErrorTypeGWT = sswErrorTypeGWT;
		this.width = width;
		this.height = height;
		this.sswSearchErrorsMode = searchErrorsMode;
		this.title = title;
		// The widgets are built before loading because load fills combos that initTableItem
		// creates.
		initTableItem();
	}

	public String getTitle() {
		return title;
	}

	private void initTableItem(){
		setBorders(false);
		add(getVerticalItens());
		// At startup the combos are empty, so no selection filters these requests; the replies are
		// asynchronous and may arrive in any order.
		load(true,true,true);
	}

	private Widget getVerticalItens(){
		toolBarTopButtons = new ToolBar();

		VerticalPanel vp = new VerticalPanel();

		toolBarTopButtons.add(createLocationCombo());
		// Without subtypes, subtypeCombo stays null and subtypeIsSelected returns false; the same
		// applies to voltageCombo below.
		if (sswErrorTypeGWT.hasSubType()){
			toolBarTopButtons.add(createSubtypeCombo());
		}
		if (sswErrorTypeGWT.hasVoltageLevel()){
			toolBarTopButtons.add(createVoltageCombo());
		}
		toolBarTopButtons.add(createSearchButton());
		vp.add(toolBarTopButtons);
		vp.add(getGrid());

		return vp;
	}

	private void load(boolean loadLocation, boolean loadSubtype, boolean loadVoltage){
		if (loadLocation) {
			loadLocationsToCombo();
		}
		if (loadSubtype) {
			loadSubtypesToCombo(sswErrorTypeGWT);
		}
		if (loadVoltage) {
			loadVoltageLevelsToCombo();
		}
	}

	private Component createLocationCombo() {
		locationCombo = new SimpleComboBox<String>(getLabelProvider());
		locationCombo.setEditable(false);
		locationCombo.setWidth(200);
		locationCombo.setToolTip("Selecione a localização");
		locationCombo.setTriggerAction(ComboBoxCell.TriggerAction.ALL);
		locationCombo.addSelectionHandler(new SelectionHandler<String>() {
			public void onSelection(SelectionEvent<String> se) {
				load(false, !subtypeIsSelected(), !voltageIsSelected());
				
				if (!se.getSelectedItem().equals(ALL)){
					// The removed combo keeps its value, so getCurrentLocations still filters by
					// it while the button is shown.
					toolBarTopButtons.remove(locationCombo);
					final TextButton comboReplacableButton = new TextButton(se.getSelectedItem() + COMPLEMENTO);
					comboReplacableButton.addSelectHandler(new SelectEvent.SelectHandler() {
						@Override
						public void onSelect(SelectEvent event) {
							toolBarTopButtons.insert(locationCombo, 0);
							if (sswSearchErrorsMode == ErrorsMode.ALL_ERRORS){
								locationCombo.setValue(ALL);
							}
							load(true, !subtypeIsSelected(), !voltageIsSelected());
							// The button removes itself only after the combo is back at its
							// toolbar index.
							toolBarTopButtons.remove(comboReplacableButton);
						}
					});
					toolBarTopButtons.insert(comboReplacableButton, 0);
				}
			}
		});
		return locationCombo;
	}


	
	private Component createSubtypeCombo() {
		subtypeCombo = new SimpleComboBox<String>(getLabelProvider());

		subtypeCombo.setEditable(false);
		subtypeCombo.setToolTip("Selecione o subtipo");
		subtypeCombo.setWidth(500);
		subtypeCombo.setTriggerAction(ComboBoxCell.TriggerAction.ALL);
		subtypeCombo.addSelectionHandler(new SelectionHandler<String>() {
			public void onSelection(SelectionEvent<String> selectionEvent) {
				load(!locationIsSelected(), false, !voltageIsSelected());
				
				if (!selectionEvent.getSelectedItem().equals(ALL)){
					toolBarTopButtons.remove(subtypeCombo);
					final TextButton comboReplacableButton = new TextButton(selectionEvent.getSelectedItem() + COMPLEMENTO);
					comboReplacableButton.addSelectHandler(new SelectEvent.SelectHandler() {
						@Override
						public void onSelect(SelectEvent event) {
							toolBarTopButtons.insert(subtypeCombo, 1);
							// The reset comes before load, so the reloads no longer filter by the
							// old subtype.
							subtypeCombo.setValue(ALL);
							load(!locationIsSelected(), true, !voltageIsSelected());
							toolBarTopButtons.remove(comboReplacableButton);
						}
					});
					toolBarTopButtons.insert(comboReplacableButton, 1);
				}
			}
		});
		return subtypeCombo;
	}

	private Component createVoltageCombo() {
		voltageCombo = new SimpleComboBox<String>(getLabelProvider());
		voltageCombo.setEditable(false);
		voltageCombo.setToolTip("Selecione a tensão");
		voltageCombo.setWidth(80);
		voltageCombo.setTriggerAction(ComboBoxCell.TriggerAction.ALL);
		voltageCombo.addSelectionHandler(new SelectionHandler<String>() {
			public void onSelection(SelectionEvent<String> selectionEvent) {
				load(!locationIsSelected(), !subtypeIsSelected(), false);
				
				if (!selectionEvent.getSelectedItem().equals(ALL)){
					toolBarTopButtons.remove(voltageCombo);
					final TextButton comboReplacableButton = new TextButton(selectionEvent.getSelectedItem() + COMPLEMENTO);
					comboReplacableButton.addSelectHandler(new SelectEvent.SelectHandler() {
						@Override
						public void onSelect(SelectEvent event) {
							toolBarTopButtons.insert(voltageCombo, 2);
							// The voltage is reset before reloading so the requests below are not
							// filtered by the old level.
							voltageCombo.setValue(ALL);
							load(!locationIsSelected(), !subtypeIsSelected(), true);
							toolBarTopButtons.remove(comboReplacableButton);
						}
					});
					toolBarTopButtons.insert(comboReplacableButton, 2);
				}
			}
		});
		return voltageCombo;
	}

	private Component createSearchButton() {
		searchButton = new TextButton("Buscar");
		searchButton.addSelectHandler(new SelectEvent.SelectHandler() {
			public void onSelect(SelectEvent event) {
				// The grid is cleared first because loadErrorsToGrid only appends, and its ids
				// restart at "0" on every response; clearing keeps the store's keys unique.
				grid.getStore().clear();
				loadErrorsToGrid();
			}
		});
		return searchButton;
	}
	
	/**
	 * The diagram's own locations, when the window was opened from a diagram; else the locations
	 * that have errors under the other filters.
	 */
	private void loadLocationsToCombo(){
		// When opened from a diagram with a location list, the combo is filled at once from that
		// list and no service call is made.
		if (sswSearchErrorsMode == ErrorsMode.UNIFILAR_ERRORS && locationsToBeLoaded != null) {
			fillCombo(locationCombo, locationsToBeLoaded);
			return;
		}
		ViewerServices.getInstance().getService().getErrorLocations(sswErrorTypeGWT, getCurrentSubType(), getCurrentVoltage(), new ApplicationCallback<List<String>>() {
			@Override
			public void onSuccess(List<String> locations) {
				fillCombo(locationCombo, locations);
			}
		});
	}

	private void loadSubtypesToCombo(ErrorTypeGWT sswErrorType) {
		if (!sswErrorType.hasSubType()){
			return;
		}
		ViewerServices.getInstance().getService().getErrorSubTypes(sswErrorType, getCurrentLocations(), getCurrentVoltage(), new ApplicationCallback<SubTypesGWT>() {
			@Override
			public void onSuccess(SubTypesGWT subtypes) {
				// The map is stored before the combo is filled, so getCurrentSubType can translate
				// any label the user later picks.
				subtypesMap = subtypes;
				fillCombo(subtypeCombo, subtypes.getLabels());
			}
		});
	}

	private void loadVoltageLevelsToCombo() {
		if (!sswErrorTypeGWT.hasVoltageLevel()){
			return;
		}
		ViewerServices.getInstance().getService().getErrorVoltageLevels(sswErrorTypeGWT, getCurrentLocations(), getCurrentSubType(), new ApplicationCallback<List<VoltageLevelGWT>>() {
			@Override
			public void onSuccess(List<VoltageLevelGWT> voltageLevels) {
				List<String> names = new ArrayList<String>();
				for (VoltageLevelGWT voltageLevel : voltageLevels) {
					// Levels are shown by name(); getCurrentVoltage turns the chosen name back
					// into a level with VoltageLevelGWT.getVoltageLevel.
					names.add(voltageLevel.name());
				}
				fillCombo(voltageCombo, names);
			}
		});
	}

	/**
	 * "Todos" first, and chosen.
	 */
	private void fillCombo(SimpleComboBox<String> combo, List<String> values) {
		combo.getStore().clear();
		// One add: once the combo's list has been shown (the clear button puts the combo back), a
		// second add after clear fails in GXT's ListView.
		List<String> items = new ArrayList<String>(values);
		items.add(0, ALL);
		combo.add(items);
		combo.setValue(ALL);
	}

	/**
	 * The chosen location; with "Todos", the diagram's locations when the window was opened from
	 * a diagram, else null (all).
	 */
	private List<String> getCurrentLocations() {
		if (locationIsSelected()) {
			// The single chosen location is wrapped in a new one-element list.
			return new ArrayList<String>(Arrays.asList(getCurrentLocation()));
		}
		if (sswSearchErrorsMode == ErrorsMode.UNIFILAR_ERRORS && locationsToBeLoaded != null) {
			return new ArrayList<String>(locationsToBeLoaded);
		}
		// Null means no location limit.
		return null;
	}


	private boolean locationIsSelected() {
		return locationCombo != null && locationCombo.getSelectedIndex() >= 0 && !locationCombo.getValue().equals(ALL);
	}

	private boolean subtypeIsSelected() {
		return subtypeCombo != null && subtypeCombo.getSelectedIndex() >= 0 && !subtypeCombo.getValue().equals(ALL);
	}

	private boolean voltageIsSelected() {
		return voltageCombo != null && voltageCombo.getSelectedIndex() >= 0 && !voltageCombo.getValue().equals(ALL);
	}

	private String getCurrentLocation() {
		if (!locationIsSelected()){
			return null;
		}
		return locationCombo.getValue();
	}

	private String getCurrentSubType() {
		if (!subtypeIsSelected()){
			return null;
		}
		// subtypesMap is set here because a subtype can be chosen only after the load callback has
		// stored the map and filled the combo.
		return subtypesMap.getCode(subtypeCombo.getValue());
	}

	private VoltageLevelGWT getCurrentVoltage() {
		if (!voltageIsSelected()){
			return null;
		}
		return VoltageLevelGWT.getVoltageLevel(voltageCombo.getValue());
	}

	/**
	 * Appends results without clearing, numbering rows "0", "1", and so on in response order; the
	 * search button clears the store before calling this.
	 */
	public void loadErrorsToGrid() {
		ViewerServices.getInstance().getService().getErrors(sswErrorTypeGWT, getCurrentLocations(), getCurrentSubType(), getCurrentVoltage(), new ApplicationCallback<List<ErrorGWT>>() {
			@Override
			public void onSuccess(List<ErrorGWT> errors) {
				int id = 0;
				for (ErrorGWT error : errors) {
					grid.getStore().add(new GridError(String.valueOf(id++), error.getDescription()));
				}
			}
		});
	}

	private ContentPanel getGrid() {
		List<ColumnConfig<GridError, ?>> columnGridList = new ArrayList<ColumnConfig<GridError, ?>>();

		ColumnConfig<GridError, String> descriptionColumn = new ColumnConfig<GridError, String>(props.getDescription());
		descriptionColumn.setHeader("Descrição");
		columnGridList.add(descriptionColumn);

		// The store is keyed by the generated id accessor, which is why ids must not repeat within
		// it.
		grid = new Grid<GridError>(new ListStore<GridError>(props.getId()), new ColumnModel<GridError>(columnGridList));
		grid.getView().setAutoFill(true);
		grid.setPixelSize(width - 27, height);

		ContentPanel panelGridError = new ContentPanel();
		panelGridError.setHeaderVisible(false);
		panelGridError.setBodyBorder(false);
		panelGridError.setBorders(false);
		panelGridError.add(grid);


		return panelGridError;
	}


	public ErrorTypeGWT getSswErrorTypeGWT() {
		return sswErrorTypeGWT;
	}

	/**
	 * Returns what the grid holds now, which is the last search result or empty before any search;
	 * ErrorWindow exports this list.
	 */
	public List<GridError> getErrorsToGrid() {
		return grid.getStore().getAll();
	}
	
	/**
	 * The provider shows each string as it is.
	 */
	private LabelProvider<String> getLabelProvider() {
	    return new LabelProvider<String>() {
	      @Override
	      public String getLabel(String item) {
	        return item;
	      }
	    };
	  }
}
