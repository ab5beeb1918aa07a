package smart.smartswitch.action;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import smart.smartswitch.snapshot.Snapshot;
import smart.smartswitch.user.UserAction;
import smart.smartswitch.util.persistence.Identifiable;

/**
 * A script is an ordered list of procedures, and list position is how callers address each one. It
 * also carries the training session id and the user-action record that ScriptManager logs against.
 */
public class Script implements Iterable<Procedure>, Identifiable<Long> {

  private static final long serialVersionUID = 3157246601057639382L;

  private Long id;

  private String name;

  private Snapshot snapshot;

  /** The procedures that composes this Script. */
  private List<Procedure> procedures = new LinkedList<Procedure>();

  /** The session identifier. */
  private Long sessionId;

  /** User action log. */
  private UserAction userAction;

  /**
   * Getter of the property <tt>procedures</tt>.
   * 
   * @return Returns the procedures.
   */
  public List<Procedure> getProcedures() {
    return procedures;
  }

  /**
   * 
   * @param procedure
   *          the procedure to be added
   */
  public void addProcedure(Procedure procedure) {
    getProcedures().add(procedure);
  }

  /**
   * @param procs
   *          a list of procedures to be added
   */
  public void addProcedures(List<Procedure> procs) {
    getProcedures().addAll(procs);
  }

  /**
   * @see java.lang.Iterable#iterator()
   */
  public Iterator<Procedure> iterator() {
    return getProcedures().iterator();
  }

  /**
   * @see smart.smartswitch.util.persistence.Identifiable#getId()
   */
  public Long getId() {
    return id;
  }

  /**
   * Setter of the property <tt>id</tt>.
   * 
   * @param id
   *          The id to set.
   */
  public void setId(Long id) {
    this.id = id;
  }

  /**
   * Getter of the property <tt>name</tt>.
   * 
   * @return Returns the name.
   */
  public String getName() {
    return name;
  }

  /**
   * Setter of the property <tt>name</tt>.
   * 
   * @param name
   *          The name to set.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Getter of the property <tt>snapshot</tt>.
   * 
   * @return Returns the snapshot.
   */
  public Snapshot getSnapshot() {
    return snapshot;
  }

  /**
   * Setter of the property <tt>snapshot</tt>.
   * 
   * @param snapshot
   *          The snapshot to set.
   */
  public void setSnapshot(Snapshot snapshot) {
    this.snapshot = snapshot;
  }

  /**
   * Adds a new procedure with the specified name.
   * 
   * @param name
   *          the name of the new procedure
   */
  public void addProcedure(String name) {
    procedures.add(new Procedure(name));
  }

  /**
   * Removes a procedure from the list, given its position in raw.
   * 
   * @param procedurePos
   *          procedure position in the procedure list
   * @throws ProcedureNotFoundException
   *           if the procedure does not exist.
   */
  public void removeProcedure(int procedurePos) throws ProcedureNotFoundException {
    checkIfProcedureExists(procedurePos);
    procedures.remove(procedurePos);
  }

  /**
   * Adds procedure to the list given its position in list
   * 
   * @param procedurePos
   *          the list position to insert the procedure
   * @param procedure
   *          the procedure to be added
   * @throws ProcedureNotFoundException
   *           if no procedure exists at the given position
   */
  public void addProcedure(int procedurePos, Procedure procedure)
      throws ProcedureNotFoundException {
    checkIfProcedureExists(procedurePos);
    procedures.add(procedurePos, procedure);
  }

  /**
   * Finds and returns procedure given its position in raw.
   * 
   * @param procedurePos
   *          procedure position in the procedure list
   * @return the procedure in the given position
   * @throws ProcedureNotFoundException
   *           if the procedure does not exist.
   */
  public Procedure getProcedure(int procedurePos) throws ProcedureNotFoundException {
    checkIfProcedureExists(procedurePos);
    return procedures.get(procedurePos);
  }

  /**
   * @return the number of procedures contained in this script.
   */
  public int getNumberOfProcedures() {
    return getProcedures().size();
  }

  /**
   * Checks if there is any procedure in the list with the given list position.
   * 
   * @param procedurePos
   *          procedure position
   * @throws ProcedureNotFoundException
   *           if no procedure can be found.
   */
  private void checkIfProcedureExists(int procedurePos) throws ProcedureNotFoundException {
    if ((procedurePos < 0) || (procedurePos >= getNumberOfProcedures()))
      throw new ProcedureNotFoundException("Procedure at position '" + procedurePos + "' does not exist!");
  }

  /**
   * Setter of the session identifier.
   * 
   * @param sessionId
   */
  public void setSessionId(Long sessionId) {
    this.sessionId = sessionId;
  }

  /**
   * Getter of the session identifier.
   * 
   * @return the session identifier
   */

  public Long getSessionId() {
    return sessionId;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    String buffer = new String();
    buffer += "{" + (name == null ? "" : name);
    for (Procedure proc : procedures) {
      buffer += proc.toString();
    }
    buffer += "}";
    return buffer;
  }

  public void setUserAction(UserAction userAction) {
    this.userAction = userAction;
  }

  public UserAction getUserAction() {
    return userAction;
  }

}
