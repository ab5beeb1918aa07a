/*
 * Unchecked exception with only the implicit default constructor, so it carries no message or
 * cause.
 */
package smart.model.topology;

public class MethodNotImplementedException extends RuntimeException {

}
