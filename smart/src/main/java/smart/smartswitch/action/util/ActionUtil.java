package smart.smartswitch.action.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Equipment;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.ActionOperation;
import smart.smartswitch.action.BlockAction;
import smart.smartswitch.action.Procedure;
import smart.smartswitch.action.ReleaseAction;
import smart.smartswitch.action.UnblockAction;
import smart.smartswitch.action.UnreleaseAction;
import smart.smartswitch.action.switching.SwitchAction;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;

/**
 * Utilities for Actions package.
 */
public class ActionUtil {

    /**
     * Obtains a Switch Filter by Type.
     * @param filters the list of filters.
     * @param type the filter type.
     * @return a Switch Filter or NULL.
     */
    public static SwitchFilter getFilterByType(Collection<SwitchFilter> filters, SwitchFilterEnum type) {
        // Returns the first match in iteration order. Unlike the action helpers below, a null
        // collection is not accepted here and throws NullPointerException.
        for (SwitchFilter filter : filters) {
            if (filter.getType() == type) {
                return filter;
            }
        }

        // No filter of that type exists, so callers must check for null.
        return null;
    }

    /**
     * Extract related Equipments implied by an Action list.
     * @param actions the list of actions.
     * @return a list of related equipments.
     */
    public static <T extends Equipment> List<T> getActionEquipments(List<? extends Action> actions) {
        // Builds a new list on each call, and a null action list yields an empty one. Duplicates
        // are kept: an equipment used by two actions appears twice.
        List<T> equipments = new ArrayList<T>();
        if (actions != null) {
            for (Action action : actions){
                equipments.addAll((List<T>) action.getEquipments());
            }
        }
        return equipments;
    }

    /**
     * Filter a list of actions by types.
     * @param type a array of Action Types
     * @param actions the list of actions.
     * @return a list of discovered filtered actions.
     */
    public static <T extends Action> List<T> filterActions(List<? extends Action> actions, ActionOperation.Type... type) {
        // With no types passed, nothing matches and the result is empty.
        List<ActionOperation.Type> validTypes = Arrays.asList(type);
        List<T> filteredActions = new LinkedList<T>();
        if (actions != null) {
            for (Action action : actions) {
                if (validTypes.contains(action.getActionOperation().getType())) {
                    // This is an unchecked cast, so the caller's T must fit every action of the
                    // chosen types. A mismatch only fails later, where an element is used as T.
                    filteredActions.add((T)action);
                }
            }
        }
        return filteredActions;
    }

    /**
     * Extract a list of exportable Actions.
     * @param actions the list of actions.
     * @return a list of actions which are exportable.
     */
    public static <T extends Action> List<T> filterExportableActions(List<? extends Action> actions) {
        // Input order is kept, and a null list yields an empty list.
        List<T> filteredActions = new LinkedList<T>();
        if (actions != null) {
            for (Action action : actions) {
                if (action.isExportable()) {
                    filteredActions.add((T)action);
                }
            }
        }
        return filteredActions;
    }

    /**
     * Extract Equipment Switching Actions from a given Action List.
     * @param actions the list of actions.
     * @return a list of switch actions.
     */
    public static List<SwitchAction> filterSwitchActions(List<? extends Action> actions) {
        // Relies on every SWITCHING action being a SwitchAction, because filterActions does not
        // check the element class.
        return ActionUtil.filterActions(actions, ActionOperation.Type.SWITCHING);
    }

    /**
     * Creates a EquipmentCandidateStates object with Undo Procedures.
     * @param states a Equipment Candidate object.
     * @param procedures the list of procedures to be undone.
     * @return a EquipmentCandidateStates Object with undone procedures.
     */
    public static EquipmentCandidateStates createUndoStates(EquipmentCandidateStates states,
                                                            List<Procedure> procedures) {
        // Undo is applied to the result of clone(), never to the states object passed in.
        EquipmentCandidateStates undoStates = states.clone();
        ActionUtil.undoProcedures(undoStates, procedures);
        return undoStates;
    }

    /**
     * Creates a EquipmentCandidateStates object with Undo Actions.
     * @param states a Equipment Candidate object.
     * @param actions the list of actions to be undone.
     * @return a EquipmentCandidateStates Object with undone actions.
     */
    public static <T extends Action> EquipmentCandidateStates createUndoStatesByActions(EquipmentCandidateStates states,
                                                              List<T> actions) {
        EquipmentCandidateStates undoStates = states.clone();
        ActionUtil.undoActions(undoStates, actions);
        return undoStates;
    }

