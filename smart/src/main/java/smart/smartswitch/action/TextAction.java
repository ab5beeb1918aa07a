package smart.smartswitch.action;

import java.util.Collections;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Equipment;
import smart.model.topology.Substation;

/**
 * Free-text step attributed to a substation. It is exported with the script but never changes
 * equipment states.
 */
public class TextAction extends AbstractAction {

  /**
   * Generated Serial ID.
   */
  private static final long serialVersionUID = 2086515576394349681L;

  private String text;

  private Substation responsible;

  /** The static action operation for object creation. */
  private static ActionOperation ACTION_OPERATION = new ActionOperation() {
    public Type getType() {
      return Type.TEXT;
    }
  };

  /**
   * Default constructor for full data association post-instantiated .
   */
  public TextAction() {
    // do nothing
  }

  /**
   * A constructor taking the responsible substation and the text.
   */
  public TextAction(Substation responsible, String text) {
    this.responsible = responsible;
    this.text = text;
  }

  /**
   * @see smart.smartswitch.action.AbstractAction#getResponsible()
   */
  public String getResponsible() {
    return responsible.getName();
  }

  public void setResponsible(Substation responsible) {
    this.responsible = responsible;
  }

  /**
   * @see smart.smartswitch.action.AbstractAction#getText()
   */
  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  /**
   * @see smart.smartswitch.action.AbstractAction#getActionOperation()
   */
  public ActionOperation getActionOperation() {
    return ACTION_OPERATION;
  }

  /**
   * @see smart.smartswitch.action.AbstractAction#getEquipments()
   */
  public List<? extends Equipment> getEquipments() {
    return Collections.emptyList();
  }

  /**
   * Ordering is by text alone. A null text on this action makes the comparison throw.
   */
  public int compareTo(Action otherAction) {
    return getText().compareTo(otherAction.getText());
  }

  /**
   * Returns a text representation of this action.
   */
  public String toString() {
    return getText();
  }

  /**
   * @see smart.smartswitch.action.AbstractAction#isExportable()
   */
  public boolean isExportable() {
    return true;
  }

  /**
   * @see smart.smartswitch.action.AbstractAction#doAction(smart.model.filter.EquipmentCandidateStates)
   */
  public void doAction(EquipmentCandidateStates equipmentStates) {
    // do nothing
  }

  /**
   * @see smart.smartswitch.action.AbstractAction#undoAction(smart.model.filter.EquipmentCandidateStates)
   */
  public void undoAction(EquipmentCandidateStates equipmentStates) {
    // do nothing
  }

}
