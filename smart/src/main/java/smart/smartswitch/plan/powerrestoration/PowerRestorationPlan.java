package smart.smartswitch.plan.powerrestoration;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import smart.model.topology.Substation;
import smart.smartswitch.plan.AbstractStructuredPlan;

/**
 * Plano de restauração de energia.
 */

public class PowerRestorationPlan extends AbstractStructuredPlan {

	private List<PowerRestorationProcedure> procedures;
	private Substation substation;

	/**
	 * Construtor.
	 */

	public PowerRestorationPlan() {
		// This resolves to the varargs constructor, so the plan starts with an empty mutable
		// procedure list rather than null.
		this(null, null);
	}

	/**
	 * Construtor.
	 * 
	 * @param name nome do plano.
	 * @param substation subestação.
	 * @param procedures procedimentos do plano.
	 */

	public PowerRestorationPlan(String name, Substation substation, PowerRestorationProcedure... procedures) {
		this(name, substation, Arrays.asList(procedures));
	}

	/**
	 * Construtor.
	 * 
	 * @param name nome do plano.
	 * @param substation subestação.
	 * @param procedures procedimentos do plano.
	 */

	public PowerRestorationPlan(String name, Substation substation, List<PowerRestorationProcedure> procedures) {
		super(name);
		this.substation = substation;
		// The copy gives a mutable LinkedList, so register can append procedures even when the
		// input came from Arrays.asList. A null input stays null, and then lookups and
		// registration throw NullPointerException.
		this.procedures = procedures == null ? null : new LinkedList<PowerRestorationProcedure>(procedures);
	}

	/**
	 * Obtém a subestação do plano.
	 * 
	 * @return a subestação do plano.
	 */

	public Substation getSubstation() {
		return substation;
	}

	/**
	 * Define a subestação do plano.
	 */

	public void setSubstation(Substation substation) {
		this.substation = substation;
	}

	/**
	 * Obtém os procedimentos do plano.
	 * 
	 * @return os procedimentos do plano.
	 */

	@Override
	public List<PowerRestorationProcedure> getProcedures() {
		return procedures;
	}

	/**
	 * Define os procedimentos do plano.
	 * 
	 * @param procedures procedimentos do plano.
	 */

	public void setProcedures(List<PowerRestorationProcedure> procedures) {
		// The list is stored as given. If it is fixed-size, a later addProcedure throws
		// UnsupportedOperationException.
		this.procedures = procedures;
	}

	/**
	 * Obtém um procedimento deste plano, a partir do nome.
	 * 
	 * @param procedureName nome do procedimento.
	 * @return o objeto que representa o procedimento.
	 */

	public PowerRestorationProcedure getProcedureByName(String procedureName) {
		// This is a linear scan where the first equal name wins. A null procedureName matches
		// nothing and returns null. A procedure with a null name throws NullPointerException.
		for (PowerRestorationProcedure procedure : getProcedures()) {
			if (procedure.getName().equals(procedureName)) {
				return procedure;
			}
		}
		return null;
	}
}
