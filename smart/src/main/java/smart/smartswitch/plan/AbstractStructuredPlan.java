package smart.smartswitch.plan;

import java.util.Iterator;

/**
 * Plano com nome; as subclasses fornecem os procedimentos, que a iteração percorre.
 */

public abstract class AbstractStructuredPlan implements StructuredPlan {

	private String name;

	public AbstractStructuredPlan(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Iterator<StructuredProcedure> iterator() {
		return (Iterator<StructuredProcedure>) getProcedures().iterator();
	}
}
