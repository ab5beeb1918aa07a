/*
 * Keeps scripts in memory and applies the operator's editing operations to them. Each editing call
 * looks up the script and procedure, computes actions against the equipment candidate states named
 * by statesId, stores them in the procedure, re-audits the whole script and records an undo/redo
 * entry, then writes a log. A script must first be made by createScript or importScript, since
 * every other call looks it up by id and throws ScriptNotFoundException otherwise. Logs go to the
 * script's training session while it is in execution status, and to the script's user action
 * record.
 */
package smart.smartswitch.action;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rtm.roteiro.Roteiro;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.switching.SwitchAction;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.interlocking.InterlockingException;
import smart.smartswitch.action.switching.sequence.SwitchingSequence;
import smart.smartswitch.action.training.SessionStatus;
import smart.smartswitch.action.training.SessionTreinament;
import smart.smartswitch.action.training.TreinamentException;
import smart.smartswitch.action.training.TreinamentManager;
import smart.smartswitch.action.util.ActionUtil;
import smart.smartswitch.command.UndoRedoCommand;
import smart.smartswitch.command.UndoRedoManager;
import smart.smartswitch.rtm.ProcedureFilter;
import smart.smartswitch.snapshot.EquipmentCandidateStatesManager;
import smart.smartswitch.snapshot.SnapshotException;
import smart.smartswitch.user.UserAction;
import smart.smartswitch.user.UserActionException;
import smart.smartswitch.user.UserActionManager;
import smart.smartswitch.user.UserActionType;
import smart.smartswitch.util.persistence.DAO;
import smart.smartswitch.util.persistence.JPAManager;
import smart.smartswitch.util.text.StringUtil;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

public class ScriptManager {

  /**
   * Singleton instance of ScriptManager.
   */
  private static ScriptManager instance = null;

  /**
   * A Map of active scripts. Key is the unique script id, value is the
   * previously stored script.
   */
  private Map<Long, Script> scripts = new HashMap<Long, Script>();

  /**
   * A long to hold the ID of the last script created.
   */
  private long lastGeneratedId = -1;

  /**
   * Shared singleton, used by addLog to find the training session of a script.
   */
  private TreinamentManager treinamentManager = TreinamentManager.getInstance();

  /**
   * Shared singleton that holds the equipment candidate states every action is computed against
   * and audited on.
   */
  private EquipmentCandidateStatesManager statesManager = EquipmentCandidateStatesManager.getInstance();

  /**
   * Java runs this initializer before the constructor body, and the constructor always replaces
   * this manager with the one it is given.
   */
  private UndoRedoManager undoRedoManager = new UndoRedoManager();

  private UserActionManager userActionManager = UserActionManager.getInstance();

  /**
   * Computes the switching sequences for open, close, liberate, normalize and transfer, supplies
   * the procedure filters for imports and checks interlocking during audits.
   */
  private ActionManager actionManager = new ActionManager();

  /**
   * Constructor.
   */
  private ScriptManager() {
    // Delegates with a fresh undo/redo manager, so undo history starts empty.
    this(new UndoRedoManager());
  }

  private ScriptManager(UndoRedoManager undoRedoManager) {
    this.undoRedoManager = undoRedoManager;
  }

  /**
   * Whichever getInstance runs first creates the single instance. Later calls return that instance
   * and ignore the given undo/redo manager.
   */
  public static ScriptManager getInstance(UndoRedoManager undoRedoManager) {
    if (instance == null) {
      instance = new ScriptManager(undoRedoManager);
    }
    return instance;
  }

  public static ScriptManager getInstance() {
    if (instance == null) {
      instance = new ScriptManager();
    }
    return instance;
  }

  /**
   * Returns the script for the given identifier.
   * 
   * @param id
   *          the identifier of the script in the ScriptManager.
   * @return The script with the given identifier.
   * @throws ScriptNotFoundException
   *           if no script can be found for the given identifier.
   */
  public Script getScript(Long id) throws ScriptNotFoundException {
    // Ids are never stored under null, so a null id also ends in ScriptNotFoundException.
    Script script = scripts.get(id);
    if (script == null) {
      throw new ScriptNotFoundException("Script id " + id + " is not found!");
    }
    return script;
  }

