/*
 * Switching exception whose fixed Portuguese message reports that there is no switching operation.
 */
package smart.smartswitch.action.switching;

public class NoneSwitchException extends SwitchException {

	private static final long serialVersionUID = -558569575501095533L;

	public NoneSwitchException() {
		super("Nenhuma operação de seccionamento.");
	}

}
