package smart.model.xml;

/**
 * Checked wrapper for mapping, parsing, validation, remote and missing-file failures raised while
 * loading a topology.
 */
public class TopologyXmlReaderException extends Exception {

    private static final long serialVersionUID = -4859305600958916344L;

    /**
     * @param message message
     */
    public TopologyXmlReaderException(String message) {
        super(message);
    }

    /**
     * @param cause throwable
     */
    public TopologyXmlReaderException(Throwable cause) {
        super(cause);
    }

    /**
     * @param message message
     * @param cause throwable
     */
    public TopologyXmlReaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
