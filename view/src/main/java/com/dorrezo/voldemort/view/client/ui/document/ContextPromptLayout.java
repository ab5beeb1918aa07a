/*
 * A prompt window for editing named string variables in an inline-editable, two-column grid.
 * buildBody copies the constructor's map into the grid sorted by name and adds buttons to append
 * or remove rows. Pressing OK runs validateVariables and calls the subclass's onValidOk only when
 * all names are non-blank and distinct. getVariables and validateVariables read the grid, so
 * buildBody must have run before either is called.
 */
package com.dorrezo.voldemort.view.client.ui.document;

import com.google.gwt.core.client.GWT;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.core.client.dom.ScrollSupport;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.PropertyAccess;
import com.sencha.gxt.widget.core.client.box.AlertMessageBox;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.Container;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.grid.CellSelectionModel;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.ColumnModel;
import com.sencha.gxt.widget.core.client.grid.Grid;
import com.sencha.gxt.widget.core.client.grid.editing.GridEditing;
import com.sencha.gxt.widget.core.client.grid.editing.GridInlineEditing;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;
import com.dorrezo.voldemort.view.client.ui.util.PromptLayout;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class ContextPromptLayout extends PromptLayout {

	/**
	 * Shared by all instances, so every Variable gets a distinct id. The store is keyed by that
	 * id, so rows with equal names stay separate.
	 */
	private static int variableId = 0;

	private static final int WIDTH = 450;
	private static final int HEIGHT = 350;
	
	/**
	 * Holds only the initial values; edits live in the grid store and are read back through
	 * getVariables.
	 */
	protected Map<String, String> variables;
	protected Grid<Variable> grid;

	public class Variable {

		protected Integer id = variableId++;
		protected String name;
		protected String value;

		public Variable(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	public interface VariablePropertyAccessGWT extends PropertyAccess<Variable> {

		/**
		 * The implementation comes from GWT.create, and its providers supply the store key and the
		 * two column values.
		 */
		public static final VariablePropertyAccessGWT INSTANCE = GWT.create(VariablePropertyAccessGWT.class);

		ModelKeyProvider<Variable> id();

		ValueProvider<Variable, String> name();

		ValueProvider<Variable, String> value();
	}

	public ContextPromptLayout() {
		// Passes no initial variables, so the grid starts empty.
		this(null);
	}

	public ContextPromptLayout(Map<String, String> variables) {
		this.variables = variables;
        setClosable(true);
        setPixelSize(WIDTH, HEIGHT);
        setHeadingText(ApplicationMessages.INSTANCE.contextEditorPromptHeader());
        getHeader().setIcon(ApplicationIcons.INSTANCE.variable());
	}

	public Map<String, String> getVariables() {
		// Builds a new map from the rows in store order. If two rows shared a name the later one
		// would win, which validateVariables rules out when it runs first.
		Map<String, String> variables = new HashMap<String, String>();
		for (Variable variable : grid.getStore().getAll()) {
			variables.put(variable.getName(), variable.getValue());
		}
		return variables;
	}

	public boolean validateVariables() {
		// Validation of grid data		
		grid.getStore().commitChanges();
		List<String> names = new LinkedList<String>();
		for (Variable variable : grid.getStore().getAll()) {			
			String name = variable.getName();
			// Blank means null, empty or whitespace only. The duplicate check below compares
			// untrimmed names, so "a" and "a " count as different. For example, the names a, b, a
			// stop at the third row with an alert naming a.
			if (name == null || name.trim().equals("")) {
				// Empty name is not allowed
				new AlertMessageBox(ApplicationMessages.INSTANCE.errorBoxHeaderText(), ApplicationMessages.INSTANCE.emptyVariableNameError()).show();
				return false;
			} else if (names.contains(name)) {
				// Duplicate names are not allowed
				new AlertMessageBox(ApplicationMessages.INSTANCE.errorBoxHeaderText(), ApplicationMessages.INSTANCE.duplicateVariableNameError(name)).show();
				return false;
			} else {
				names.add(name);
			}
		}
		return true;
	}

	protected abstract void onValidOk();

	@Override
	protected void onOk() {		
		// Invalid input only shows the alert, and onValidOk is not called.
		if (validateVariables()) {
			onValidOk();
		}
	}

	@Override
	protected Container buildBody() {
		// Keyed by the Variable id rather than the name, so editing a name does not change the
		// row's key.
		final ListStore<Variable> store = new ListStore<Variable>(VariablePropertyAccessGWT.INSTANCE.id());
		final ColumnConfig<Variable, String> nameColumn = new ColumnConfig<Variable, String>(
				VariablePropertyAccessGWT.INSTANCE.name(), 150, ApplicationMessages.INSTANCE.contextEditorVariableNameColumnHeader());
		final ColumnConfig<Variable, String> valueColumn = new ColumnConfig<Variable, String>(
				VariablePropertyAccessGWT.INSTANCE.value(), 150, ApplicationMessages.INSTANCE.contextEditorVariableValueColumnHeader());

		List<ColumnConfig<Variable, ?>> columns = new LinkedList<ColumnConfig<Variable, ?>>();
		columns.add(nameColumn);
		columns.add(valueColumn);

		grid = new Grid<Variable>(store, new ColumnModel<Variable>(columns));
		// The value column stretches to fill the width left after the 150-pixel name column.
		grid.getView().setAutoExpandColumn(valueColumn);
		grid.getView().setEmptyText(ApplicationMessages.INSTANCE.contextEditorGridEmptyText());
		// With cell selection, getSelectedItem returns the row of the selected cell, which the
		// remove button uses.
		grid.setSelectionModel(new CellSelectionModel<Variable>());

		if (variables != null) {
			List<String> keys = new LinkedList<String>(variables.keySet());
			// Sorting variables by name
			Collections.sort(keys);
			for (String key : keys) {
				store.add(new Variable(key, variables.get(key)));
			}
		}

		final GridEditing<Variable> editing = new GridInlineEditing<Variable>(grid);
		editing.addEditor(nameColumn, new TextField());
		editing.addEditor(valueColumn, new TextField());

		TextButton addVariableButton = new TextButton(ApplicationMessages.INSTANCE.addVariableButtonText());
		addVariableButton.setIcon(ApplicationIcons.INSTANCE.add());
		addVariableButton.addSelectHandler(new SelectEvent.SelectHandler() {

			@Override
			public void onSelect(SelectEvent event) {
				// Closes any open editor before the store changes.
				editing.cancelEditing();
				Variable variable = new Variable(ApplicationMessages.INSTANCE.defaultVariableName(), ApplicationMessages.INSTANCE.defaultVariableValue());
				store.add(variable);
				// Now edit it
				editing.startEditing(new Grid.GridCell(store.indexOf(variable), 0));
			}
		});

		TextButton removeVariableButton = new TextButton(ApplicationMessages.INSTANCE.removeVariableButtonText());
		removeVariableButton.setIcon(ApplicationIcons.INSTANCE.delete());
		removeVariableButton.addSelectHandler(new SelectEvent.SelectHandler() {

			@Override
			public void onSelect(SelectEvent event) {				
				Variable selectedVariable = grid.getSelectionModel().getSelectedItem();
				// With no cell selected there is nothing to remove.
				if (selectedVariable != null) {
					grid.getStore().remove(selectedVariable);
				}
			}			 
		});

		ToolBar toolbar = new ToolBar();
		toolbar.add(addVariableButton);
		toolbar.add(removeVariableButton);

		VerticalLayoutContainer vlc = new VerticalLayoutContainer();
		vlc.setScrollMode(ScrollSupport.ScrollMode.AUTOY);
		vlc.setBorders(true);
		// Width 1 fills the container. Height -1 keeps the toolbar's own height, and height 1
		// gives the grid the remaining space.
		vlc.add(toolbar, new VerticalLayoutContainer.VerticalLayoutData(1, -1));
		vlc.add(grid, new VerticalLayoutContainer.VerticalLayoutData(1, 1));

		return vlc;
	}
}
