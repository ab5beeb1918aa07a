package smart.smartswitch.plan;

import java.util.List;

/**
 * Representa um procedimento genérico.
 */

public interface StructuredProcedure extends Iterable<InstructionGroup> {

	/**
	 * Obtém o nome do procedimento.
	 * 
	 * @return o nome do procedimento.
	 */

	public String getName();

	/**
	 * Obtém os grupos de instruções deste procedimento.
	 * 
	 * @return os grupos de instruções deste procedimento.
	 */

	public List<? extends InstructionGroup> getInstructionGroups();
}
