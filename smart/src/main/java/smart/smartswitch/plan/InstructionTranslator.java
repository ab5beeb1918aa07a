/*
 * Contract for turning an instruction, or a group of instructions, into one switching sequence,
 * evaluated against the given candidate equipment states.
 */
package smart.smartswitch.plan;

import smart.model.filter.EquipmentCandidateStates;
import smart.smartswitch.action.switching.sequence.SwitchingSequence;

public interface InstructionTranslator {

    public abstract SwitchingSequence translate(Instruction instruction,
                                                EquipmentCandidateStates states)
            throws TranslationException;

    /**
     * A group yields one combined sequence for all its instructions.
     */
    public abstract SwitchingSequence translate(InstructionGroup instructionGroup,
                                                EquipmentCandidateStates states)
            throws TranslationException;

}
