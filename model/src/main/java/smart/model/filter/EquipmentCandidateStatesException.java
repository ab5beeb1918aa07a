/*
 * Unchecked error raised when a property lookup finds no stored value.
 */
package smart.model.filter;

public class EquipmentCandidateStatesException extends RuntimeException {

	public EquipmentCandidateStatesException(String msg) {
		super(msg);
	}
	
}
