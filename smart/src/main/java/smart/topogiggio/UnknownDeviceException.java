package smart.topogiggio;

/**
 * This exception is thrown when a SAGE reference to a device that is not in the topology is found. 
 */
public class UnknownDeviceException extends TopogiggioException {

	/**
	 * Extends TopogiggioException, so handlers for that type also catch this one.
	 */
	public UnknownDeviceException() {
	}

        public UnknownDeviceException(String message) {
                super(message);
        }
}
