/*
 * Shows the actions of one script in a single grid and keeps, per script id, the set of equipment
 * names those actions touch. setScriptId picks the script. reloadGrid fetches it, rebuilds the
 * rows, hands equipment names to the subclass's doReloadEquipments and then scrolls to the last
 * row. The execution mode decides whether the grid is enabled, and real-time mode also empties it.
 */
package smart.viewer.client.ui.unifilar.script;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.ColumnModel;
import com.sencha.gxt.widget.core.client.grid.Grid;
import com.sencha.gxt.widget.core.client.tips.QuickTip;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import smart.viewer.client.model.command.ActionGWT;
import smart.viewer.client.model.command.ProcedureGWT;
import smart.viewer.client.model.command.ScriptGWT;
import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.unifilar.UnifilarLock.LockType;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbar.Mode;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbarListener;

public abstract class ScriptGrid extends ContentPanel implements ExecutionModeToolbarListener {
	private Grid<ActionGWT> grid;
	private ListStore<ActionGWT> listStoreActions;
	/**
	 * Maps a script id to every equipment name seen in that script's actions across all reloads;
	 * the sets are only ever added to.
	 */
	private Map<Long, Set<String>> relatedEquipsMap;
	/**
	 * Set by the last reload when any action's audit status is not "OK".
	 */
	private boolean hasNotValidActions = false;
	private ScriptGWT scriptGWT;
	private Long currentScriptId;

	/**
	 * Supplies the value providers of the two columns and the row key of the store.
	 */
	private static final ActionProperties props = GWT.create(ActionProperties.class);

	public ScriptGrid() {
		relatedEquipsMap = new HashMap<Long, Set<String>>();

		buildLayout();
	}

	private void buildLayout() {
		List<ColumnConfig<ActionGWT, ?>> configs = new ArrayList<ColumnConfig<ActionGWT, ?>>();

		ColumnConfig<ActionGWT, String> actionColumn = new ColumnConfig<ActionGWT, String>(props.action(), 200, "Ação");
		configs.add(actionColumn);

		ColumnConfig<ActionGWT, String> procedureColumn = new ColumnConfig<ActionGWT, String>(props.procedure());
		// Force fit stretches the columns to fill the grid, so 200 and 20 act as a ratio and the
		// procedure column gets about one eleventh of the width.
		procedureColumn.setWidth(20);

		configs.add(procedureColumn);

		listStoreActions = new ListStore<ActionGWT>(props.key());
		grid = new Grid<ActionGWT>(listStoreActions, new ColumnModel<ActionGWT>(configs));
		grid.getView().setForceFit(true);
		grid.setColumnResize(true);
		grid.setBorders(true);
		grid.setHideHeaders(true);
		new QuickTip(grid);
		setHeaderVisible(false);
		setBodyBorder(false);
		setBorders(false);

		// Stays disabled until an editing mode enables it in executionModeHasChanged.
		grid.setEnabled(false);
		add(grid);
	}
	
	public void reloadGrid(final String statesId, final LockType lockType) {
		reloadGrid(statesId, lockType, null);
	}
	
	public void reloadGrid(final String statesId, final LockType lockType, final List<String> equipmentsToReload) {
		// Fetches by the current script id, so setScriptId must have been called first. The rows
		// are rebuilt before doReloadEquipments runs, so the subclass sees the fresh script.
		ViewerServices.getInstance().getService().getScript(getScriptId(), new ApplicationCallback<ScriptGWT>() {
			@Override
			public void onSuccess(ScriptGWT script) {
				reloadGrid(script);
				// Without an explicit list, every equipment gathered for this script is reloaded,
				// including ones from earlier reloads.
				if(equipmentsToReload != null)
					doReloadEquipments(equipmentsToReload, statesId, lockType);
				else
					doReloadEquipments(getRelatedEquips(getScriptId()), statesId, lockType);
				refreshGrid();
			}
		});
	}
	
	
	
	
	private void refreshGrid() {
		// Deferred so the view refreshes after the store changes are applied, and then focuses the
		// last row, at index size minus one.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			public void execute() {
				grid.getView().refresh(false);
				grid.getView().focusRow(grid.getStore().getAll().size() - 1);
			}
		});
	}
	
	private void reloadGrid(ScriptGWT script){
		listStoreActions.clear();
		// Reset together with the rows, so the flag describes only the newest script.
		hasNotValidActions = false;
		scriptGWT = script;

		for (ProcedureGWT procedure : scriptGWT.getProcedures()) {
			// A procedure with no exportable actions still gets one row holding its formatted
			// name; otherwise each of its exportable actions becomes a row.
			if (procedure.getExportableActions().isEmpty())
				listStoreActions.add(new ActionGWT(procedure.getNameFormatted()));
			else
				listStoreActions.addAll(procedure.getExportableActions());

			// Equipments and audit status are read from all actions, not only the exportable ones
			// shown.
			for (ActionGWT action : procedure.getActions()) {
				updateRelatedEquips(getScriptId(), action.getEquipments());
				if (!action.getAuditStatus().equals("OK")) {
					hasNotValidActions = true;
				}
			}
		}
	}
	
	public boolean hasNotValidActions() {
		return hasNotValidActions;
	}

	public boolean isEmpty() {
		return grid.getStore().getAll().size() == 0;
	}
	
	public ListStore<ActionGWT> getStore(){
		return grid.getStore();
	}

	private void updateRelatedEquips(Long scriptId, List<String> equips) {
		Set<String> relatedEquips = relatedEquipsMap.get(scriptId);
		if (relatedEquips == null) {
			relatedEquips = new HashSet<String>();
			relatedEquipsMap.put(scriptId, relatedEquips);
		}
		relatedEquips.addAll(equips);
	}

	private List<String> getRelatedEquips(Long scriptId) {
		// Returns an empty list for an unknown id, or else a new list of the set's contents in
		// hash-set order.
		if (!relatedEquipsMap.containsKey(scriptId))
			return Collections.emptyList();
		
		List<String> list = new LinkedList<String>();
		list.addAll(relatedEquipsMap.get(scriptId));
		return list;
	}

	@Override
	public void executionModeHasChanged(Mode mode) {
		// Real-time mode disables and empties the grid; other non-editing modes only disable it
		// and keep the rows.
		if (mode == Mode.REAL_TIME) {
			grid.setEnabled(false);
			listStoreActions.clear();
		} else if (mode == Mode.CURRENT_STATES_EDITION_MODE || mode == Mode.CURRENT_SESSION_TREINAMENT_MODE) {
			grid.setEnabled(true);
		} else {
			grid.setEnabled(false);
		}
	}
	
	/**
	 * Called by reloadGrid with the equipments to refresh, and the states id and lock type passed
	 * through unchanged.
	 */
	public abstract void doReloadEquipments(List<String> equipments, String statesId, LockType lockType);
	
	public ScriptGWT getScriptGWT() {
		return scriptGWT;
	}
	
	public void setScriptId(Long scriptId){
		currentScriptId = scriptId;
	}
	
	public Long getScriptId(){
		return currentScriptId;
	}

}
