/*
 * One instruction parameter, holding one or more resource names. They are kept as text for display
 * and resolved into topology resources only when getPowerSystemResources is called.
 */
package smart.smartswitch.plan;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import smart.smartswitch.util.text.StringUtil;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

public class InstructionParameter implements Parameter {
    
    private List<String> resources;
    
    public InstructionParameter(final String... resources) {
        this(Arrays.asList(resources));
    }
    
    public InstructionParameter(final List<String> resources) {
        // The names are copied into a new list owned by the parameter. A null list stays null.
        this.resources = (resources == null) ? null : new LinkedList<String>(resources);
    }

    /**
     * @return the resources
     */
    public List<String> getResources() {
        return resources;
    }

    /**
     * @param resources the resources to set
     */
    public void setResources(final List<String> resources) {
        // The setter stores the caller's list itself, not a copy.
        this.resources = resources;
    }

    public <T> List<T> getPowerSystemResources() throws TopologyException {
        final List<T> resources = new LinkedList<T>();
        for (final String resource : getResources()) {
            // Each name is resolved through TopologyUtil.getResource, in list order. The cast to T
            // is unchecked, so a resource of the wrong type fails only where the caller uses it.
            resources.add((T) TopologyUtil.getResource(resource));
        }
        return resources;
    }

    public boolean hasMultipleValues() {
        // True for two or more names. A single name or an empty list gives false.
        return getResources().size() > 1;
    }
    
    @Override
    public String asText() {
        return StringUtil.formatListToString(getResources());
    }

}
