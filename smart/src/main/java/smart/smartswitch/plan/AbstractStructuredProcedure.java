package smart.smartswitch.plan;

import java.util.Iterator;

/**
 * Procedimento com nome; as subclasses fornecem os grupos de instruções, que a iteração percorre.
 */

public abstract class AbstractStructuredProcedure implements StructuredProcedure {

	private String name;

	public AbstractStructuredProcedure(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Iterator<InstructionGroup> iterator() {
		return (Iterator<InstructionGroup>) getInstructionGroups().iterator();
	}
}