    /**
     * Do a undo to all Procedures changes in a given EquipmentCandidate Object.
     * @param procedures the list of procedures to be undone.
     */
    public static void undoProcedures(EquipmentCandidateStates states, List<Procedure> procedures) {
        //We must process the undo in the reverse order
        List<Procedure> reverseProcedures = new ArrayList<Procedure>(procedures);
        // Procedures are undone last to first, and undoActions also reverses each procedure's
        // actions. So P1[a,b], P2[c] is undone as c, b, a, the exact reverse of doProcedures.
        Collections.reverse(reverseProcedures);
        for (Procedure procedure : reverseProcedures) {
            ActionUtil.undoActions(states, procedure.getActions());
        }
    }

    /**
     * Do all Procedures changes in a given EquipmentCandidate Object.
     * @param procedures the list of procedures to be done.
     */
    public static void doProcedures(EquipmentCandidateStates states, List<Procedure> procedures) {
        // This copy is not reversed, so procedures are done first to last, each with its actions
        // in list order.
        List<Procedure> proceduresCopy = new ArrayList<Procedure>(procedures);
        for (Procedure procedure : proceduresCopy) {
            ActionUtil.doActions(states, procedure.getActions());
        }
    }

    /**
     * Do a list of Actions in the given object.
     * @param states a Equipment Candidate object.
     * @param actions the list of actions.
     */
    public static <T extends Action> void doActions(EquipmentCandidateStates states, Collection<T> actions) {
        for (T action : actions) {
            action.doAction(states);
        }
    }

    /**
     * Undo a list of Actions in a given object.
     * @param states a Equipment Candidate object.
     * @param actions the list of actions.
     */
    public static <T extends Action> void undoActions(EquipmentCandidateStates states, Collection<T> actions) {
        //We must process the undo in the reverse order
        List<T> reverseActions = new ArrayList<T>(actions);
        // A copy is reversed so that the caller's collection keeps its order. Done as a, b, c, the
        // actions are undone as c, b, a.
        Collections.reverse(reverseActions);
        for (T action : reverseActions) {
            action.undoAction(states);
        }
    }

    /**
     * Each helper below builds an action, applies it to the states at once, and returns it so the
     * caller can keep it and undo it later.
     */
    public static BlockAction doBlockAction(Equipment equipment, EquipmentCandidateStates states) {
        BlockAction action = new BlockAction(equipment);
        action.doAction(states);
        return action;
    }
    public static UnblockAction doUnblockAction(Equipment equipment, EquipmentCandidateStates states) {
        UnblockAction action = new UnblockAction(equipment);
        action.doAction(states);
        return action;
    }
    /**
     * One action is built for the whole list, so one undoAction call reverts all its equipments
     * together.
     */
    public static BlockAction doBlockAction(List<? extends Equipment> equipments, EquipmentCandidateStates states) {
        BlockAction action = new BlockAction(equipments);
        action.doAction(states);
        return action;
    }
    public static UnblockAction doUnblockAction(List<? extends Equipment> equipments, EquipmentCandidateStates states) {
        UnblockAction action = new UnblockAction(equipments);
        action.doAction(states);
        return action;
    }

    public static ReleaseAction doReleaseAction(Equipment equipment, EquipmentCandidateStates states) {
        ReleaseAction action = new ReleaseAction(equipment);
        action.doAction(states);
        return action;
    }
    public static UnreleaseAction doUnreleaseAction(Equipment equipment, EquipmentCandidateStates states) {
        UnreleaseAction action = new UnreleaseAction(equipment);
        action.doAction(states);
        return action;
    }
    public static ReleaseAction doReleaseAction(List<? extends Equipment> equipments, EquipmentCandidateStates states) {
        ReleaseAction action = new ReleaseAction(equipments);
        action.doAction(states);
        return action;
    }
    public static UnreleaseAction doUnreleaseAction(List<? extends Equipment> equipments, EquipmentCandidateStates states) {
        UnreleaseAction action = new UnreleaseAction(equipments);
        action.doAction(states);
        return action;
    }

}
