package smart.smartswitch.plan;

import java.util.List;

/**
 * Representa um plano genérico.
 */

public interface StructuredPlan extends Iterable<StructuredProcedure> {

	/**
	 * Obtém o nome do plano.
	 * 
	 * @return o nome do plano.
	 */

	public String getName();

	/**
	 * Obtém os procedimentos deste plano.
	 * 
	 * @return os procedimentos deste plano.
	 */

	public List<? extends StructuredProcedure> getProcedures();
}
