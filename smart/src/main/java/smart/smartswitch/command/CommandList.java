package smart.smartswitch.command;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Class that encapsulates a collection of command/filters for topology manipulation.
 */
public class CommandList {
    private List<EquipmentCommand> commands = new LinkedList<EquipmentCommand>();

    /**
     * Adds a EquipmentCommand to the list.
     * @param cmd the command to be added.
     */
    public void addEquipCommand(EquipmentCommand cmd) {
        commands.add(cmd);
    }

    /**
     * Adds a collection of EquipmentCommands to the list.
     * @param cmds the list of EquipmentCommand.
     */
    public void addEquipCommands(Collection<EquipmentCommand> cmds) {
        commands.addAll(cmds);
    }

    /**
     * Obtains the list of EquipmentCommands.
     * @return the list of EquipmentCommands stored.
     */
    public List<EquipmentCommand> getEquipCommands() {
        // Returns the internal list itself, so changes made through it alter this CommandList.
        return commands;
    }

    /**
     * Verifies if a given EquipmentCommand is present in the CommandList.
     * @param cmd the command to be verified.
     * @return if command is present true/false otherwise.
     */
    public boolean contains(EquipmentCommand cmd) {
        // EquipmentCommand does not override equals, so this matches only the same instance, not
        // an equal-looking command.
        return commands.contains(cmd);
    }

    /**
     * Check if the CommandList contains a EquipmentCommand with given type
     * @param type the type to be verified.
     * @return true if contains, false otherwise.
     */
    public boolean containsType(EquipmentCommandTypeEnum type) {
        // Returns true on the first command of that type, and false for an empty list.
        for (EquipmentCommand command : commands) {
            if (command.getType() == type) {
                return true;
            }
        }

        return false;
    }

}
