package smart.smartswitch.plan.powerrestoration;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import smart.smartswitch.plan.AbstractInstructionGroup;

/**
 * Grupo de instruções para a restauração de energia.
 */

public class PowerRestorationInstructionGroup extends AbstractInstructionGroup {

	private List<PowerRestorationInstruction> instructions;
	private List<PowerRestorationConstraint> constraints;

	/**
	 * Construtor.
	 * 
	 * @param instructions instruções do grupo de instruções.
	 */

	public PowerRestorationInstructionGroup(PowerRestorationInstruction... instructions) {
		this(Arrays.asList(instructions));
	}

	/**
	 * Construtor.
	 * 
	 * @param instructions instruções do grupo de instruções.
	 */

	public PowerRestorationInstructionGroup(List<PowerRestorationInstruction> instructions) {
		this(instructions, new LinkedList<PowerRestorationConstraint>());
	}

	/**
	 * Construtor.
	 * 
	 * @param instructions instruções do grupo de instruções.
	 * @param constraints restrições do grupo de instruções.
	 */

	public PowerRestorationInstructionGroup(List<PowerRestorationInstruction> instructions, List<PowerRestorationConstraint> constraints) {
		// Both lists are copied into new LinkedLists. Later changes to the caller's lists do not
		// reach the group, and fixed-size inputs such as a singletonList become mutable. A null
		// argument stays null.
		this.instructions = instructions == null ? null : new LinkedList<PowerRestorationInstruction>(instructions);
		this.constraints = constraints == null ? null : new LinkedList<PowerRestorationConstraint>(constraints);
	}

	/**
	 * Obtém as instruções do grupo de instruções.
	 * 
	 * @return instruções do grupo de instruções.
	 */

	@Override
	public List<PowerRestorationInstruction> getInstructions() {
		return instructions;
	}

	/**
	 * Define as instruções do grupo de instruções.
	 * 
	 * @param instructions instruções do grupo de instruções.
	 */

	public void setInstructions(List<PowerRestorationInstruction> instructions) {
		// Unlike the constructor, this stores the caller's list as given, so the caller and the
		// group share it.
		this.instructions = instructions;
	}

	/**
	 * Obtém as restrições do grupo de instruções.
	 * 
	 * @return restrições do grupo de instruções.
	 */

	@Override
	public List<PowerRestorationConstraint> getConstraints() {
		return constraints;
	}

	/**
	 * Define as restrições do grupo de instruções.
	 * 
	 * @param constraints restrições do grupo de instruções.
	 */

	public void setConstraints(List<PowerRestorationConstraint> constraints) {
		// Stores the list without copying, the same as setInstructions.
		this.constraints = constraints;
	}
}
