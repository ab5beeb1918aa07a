/*
 * Read-only view of a constraint: its type, its parameters, its template, and the text produced
 * from them.
 */
package smart.smartswitch.plan;

import java.util.List;

public interface Constraint {
    
    ConstraintType getType();
    
    List<ConstraintParameter> getParameters();

    String getTemplate();

    String getText();

}
