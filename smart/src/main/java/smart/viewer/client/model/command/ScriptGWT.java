/*
 * Serializable script made of an ordered list of ProcedureGWT entries plus an id. toString renders
 * it as text, one line with each procedure's display name followed by one line per action.
 */
package smart.viewer.client.model.command;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class ScriptGWT implements Serializable {

	private static final long serialVersionUID = 7523126946460838221L;

	private List<ProcedureGWT> procedures;
	private Long id;

	public ScriptGWT() {
		procedures = new LinkedList<ProcedureGWT>();
	}

	public List<ProcedureGWT> getProcedures() {
		return procedures;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void addProcedure(ProcedureGWT procedure) {
		this.getProcedures().add(procedure);
	}

	@Override
	public String toString() {
		// Each action line reads responsible, " - ", action text, for example "1.2-op - close";
		// every procedure needs a non-null action list, or this loop throws.
		String scriptLog = "";
		for (ProcedureGWT procedureGWT : procedures) {
			scriptLog += procedureGWT.getNameFormatted() + "\n";
			for (ActionGWT actionGWT : procedureGWT.getActions()) {
				scriptLog += actionGWT.getResponsible() + " - " + actionGWT.getAction() + "\n";
			}
		}
		return scriptLog;
	}

}
