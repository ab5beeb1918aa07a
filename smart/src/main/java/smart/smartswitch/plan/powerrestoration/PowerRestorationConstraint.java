package smart.smartswitch.plan.powerrestoration;

import java.util.List;

import smart.smartswitch.plan.AbstractConstraint;
import smart.smartswitch.plan.ConstraintParameter;
import smart.smartswitch.plan.ConstraintTypeEnum;

/**
 * Restrição para a restauração de energia.
 */

public class PowerRestorationConstraint extends AbstractConstraint {

	/**
	 * Construtor.
	 */

	public PowerRestorationConstraint() {
		// This resolves to the varargs constructor with a null type and no parameters. The
		// manager's checkConstraint rejects a constraint with a null type.
		this(null);
	}

	/**
	 * Construtor.
	 * 
	 * @param type tipo da restrição.
	 * @param parameters parâmetros da restrição.
	 */

	public PowerRestorationConstraint(ConstraintTypeEnum type, ConstraintParameter... parameters) {
		super(type, parameters);
	}

	/**
	 * Construtor.
	 * 
	 * @param type tipo da restrição.
	 * @param parameters parâmetros da restrição.
	 */
	
	public PowerRestorationConstraint(ConstraintTypeEnum type, List<ConstraintParameter> parameters) {
		super(type, parameters);
	}
}