  /**
   * Returns the Procedure with the given identifier and procedure position in
   * raw.
   * 
   * @param scriptId
   *          the identifier of the already valid script.
   * @param procedurePos
   *          procedure position in the procedure list
   * @return the Procedure with the given identifier.
   * @throws ProcedureNotFoundException
   *           if no procedure can be found.
   * @throws ScriptNotFoundException
   *           if no script can be found
   */
  public Procedure getProcedure(Long scriptId, int procedurePos)
      throws ProcedureNotFoundException, ScriptNotFoundException {
    Script script = getScript(scriptId);
    return script.getProcedure(procedurePos);
  }

  /**
   * Creates a new empty action session returning a valid identifier.
   * 
   * @return the new script identifier for the new created script.
   * @throws UserActionException
   */
  public Long createScript(Long sessionId, String ip, String login, Long date) throws UserActionException {
    // Ids are negative and count down: the first script gets -2, the next -3.
    Long nextId = getNextId();

    Script script = new Script();
    script.setId(nextId);
    script.setSessionId(sessionId);
    // The user action is created before the script is stored, so if addUserAction throws, nothing
    // is stored but the id is already used up.
    script.setUserAction(userActionManager.addUserAction(ip, login, date, UserActionType.GERANDO_MANOBRAS));

    scripts.put(nextId, script);
    return nextId;
  }

  /**
   * Creates a new action session starting from an imported roteiro.
   * 
   * @param rtm
   *          the imported roteiro
   * 
   * @return the new script identifier for the new created session.
   * @throws SmartSwitchCoreException
   */
  public Long importScript(Roteiro rtm) throws SmartSwitchCoreException {
    // Imports with no states id, no training session and no user data, stamped with the current
    // time.
    return importScript(rtm, null, null, null, null, System.currentTimeMillis());
  }

  public Long importScript(Roteiro rtm, String statesId, Long sessionTreinamentId, String login, String ip, long date)
      throws SmartSwitchCoreException {
    if (rtm == null) {
      // A null roteiro is reported as a missing script.
      throw new ScriptNotFoundException("Roteiro não identificado!");
    }

    Long scriptId = createScript(sessionTreinamentId, ip, login, date);

    // Index of the procedure just appended. The new script starts empty and procedures are only
    // appended, so after the first increment it is 0 and it then matches the append order across
    // all filters.
    int posProceduce = -1;
    // iterate through filters getting each procedure one by one
    for (ProcedureFilter<Procedure> filter : actionManager.getProcedureFilters()) {

      // iterates on the procedures extracted by the filter
      for (Procedure procedure : filter.filterProcedures(rtm)) {
        posProceduce++;
        // Goes through addProcedure so that each imported procedure also gets an undo entry and a
        // log line.
        addProcedure(statesId, scriptId, procedure.getName());

        // applies each of the procedure's actions to the equipment states, then adds it to the
        // newly created procedure
        for (Action action : procedure.getActions()) {
          // Each action is applied to the states before it is stored, one action per call, so the
          // states already include it when addActions audits the script.
          ActionUtil.doActions(getStates(statesId), Collections.singletonList(action));
          addActions(statesId, Collections.singletonList(action), scriptId, posProceduce);
        }
      }
    }

    return scriptId;
  }

  public void addProcedure(String statesId, Long scriptId, String name) throws ScriptNotFoundException,
      TreinamentException {
    // A new procedure is appended at the end, and the undo manager gets the same instance that
    // went into the script.
    Procedure procedure = new Procedure(name);
    Script script = getScript(scriptId);
    script.addProcedure(procedure);
    undoRedoManager.addProcedure(statesId, scriptId, procedure);
    addLog(scriptId, "Criou procedimento " + name);
  }

  public void renameProcedure(String statesId, Long scriptId, int procedurePos, String newName)
      throws ProcedureNotFoundException, ScriptNotFoundException, TreinamentException {
    Procedure procedure = getProcedure(scriptId, procedurePos);
    // The old name is read before setName so that the undo entry can restore it.
    undoRedoManager.renameProcedure(statesId, scriptId, procedurePos, procedure.getName(), newName);
    procedure.setName(newName);
    addLog(scriptId, "Renomeou procedimento " + newName);
  }

  public Action setBlocked(ConductingEquipment equipment, String statesId, Long scriptId, Integer procedurePosition)
      throws SmartSwitchCoreException {
    // A null procedurePosition fails with NullPointerException when it is unboxed for addAction.
    BlockAction action = ActionUtil.doBlockAction(equipment, getStates(statesId));
    addAction(statesId, action, scriptId, procedurePosition);
    return action;
  }

