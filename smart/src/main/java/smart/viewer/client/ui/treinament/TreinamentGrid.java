/*
 * A grid of trainings whose columns are read through generated property accessors. Rows are keyed
 * by training id, and at most one row can be selected. Callers fill the grid with setStore and
 * read the selection with getRowSelected. Columns are force-fitted, so the given widths act as
 * proportions of the available width.
 */
package smart.viewer.client.ui.treinament;

import com.google.gwt.cell.client.DateCell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.editor.client.Editor.Path;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.sencha.gxt.core.client.Style;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.PropertyAccess;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.ColumnModel;
import com.sencha.gxt.widget.core.client.grid.Grid;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import smart.viewer.client.model.treinament.TreinamentGWT;

/**
 * Trainings with their author, date and session counts; one row can be selected.
 */
public class TreinamentGrid extends Grid<TreinamentGWT> {

	/**
	 * GWT.create generates the implementation. Each method reads the TreinamentGWT property of the
	 * same name, and the key comes from id.
	 */
	public interface TreinamentProperties extends PropertyAccess<TreinamentGWT> {
		@Path("id")
		ModelKeyProvider<TreinamentGWT> key();

		ValueProvider<TreinamentGWT, String> name();

		ValueProvider<TreinamentGWT, String> description();

		ValueProvider<TreinamentGWT, String> userLogin();

		ValueProvider<TreinamentGWT, Date> date();

		ValueProvider<TreinamentGWT, Integer> numberOfSessionsRunning();

		ValueProvider<TreinamentGWT, Integer> numberOfSessionsFinished();

		ValueProvider<TreinamentGWT, Integer> numberOfSessionsCanceled();
	}

	private static final TreinamentProperties props = GWT.create(TreinamentProperties.class);

	public TreinamentGrid() {
		// createColumnModel is static because it runs in the super call, before any instance field
		// exists. It can use props because that field is static.
		super(new ListStore<TreinamentGWT>(props.key()), createColumnModel());
		getView().setForceFit(true);
		getSelectionModel().setSelectionMode(Style.SelectionMode.SINGLE);
	}

	private static ColumnModel<TreinamentGWT> createColumnModel() {
		List<ColumnConfig<TreinamentGWT, ?>> columns = new ArrayList<ColumnConfig<TreinamentGWT, ?>>();
		columns.add(new ColumnConfig<TreinamentGWT, String>(props.name(), 150, "Nome"));
		columns.add(new ColumnConfig<TreinamentGWT, String>(props.description(), 200, "Descrição"));
		columns.add(new ColumnConfig<TreinamentGWT, String>(props.userLogin(), 80, "Usuário"));
		ColumnConfig<TreinamentGWT, Date> date = new ColumnConfig<TreinamentGWT, Date>(props.date(), 80, "Data");
		// Only the day is shown, without the time.
		date.setCell(new DateCell(DateTimeFormat.getFormat("dd/MM/yyyy")));
		columns.add(date);
		// Session counts by state: running, finished and canceled.
		columns.add(new ColumnConfig<TreinamentGWT, Integer>(props.numberOfSessionsRunning(), 70, "Em execução"));
		columns.add(new ColumnConfig<TreinamentGWT, Integer>(props.numberOfSessionsFinished(), 70, "Finalizadas"));
		columns.add(new ColumnConfig<TreinamentGWT, Integer>(props.numberOfSessionsCanceled(), 70, "Canceladas"));
		return new ColumnModel<TreinamentGWT>(columns);
	}

	/**
	 * Replaces every row in the existing store, so an empty list clears the grid. The store object
	 * itself is kept.
	 */
	public void setStore(List<TreinamentGWT> treinaments) {
		getStore().replaceAll(treinaments);
	}

	/**
	 * Null when no row is selected.
	 */
	public TreinamentGWT getRowSelected() {
		return getSelectionModel().getSelectedItem();
	}
}
