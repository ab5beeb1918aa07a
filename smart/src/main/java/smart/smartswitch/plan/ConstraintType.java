/*
 * Anything that can supply a constraint text template.
 */
package smart.smartswitch.plan;

public interface ConstraintType {

    String getTemplate();

}