  public Action setUnblocked(ConductingEquipment equipment, String statesId, Long scriptId, Integer procedurePosition)
      throws SmartSwitchCoreException {
    UnblockAction action = ActionUtil.doUnblockAction(equipment, getStates(statesId));
    addAction(statesId, action, scriptId, procedurePosition);
    return action;
  }

  public Action setBlocked(List<ConductingEquipment> equipments, String statesId, Long scriptId,
      Integer procedurePosition) throws SmartSwitchCoreException {
    BlockAction action = ActionUtil.doBlockAction(equipments, getStates(statesId));
    addAction(statesId, action, scriptId, procedurePosition);
    return action;
  }

  public Action setUnblocked(List<ConductingEquipment> equipments, String statesId, Long scriptId,
      Integer procedurePosition) throws SmartSwitchCoreException {
    UnblockAction action = ActionUtil.doUnblockAction(equipments, getStates(statesId));
    addAction(statesId, action, scriptId, procedurePosition);
    return action;
  }

  public Action setReleased(ConductingEquipment equipment, String statesId, Long scriptId, Integer procedurePosition)
      throws SmartSwitchCoreException {
    ReleaseAction action = ActionUtil.doReleaseAction(equipment, getStates(statesId));
    addAction(statesId, action, scriptId, procedurePosition);
    return action;
  }

  public Action setUnreleased(ConductingEquipment equipment, String statesId, Long scriptId, Integer procedurePosition)
      throws SmartSwitchCoreException {
    UnreleaseAction action = ActionUtil.doUnreleaseAction(equipment, getStates(statesId));
    addAction(statesId, action, scriptId, procedurePosition);
    return action;
  }

  public Action setReleased(List<ConductingEquipment> equipments, String statesId, Long scriptId,
      Integer procedurePosition) throws SmartSwitchCoreException {
    ReleaseAction action = ActionUtil.doReleaseAction(equipments, getStates(statesId));
    addAction(statesId, action, scriptId, procedurePosition);
    return action;
  }

  public Action setUnreleased(List<ConductingEquipment> equipments, String statesId, Long scriptId,
      Integer procedurePosition) throws SmartSwitchCoreException {
    UnreleaseAction action = ActionUtil.doUnreleaseAction(equipments, getStates(statesId));
    addAction(statesId, action, scriptId, procedurePosition);
    return action;
  }

  public SwitchingSequence open(Switch sw, String statesId, Long scriptId, int procedurePos)
      throws SmartSwitchCoreException {
    return open(Arrays.asList(sw), statesId, scriptId, procedurePos);
  }

  public SwitchingSequence open(List<Switch> sws, String statesId, Long scriptId, int procedurePos)
      throws SmartSwitchCoreException {
    // Fails on an unknown script or position before the action manager computes anything against
    // the states.
    checkIfExists(scriptId, procedurePos);
    SwitchingSequence ss = actionManager.open(sws, getStates(statesId));
    addActions(statesId, ss, scriptId, procedurePos);
    addLog(scriptId, "Abrir " + sws);
    // Open also writes a separate, time-stamped user action record holding the same text.
    addUserActionLog(scriptId, "Abrir " + sws);
    return ss;
  }

  /**
   * Records the operation as a new action of the script's user, with its text as the details.
   */
  private void addUserActionLog(Long scriptId, String string) throws ScriptNotFoundException, UserActionException {
    // When the script has no user action, nothing is recorded.
    UserAction userAction = getScript(scriptId).getUserAction();
    if (userAction != null) {
      // The new record copies the ip and name of the script's user action and is stamped with the
      // current time.
      UserAction log = userActionManager.addUserAction(userAction.getIp(), userAction.getName(),
          System.currentTimeMillis(), UserActionType.GERANDO_MANOBRAS);
      log.setDetails(string);
      // Persists the record after its details are set.
      new DAO(JPAManager.getInstance().getEntityManagerFactory()).update(log);
    }
  }

  public SwitchingSequence close(Switch sw, String statesId, Long scriptId, int procedurePos)
      throws SmartSwitchCoreException {
    return close(Arrays.asList(sw), statesId, scriptId, procedurePos);
  }

  public SwitchingSequence close(List<Switch> sws, String statesId, long scriptId, int procedurePos)
      throws SmartSwitchCoreException {
    checkIfExists(scriptId, procedurePos);
    EquipmentCandidateStates states = getStates(statesId);
    SwitchingSequence ss = actionManager.close(sws, states);
    addActions(statesId, ss, scriptId, procedurePos);
    addLog(scriptId, "Fechar " + sws);
    return ss;
  }

