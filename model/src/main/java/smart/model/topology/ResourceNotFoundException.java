package smart.model.topology;

/**
 * Thrown when a name does not match any resource of the topology.
 */
public class ResourceNotFoundException extends Exception {

	private static final long serialVersionUID = -6391432826893372025L;

	public ResourceNotFoundException(String msg) {
		super(msg);
	}

}
