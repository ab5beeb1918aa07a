/*
 * A list of instructions together with their constraints. It is iterable over the instructions so
 * a translator can walk them in order.
 */
package smart.smartswitch.plan;

import java.util.List;

public interface InstructionGroup extends Iterable<Instruction> {

    List<? extends Constraint> getConstraints();

    List<? extends Instruction> getInstructions();
    
    boolean hasMultipleInstructions();

    boolean hasConstraints();

}
