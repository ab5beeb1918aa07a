/*
 * Lists the two switching operations. Each pairs a Portuguese verb, used as the first word of an
 * action's text, with the switch state that the action writes: true for OPEN and false for CLOSE.
 * Both report the SWITCHING action type.
 */
package smart.smartswitch.action.switching;

import smart.smartswitch.action.ActionOperation;

public enum SwitchOperation implements ActionOperation {

	OPEN("Abrir", true),
	CLOSE("Fechar", false);

	private String verb;
	private boolean switchState;

	private SwitchOperation(String verb, boolean switchState) {
		this.verb = verb;
		this.switchState = switchState;
	}

	public String getVerb() {
		return verb;
	}

	public boolean getSwitchState() {
		return switchState;
	}

	@Override
	public Type getType() {
		return Type.SWITCHING;
	}

}
