/*
 * Shared behaviour for instruction groups: positional lookup of instructions and constraints, a
 * compact text form, and iteration over the instructions. The lists themselves come from the
 * subclass's getInstructions and getConstraints, which every method here calls again on each use.
 */
package smart.smartswitch.plan;

import java.util.Iterator;
import java.util.List;

import smart.smartswitch.util.text.StringUtil;

public abstract class AbstractInstructionGroup implements InstructionGroup {

    public Constraint getConstraintByPosition(final int position) {
        final List<? extends Constraint> constraints = getConstraints();
        // Out-of-range positions return null rather than throwing.
        if ((position >= 0) && (position < constraints.size())) {
            return constraints.get(position);
        } else {
            return null;
        }
    }
    
    public Instruction getInstructionByPosition(final int position) {
        final List<? extends Instruction> instructions = getInstructions();
        if ((position >= 0) && (position < instructions.size())) {
            return instructions.get(position);
        } else {
            return null;
        }
    }
    
    public boolean hasMultipleInstructions() {
        return getInstructions().size() > 1;
    }

    public boolean hasConstraints() {
        return !getConstraints().isEmpty();
    }
    
    @Override
    public String toString() {
        // The text wraps the instruction list in pipes only when there are two or more
        // instructions. Any constraints follow after a space, in braces, so a single instruction
        // with one constraint renders as "instruction {constraint}".
        String text = "";
        if (hasMultipleInstructions()) {
            text += "|";
        }
        text += StringUtil.formatListToString(getInstructions());
        if (hasMultipleInstructions()) {
            text += "|";
        }
        if (!getConstraints().isEmpty()) {
            text += " {" + StringUtil.formatListToString(getConstraints()) + "}";
        }
        return text;
    }
    
    @Override
    public Iterator<Instruction> iterator() {
        // The cast lets a list of any Instruction subtype be iterated as plain Instructions. The
        // group translator's for-each loop relies on this to walk the group in list order.
        return (Iterator<Instruction>) getInstructions().iterator();
    }

}
