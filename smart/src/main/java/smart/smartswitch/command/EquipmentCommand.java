package smart.smartswitch.command;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * An internal representation of a application Command.
 */
public class EquipmentCommand {

    /** The Method to Equipment Command Combine */
    public enum CombineMethod {
        /**
         * TYPE merges only commands of the same type. NO_COMBINE never merges.
         */
        TYPE, NO_COMBINE;
    }

    // Variables
    private EquipmentCommandTypeEnum    type;       // Command type
    private List<String> equipmentNames       = new ArrayList<String>(); // Equipments names
    private String                      text;       // Text to show
    /**
     * Stays TYPE when the default constructor is used.
     */
    private CombineMethod method                    = CombineMethod.TYPE;

    // Optional filters
    private List<SwitchFilter> filters = new LinkedList<SwitchFilter>();

    /** Default Constructor */
    public EquipmentCommand() {}

    /**
     * Constructor
     * @param type the Command Type
     * @param equipmentName the Equipment Name
     * @param method the Combine Method
     */
    public EquipmentCommand(EquipmentCommandTypeEnum type, String equipmentName, CombineMethod method) {
        this(type, type.getTextOneEquip(), equipmentName, method);
    }

    /**
     * Constructor
     * @param type the Command Type
     * @param equips the Equipments Names
     * @param method the Combine Method
     */
    public EquipmentCommand(EquipmentCommandTypeEnum type, List<String> equips, CombineMethod method) {
        // The single-equipment text is used even for several names. The multi-equipment text is
        // only set by combineWith.
        this(type, type.getTextOneEquip(), equips, method);
    }

    /**
     * General Constructor
     * @param type the Command Type
     * @param text  the Text to Show
     * @param equip the Equipment Name
     * @param method the Combine Method
     */
    public EquipmentCommand(EquipmentCommandTypeEnum type, String text, String equip, CombineMethod method) {
        this.type = type;
        this.text = text;
        equipmentNames.add(equip);
        this.method = method;
    }

    /**
     * General Constructor
     * @param type the Command Type
     * @param text  the Text to Show
     * @param equips the Equipments Names
     * @param method the Combine Method
     */
    public EquipmentCommand(EquipmentCommandTypeEnum type, String text, List<String> equips, CombineMethod method) {
        this.type = type;
        this.text = text;
        // The given list is stored, not copied, so combineWith adds into the caller's list. A
        // fixed-size list such as one from Arrays.asList makes that add throw
        // UnsupportedOperationException.
        this.equipmentNames = equips;
        this.method = method;
    }

    /**
     * Obtains the Equipment Command type
     * @return the enum objects representing the operation type.
     */
    public EquipmentCommandTypeEnum getType() {
        return type;
    }

    /**
     * Defines the Equipment Command type
     * @param type the enum objects representing the operation type.
     */
    public void setType(EquipmentCommandTypeEnum type) {
        this.type = type;
    }

    /**
     * Obtains the text representing the operation.
     * @return the text representing the operation.
     */
    public String getText() {
        return text;
    }

    /**
     * Defines the text representing the operation.
     * @param text the text representing the operation.
     */
    public void setText(String text) {
        this.text = text;
    }
    /**
     * Obtains the optional filters for operation.
     * @return a list of filters.
     */
    public List<SwitchFilter> getFilters() {
        return filters;
    }

    /**
     * Obtains the list of equipment names
     * @return the list of equipment names.
     */
    public List<String> getEquipmentNames() {
        return equipmentNames;
    }

    /**
     * Defines the list of equipment names
     * @param equipmentNames the list of equipment names.
     */
    public void setEquipmentNames(List<String> equipmentNames) {
        // Stored without copying, the same as in the list constructor.
        this.equipmentNames = equipmentNames;
    }

    public void setFilters(List<SwitchFilter> filters) {
        this.filters = filters;
    }

    /**
     * Adds a filter to the command
     * @param filter the filter to be added.
     */
    public void addFilter(SwitchFilter filter){
        getFilters().add(filter);
    }

    /**
     * Obtains a String representation of the EquipmentCommand object.
     * @return a telling representation of the EquipmentCommand
     */
    @Override
    public String toString(){
        return equipmentNames + "/" + text + "/" + type;
    }

    /**
     * Verifies if a given EquipmentCommand can be merged to the current object.
     * @param otherEquipmentCommand the other equipment command.
     * @return if both objects can be merged to each other.
     */
    public boolean canCombineWith(EquipmentCommand otherEquipmentCommand) {
        if (method.equals(CombineMethod.NO_COMBINE)) {
            return false;
        } else if (method.equals(CombineMethod.TYPE)) {
            // Only this command's method is consulted. So a.canCombineWith(b) can be true while
            // b.canCombineWith(a) is false, when b is NO_COMBINE.
            return type == otherEquipmentCommand.getType();
        }
        return false;
    }

    /**
     * Merges another command to the current one.
     * @param otherEquipmentCommand the other equipment command.
     */
    public void combineWith(EquipmentCommand otherEquipmentCommand) {
        if (!canCombineWith(otherEquipmentCommand)) {
            return;
        }
        // Order is kept and duplicates are skipped, so [A,B] merged with [B,C] gives [A,B,C]. The
        // other command's filters and text are not merged.
        for (String equipName : otherEquipmentCommand.getEquipmentNames()) {
            if (!equipmentNames.contains(equipName)) {
                equipmentNames.add(equipName);
            }
        }
        // Switches to the multi-equipment text even when no new name was added.
        text = type.getTextMultiEquips();
    }
}
