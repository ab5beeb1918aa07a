/*
 * Base implementation of a plan constraint that pairs a constraint type with an ordered list of
 * parameters. Its readable text comes from the type's template, filled by TemplateUtils.asText
 * with those parameters, and toString returns that text.
 */
package smart.smartswitch.plan;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractConstraint implements Constraint {

    protected ConstraintType type;
    
    protected List<ConstraintParameter> parameters;
    
    public AbstractConstraint() {
        // With a single null argument, only the varargs constructor applies, so this builds a
        // constraint with a null type and an empty (not null) parameter list.
        this(null);
    }

    public AbstractConstraint(final ConstraintType type,
                              final ConstraintParameter... parameters) {
        this(type, Arrays.asList(parameters));
    }

    public AbstractConstraint(final ConstraintType type,
                              final List<ConstraintParameter> parameters) {
        this.type = type;
        // The given list is copied into a new LinkedList, so later changes to the caller's list do
        // not reach this constraint. A null list stays null.
        this.parameters = (parameters == null) ? null : new LinkedList<ConstraintParameter>(parameters);
    }
    
    /**
     * @return the parameters
     */
    public List<ConstraintParameter> getParameters() {
        return parameters;
    }

    /**
     * @param parameters the parameters to set
     */
    public void setParameters(final List<ConstraintParameter> parameters) {
        // Unlike the constructor, the setter keeps a reference to the caller's list rather than
        // copying it.
        this.parameters = parameters;
    }

    public ConstraintType getType() {
        return type;
    }
    
    public void setType(final ConstraintType type) {
        this.type = type;
    }

    @Override
    public String getTemplate() {
        // A type must be set first: with a null type, getType().getTemplate() throws
        // NullPointerException, and getText and toString do too.
        return getType().getTemplate();
    }
    
    @Override
    public String getText() {
        return TemplateUtils.asText(getTemplate(), getParameters());
    }

    public int getNumberOfParameters() {
        return getParameters().size();
    }
    
    public ConstraintParameter getParameterByPosition(final int position) {
        final List<ConstraintParameter> parameters = getParameters();
        // Positions are zero-based. Any position outside 0..size-1 yields null instead of an
        // exception, so callers must check the result.
        if ((position >= 0) && (position < parameters.size())) {
            return parameters.get(position);
        } else {
            return null;
        }
    }
    
    @Override
    public String toString() {
        return getText();
    }

}
