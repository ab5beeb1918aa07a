/*
 * Stand-in for oracle.oc4j.rmi.ApplicationStoppedException of Oracle OC4J (no registry serves it):
 * raised when a call reaches an application that has been stopped.
 */
package oracle.oc4j.rmi;

public class ApplicationStoppedException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
