/*
 * Base implementation of a switching instruction: an instruction type plus positional parameters,
 * each holding resource names. Text is built like constraint text, from the type's template and
 * the parameters. getResources turns a parameter's names into power system resources through
 * InstructionParameter, and the translator reads instruction targets this way.
 */
package smart.smartswitch.plan;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import smart.model.topology.PowerSystemResource;
import smart.smartswitch.util.topology.TopologyException;

public abstract class AbstractInstruction implements Instruction {

    protected InstructionType type;
    
    protected List<InstructionParameter> parameters;
    
    public AbstractInstruction() {
        // The single null argument selects the varargs constructor, giving a null type and an
        // empty parameter list.
        this(null);
    }
    
    public AbstractInstruction(final InstructionType type,
                               final InstructionParameter... parameters) {
        this(type, Arrays.asList(parameters));
    }

    public AbstractInstruction(final InstructionType type,
                               final List<InstructionParameter> parameters) {
        this.type = type;
        // The list is copied, so the instruction owns its parameter list. A null argument leaves
        // the parameters null.
        this.parameters = (parameters == null) ? null : new LinkedList<InstructionParameter>(parameters);
    }
    
    /**
     * @return the parameters
     */
    public List<InstructionParameter> getParameters() {
        return parameters;
    }

    /**
     * @param parameters the parameters to set
     */
    public void setParameters(final List<InstructionParameter> parameters) {
        this.parameters = parameters;
    }

    public InstructionType getType() {
        return type;
    }

    /**
     * Only enum values can be set here, although the field is typed by the InstructionType
     * interface.
     */
    public void setType(final InstructionTypeEnum type) {
        this.type = type;
    }

    public String getTemplate() {
        return getType().getTemplate();
    }
    
    public String getText() {
        return TemplateUtils.asText(getTemplate(), getParameters());
    }

    public int getNumberOfParameters() {
        return getParameters().size();
    }

    public <T extends PowerSystemResource> T getResource(final int param)
            throws TopologyException {
        // Returns the first resolved resource. If the parameter resolves to an empty list, it
        // returns null.
        final List<T> resources = getResources(param);
        return resources.isEmpty() ? null : resources.get(0);
    }

    public <T extends PowerSystemResource> List<T> getResources(final int param)
            throws TopologyException {
        final InstructionParameter parameter = getParameterByPosition(param);
        // The names are resolved again on every call, and the result is placed in a fresh list
        // that callers may modify. A position with no parameter returns null instead of a list.
        return parameter == null ? null : new LinkedList<T>(parameter.<T>getPowerSystemResources());
    }
    
    public InstructionParameter getParameterByPosition(final int position) {
        final List<InstructionParameter> parameters = getParameters();
        // Zero-based bounds check. An out-of-range position returns null.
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
