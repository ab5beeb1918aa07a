package smart.model.topology;

/**
 * Thrown when there is no topology loaded
 */
public class TopologyNotInitializedException extends Error {
    /**
     * Extends Error, so callers need not declare or catch it.
     */
    public TopologyNotInitializedException(String e) {
        super(e);
    }
}
