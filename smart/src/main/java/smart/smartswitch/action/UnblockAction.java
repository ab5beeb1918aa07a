/*
 * An action that clears the blocked flag of its equipment in a given states object when done and
 * sets the flag again when undone. It is shown as "Desimpedir: " followed by its equipment list,
 * has no responsible, is never exported and sorts by that text.
 */
package smart.smartswitch.action;

import java.util.Collections;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Equipment;
import smart.smartswitch.util.topology.TopologyUtil;

public class UnblockAction extends AbstractAction {

  /**
   * Generated Serial ID.
   */
  private static final long serialVersionUID = 2086515576394349681L;

  /** The static action operation for object creation. */
  private static ActionOperation ACTION_OPERATION = new ActionOperation() {
    public Type getType() {
      return Type.UNBLOCK;
    }
  };

  private List<? extends Equipment> equips;

  /**
   * The list is kept as given and is read on each call to getText, doAction and undoAction.
   */
  public UnblockAction(List<? extends Equipment> equips) {
    this.equips = equips;
  }

  public UnblockAction(Equipment equip) {
    // A single equipment is wrapped in an immutable one-element list.
    this(Collections.singletonList(equip));
  }

  public ActionOperation getActionOperation() {
    return ACTION_OPERATION;
  }

  public List<? extends Equipment> getEquipments() {
    return equips;
  }

  @Override
  public int compareTo(Action otherAction) {
    // Orders actions alphabetically by their display text.
    return getText().compareTo(otherAction.getText());
  }

  public String toString() {
    return getText();
  }

  /**
   * @see smart.smartswitch.action.AbstractAction#getResponsible()
   */
  public String getResponsible() {
    return null;
  }

  /**
   * @see smart.smartswitch.action.AbstractAction#getText()
   */
  public String getText() {
    return "Desimpedir: " + equips.toString();
  }

  /**
   * @see smart.smartswitch.action.AbstractAction#isExportable()
   */
  public boolean isExportable() {
    return false;
  }

  /**
   * @see smart.smartswitch.action.AbstractAction#doAction(smart.model.filter.EquipmentCandidateStates)
   */
  public void doAction(EquipmentCandidateStates equipmentStates) {
    TopologyUtil.setBlocked(getEquipments(), equipmentStates, false);
  }

  /**
   * @see smart.smartswitch.action.AbstractAction#undoAction(smart.model.filter.EquipmentCandidateStates)
   */
  public void undoAction(EquipmentCandidateStates equipmentStates) {
    // Undo always marks the equipment as blocked, whatever its flag was before doAction.
    TopologyUtil.setBlocked(getEquipments(), equipmentStates, true);
  }

}
