package smart.smartswitch.plan.powerrestoration;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import smart.smartswitch.plan.AbstractStructuredProcedure;

/**
 * Procedimento de restauração de energia.
 */

public class PowerRestorationProcedure extends AbstractStructuredProcedure {

	private List<PowerRestorationInstructionGroup> instructionGroups;

	/**
	 * Construtor.
	 */

	public PowerRestorationProcedure() {
		// This resolves to the varargs constructor with a null name and an empty mutable group
		// list.
		this(null);
	}

	/**
	 * Construtor.
	 * 
	 * @param name nome do procedimento.
	 * @param instructionGroups grupos de instruções no procedimento de restauração de energia.
	 */

	public PowerRestorationProcedure(String name, PowerRestorationInstructionGroup... instructionGroups) {
		this(name, Arrays.asList(instructionGroups));
	}

	/**
	 * Construtor.
	 * 
	 * @param name nome do procedimento.
	 * @param instructionGroups grupos de instruções no procedimento de restauração de energia.
	 */

	public PowerRestorationProcedure(String name, List<PowerRestorationInstructionGroup> instructionGroups) {
		super(name);
		// The copy gives a mutable LinkedList that register can append to, and later changes to
		// the caller's list do not affect it. A null input stays null, which makes position
		// lookups and registration throw NullPointerException.
		this.instructionGroups = instructionGroups == null ? null : new LinkedList<PowerRestorationInstructionGroup>(instructionGroups);
	}

	/**
	 * Obtém os grupos de instruções no procedimento de restauração de energia.
	 * 
	 * @return os grupos de instruções no procedimento de restauração de energia.
	 */

	@Override
	public List<PowerRestorationInstructionGroup> getInstructionGroups() {
		return instructionGroups;
	}

	/**
	 * Define os grupos de instruções no procedimento de restauração de energia.
	 * 
	 * @param instructionGroups grupos de instruções no procedimento de restauração de energia.
	 */

	public void setInstructionGroups(List<PowerRestorationInstructionGroup> instructionGroups) {
		// The list is stored without copying, so the caller shares it. A fixed-size list would
		// make addInstructionGroup fail.
		this.instructionGroups = instructionGroups;
	}

	/**
	 * Obtém um grupo de instrução pertencente ao procedimento de restauração de energia, a partir da posição.
	 * 
	 * @param position posição do grupo de instruções.
	 * @return o objeto que representa o grupo de instruções pertencente ao procedimento de restauração de energia, a
	 *         partir da posição, ou null caso a posição seja inválida.
	 */

	public PowerRestorationInstructionGroup getInstructionGroupByPosition(int position) {
		List<PowerRestorationInstructionGroup> instructions = getInstructionGroups();
		// Positions are zero-based. With three groups, positions 0 to 2 are valid, while 3 or -1
		// return null instead of throwing. LinkedList.get walks the list, so lookup time grows
		// with the position.
		return position >= 0 && position < instructions.size() ? instructions.get(position) : null;
	}
}
