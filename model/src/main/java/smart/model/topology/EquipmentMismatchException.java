/*
 * Checked model exception, through SmartModelException, with the four usual constructors that pass
 * message and cause to the parent.
 */
package smart.model.topology;

import smart.model.exception.SmartModelException;

public class EquipmentMismatchException extends SmartModelException {

	private static final long serialVersionUID = 3955726554014284612L;

	public EquipmentMismatchException() {
		super();
	}

	public EquipmentMismatchException(String msg) {
		super(msg);
	}

	public EquipmentMismatchException(Throwable cause) {
		super(cause);
	}

	public EquipmentMismatchException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
