/*
 * Lists the sessions of the training with the given id. On construction the grid is built, a load
 * is requested and the window is shown. Whether the service is asked for all sessions or for the
 * user's own depends on the instructor flag fixed at construction. refresh can be called again
 * later, as the session info window does after saving feedback, and each reply replaces the grid
 * rows. getRowSelected and getSessionsTreinaments read the grid's current state.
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
import com.sencha.gxt.widget.core.client.Window;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.ColumnModel;
import com.sencha.gxt.widget.core.client.grid.Grid;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import smart.viewer.client.model.treinament.SessionStatusGWT;
import smart.viewer.client.model.treinament.SessionTreinamentGWT;
import smart.viewer.client.services.ViewerServices;

/**
 * Sessions of one training: all of them for its instructor, the user's own for a student. The
 * window shows itself; its buttons are added by the training window.
 */
public class SessionTreinamentSearchWindow extends Window {

	public interface SessionTreinamentProperties extends PropertyAccess<SessionTreinamentGWT> {
		@Path("id")
		ModelKeyProvider<SessionTreinamentGWT> key();

		ValueProvider<SessionTreinamentGWT, String> userLogin();

		ValueProvider<SessionTreinamentGWT, SessionStatusGWT> status();

		ValueProvider<SessionTreinamentGWT, Date> date();
	}

	private static final SessionTreinamentProperties props = GWT.create(SessionTreinamentProperties.class);

	/**
	 * Fixed at construction. refresh uses both fields to choose the query.
	 */
	private long treinamentId;
	private boolean isInstructor;
	private Grid<SessionTreinamentGWT> grid;

	public SessionTreinamentSearchWindow(long treinamentId, boolean isInstructor) {
		this.treinamentId = treinamentId;
		this.isInstructor = isInstructor;

		setHeadingText("Sessões do Treinamento");
		setPixelSize(600, 300);

		List<ColumnConfig<SessionTreinamentGWT, ?>> columns = new ArrayList<ColumnConfig<SessionTreinamentGWT, ?>>();
		columns.add(new ColumnConfig<SessionTreinamentGWT, String>(props.userLogin(), 150, "Usuário"));
		columns.add(new ColumnConfig<SessionTreinamentGWT, SessionStatusGWT>(props.status(), 150, "Status"));
		ColumnConfig<SessionTreinamentGWT, Date> date = new ColumnConfig<SessionTreinamentGWT, Date>(props.date(), 100, "Data");
		// Only the day is shown, without the time.
		date.setCell(new DateCell(DateTimeFormat.getFormat("dd/MM/yyyy")));
		columns.add(date);

		grid = new Grid<SessionTreinamentGWT>(new ListStore<SessionTreinamentGWT>(props.key()),
				new ColumnModel<SessionTreinamentGWT>(columns));
		grid.getView().setForceFit(true);
		grid.getSelectionModel().setSelectionMode(Style.SelectionMode.SINGLE);
		setWidget(grid);

		// The load is asynchronous, so the window can appear empty until the reply arrives.
		refresh();
		show();
	}

	/**
	 * Reloads the sessions from the server.
	 */
	public void refresh() {
		// One callback serves both queries. Each reply replaces every row, so an empty list clears
		// the grid.
		ApplicationCallback<List<SessionTreinamentGWT>> callback = new ApplicationCallback<List<SessionTreinamentGWT>>() {
			@Override
			public void onSuccess(List<SessionTreinamentGWT> result) {
				grid.getStore().replaceAll(result);
			}
		};
		// An instructor gets every session of the training. Anyone else gets only the sessions the
		// service returns for the current user.
		if (isInstructor) {
			ViewerServices.getInstance().getService().getAllTreinamentSessions(treinamentId, callback);
		} else {
			ViewerServices.getInstance().getService().getUserTreinamentSessions(treinamentId, callback);
		}
	}

	/**
	 * Null when no row is selected, because the selection mode is single.
	 */
	public SessionTreinamentGWT getRowSelected() {
		return grid.getSelectionModel().getSelectedItem();
	}

	/**
	 * The rows from the latest completed refresh, not a new server query.
	 */
	public List<SessionTreinamentGWT> getSessionsTreinaments() {
		return grid.getStore().getAll();
	}
}
