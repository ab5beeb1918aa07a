/*
 * Shows a two-column grid of property name and value for a set of equipment. reloadPropertiesTable
 * asks ViewerServices for the properties the named equipment have in common within a states id,
 * and on reply replaces every row with one Property per map entry. An empty or null selection
 * clears the grid at once without a server call.
 */
package smart.viewer.client.ui.unifilar.realtime;

import com.google.gwt.core.client.GWT;
import com.google.gwt.editor.client.Editor.Path;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.PropertyAccess;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.ColumnModel;
import com.sencha.gxt.widget.core.client.grid.Grid;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import smart.viewer.client.services.ViewerServices;

/**
 * The properties the selected equipment share (blocked, released, open...), each with its value
 * ("Sim"/"Não"), within the given states.
 */
public class PropertiesGrid extends ContentPanel {

	/**
	 * One row: a property and its value.
	 */
	public static class Property {
		private String name;
		private String value;

		public Property(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}

	public interface PropertyAccessGWT extends PropertyAccess<Property> {
		/**
		 * Rows are keyed by the property name; the keys of the returned map are distinct, so each
		 * row gets its own key.
		 */
		ModelKeyProvider<Property> name();

		/**
		 * A second accessor on the same field is needed because name() is already the key provider
		 * and a column needs a ValueProvider.
		 */
		@Path("name")
		ValueProvider<Property, String> nameValue();

		ValueProvider<Property, String> value();
	}

	private static final PropertyAccessGWT props = GWT.create(PropertyAccessGWT.class);

	private Grid<Property> grid;

	public PropertiesGrid() {
		List<ColumnConfig<Property, ?>> configs = new ArrayList<ColumnConfig<Property, ?>>();
		configs.add(new ColumnConfig<Property, String>(props.nameValue(), 150, "Propriedade"));
		configs.add(new ColumnConfig<Property, String>(props.value(), 60, "Valor"));

		grid = new Grid<Property>(new ListStore<Property>(props.name()), new ColumnModel<Property>(configs));
		// Force fit scales the 150 and 60 widths to fill the panel, keeping roughly a 5 to 2 ratio
		// between the columns.
		grid.getView().setForceFit(true);
		grid.setBorders(true);
		setHeaderVisible(false);
		setBodyBorder(false);
		setBorders(false);
		add(grid);
	}

	/**
	 * An empty selection empties the table.
	 */
	public void reloadPropertiesTable(List<String> equipNames, String statesId) {
		if (equipNames == null || equipNames.isEmpty()) {
			grid.getStore().clear();
			return;
		}
		ViewerServices.getInstance().getService().getSameEquipmentProperty(equipNames, statesId, new ApplicationCallback<Map<String, String>>() {
			@Override
			public void onSuccess(Map<String, String> properties) {
				// The store is cleared only when a reply arrives, so old rows stay visible until
				// then; if requests overlap, the last reply to arrive decides the rows, which
				// follow the map's iteration order.
				grid.getStore().clear();
				for (Map.Entry<String, String> property : properties.entrySet()) {
					grid.getStore().add(new Property(property.getKey(), property.getValue()));
				}
			}
		});
	}
}
