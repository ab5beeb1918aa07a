package smart.smartswitch.plan.powerrestoration;

import java.util.Arrays;
import java.util.List;

import smart.smartswitch.plan.AbstractInstruction;
import smart.smartswitch.plan.InstructionParameter;
import smart.smartswitch.plan.InstructionTypeEnum;

/**
 * Instrução para a restauração de energia.
 */

public class PowerRestorationInstruction extends AbstractInstruction {

	/**
	 * Construtor.
	 */

	public PowerRestorationInstruction() {
		// This resolves to the varargs constructor with a null type and an empty parameter list.
		// checkInstruction rejects a null type.
		this(null);
	}

	/**
	 * Construtor.
	 * 
	 * @param type tipo da instrução.
	 * @param parameters parâmetros da instrução.
	 */

	public PowerRestorationInstruction(InstructionTypeEnum type, InstructionParameter... parameters) {
		// Arrays.asList wraps the varargs array in a fixed-size list backed by that array.
		this(type, Arrays.asList(parameters));
	}

	/**
	 * Construtor.
	 * 
	 * @param type tipo da instrução.
	 * @param parameters parâmetros da instrução.
	 */

	public PowerRestorationInstruction(InstructionTypeEnum type, List<InstructionParameter> parameters) {
		super(type, parameters);
	}
}
