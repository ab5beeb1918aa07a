/*
 * Contract for a plan instruction: a type, positional parameters, template text, and the lookup of
 * parameter values as typed power system resources.
 */
package smart.smartswitch.plan;

import java.util.List;

import smart.model.topology.PowerSystemResource;
import smart.smartswitch.util.topology.TopologyException;

public interface Instruction {
    
    InstructionType getType();
    
    List<InstructionParameter> getParameters();
    
    String getTemplate();

    String getText();

    <T extends PowerSystemResource> T getResource(int param) throws TopologyException;
    
    <T extends PowerSystemResource> List<T> getResources(int param) throws TopologyException;
    
}
