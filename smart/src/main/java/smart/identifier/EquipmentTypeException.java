package smart.identifier;

/**
 * This exception is thrown when a code is not a known equipment or lacks the part asked for.
 */
public class EquipmentTypeException extends Exception {

	private static final long serialVersionUID = 1L;

	public EquipmentTypeException(String message) {
		super(message);
	}
}