  public List<Action> generateTransferProtectionActions(String statesId, long scriptId, int procedurePos)
      throws SmartSwitchCoreException {
    // Checks the script and the position before any states are read.
    checkIfExists(scriptId, procedurePos);
    EquipmentCandidateStates states = getStates(statesId);
    Script script = getScript(scriptId);
    List<Action> procedureActions = script.getProcedure(procedurePos).getActions();

    // generates a list of procedure to undo
    List<Procedure> proceduresToUndo = new LinkedList<Procedure>();
    // Gathers every procedure after the target one. For example, with four procedures and
    // procedurePos 1, these are procedures 2 and 3.
    for (int i = procedurePos + 1; i < script.getNumberOfProcedures(); i++) {
      proceduresToUndo.add(script.getProcedure(i));
    }

    // States as they stood right after the target procedure, made by undoing the later procedures
    // from the current states.
    EquipmentCandidateStates statesAfterProcedure = ActionUtil.createUndoStates(states, proceduresToUndo);

    List<Action> actions = actionManager.transferProtection(procedureActions, statesAfterProcedure);
    // Replaces the procedure's actions with the result instead of appending to them.
    setActions(statesId, actions, scriptId, procedurePos);
    addLog(scriptId, "Transferir " + actions);
    return actions;
  }

  public SwitchingSequence liberate(List<ConductingEquipment> equipments, String statesId, long scriptId,
      int procedurePos, SwitchFilter... filters) throws SmartSwitchCoreException {
    checkIfExists(scriptId, procedurePos);
    EquipmentCandidateStates states = getStates(statesId);
    SwitchingSequence ss = actionManager.liberate(equipments, states, filters);
    addActions(statesId, ss, scriptId, procedurePos);
    // Logs the equipment names formatted as one string.
    addLog(scriptId, "Liberou " + StringUtil.formatListToString(equipments));
    return ss;
  }

  public SwitchingSequence normalize(List<ConductingEquipment> equipments, String statesId, long scriptId,
      int procedurePos, SwitchFilter... filters) throws SmartSwitchCoreException {
    checkIfExists(scriptId, procedurePos);
    EquipmentCandidateStates states = getStates(statesId);
    SwitchingSequence ss = actionManager.normalize(equipments, states, filters);
    addActions(statesId, ss, scriptId, procedurePos);
    addLog(scriptId, "Normalizou " + StringUtil.formatListToString(equipments));
    return ss;
  }

  public SwitchingSequence transfer(List<ConductingEquipment> equipments, String statesId, long scriptId,
      int procedurePos, SwitchFilter... filters) throws SmartSwitchCoreException {
    checkIfExists(scriptId, procedurePos);
    EquipmentCandidateStates states = getStates(statesId);
    SwitchingSequence ss = actionManager.transfer(equipments, states, filters);
    addActions(statesId, ss, scriptId, procedurePos);
    // Unlike the other operations, transfer writes no log.
    return ss;
  }

  public UndoRedoCommand undo(String statesId, long scriptId) throws SmartSwitchCoreException {
    // The undo history is keyed by statesId alone, and scriptId is used only to find where to
    // write the log.
    UndoRedoCommand command = undoRedoManager.undo(statesId);
    String acao = command.getDescriptionUndoRedo();
    addLog(scriptId, "Desfez " + acao);
    return command;
  }

  public UndoRedoCommand redo(String statesId, long scriptId) throws SmartSwitchCoreException {
    UndoRedoCommand command = undoRedoManager.redo(statesId);
    String acao = command.getDescriptionUndoRedo();
    addLog(scriptId, "Refez " + acao);
    return command;
  }

  private void addLog(Long scriptId, String logAction) throws ScriptNotFoundException, TreinamentException {
    Script script = getScript(scriptId);
    Long sessionId = script.getSessionId();
    // One DAO serves both updates below.
    DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
    if (sessionId != null) {
      SessionTreinament session = treinamentManager.getSessionTreinament(sessionId);
      
      // Only a session that is currently in execution status gets the log line and a full text
      // snapshot of the script from Script.toString.
      if (session != null && session.getStatus().equals(SessionStatus.EM_EXECUCAO)) {
        session.addSessionLog(logAction);
        session.setSessionScriptLog(script.toString());
        dao.update(session);
      }
    }

    // Update user action log.
    UserAction userAction = script.getUserAction();
    if (userAction != null) {
      // The user action's details are set to the latest operation text on every call.
      userAction.setDetails(logAction);
      dao.update(userAction);
    }

  }

