package smart.model.xml;

/**
 * Checked wrapper for mapping, parsing, validation, remote and missing-file failures raised while
 * loading a topology.
 */
public class TopologyXmlReaderException extends Exception {

    private static final long serialVersionUID = -4859305600958916344L;

    /**
     * @param arg0 message
     */
    public TopologyXmlReaderException(String arg0) {
        super(arg0);
    }

    /**
     * @param arg0 throwable
     */
    public TopologyXmlReaderException(Throwable arg0) {
        super(arg0);
    }

    /**
     * @param arg0 message
     * @param arg1 throwable
     */
    public TopologyXmlReaderException(String arg0, Throwable arg1) {
        super(arg0, arg1);
    }
}