  private void checkIfExists(Long scriptId, int procedurePos) throws ProcedureNotFoundException, ScriptNotFoundException {
    // Called only for its exceptions. The procedure it returns is discarded.
    getProcedure(scriptId, procedurePos);
  }

  /**
   * Re-checks the whole script from its start. It rebuilds the states from before the first
   * procedure by undoing all procedures from the current states, then replays every action in
   * order. Each switching action is tested against the states reached just before it.
   */
  private void audit(Long scriptId, String statesId) throws ScriptNotFoundException, SnapshotException {
    Script script = getScript(scriptId);

    EquipmentCandidateStates currentStates = EquipmentCandidateStatesManager.getInstance().getStates(statesId);
    EquipmentCandidateStates initialStates = ActionUtil.createUndoStates(currentStates, script.getProcedures());

    for (Procedure procedure : script.getProcedures()) {
      for (Action action : procedure.getActions()) {
        // Every action is reset to OK first, so only switching actions can end with another
        // status.
        action.setAuditStatus(AuditStatus.OK);
        if (action.getActionOperation().getType() == ActionOperation.Type.SWITCHING) {
          SwitchAction switchAction = (SwitchAction) action;
          try {
            List<Switch> switches = TopologyUtil.getEquipments(switchAction.getEquipmentNames(), false);
            actionManager.checkIfCanHandle(switches, switchAction.getOperation(), initialStates);
          } catch (InterlockingException e) {
            // An interlocking failure is marked CAN_NOT_OPEN for an open operation and
            // CAN_NOT_CLOSE for any other operation.
            action.setAuditStatus(switchAction.getOperation() == SwitchOperation.OPEN
                ? AuditStatus.CAN_NOT_OPEN
                : AuditStatus.CAN_NOT_CLOSE);
            action.setAuditExplanation(e.getMessage());
          } catch (TopologyException e) {
            // Equipment that cannot be resolved in the topology makes the action unauditable
            // instead of failing the audit.
            action.setAuditStatus(AuditStatus.UNAUDITABLE);
            action.setAuditExplanation(e.getMessage());
          }
        }
        // Applied even when the check failed, so later actions are judged on the states that
        // include it.
        action.doAction(initialStates);
      }
    }
  }

  /**
   * Returns the next script id to be used.
   * 
   * @return the next script id to be used.
   */
  private long getNextId() {
    // Decremented before it is returned, so -1 itself is never handed out.
    lastGeneratedId--;
    return lastGeneratedId;
  }

  private EquipmentCandidateStates getStates(String statesId) throws SnapshotException {
    return statesManager.getStates(statesId);
  }

  /**
   * Adds the actions of a switching sequence to a procedure.
   * 
   * @param statesId
   *          the states id os snapshot
   * @param ss
   *          the ss
   * @param scriptId
   *          the id of script
   * @param procedurePos
   *          the procedure position in list
   * @throws SmartSwitchCoreException
   */
  private void addActions(String statesId, SwitchingSequence ss, Long scriptId, int procedurePos)
      throws SmartSwitchCoreException {
    List<Action> actionsToInsert = ss.getActions();
    addActions(statesId, actionsToInsert, scriptId, procedurePos);
  }

  /**
   * Appends the actions, re-audits the whole script, then records the undo entry, in that order.
   * If the audit throws, the actions stay in the procedure with no undo entry.
   */
  private void addActions(String statesId, List<? extends Action> actions, Long scriptId, int procedurePos)
      throws SmartSwitchCoreException {
    getProcedure(scriptId, procedurePos).addActions(actions);
    audit(scriptId, statesId);
    undoRedoManager.addActions(statesId, scriptId, procedurePos, actions);
  }

  private void addAction(String statesId, Action action, Long scriptId, int procedurePos)
      throws SmartSwitchCoreException {
    // Wraps the single action in a one-element list.
    addActions(statesId, Collections.singletonList(action), scriptId, procedurePos);
  }

  private void setActions(String statesId, List<Action> actions, long scriptId, int procedurePos)
      throws SmartSwitchCoreException {
    // The old list is read before setActions, so the undo entry gets the previous actions. It is
    // read through the singleton instance rather than this.
    List<Action> oldActions = instance.getProcedure(scriptId, procedurePos).getActions();
    getProcedure(scriptId, procedurePos).setActions(actions);
    audit(scriptId, statesId);
    undoRedoManager.setActions(statesId, scriptId, procedurePos, oldActions, actions);
  }

}
