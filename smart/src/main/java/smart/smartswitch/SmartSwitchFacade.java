package smart.smartswitch;

import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.params.HttpConnectionParams;

import rtm.login.Usuario;
import rtm.roteiro.Roteiro;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.model.util.SmartModelProperties;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.BlockAction;
import smart.smartswitch.action.Procedure;
import smart.smartswitch.action.ReleaseAction;
import smart.smartswitch.action.Script;
import smart.smartswitch.action.ScriptManager;
import smart.smartswitch.action.UnblockAction;
import smart.smartswitch.action.UnreleaseAction;
import smart.smartswitch.action.protection.ProtectionActionManager;
import smart.smartswitch.action.switching.SwitchActionManager;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.action.switching.sequence.SwitchingSequence;
import smart.smartswitch.action.training.SessionStatus;
import smart.smartswitch.action.training.SessionTreinament;
import smart.smartswitch.action.training.Treinament;
import smart.smartswitch.action.training.TreinamentException;
import smart.smartswitch.action.training.TreinamentManager;
import smart.smartswitch.action.training.TreinamentResult;
import smart.smartswitch.action.util.ActionUtil;
import smart.smartswitch.command.CommandList;
import smart.smartswitch.command.EquipmentCommandGenerator;
import smart.smartswitch.command.UndoRedoCommand;
import smart.smartswitch.command.UndoRedoManager;
import smart.smartswitch.plan.InstructionParameter;
import smart.smartswitch.plan.InstructionTypeEnum;
import smart.smartswitch.plan.PlanException;
import smart.smartswitch.plan.powerrestoration.PowerRestorationConstraint;
import smart.smartswitch.plan.powerrestoration.PowerRestorationInstruction;
import smart.smartswitch.plan.powerrestoration.PowerRestorationInstructionGroup;
import smart.smartswitch.plan.powerrestoration.PowerRestorationPlan;
import smart.smartswitch.plan.powerrestoration.PowerRestorationPlanManager;
import smart.smartswitch.plan.powerrestoration.PowerRestorationProcedure;
import smart.smartswitch.property.EquipmentPropertyEnum;
import smart.smartswitch.property.EquipmentPropertyManager;
import smart.smartswitch.rtm.RTMManager;
import smart.smartswitch.snapshot.EquipmentCandidateStatesManager;
import smart.smartswitch.snapshot.RealTimeCollect;
import smart.smartswitch.snapshot.RealTimeCollectManager;
import smart.smartswitch.snapshot.Snapshot;
import smart.smartswitch.snapshot.SnapshotManager;
import smart.smartswitch.snapshot.SnapshotResult;
import smart.smartswitch.snapshot.SnapshotType;
import smart.smartswitch.user.User;
import smart.smartswitch.user.UserActionException;
import smart.smartswitch.user.UserActionManager;
import smart.smartswitch.user.UserActionResult;
import smart.smartswitch.user.UserActionType;
import smart.smartswitch.user.UserException;
import smart.smartswitch.user.UserManager;
import smart.smartswitch.user.UserType;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.unifilar.SmartUnifilarException;
import smart.unifilar.SmartUnifilarManager;
import smart.unifilar.sigdraw.elements.SigEmpresa;
import smart.unifilar.sigdraw.elements.SigType;
import smart.unifilar.sigdraw.elements.SigUnifilar;

/**
 * Single entry point that resolves equipment names and statesId, then delegates to the managers.
 * Managers obtained through getInstance are shared process-wide. Those created with new belong to
 * this facade instance.
 */
public class SmartSwitchFacade {

	/**
	 * Connection timeout in milliseconds for HTTP calls, applied globally in init.
	 */
	private static final int CONNECTION_TIMEOUT = 5000;

	/**
	 * Each facade owns its own undo history. Entries are grouped by the statesId passed to
	 * addAction.
	 */
	private UndoRedoManager undoRedoManager = new UndoRedoManager();
	private SnapshotManager snapshotManager = SnapshotManager.getInstance();
	private TreinamentManager treinamentManager = TreinamentManager
			.getInstance();
	/**
	 * Field initializers run in textual order, so undoRedoManager is already built when it is
	 * handed to the script manager here. Moving this declaration above undoRedoManager would pass
	 * null. The script manager receives the same history instance that this facade records its
	 * direct actions in.
	 */
	private ScriptManager scriptManager = ScriptManager
			.getInstance(undoRedoManager);
	private EquipmentCandidateStatesManager statesManager = EquipmentCandidateStatesManager
			.getInstance();
	private UserActionManager userActionManager = UserActionManager
			.getInstance();

	/**
	 * The managers from here down are created per facade instance, not obtained through
	 * getInstance.
	 */
	private SwitchActionManager switchActionManager = new SwitchActionManager();
	private ProtectionActionManager protectionTransferActionManager = new ProtectionActionManager();
	private UserManager userManager = new UserManager();
	private RTMManager rtmManager = new RTMManager();
	private EquipmentCommandGenerator equipmentCommandGenerator = new EquipmentCommandGenerator();
	private EquipmentPropertyManager equipmentPropertyManager = new EquipmentPropertyManager();

	private PowerRestorationPlanManager powerRestorationPlanManager = new PowerRestorationPlanManager();

	/**
	 * Uses the topology file name from SmartModelProperties, so construction depends on that
	 * property being set.
	 */
	public SmartSwitchFacade() throws SmartSwitchCoreException {
		this(SmartModelProperties.getTopologyFilename());
	}

	/**
	 * Construction fails with SmartSwitchCoreException when the topology at topologyPath cannot be
	 * loaded.
	 */
	public SmartSwitchFacade(String topologyPath)
			throws SmartSwitchCoreException {
		this.init(topologyPath);
	}

	/**
	 * Loads the topology and then sets the HTTP timeout, in that order. Both steps are wrapped, so
	 * only SmartSwitchCoreException escapes.
	 */
	private void init(String topologyPath) throws SmartSwitchCoreException {
		try {
			// The topology is loaded eagerly here, so a missing or unreadable topology fails the
			// constructor rather than the first query. Because this step comes first, a topology
			// failure also skips the timeout setting below.
			TopologyManager.getInstance(topologyPath, false, false)
					.getTopology(); // Inicialização da topologia
			// The timeout goes into the process-wide default parameters of Commons HttpClient, not
			// into a client owned by this facade. It therefore reaches any HttpClient parameters
			// that fall back to those defaults, and every new facade writes the value again. The
			// value is in milliseconds, so 5000 allows five seconds to establish a connection.
			HttpConnectionParams.getDefaultParams().setIntParameter(
					"http.connection.timeout", CONNECTION_TIMEOUT);
		} catch (Exception e) {
			// Any failure, checked or unchecked, is wrapped in SmartSwitchCoreException, so
			// callers of either constructor only ever see that type from construction.
			throw new SmartSwitchCoreException(e);
		}
	}

	/**
	 * Obtém uma lista de equipamentos a partir de uma lista de nomes.
	 * 
	 * @param equipmentNames
	 *            - nomes dos equipamentos
	 * @return lista de equipamentos
	 * @throws TopologyException
	 *             - em caso de erros
	 */
	public static <T extends ConductingEquipment> List<T> getEquipmentsByName(
			List<String> equipmentNames) throws TopologyException {
		// T is fixed by the caller's target type, and no class is passed in, so nothing here can
		// check the element type. If a name resolves to equipment that is not a Switch and the
		// result is assigned to List<Switch>, the ClassCastException appears only when that
		// element is read as a Switch, not at this call.
		return TopologyUtil.getEquipments(equipmentNames);
	}

	/**
	 * Obtém um equipamento a partir do seu nome.
	 * 
	 * @param equipmentName
	 *            - nome do equipamento a ser procurado
	 * @return objeto ConductingEquipment associado ao nome do equipamento.
	 * @throws TopologyException
	 *             - em caso de erros
	 */
	public static <T extends ConductingEquipment> T getEquipmentByName(
			String equipmentName) throws TopologyException {
		// As with the list version, T comes from the call site and is not checked here. The
		// explicit (Switch) casts in this class throw ClassCastException when the name belongs to
		// equipment of another kind.
		return TopologyUtil.getEquipment(equipmentName);
	}

	/**
	 * Indica se a chave não está aberta, e possui estados de presença de
	 * tensões em ambos os lados apropriados para a operação a ser executada.
	 * 
	 * @param equipmentNames
	 *            nome da chave específica
	 * @param statesId
	 *            identificador dos estados
	 * @return true caso seja possível abrir o equipamento
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public boolean canOpen(String equipmentNames, String statesId)
			throws SmartSwitchCoreException {
		// A TopologyException from the lookup passes through this method's throws clause
		// unchanged, so it is either a subtype of SmartSwitchCoreException or unchecked. The cast
		// throws an unchecked ClassCastException, not a SmartSwitchCoreException, when the named
		// equipment is not a Switch.
		Switch sw = (Switch) getEquipmentByName(equipmentNames);
		// The switch is resolved before the states are looked up, so an unknown name fails before
		// statesId is checked.
		return this.switchActionManager.canOpen(sw, getStates(statesId));
	}

	/**
	 * Indica se os equipamentos não estão abertos e possuem estados de
	 * presença de tensões em ambos os lados apropriados para a operação a ser
	 * executada.
	 * 
	 * @param equipmentNames
	 *            nome dos equipamento
	 * @param statesId
	 *            identificador dos estados
	 * @return true caso seja possivel abrir todos os equipamentos
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public boolean canOpen(List<String> equipmentNames, String statesId)
			throws SmartSwitchCoreException {

		// All names are resolved before the states are looked up. A non-switch name surfaces as
		// ClassCastException only when the manager reads that element.
		List<Switch> sws = getEquipmentsByName(equipmentNames);
		return this.switchActionManager.canOpen(sws, getStates(statesId));
	}

	/**
	 * Retorna se uma chave está aberta ou não
	 * 
	 * @param equipmentName
	 *            nome da chave a ser verificda
	 * @param statesId
	 *            identificador dos estados
	 * @return true se a chave está aberta.
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public boolean isOpen(String equipmentName, String statesId)
			throws SmartSwitchCoreException {
		Switch sw = (Switch) getEquipmentByName(equipmentName);
		// Reads the states straight from statesManager, which is the same lookup getStates
		// performs.
		return this.statesManager.getStates(statesId).isOpen(sw);
	}

	/**
	 * 
	 * Indica se a chave está aberta, e possui estados de presença de tensões em
	 * ambos os lados apropriados para a operação a ser executada.
	 * 
	 * @param equipmentName
	 *            nome da chave específica
	 * @param statesId
	 *            identificador dos estados
	 * @return true caso seja possível fechar o equipamento
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public boolean canClose(String equipmentName, String statesId)
			throws SmartSwitchCoreException {
		Switch sw = (Switch) getEquipmentByName(equipmentName);
		// The switch is resolved and cast before the states lookup, as in canOpen.
		return this.switchActionManager.canClose(sw, getStates(statesId));
	}

	/**
	 * Indica se os equipamentos não estão fechados e possuem estados de
	 * presença de tensões em ambos os lados apropriados para a operação a ser
	 * executada.
	 * 
	 * @param equipmentNames
	 *            nome dos equipamento
	 * @param statesId
	 *            identificador dos estados
	 * @return true caso seja possivel fechar todos os equipamentos
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public boolean canClose(List<String> equipmentNames, String statesId)
			throws SmartSwitchCoreException {
		// All names are resolved before the states are looked up, as in the list canOpen.
		List<Switch> sws = getEquipmentsByName(equipmentNames);
		return this.switchActionManager.canClose(sws, getStates(statesId));
	}

	/**
	 * Obtém os valores das propriedades dos equipamentos dados os equipamentos.
	 * 
	 * @param equipNames
	 *            nomes dos equipamentos
	 * @param statesId
	 *            identificador dos estados
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @return valores das propriedades associados aos seus respectivos
	 *         equipamentos
	 */
	public Map<String, Map<EquipmentPropertyEnum, Boolean>> getEquipmentProperties(
			List<String> equipNames, String statesId)
			throws SmartSwitchCoreException {
		// The names and statesId are handed on unresolved, so lookups and their errors happen
		// inside the property manager.
		return this.equipmentPropertyManager.getEquipmentProperties(equipNames,
				statesId);
	}

	/**
	 * Obtém os valores das propriedades dos equipamentos dados os equipamentos.
	 * 
	 * @param equipmentNames
	 *            - nomes dos equipamentos
	 * @param statesId
	 *            identificador dos estados
	 * @return os valores das propriedades dos equipamentos
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public Map<EquipmentPropertyEnum, Boolean> getSameProperties(
			List<String> equipmentNames, String statesId)
			throws SmartSwitchCoreException {
		// Returns a single property map for the whole list, unlike getEquipmentProperties, which
		// keys one map per equipment name.
		return this.equipmentPropertyManager.getSameProperties(equipmentNames,
				statesId);
	}

	/**
	 * Desfaz um comando de um script. É necessário que exista um script e que
	 * o comando possa ser desfeito. Uma mudança no rastreamento é feita a
	 * partir da desativação das ações gerando pelo comando.
	 * 
	 * @param statesId
	 *            identificador dos estados
	 * @param scriptId
	 *            identificador do script
	 * @return comando desfeito
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public UndoRedoCommand undo(String statesId, long scriptId)
			throws SmartSwitchCoreException {
		// Works on the script given by scriptId. statesId names the state set whose tracking the
		// undone command changes.
		return this.scriptManager.undo(statesId, scriptId);
	}

	/**
	 * Refaz um comando de um script. É necessário que exista um script e que o
	 * comando possa ser refeito. Uma mudança no rastreamento é feita a partir
	 * da ativação das ações gerando pelo comando.
	 * 
	 * @param statesId
	 *            identificador dos estados
	 * @param scriptId
	 *            identificador do script onde o processo de refazer irá ocorrer
	 * @return comando refeito
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public UndoRedoCommand redo(String statesId, long scriptId)
			throws SmartSwitchCoreException {
		// Works on the script given by scriptId. statesId names the state set whose tracking the
		// redone command changes.
		return this.scriptManager.redo(statesId, scriptId);
	}

	/**
	 * Insere em um dado procedimento e script, a ação de abertura de uma chave
	 * única e logo após as ações de transferência de proteção relativa as ação
	 * de abertura da chave. Erros acontecem caso não exista um script, e caso
	 * não exista um procedimento caso essa opção seja definida.
	 * 
	 * @param scriptId
	 *            identificador do script onde ocorrerá a inserção da ação de
	 *            abertura
	 * @param equipmentName
	 *            nome da chave
	 * @param procedurePosition
	 *            posição do procedimento dentro do script onde a ação será
	 *            inserida.
	 * @param statesId
	 *            identificador dos estados
	 * @return sequência de comando gerada pela ação
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public SwitchingSequence open(String equipmentName, String statesId,
			Long scriptId, Integer procedurePosition)
			throws SmartSwitchCoreException {
		// This is the script variant: the action goes into the procedure at procedurePosition of
		// script scriptId. This method records nothing in undoRedoManager itself; any recording is
		// left to the script manager. The two-argument open further down records the sequence
		// directly.
		Switch sw = (Switch) getEquipmentByName(equipmentName);
		return this.scriptManager.open(sw, statesId, scriptId,
				procedurePosition);
	}

	/**
	 * 
	 * Insere em um dado procedimento e script, as ações de transferência de
	 * proteção relativa aos equipamentos dados e logo após as ações de
	 * abertura dos equipamentos. Erros acontecem caso não exista um script, e
	 * caso não exista um procedimento caso essa opção seja definida.
	 * 
	 * @param scriptId
	 *            identificador do script onde ocorrerá a inserção da ação de
	 *            abertura
	 * @param equipmentNames
	 *            nome dos equipamentos
	 * @param procedurePosition
	 *            posição do procedimento dentro do script onde a ação será
	 *            inserida.
	 * @param statesId
	 *            identificador dos estados
	 * @return sequência de comando gerada pela ação
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public SwitchingSequence open(List<String> equipmentNames, String statesId,
			Long scriptId, Integer procedurePosition)
			throws SmartSwitchCoreException {
		// All names are resolved and typed as switches before the script manager is called.
		List<Switch> sws = getEquipmentsByName(equipmentNames);
		return this.scriptManager.open(sws, statesId, scriptId,
				procedurePosition);
	}

	/**
	 * Insere em um dado procedimento e script, a ação de fechamento de uma
	 * chave única e logo após as ações de transferência de proteção relativa as
	 * ação de fechamento da chave. Erros acontecem caso não exista um script, e
	 * caso não exista um procedimento caso essa opção seja definida.
	 * 
	 * @param scriptId
	 *            identificador do script onde ocorrerá a inserção da ação de
	 *            fechamento
	 * @param equipmentName
	 *            nome da chave
	 * @param procedurePosition
	 *            posição do procedimento dentro do script onde a ação será
	 *            inserida.
	 * @param statesId
	 *            identificador dos estados
	 * @return sequência de comando gerada pela ação
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public SwitchingSequence close(String equipmentName, String statesId,
			Long scriptId, Integer procedurePosition)
			throws SmartSwitchCoreException {
		Switch sw = (Switch) getEquipmentByName(equipmentName);
		return this.scriptManager.close(sw, statesId, scriptId,
				procedurePosition);
	}

	/**
	 * 
	 * Insere em um dado procedimento e script, as ações de transferência de
	 * proteção relativa aos equipamentos dados e logo após as ações de
	 * fechamento dos equipamentos. Erros acontecem caso não exista um script, e
	 * caso não exista um procedimento caso essa opção seja definida.
	 * 
	 * @param scriptId
	 *            identificador do script onde ocorrerá a inserção da ação de
	 *            fechamento
	 * @param equipmentNames
	 *            nome dos equipamentos
	 * @param procedurePosition
	 *            posição do procedimento dentro do script onde a ação será
	 *            inserida.
	 * @param statesId
	 *            identificador dos estados
	 * @return sequência de comando gerada pela ação
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public SwitchingSequence close(List<String> equipmentNames,
			String statesId, Long scriptId, Integer procedurePosition)
			throws SmartSwitchCoreException {
		// All names are resolved and typed as switches before the script manager is called.
		List<Switch> sws = getEquipmentsByName(equipmentNames);
		return this.scriptManager.close(sws, statesId, scriptId,
				procedurePosition);
	}

	/**
	 * Insere em uum dado procedimento e script, as ações necessárias para
	 * liberar os equipamentos dados. Erros acontecem caso não exista um script,
	 * e caso não exista um procedimento caso essa opção seja definida.
	 * 
	 * @param scriptId
	 *            identificador do script onde ocorrerá a inserção das ações
	 * @param equipmentNames
	 *            nome dos equipamentos
	 * @param procedurePosition
	 *            posição do procedimento dentro do script onde a ação será
	 *            inserida.
	 * @param statesId
	 *            identificador dos estados
	 * @param filters
	 *            filtros que serão aplicados
	 * @return sequência de comando gerada pela ação
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public SwitchingSequence liberate(List<String> equipmentNames,
			String statesId, Long scriptId, Integer procedurePosition,
			SwitchFilter... filters) throws SmartSwitchCoreException {
		// The names are resolved here, before the script manager sees scriptId, so an unknown name
		// fails before any script or procedure check. Calling without filters passes an empty
		// array, never null. Passing an explicit null for the varargs hands on a null array.
		return this.scriptManager.liberate(getEquipmentsByName(equipmentNames),
				statesId, scriptId, procedurePosition, filters);
	}

	/**
	 * Insere em uum dado procedimento e script, as ações necessárias para
	 * normalizar os equipamentos dados. Erros acontecem caso não exista um
	 * script, e caso não exista um procedimento caso essa opção seja definida.
	 * 
	 * @param scriptId
	 *            identificador do script onde ocorrerá a inserção das ações
	 * @param equipmentNames
	 *            nome dos equipamentos
	 * @param procedurePosition
	 *            posição do procedimento dentro do script onde a ação será
	 *            inserida.
	 * @param statesId
	 *            identificador dos estados
	 * @param filters
	 *            filtros aplicados
	 * @return sequência de comando gerada pela ação
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public SwitchingSequence normalize(List<String> equipmentNames,
			String statesId, Long scriptId, Integer procedurePosition,
			SwitchFilter... filters) throws SmartSwitchCoreException {
		// Name resolution and varargs behave the same way as in the script liberate above.
		return this.scriptManager.normalize(getEquipmentsByName(equipmentNames),
				statesId, scriptId, procedurePosition, filters);
	}

	/**
	 * Transfere proteção de zonas a partir da abertura ou fechamento dos
	 * equipamentos dados. Erros acontecem caso não exista um script, e caso não
	 * exista um procedimento caso essa opção seja definida.
	 * 
	 * @param scriptId
	 *            identificador do script onde ocorrerá a inserção das ações
	 * @param equipmentNames
	 *            nome dos equipamentos
	 * @param procedurePosition
	 *            posição do procedimento dentro do script onde a ação será
	 *            inserida.
	 * @param statesId
	 *            identificador dos estados
	 * @param filters
	 *            filtros aplicados
	 * @return sequência de comando gerada pela ação
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public SwitchingSequence transfer(List<String> equipmentNames,
			String statesId, Long scriptId, Integer procedurePosition,
			SwitchFilter... filters) throws SmartSwitchCoreException {
		// Name resolution and varargs behave the same way as in the script liberate above.
		return this.scriptManager.transfer(getEquipmentsByName(equipmentNames),
				statesId, scriptId, procedurePosition, filters);
	}

	/**
	 * Gera ações de transferência de proteção para um procedimento de um
	 * script.
	 * 
	 * @param statesId
	 *            identificador dos estados
	 * @param scriptId
	 *            identificador do script
	 * @param procedurePosition
	 *            posição do procedimento
	 * @return lista das ações geradas.
	 * @throws SmartSwitchCoreException
	 *             em caso de erros.
	 */
	public List<Action> generateTransferProtectionActions(String statesId,
			Long scriptId, Integer procedurePosition)
			throws SmartSwitchCoreException {
		// No equipment is given here. The actions come from what the procedure at that position
		// already holds.
		return this.scriptManager.generateTransferProtectionActions(statesId,
				scriptId, procedurePosition);
	}

	/**
	 * Realiza uma ação de bloqueio para um equipamento, inserindo ela no script
	 * dado em um procedimento específico.
	 * 
	 * @param scriptId
	 *            identificador do script onde ocorrerá a inserção da ação
	 * @param equipmentName
	 *            nome do equipamento
	 * @param procedurePosition
	 *            posição do procedimento dentro do script onde a ação será
	 *            inserida.
	 * @param statesId
	 *            identificador dos estados
	 * @return ação gerada de bloquear o equipamento
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public Action setBlocked(String equipmentName, String statesId,
			Long scriptId, Integer procedurePosition)
			throws SmartSwitchCoreException {
		// Overloads that take scriptId and procedurePosition insert into a script and return the
		// Action. The two-argument setBlocked further down applies the action at once and records
		// it in this facade's history. Passing a List<String> selects the list overloads, and a
		// single String selects the single-equipment ones.
		return this.scriptManager.setBlocked((ConductingEquipment) getEquipmentByName(equipmentName),
				statesId, scriptId, procedurePosition);
	}

	/**
	 * Realiza uma ação de desbloqueio para um equipamento, inserindo ela no
	 * script dado em um procedimento específico.
	 * 
	 * @param scriptId
	 *            identificador do script onde ocorrerá a inserção da ação
	 * @param equipmentName
	 *            nome do equipamento
	 * @param procedurePosition
	 *            posição do procedimento dentro do script onde a ação será
	 *            inserida.
	 * @param statesId
	 *            identificador dos estados
	 * @return ação gerada de desbloquear o equipamento
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public Action setUnblocked(String equipmentName, String statesId,
			Long scriptId, Integer procedurePosition)
			throws SmartSwitchCoreException {
		return this.scriptManager.setUnblocked((ConductingEquipment) getEquipmentByName(equipmentName),
				statesId, scriptId, procedurePosition);
	}

	/**
	 * Realiza uma ação de bloqueio para uma lista de equipamentos, inserindo
	 * ela no script dado em um procedimento específico.
	 * 
	 * @param scriptId
	 *            identificador do script onde ocorrerá a inserção da ação
	 * @param equipmentNames
	 *            nome dos equipamentos
	 * @param procedurePosition
	 *            posição do procedimento dentro do script onde a ação será
	 *            inserida.
	 * @param statesId
	 *            identificador dos estados
	 * @return ação gerada de bloquear os equipamentos
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public Action setBlocked(List<String> equipmentNames, String statesId,
			Long scriptId, Integer procedurePosition)
			throws SmartSwitchCoreException {
		// The whole list is resolved before insertion, so one unknown name stops the action for
		// every equipment.
		return this.scriptManager.setBlocked(
				getEquipmentsByName(equipmentNames), statesId, scriptId,
				procedurePosition);
	}

	/**
	 * Realiza uma ação de desbloqueio para uma lista de equipamentos,
	 * inserindo-a no script dado em um procedimento específico.
	 * 
	 * @param scriptId
	 *            identificador do script onde ocorrerá a inserção da ação
	 * @param equipmentNames
	 *            nome dos equipamentos
	 * @param procedurePosition
	 *            posição do procedimento dentro do script onde a ação será
	 *            inserida.
	 * @param statesId
	 *            identificador dos estados
	 * @return ação gerada de desbloquear os equipamentos
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public Action setUnblocked(List<String> equipmentNames, String statesId,
			Long scriptId, Integer procedurePosition)
			throws SmartSwitchCoreException {
		return this.scriptManager.setUnblocked(
				getEquipmentsByName(equipmentNames), statesId, scriptId,
				procedurePosition);
	}

	/**
	 * Insere em um script uma ação de liberação de topologia referente a um
	 * ponto de fundo para um equipamento dentro de um dado procedimento.
	 * 
	 * @param scriptId
	 *            identificador do script onde ocorrerá a inserção da ação
	 * @param equipmentName
	 *            nome do equipamento
	 * @param procedurePosition
	 *            posição do procedimento dentro do script onde a ação será
	 *            inserida.
	 * @param statesId
	 *            identificador dos estados
	 * @return ação de liberar o equipamento
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public Action setReleased(String equipmentName, String statesId,
			Long scriptId, Integer procedurePosition)
			throws SmartSwitchCoreException {
		return this.scriptManager.setReleased((ConductingEquipment) getEquipmentByName(equipmentName),
				statesId, scriptId, procedurePosition);
	}

	/**
	 * Insere em um script uma ação de remoção de liberação de topologia
	 * referente a um ponto de fundo para um equipamento dentro de um dado
	 * procedimento.
	 * 
	 * @param scriptId
	 *            identificador do script onde ocorrerá a inserção da ação
	 * @param equipmentName
	 *            nome do equipamento
	 * @param procedurePosition
	 *            posição do procedimento dentro do script onde a ação será
	 *            inserida.
	 * @param statesId
	 *            identificador dos estados
	 * @return ação removendo a liberação do equipamento
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public Action setNotReleased(String equipmentName, String statesId,
			Long scriptId, Integer procedurePosition)
			throws SmartSwitchCoreException {
		// The facade name setNotReleased maps to the script manager's setUnreleased.
		return this.scriptManager.setUnreleased(
				(ConductingEquipment) getEquipmentByName(equipmentName), statesId, scriptId,
				procedurePosition);
	}

	/**
	 * Insere em um script uma ação de liberação de topologia referente a um
	 * ponto de fundo para uma lista de equipamentos dentro de um dado
	 * procedimento.
	 * 
	 * @param scriptId
	 *            identificador do script onde ocorrerá a inserção da ação
	 * @param equipmentNames
	 *            nome dos equipamentos
	 * @param procedurePosition
	 *            posição do procedimento dentro do script onde a ação será
	 *            inserida.
	 * @param statesId
	 *            identificador dos estados
	 * @return ação de liberar os equipamentos
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public Action setReleased(List<String> equipmentNames, String statesId,
			Long scriptId, Integer procedurePosition)
			throws SmartSwitchCoreException {
		return this.scriptManager.setReleased(
				getEquipmentsByName(equipmentNames), statesId, scriptId,
				procedurePosition);
	}

	/**
	 * Insere em um script uma ação de remoção de liberação de topologia
	 * referente a um ponto de fundo para uma lista de equipamentos dentro de um
	 * dado procedimento.
	 * 
	 * @param scriptId
	 *            identificador do script onde ocorrerá a inserção da ação
	 * @param equipmentNames
	 *            nome dos equipamentos
	 * @param procedurePosition
	 *            posição do procedimento dentro do script onde a ação será
	 *            inserida.
	 * @param statesId
	 *            identificador dos estados
	 * @return ação de remover a liberação dos equipamentos
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public Action setNotReleased(List<String> equipmentNames, String statesId,
			Long scriptId, Integer procedurePosition)
			throws SmartSwitchCoreException {
		return this.scriptManager.setUnreleased(
				getEquipmentsByName(equipmentNames), statesId, scriptId,
				procedurePosition);
	}

	/**
	 * Obtém uma informação indicando se um equipamento está bloqueado.
	 * 
	 * @param equipmentName
	 *            nome do equipamento
	 * @param statesId
	 *            identificador dos estados
	 * @return true caso o equipamento esteja bloqueado.
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public boolean isBlocked(String equipmentName, String statesId)
			throws SmartSwitchCoreException {
		// A read-only check: nothing is added to the undo history.
		return TopologyUtil.isBlocked(getEquipmentByName(equipmentName),
				getStates(statesId));
	}

	/**
	 * Bloqueia um equipamento.
	 * 
	 * @param equipmentName
	 *            nome do equipamento
	 * @param statesId
	 *            identificador dos estados
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public void setBlocked(String equipmentName, String statesId)
			throws SmartSwitchCoreException {
		// The block action is produced against the current states first and only then added to the
		// undo history under the same statesId. If producing it throws, the history is left
		// untouched.
		BlockAction action = ActionUtil.doBlockAction(
				(ConductingEquipment) getEquipmentByName(equipmentName), getStates(statesId));
		this.undoRedoManager.addAction(statesId, action);
	}

	/**
	 * Desbloqueia um equipamento.
	 * 
	 * @param equipmentName
	 *            nome do equipamento
	 * @param statesId
	 *            identificador dos estados
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public void setUnblocked(String equipmentName, String statesId)
			throws SmartSwitchCoreException {
		UnblockAction action = ActionUtil.doUnblockAction(
				(ConductingEquipment) getEquipmentByName(equipmentName), getStates(statesId));
		this.undoRedoManager.addAction(statesId, action);
	}

	/**
	 * Bloqueia uma lista de equipamentos.
	 * 
	 * @param equipmentNames
	 *            nomes dos equipamentos
	 * @param statesId
	 *            identificador dos estados
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public void setBlocked(List<String> equipmentNames, String statesId)
			throws SmartSwitchCoreException {
		// One action covers the whole list and is recorded as a single history entry, not one
		// entry per equipment.
		BlockAction action = ActionUtil.doBlockAction(
				getEquipmentsByName(equipmentNames), getStates(statesId));
		this.undoRedoManager.addAction(statesId, action);
	}

	/**
	 * Desbloqueia uma lista de equipamentos.
	 * 
	 * @param equipmentNames
	 *            nomes dos equipamentos
	 * @param statesId
	 *            identificador dos estados
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public void setUnblocked(List<String> equipmentNames, String statesId)
			throws SmartSwitchCoreException {
		UnblockAction action = ActionUtil.doUnblockAction(
				getEquipmentsByName(equipmentNames), getStates(statesId));
		this.undoRedoManager.addAction(statesId, action);
	}

	/**
	 * Obtém uma informação indicando se um equipamento está liberado.
	 * 
	 * @param equipmentName
	 *            nome do equipamento
	 * @param statesId
	 *            identificador dos estados
	 * @return true caso o equipamento esteja liberado.
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public boolean isReleased(String equipmentName, String statesId)
			throws SmartSwitchCoreException {
		// A read-only check: nothing is added to the undo history.
		return TopologyUtil.isReleased(getEquipmentByName(equipmentName),
				getStates(statesId));
	}

	/**
	 * Libera um equipamento.
	 * 
	 * @param equipmentName
	 *            nome do equipamento
	 * @param statesId
	 *            identificador dos estados
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public void setReleased(String equipmentName, String statesId)
			throws SmartSwitchCoreException {
		// As with blocking, the action is produced before it is recorded, and a failure leaves the
		// history untouched.
		ReleaseAction action = ActionUtil.doReleaseAction(
				(ConductingEquipment) getEquipmentByName(equipmentName), getStates(statesId));
		this.undoRedoManager.addAction(statesId, action);
	}

	/**
	 * Remove a liberação de um equipamento.
	 * 
	 * @param equipmentName
	 *            nome do equipamento
	 * @param statesId
	 *            identificador dos estados
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public void setNotReleased(String equipmentName, String statesId)
			throws SmartSwitchCoreException {
		UnreleaseAction action = ActionUtil.doUnreleaseAction(
				(ConductingEquipment) getEquipmentByName(equipmentName), getStates(statesId));
		this.undoRedoManager.addAction(statesId, action);
	}

	/**
	 * Libera uma lista de equipamentos.
	 * 
	 * @param equipmentNames
	 *            nomes dos equipamentos
	 * @param statesId
	 *            identificador dos estados
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public void setReleased(List<String> equipmentNames, String statesId)
			throws SmartSwitchCoreException {
		// One action covers the whole list and is recorded as one history entry.
		ReleaseAction action = ActionUtil.doReleaseAction(
				getEquipmentsByName(equipmentNames), getStates(statesId));
		this.undoRedoManager.addAction(statesId, action);
	}

	/**
	 * Remove a liberação de uma lista de equipamentos
	 * 
	 * @param equipmentNames
	 *            nomes dos equipamentos
	 * @param statesId
	 *            identificador dos estados
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public void setNotReleased(List<String> equipmentNames, String statesId)
			throws SmartSwitchCoreException {
		UnreleaseAction action = ActionUtil.doUnreleaseAction(
				getEquipmentsByName(equipmentNames), getStates(statesId));
		this.undoRedoManager.addAction(statesId, action);
	}

	/**
	 * Abre um equipamento, e suas possíveis ligações com equipamentos sem
	 * tensão e próximos a partir da ação.
	 * 
	 * @param equipmentName
	 *            nome do equipamento
	 * @param statesId
	 *            identificador dos estados
	 * @return sequência de comando gerada pela ação de abertura
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public SwitchingSequence open(String equipmentName, String statesId)
			throws SmartSwitchCoreException {
		Switch sw = (Switch) getEquipmentByName(equipmentName);
		SwitchingSequence ss = this.switchActionManager.open(sw,
				getStates(statesId));
		// Every action in the sequence is added in one call under the same statesId, including
		// actions for neighbouring equipment that the open pulls in. If switchActionManager.open
		// throws, nothing has been recorded yet.
		this.undoRedoManager.addActions(statesId, ss.getActions());
		return ss;
	}

	/**
	 * Abre uma lista de equipamentos, e suas possíveis ligações com
	 * equipamentos sem tensão e próximos a partir da ação.
	 * 
	 * @param equipmentNames
	 *            nome dos equipamentos
	 * @param statesId
	 *            identificador dos estados
	 * @return sequência de comando gerada pela ação de abertura
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public SwitchingSequence open(List<String> equipmentNames, String statesId)
			throws SmartSwitchCoreException {
		// All names are resolved before opening, so one unknown name stops the whole operation
		// before anything is recorded.
		List<Switch> sws = getEquipmentsByName(equipmentNames);
		SwitchingSequence ss = this.switchActionManager.open(sws,
				getStates(statesId));
		this.undoRedoManager.addActions(statesId, ss.getActions());
		return ss;
	}

	/**
	 * Fecha um equipamento, e suas possíveis ligações com equipamentos sem
	 * tensão e próximos a partir da ação.
	 * 
	 * @param equipmentName
	 *            nome do equipamento
	 * @param statesId
	 *            identificador dos estados
	 * @return sequência de comando gerada pela ação de fechar
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public SwitchingSequence close(String equipmentName, String statesId)
			throws SmartSwitchCoreException {
		Switch sw = (Switch) getEquipmentByName(equipmentName);
		SwitchingSequence ss = this.switchActionManager.close(sw,
				getStates(statesId));
		// Records every action of the close sequence under statesId in one call, after the close
		// has succeeded.
		this.undoRedoManager.addActions(statesId, ss.getActions());
		return ss;
	}

	/**
	 * Fecha uma lista de equipamentos, e suas possíveis ligações com
	 * equipamentos sem tensão e próximos a partir da ação.
	 * 
	 * @param equipmentNames
	 *            nome dos equipamentos
	 * @param statesId
	 *            identificador dos estados
	 * @return sequência de comando gerada pela ação de fechar
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public SwitchingSequence close(List<String> equipmentNames, String statesId)
			throws SmartSwitchCoreException {
		List<Switch> sws = getEquipmentsByName(equipmentNames);
		SwitchingSequence ss = this.switchActionManager.close(sws,
				getStates(statesId));
		this.undoRedoManager.addActions(statesId, ss.getActions());
		return ss;
	}

	/**
	 * Libera uma lista de equipamentos
	 * 
	 * @param equipmentNames
	 *            nome dos equipamentos
	 * @param statesId
	 *            identificador dos estados
	 * @param filters
	 *            filtros aplicados à liberação
	 * @return sequência de comando gerada pela ação de liberar
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public SwitchingSequence liberate(List<String> equipmentNames,
			String statesId, SwitchFilter... filters) throws SmartSwitchCoreException {
		// The names are resolved before the states, and the filters array is handed on as
		// received, empty when none are given.
		return this.switchActionManager.liberate(
				getEquipmentsByName(equipmentNames), getStates(statesId),filters);
	}

	/**
	 * Normaliza uma lista de equipamentos
	 * 
	 * @param equipmentNames
	 *            nome dos equipamentos
	 * @param statesId
	 *            identificador dos estados
	 * @param filters
	 *            filtros aplicados à normalização
	 * @return sequência de comando gerada pela ação de normalização
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public SwitchingSequence normalize(List<String> equipmentNames,
			String statesId,SwitchFilter... filters) throws SmartSwitchCoreException {
		return this.switchActionManager.normalize(
				getEquipmentsByName(equipmentNames), getStates(statesId),filters);
	}

	/**
	 * Transfere a proteção de um zoneamento por meio da abertura de uma lista
	 * de equipamentos.
	 * 
	 * @param equipmentNames
	 *            nome dos equipamentos
	 * @param statesId
	 *            identificador dos estados
	 * @param filters
	 *            filtros aplicados à transferência
	 * @return sequência de comando gerada pela ação de transferência
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public SwitchingSequence transfer(List<String> equipmentNames,
			String statesId, SwitchFilter... filters) throws SmartSwitchCoreException {
		return this.switchActionManager.transfer(
				getEquipmentsByName(equipmentNames), getStates(statesId),filters);
	}

	/**
	 * Converte a sequência de comandos em ações genéricas. É gerada ações de
	 * transferência de proteção caso o comando seja permitido
	 * 
	 * @param switchingSequence
	 *            {@link SwitchingSequence} sequência de comandos
	 * @param statesId
	 *            identificador dos estados
	 * @return {@link SwitchingSequence} sequência de comando re-analisadas. 
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public SwitchingSequence generateTransferProtectionActionsIfPossible(
			SwitchingSequence switchingSequence, String statesId)
			throws SmartSwitchCoreException {
		// The given sequence and the resolved states are handed on, and the manager returns the
		// re-analysed sequence.
		return this.protectionTransferActionManager
				.transferProtectionIfPossible(switchingSequence,
						getStates(statesId));
	}

	/**
	 * Converte a sequência de comandos em ações genéricas. É gerada ações de
	 * transferência de proteção caso o comando seja permitido
	 * 
	 * @param actions
	 *            lista de ações
	 * @param statesId
	 *            identificador dos estados
	 * @return lista de ações re-analisadas.
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public List<Action> generateTransferProtectionActionsIfPossible(
			List<Action> actions, String statesId)
			throws SmartSwitchCoreException {
		// This overload takes bare actions and returns actions. Protection is transferred only
		// where the manager allows it.
		return this.protectionTransferActionManager
				.transferProtectionIfPossible(actions, getStates(statesId));
	}

	/**
	 * Transfere a proteção de equipamentos a partir dos dados ações
	 * 
	 * @param actions
	 *            lista das ações em questão.
	 * @param statesId
	 *            identificador dos estados
	 * @return lista de ações geradas a partir das abertura/fechamento dos
	 *         equipamentos contidos nas ações dadas
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public List<Action> generateTransferProtectionActions(List<Action> actions,
			String statesId) throws SmartSwitchCoreException {
		// Unlike the IfPossible variants, this hands off to transferProtection without the
		// permission check those variants name.
		return this.protectionTransferActionManager.transferProtection(actions,
				getStates(statesId));
	}

	/**
	 * Obtém a lista de equipamentos relacionados a outros equipamentos segundo
	 * um tipo de filtro.
	 * 
	 * @param equipmentNames
	 *            nome dos equipamentos
	 * @param type
	 *            filtro utilizado
	 * @param statesId
	 *            identificador dos estados
	 * @return equipamentos relacionados com a situação
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public List<ConductingEquipment> getFilterRelatedEquipments(
			List<String> equipmentNames, SwitchFilterEnum type, String statesId)
			throws SmartSwitchCoreException {
		// The facade takes the names first, but the manager receives the filter type first. Keep
		// that order when editing either side.
		return this.switchActionManager.getFilterRelatedEquipments(
				type , getEquipmentsByName(equipmentNames),
				getStates(statesId));
	}

	/**
	 * Obtém todos os filtros disponíveis para a liberação de uma lista de
	 * equipamentos.
	 * 
	 * @param equipmentNames
	 *            nome dos equipamentos
	 * @param statesId
	 *            identificador dos estados
	 * @param previousFilters
	 *            lista de filtros já aplicados
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @return todos os filtros da liberação
	 */
	public List<SwitchFilterEnum> getLiberateFilters(
			List<String> equipmentNames, String statesId,
			List<SwitchFilter> previousFilters) throws SmartSwitchCoreException {
		// previousFilters is handed on as given, together with the resolved equipment and states.
		return this.switchActionManager.getLiberateFilters(
				getEquipmentsByName(equipmentNames), getStates(statesId),
				previousFilters);
	}

	/**
	 * Obtém todos os filtros disponíveis para a normalização de uma lista de
	 * equipamentos.
	 * 
	 * @param equipmentNames
	 *            nome dos equipamentos
	 * @param statesId
	 *            identificador dos estados
	 * @param previousFilters
	 *            lista de filtros já aplicados
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @return todos os filtros da normalização
	 */
	public List<SwitchFilterEnum> getNormalizeFilters(
			List<String> equipmentNames, String statesId,
			List<SwitchFilter> previousFilters) throws SmartSwitchCoreException {
		return this.switchActionManager.getNormalizeFilters(
				getEquipmentsByName(equipmentNames), getStates(statesId),
				previousFilters);
	}

	/**
	 * Obtém uma lista das chaves ordenadas segundo a ordem recomendada para o
	 * fechamento.
	 * 
	 * @param equipmentNames
	 *            nome dos equipamentos
	 * @param statesId
	 *            identificador dos estados
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @return lista de equipamentos ordenados segundo a recomendação
	 */
	public List<Switch> getSwitchesSortedToClose(List<String> equipmentNames,
			String statesId) throws SmartSwitchCoreException {
		List<Switch> switches = getEquipmentsByName(equipmentNames);
		// This only sorts, so the states are not changed and nothing is recorded.
		return this.switchActionManager.getSwitchesSortedToClose(switches,
				getStates(statesId));
	}

	/**
	 * Obtém uma lista das chaves ordenadas segundo a ordem recomendada para a
	 * abertura.
	 * 
	 * @param equipmentNames
	 *            nome dos equipamentos
	 * @param statesId
	 *            identificador dos estados
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @return lista de equipamentos ordenados segundo a recomendação
	 */
	public List<Switch> getSwitchesSortedToOpen(List<String> equipmentNames,
			String statesId) throws SmartSwitchCoreException {
		List<Switch> switches = getEquipmentsByName(equipmentNames);
		return this.switchActionManager.getSwitchesSortedToOpen(switches,
				getStates(statesId));
	}

	/**
	 * Cria um conjunto de estados dos equipamentos, a partir de um snapshot
	 * dado.
	 * 
	 * @param snapshotId
	 *            identificador do snapshot
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @return identificador do novo conjunto de estados
	 */
	public String createStates(Long snapshotId) throws SmartSwitchCoreException {
		// The snapshot is fetched first, so a bad snapshotId fails before any state set is
		// created. The returned id is the one every statesId parameter of this class expects.
		String statesId = this.statesManager.createStates(this.snapshotManager
				.getSnapshot(snapshotId));
		return statesId;
	}

	/**
	 * Clona um conjunto de estados.
	 * 
	 * @param statesId
	 *            identificador do conjunto de estados dos equipamentos
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @return identificador do novo conjunto de estados
	 */
	public String cloneStates(String statesId) throws SmartSwitchCoreException {
		// The clone gets its own id, and later operations on either id are kept apart by the
		// states manager.
		return this.statesManager.cloneStates(statesId);
	}

	/**
	 * Cria um novo snapshot.
	 * 
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @return identificador do novo snapshot
	 */
	public Long createSnapshot() throws SmartSwitchCoreException {
		return this.snapshotManager.createSnapshot();
	}

	/**
	 * Cria um novo snapshot a partir do snapshot de id dado.
	 * 
	 * @param snapshotId
	 *            identificador do snapshot base
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @return identificador do novo snapshot
	 */
	public Long createSnapshot(Long snapshotId) throws SmartSwitchCoreException {
		// The new snapshot is based on snapshotId, and the returned id differs from it.
		return this.snapshotManager.createSnapshot(snapshotId);
	}

	/**
	 * Obtém a coleta de tempo real relacionada com uma regional.
	 * 
	 * @param regional
	 *            nome da regional onde a coleta ocorrerá
	 * @param path
	 *            caminho do unifilar
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @throws SmartUnifilarException
	 *             em caso de erros ao carregar o unifilar
	 * @return coleta de tempo real realizada.
	 */
	public RealTimeCollect getRealTimeCollect(String regional, String path)
			throws SmartSwitchCoreException, SmartUnifilarException {
		// The unifilar is loaded before any collect is requested, so a bad path throws
		// SmartUnifilarException and no collect runs. Both name lists come from this one unifilar.
		// The first list holds elements of the four switching types, and the second holds the
		// MEDIDA elements, so the path decides which equipment is collected.
		SigUnifilar unifilar = SmartUnifilarManager.getInstancia()
				.getSigUnifilar(path);
		return RealTimeCollectManager.getInstance().getCollect(
				regional,
				unifilar.getElementNamesByTypes(SigType.CHAVE, SigType.CHAVE_DUPLA,
						SigType.DISJUNTOR, SigType.SECCIONADORA),
				unifilar.getElementNamesByTypes(SigType.MEDIDA));
	}

	/**
	 * Obtém os estados dos equipamentos associados a um identificador
	 * específico.
	 * 
	 * @param statesId
	 *            identificador do conjunto de estados
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @return estados dos equipamentos
	 */
	public EquipmentCandidateStates getStates(String statesId)
			throws SmartSwitchCoreException {
		// Most operations resolve statesId through this method at call time. The facade caches no
		// states, so each call sees whatever the states manager currently holds for that id.
		return this.statesManager.getStates(statesId);
	}

	/**
	 * Remove os dados de certo snapshot.
	 * 
	 * @param idSnapshot
	 *            identificador do snapshot.
	 * @throws SmartSwitchCoreException
	 *             em caso de erro.
	 */
	public void removeSnapshot(Long idSnapshot) throws SmartSwitchCoreException {
		this.snapshotManager.removeSnapshot(idSnapshot);
	}

	/**
	 * Encontra os snapshots dado um nome, um tempo inicial e um tempo final.
	 * 
	 * @param name
	 *            nomes dos snapshots
	 * @param start
	 *            tempo inicial
	 * @param end
	 *            tempo final
	 * @throws SmartSwitchCoreException
	 *             em caso de erro.
	 * @return lista do resultado da busca.
	 */
	public List<SnapshotResult> findSnapshots(String name, Long start, Long end)
			throws SmartSwitchCoreException {

		return this.snapshotManager
				.findSnapshots(name, start, end);
	}

	/**
	 * Salva os dados de certo snapshot.
	 * 
	 * @param snapshotId
	 *            identificador do snapshot salvo
	 * @param statesId
	 *            identificador dos estados a serem salvos
	 * @param name
	 *            nome do snapshot salvo
	 * @param currentSubstation
	 *            nome da subestação atual
	 * @param userLogin
	 *            login do usuário
	 * @return identificador ds novo snapshot
	 * 
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public Long saveSnapshot(Long snapshotId, String statesId, String name,
			String currentSubstation, String userLogin) throws SmartSwitchCoreException {
		// The states are resolved before saving, so an unknown statesId fails before the snapshot
		// manager is called.
		return this.snapshotManager.saveSnapshot(snapshotId, getStates(statesId), name, currentSubstation, userLogin);
	}

	/**
	 * Salva os dados de certo snapshot sem informar um conjunto de estados.
	 * 
	 * @param snapshotId
	 *            identificador do snapshot salvo
	 * @param name
	 *            nome do snapshot salvo
	 * @param currentSubstation
	 *            nome da subestação atual
	 * @param userLogin
	 *            login do usuário
	 * @return identificador ds novo snapshot
	 * 
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public Long saveSnapshot(Long snapshotId, String name,
			String currentSubstation, String userLogin) throws SmartSwitchCoreException {
		// This overload passes null in place of the states, so the snapshot is saved without a
		// state set. The overload above resolves statesId first and fails if it is unknown.
		return this.snapshotManager.saveSnapshot(snapshotId, null, name, currentSubstation, userLogin);
	}
	
	/**
	 * Salva os dados de certo snapshot criando um novo snapshot.
	 * 
	 * @param snapshotId
	 *            identificador do snapshot salvo
	 * @param statesId
	 *            identificador dos estados a serem salvos
	 * @param name
	 *            nome do snapshot salvo
	 * @param currentSubstation
	 *            nome da subestação atual
	 * @param type
	 *            tipo do snapshot
	 * @param userLogin
	 *            login do usuário
	 * @return identificador ds novo snapshot
	 * 
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public Long saveAsSnapshot(Long snapshotId, String statesId, String name,
			String currentSubstation,
			SnapshotType type, String userLogin) throws SmartSwitchCoreException {
		// Resolves the states first, then saves them as a new snapshot of the given type.
		return this.snapshotManager
				.saveAsSnapshot(snapshotId, getStates(statesId), name,
						currentSubstation, type, userLogin);
	}

	/**
	 * Obtém um snapshot dado um identificador local dele.
	 * 
	 * @param idSnapshot
	 *            identificador local do snapshot
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @return snapshot buscado.
	 */
	public Snapshot getSnapshot(Long idSnapshot) throws SmartSwitchCoreException {
		return this.snapshotManager.getSnapshot(idSnapshot);
	}

	/**
	 * Verifica se já existe um snapshot com o mesmo nome especificado.
	 * 
	 * @param name
	 *            nome do snapshot
	 * @return true se já existe um snapshot com o mesmo nome. False caso
	 *         contrário.
	 */
	public boolean existsSnapshotWithName(String name)
			throws SmartSwitchCoreException {
		return this.snapshotManager.existsSnapshotWithName(name);
	}

	/**
	 * Realiza o login do usuário no sistema de acesso.
	 * 
	 * @param login
	 *            login de autenticação do usuário
	 * @param password
	 *            senha de do usuário
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @return operador logado
	 */
	public User login(String login, String password)
			throws SmartSwitchCoreException {
		System.out.println("-->" + this.userManager);
		return this.userManager.login(login, password);
	}

	/**
	 * Realiza o login do usuário no sistema RTM.
	 * 
	 * @param login
	 *            login de autenticação do usuário
	 * @param password
	 *            senha de do usuário
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @return operador logado
	 */
	public Usuario loginAsSisRTMUser(String login, String password)
			throws SmartSwitchCoreException {
		// A login against SisRTM, kept separate from the system login in login.
		return this.userManager.loginAsSisRTMUser(login, password);
	}

	/**
	 * Cria um usuário.
	 * 
	 * @param login
	 * @param senha
	 * @param userType
	 * @throws UserException
	 */
	public void createUser(String login, String senha, UserType userType)
			throws UserException {
		this.userManager.createUser(login, senha, userType);
	}

	public void removeUser(String login) throws  UserException {
		this.userManager.removeUser(login);
	}

	/**
	 * Altera senha do usuário.
	 * 
	 * @param login
	 * @param passwordOld
	 * @param passwordNew
	 * @throws UserException
	 */
	public User changePasswordUser(String login, String passwordOld, String passwordNew)
			throws UserException {
		return this.userManager.changePasswordUser(login, passwordOld,
				passwordNew);
	}

	/**
	 * Obtém um usuário.
	 * 
	 * @param login
	 * @return
	 */
	public List<User> getUser(String login) {
		return this.userManager.getUser(login);
	}

	/**
	 * Adiciona uma ação do usuário.
	 * 
	 * @param ip
	 *            endereço de origem
	 * @param userName
	 *            nome do usuário
	 * @param date
	 *            data
	 * @param type
	 *            {@link UserActionType}
	 */
	public void addUserAction(String ip, String userName, long date,
			UserActionType type) throws UserActionException {
		this.userActionManager.addUserAction(ip, userName, date, type);
	}

	/**
	 * Obtém as ações do usuário em um intervalo de tempo
	 * 
	 * @param name
	 *            nome do usuário
	 * @param start
	 *            tempo inicial
	 * @param end
	 *            tempo final
	 * @param type
	 *            {@link UserActionType}
	 */
	public List<UserActionResult> findUserActions(String name, Long start,
			Long end, UserActionType type) {
		return this.userActionManager.findUserActions(name, start, end, type);

	}

	/**
	 * Pesquisa documentos do SisRTM
	 * 
	 * @param login
	 *            login do usuário acessando o sistema
	 * @param password
	 *            senha do usuário acessando o sistema
	 * @param documentType
	 *            tipo do documento
	 * @param documentName
	 *            nome do documento
	 * @param origin
	 *            substação de origem
	 * @return lista de documentos Rtm procurdos
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public List<ElementoRoteiroResultadoDeBusca> searchDocumentsFromSisRTM(
			String login, String password, TipoRoteiroEnum documentType,
			String documentName, String origin)
			throws SmartSwitchCoreException {
		// Credentials travel with every call, and the facade keeps no SisRTM session between
		// calls.
		return this.rtmManager.searchDocuments(login, password, documentType,
				documentName, origin);
	}

	/**
	 * Exporta um documento RTM para o SisRTM a partir de uma lista de
	 * procedimentos
	 * 
	 * @param login
	 *            login do usuário acessando o sistema
	 * @param password
	 *            senha do usuário acessando o sistema
	 * @param documentName
	 *            nome do documento a ser exportado
	 * @param origin
	 *            substação de origem
	 * @param procedures
	 *            lista de procedimentos a ser exportado
	 * @return identificador do documento
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public Integer exportToSisRTM(String login, String password,
			String documentName, String origin, List<Procedure> procedures)
			throws SmartSwitchCoreException {
		// The procedures are exported in the order of the list.
		return this.rtmManager.exportToRTM(login, password, documentName,
				origin, procedures);
	}

	/**
	 * Importa um documento do SisRTM como script
	 * 
	 * @param login
	 *            login do usuário acessando o sistema
	 * @param password
	 *            senha do usuário acessando o sistema
	 * @param documentId
	 *            identificador do documento a ser importado
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @return identificador do script
	 */
	public Long importScriptFromSisRTM(String login, String password,
			Integer documentId) throws SmartSwitchCoreException {
		// The document is fetched with the caller's credentials before importing it. If the fetch
		// fails, no script is created.
		Roteiro rtm = this.rtmManager.getRTMById(login, password, documentId);
		return this.scriptManager.importScript(rtm, null, null, login, "", System.currentTimeMillis());
	}

	/**
	 * Importa um documento do SisRTM como script
	 * 
	 * @param login
	 *            login do usuário acessando o sistema
	 * @param password
	 *            senha do usuário acessando o sistema
	 * @param documentId
	 *            identificador do documento a ser importado
	 * @param statesId
	 *            identificador dos estados
	 * @param sessionTreinamentId
	 *            identificador da sessão de treinamento
	 * @param ip
	 *            endereço de origem
	 * @param date
	 *            data
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * 
	 * @return identificador do script
	 */
	public Long importScriptFromSisRTM(String login, String password,
			Integer documentId, String statesId, Long sessionTreinamentId,
			String ip, long date) throws SmartSwitchCoreException {
		Roteiro rtm = this.rtmManager.getRTMById(login, password, documentId);
		// Here login serves both as the SisRTM credential and as the user recorded with the
		// import, together with ip and date.
		return this.scriptManager.importScript(rtm, statesId,
				sessionTreinamentId, login, ip, date);
	}

	/**
	 * Obtém todos os comandos dos equipamentos informados.
	 * 
	 * @param equipmentsName
	 *            nome dos equipamentos
	 * @param statesId
	 *            identificador dos estados
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @return lista de comandos dos equipamentos.
	 */
	public CommandList getEquipmentCommands(List<String> equipmentsName,
			String statesId) throws SmartSwitchCoreException {
		// Names and statesId are handed on unresolved to the command generator.
		return this.equipmentCommandGenerator.getEquipmentCommands(
				equipmentsName, statesId);
	}

	/**
	 * Obtém o unifilar, dado um caminho do arquivo.
	 * 
	 * @param path
	 *            caminho do unifilar
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @return unifilar carregado
	 */
	public SigUnifilar getSigUnifilar(String path)
			throws SmartUnifilarException, SmartSwitchCoreException {
		return SmartUnifilarManager.getInstancia().getSigUnifilar(path);
	}

	/**
	 * Obtém o sig empresa
	 * 
	 * @return sig empresa
	 */
	public SigEmpresa getSigEmpresa() throws SmartUnifilarException {
		return SmartUnifilarManager.getInstancia().getSigEmpresa();
	}

	/**
	 * Verifica se um equipamento existe na topologia.
	 * 
	 * @param equipmentName
	 *            nome do equipamento a ser procurado
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @return {@link Boolean}: existência de um equipamento
	 */
	public boolean existsEquipment(String equipmentName)
			throws SmartSwitchCoreException {
		// Reports existence without throwing for an unknown name, unlike getEquipmentByName.
		return TopologyUtil.existsEquipment(equipmentName);
	}

	/**
	 * Obtém o nome da subestação associada a um equipamento.
	 * 
	 * @param equipmentName
	 *            nome do equipamento
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @return nome da subestação
	 */
	public String getSubstation(String equipmentName)
			throws SmartSwitchCoreException {
		return TopologyUtil.getSubstation(equipmentName);
	}

	/**
	 * Obtém o nome da regional associada a um equipamento.
	 * 
	 * @param equipmentName
	 *            nome do equipamento
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @return nome da regional
	 */
	public String getRegional(String equipmentName)
			throws SmartSwitchCoreException {
		return TopologyUtil.getRegional(equipmentName);
	}

	/**
	 * Obtém um script dado seu id.
	 * 
	 * @param scriptId
	 *            identificador do script
	 * @throws SmartSwitchCoreException
	 *             exceção em caso de erro.
	 * @return instância do script buscado.
	 */
	public Script getScript(Long scriptId) throws SmartSwitchCoreException {
		// Returns whatever the script manager holds for scriptId.
		return this.scriptManager.getScript(scriptId);
	}

	/**
	 * Cria um novo script associado a uma sessão de treinamento.
	 * 
	 * @throws UserActionException
	 */
	public Long createScript(Long sessionTreinamentId, String ip,
			String login, long date) throws UserActionException {
		// The argument order here is ip, then login. importScriptFromSisRTM passes login, then ip,
		// to the script manager. Both are Strings, so swapping them compiles without complaint and
		// records the wrong values.
		return this.scriptManager.createScript(sessionTreinamentId, ip, login,
				date);
	}

	/**
	 * Adiciona um procedimento a um script.
	 * 
	 * @param statesId
	 *            identificador dos estados
	 * @param scriptId
	 *            identificador do script
	 * @param name
	 *            nome do procedimento
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public void addProcedure(String statesId, Long scriptId, String name)
			throws SmartSwitchCoreException {
		this.scriptManager.addProcedure(statesId, scriptId, name);
	}

	/**
	 * Muda o nome de um procedimento em um script
	 * 
	 * @param statesId
	 *            identificador dos estados
	 * @param scriptId
	 *            identificador do script
	 * @param procedurePosition
	 *            posição do procedimento
	 * @param newName
	 *            novo nome do procedimento
	 */
	public void renameProcedure(String statesId, Long scriptId, int procedurePosition,
			String newName) throws SmartSwitchCoreException {
		// procedurePosition is a primitive int here, unlike the Integer used by the script
		// actions, so a null position cannot be passed.
		this.scriptManager.renameProcedure(statesId, scriptId, procedurePosition, newName);
	}

	/**
	 * 
	 * Obtém o tipo do snapshot
	 * 
	 * @param snapshotId
	 *            identificador do snapshot
	 * @return tipo do snapshot
	 */
	public SnapshotType getSnapshotType(Long snapshotId) {
		return snapshotManager.getSnapshotType(snapshotId);
	}

	/**
	 * Cria uma novo treinamento.
	 * 
	 * @param userLogin
	 *            login do usuário criador
	 * @param snapshotId
	 *            identificador do snapshot
	 * @param treinamentName
	 *            nome do treinamento
	 * @param description
	 *            descrição do treinamento
	 * @param statesId
	 *            identificador dos estados
	 * @param currentSubstation
	 *            nome da subestação atual
	 * @return identficador do novo treinamento
	 * @throws SmartSwitchCoreException
	 *             em caso de erro
	 */
	public long createTreinament(String userLogin, Long snapshotId,
			String treinamentName, String description, String statesId,
			String currentSubstation) throws SmartSwitchCoreException {
		// The states are resolved before the training is created, so statesId must exist even
		// though snapshotId is also given.
		return this.treinamentManager.createTreinament(userLogin, snapshotId,
				treinamentName, description, getStates(statesId),currentSubstation);
	}

	/**
	 * Obtém um treinamento dado seu identificador.
	 * 
	 * @param treinamentId
	 *            identificador do treinamento
	 * @return treinamento obtido
	 */
	public Treinament getTreinament(long treinamentId) {
		return this.treinamentManager.getTreinament(treinamentId);
	}

	/**
	 * Obtém todos os treinamentos criados por um usuário a partir do seu
	 * login.
	 * 
	 * @param userLogin
	 *            login do usuário criador
	 * @return lista de treinamentos
	 */
	public List<TreinamentResult> getTreinamentsCreatedByUser(String userLogin) {
		return this.treinamentManager.getTreinamentsCreatedByUser(userLogin);
	}

	/**
	 * Atualiza um treinamento.
	 * 
	 * @param treinamentId
	 *            identificador do treinamento
	 * @param userLogin
	 *            login do usuário criador
	 * @param statesId
	 *            identificador dos estados; pode ser nulo
	 * @param treinamentName
	 *            nome do treinamento
	 * @param description
	 *            descrição do treinamento
	 * @param currentSubstation
	 *            nome da subestação atual
	 * @throws SmartSwitchCoreException
	 *             em caso de erro
	 */
	public void updateTreinament(Long treinamentId, String userLogin,
			String statesId, String treinamentName, String description, String currentSubstation) throws SmartSwitchCoreException {
		// A null statesId is passed on as null states without a lookup, so getStates is never
		// called with null. Any other id must resolve, or the update fails before the training
		// manager is called.
		this.treinamentManager.updateTreinament(treinamentId, userLogin,
				statesId == null ? null : getStates(statesId), treinamentName, description, currentSubstation);
	}

	/**
	 * Obtém todos os treinamentos relacionados com um snapshot dado seu id
	 * 
	 * @param snapshotId
	 *            identificador do snapshot
	 * @return lista de treinamentos existentes
	 */
	public List<TreinamentResult> getTreinamentsRelatedWithSnapshot(
			long snapshotId) {
		return this.treinamentManager.getTreinamentsRelatedWithSnapshot(
				snapshotId);
	}

	/**
	 * Remove um treinamento dado sua identificação.
	 * 
	 * @param treinamentId
	 *            identificação do treinamento
	 * @param userLogin
	 *            login do usuário criador
	 * @throws SmartSwitchCoreException
	 *             em caso de erro
	 */
	public void deleteTreinament(Long treinamentId, String userLogin)
			throws SmartSwitchCoreException {
		this.treinamentManager.deleteTreinament(treinamentId, userLogin);
	}

	/**
	 * Obtem todos os treinamentos existentes
	 * 
	 * @return lista de treinamentos existentes
	 */
	public List<TreinamentResult> getAllTreinaments() {
		return this.treinamentManager.getAllTreinaments();
	}

	/**
	 * Começa uma seção de treinamento a partir do login e do treinamento
	 * 
	 * @param treinamentId
	 *            identificador do treinamento
	 * @param login
	 *            login do usuário
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 * @return identificador da seção que começou
	 */
	public long startTreinamentSession(long treinamentId, String login)
			throws SmartSwitchCoreException {
		return this.treinamentManager.startTreinamentSession(treinamentId,
				login);
	}

	/**
	 * 
	 * Obtém logs da seção de treinamento
	 * 
	 * @param sessionId
	 *            identicador da seção
	 * @return string resultado do treinamento
	 * @throws TreinamentException
	 *             em caso de erro
	 */
	public String getTreinamentSessionLog(long sessionId)
			throws TreinamentException {
		return this.treinamentManager.getTreinamentSessionLog(sessionId);
	}

	/**
	 * 
	 * Obtém scripts da seção de treinamento
	 * 
	 * @param sessionId
	 *            identificador da seção
	 * @return string resultante dos scripts do treinamento
	 * @throws TreinamentException
	 */
	public String getTreinamentSessionScript(long sessionId)
			throws TreinamentException {
		return this.treinamentManager.getTreinamentSessionScript(sessionId);
	}

	/**
	 * 
	 * Finaliza uma sessão de treinamento.
	 * 
	 * @param sessionId
	 *            identificador da sessão de treinamento
	 * @param userLogin
	 *            login do usuário
	 * @throws TreinamentException
	 */
	public long finishTreinamentSession(long sessionId, String userLogin)
			throws TreinamentException {
		return this.treinamentManager.finishTreinamentSession(sessionId, userLogin);
	}

	/**
	 * 
	 * Cancela uma sessão de treinamento.
	 * 
	 * @param sessionId
	 *            identificador da sessão de treinamento
	 * @throws TreinamentException
	 */
	public long cancelTreinamentSession(long sessionId)
			throws TreinamentException {
		return this.treinamentManager.cancelTreinamentSession(sessionId);
	}

	/**
	 * 
	 * Obtém uma lista de sessões de treinamento a partir de um treinamento e
	 * usuário
	 * 
	 * @param treinamentId
	 *            identificador do treinamento
	 * @param userName
	 *            nome do usuário
	 * @return lista de sessões encontradas
	 */
	public List<SessionTreinament> getUserTreinamentSessions(long treinamentId,
			String userName) {
		return this.treinamentManager.getUserTreinamentSessions(treinamentId,
				userName);
	}

	/**
	 * 
	 * Obtém o snapshot pertencente a um treinamento
	 * 
	 * @param treinamentId
	 *            identificador do treinamento
	 * @return identificador do snapshot encontrado
	 */
	public long getTreinamentSnapshot(Long treinamentId) {
		// The result is a primitive long.
		return this.treinamentManager.getTreinamentSnapshot(treinamentId);
	}

	/**
	 * Atualiza o feedback de uma sessão de treinamento.
	 * 
	 * @param userLogin
	 *            login do usuário
	 * @param sessionId
	 *            identificador da sessão
	 * @param feedKBack
	 *            feedback da sessão
	 * @throws TreinamentException
	 *             em caso de erro
	 */
	public void updateTreinamentSessionFeedback(String userLogin,
			long sessionId, String feedKBack) throws TreinamentException {
		this.treinamentManager.updateTreinamentSessionFeedback(userLogin,
				sessionId, feedKBack);
	}

	/**
	 * Remove uma sessão de treinamento
	 * 
	 * @param sessionId
	 *            identificador da sessão de treinamento
	 * @param userLogin
	 *            login do usuário criador
	 * @throws TreinamentException
	 *             em caso de erro
	 */
	public void deleteSessionTreinament(Long sessionId, String userLogin)
			throws TreinamentException {
		this.treinamentManager.deleteSessionTreinament(sessionId, userLogin);
	}

	/**
	 * Obtém uma string resultante do feedeback da sessão
	 * 
	 * @param sessionId
	 *            identificador da sessão de treinamento
	 * @return resultado do feedback
	 */
	public String getTreinamentSessionFeedback(long sessionId) {
		return this.treinamentManager.getTreinamentSessionFeedback(sessionId);
	}

	/**
	 * 
	 * Obtém todas as seções de treinamento relativas a um treinamento dado seu
	 * identificador
	 * 
	 * @param treinamentId
	 *            identificador do treinamento
	 * @return lista de seções encontradas
	 */
	public List<SessionTreinament> getAllTreinamentSessions(Long treinamentId) {
		return this.treinamentManager.getAllTreinamentSessions(treinamentId);
	}

	/**
	 * 
	 * Obtém o status de uma sessão de treinamento
	 * 
	 * @param sessionId
	 *            identificador da seção
	 * @return status da seção
	 * @throws TreinamentException
	 */
	public SessionStatus getTreinamentSessionStatus(long sessionId)
			throws TreinamentException {
		return this.treinamentManager.getTreinamentSessionStatus(sessionId);
	}

	/**
	 * Insere uma observação em uma sessão de treinamento
	 * 
	 * @param login
	 *            nome do usuário
	 * @param sessionTreinamentId
	 *            identificador da seção
	 * @param observation
	 *            observação feita
	 * @throws TreinamentException
	 *             em caso de erro
	 */
	public void insertObservationSessionTreinament(String login,
			Long sessionTreinamentId, String observation)
			throws TreinamentException {
		this.treinamentManager.insertObservationSessionTreinament(login,
				sessionTreinamentId, observation);
	}

	/**
	 * Obtém a observação de uma sessão específica
	 * 
	 * @param sessionTreinamentId
	 *            identificador da sessão
	 * @return observação da sessão
	 * @throws TreinamentException
	 *             em caso de erro
	 */
	public String getObservationSessionTreinament(Long sessionTreinamentId)
			throws TreinamentException {
		return this.treinamentManager
				.getObservationSessionTreinament(sessionTreinamentId);
	}

	/**
	 * Remove um plano de restabelecimento a partir do seu nome.
	 * 
	 * @param name
	 *            nome do plano.
	 * @throws PlanException
	 *             - em caso de erros.
	 */
	public void removePowerRestorationPlan(String name) throws PlanException {
		// Plans are addressed by name, and procedures by procedureName within that plan.
		this.powerRestorationPlanManager.removePlan(name);
	}

	/**
	 * Adiciona um plano de restabelecimento.
	 * 
	 * @param name
	 *            nome do plano.
	 * @param substationName
	 *            nome da subestação
	 * @throws PlanException
	 *             - em caso de erros.
	 * @return plano de restabelecimento criado
	 */
	public PowerRestorationPlan addPowerRestorationPlan(String name,
			String substationName) throws PlanException {
		return this.powerRestorationPlanManager.addPlan(name, substationName);
	}

	/**
	 * Adiciona um procedimento de restabelecimento.
	 * 
	 * @param name
	 *            nome do plano.
	 * @param procedureName
	 *            nome do procedimento.
	 * @throws PlanException
	 *             - em caso de erros.
	 * @return procedimento de restabelecimento criado
	 */
	public PowerRestorationProcedure addPowerRestorationProcedure(String name,
			String procedureName) throws PlanException {
		return this.powerRestorationPlanManager.addProcedure(name,
				procedureName);
	}

	/**
	 * Adiciona um grupo de instruções ao procedimento de restabelecimento.
	 * 
	 * @param name
	 *            nome do plano.
	 * @param procedureName
	 *            nome do procedimento.
	 * @param instructions
	 *            instruções do grupo
	 * @param constraints
	 *            restrições do grupo
	 * @throws PlanException
	 *             - em caso de erros.
	 * @return grupo de instruções criado
	 */
	public PowerRestorationInstructionGroup addPowerRestorationInstructionGroup(
			String name, String procedureName,
			List<PowerRestorationInstruction> instructions,
			List<PowerRestorationConstraint> constraints) throws PlanException {
		return this.powerRestorationPlanManager.addInstructionGroup(name,
				procedureName, instructions, constraints);
	}

	/**
	 * Adiciona uma instrução ao procedimento de restabelecimento.
	 * 
	 * @param name
	 *            nome do plano.
	 * @param procedureName
	 *            nome do procedimento.
	 * @param instructionType
	 *            tipo de instrução.
	 * @param parameters
	 *            parâmetros que serão usados
	 * @param constraints
	 *            restrições da instrução
	 * @throws PlanException
	 *             - em caso de erros.
	 * @return instrução criada
	 */
	public PowerRestorationInstruction addPowerRestorationInstruction(
			String name, String procedureName, InstructionTypeEnum instructionType,
			List<InstructionParameter> parameters, 
			List<PowerRestorationConstraint> constraints)
			throws PlanException {
		return this.powerRestorationPlanManager.addInstruction(name,
				procedureName, instructionType, parameters, constraints);
	}

	/**
	 * Obtém um plano de restabelecimento dado seu nome.
	 * 
	 * @param name
	 *            nome do plano.
	 * @return plano de restabelecimento encontrado.
	 * @throws PlanException
	 *             - em caso de erros.
	 */
	public PowerRestorationPlan getPowerRestorationPlanByName(String name)
			throws PlanException {
		return this.powerRestorationPlanManager.getPlanByName(name);
	}

	/**
	 * Obtém um procedimento de restabelecimento dado seu nome e o nome do plano
	 * associado.
	 * 
	 * @param name
	 *            nome do plano.
	 * @param procedureName
	 *            nome do procedimento de restabelecimento.
	 * @return procedimento de restabelecimento encontrado.
	 * @throws PlanException
	 *             - em caso de erros.
	 */
	public PowerRestorationProcedure getPowerRestorationProcedureByName(
			String name, String procedureName) throws PlanException {
		return this.powerRestorationPlanManager.getProcedureByName(name,
				procedureName);
	}

	/**
	 * Obtém um grupo de restabelecimento dado sua posição.
	 * 
	 * @param name
	 *            nome do plano.
	 * @param procedureName
	 *            nome do procedimento de restabelecimento.
	 * @param position
	 *            posição do grupo.
	 * @return grupo de restabelecimento encontrado.
	 * @throws PlanException
	 *             - em caso de erros.
	 */
	public PowerRestorationInstructionGroup getPowerRestorationInstructionGroupByPosition(
			String name, String procedureName, int position)
			throws PlanException {
		// The group is addressed by its int position inside the named procedure.
		return this.powerRestorationPlanManager.getInstructionGroupByPosition(
				name, procedureName, position);
	}

	/**
	 * Traduz uma linha de uma instrução de restabelecimento.
	 * 
	 * @param name
	 *            nome do plano.
	 * @param procedureName
	 *            nome do procedimento de restabelecimento.
	 * @param position
	 *            posição do grupo.
	 * @param statesId
	 *            identificador do conjunto de estados vigente.
	 * @param translationMode
	 *            modo de tradução escolhido.
	 * @return resultado da tradução.
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public SwitchingSequence translatePowerRestorationInstruction(String name,
			String procedureName, int position, String statesId,
			PowerRestorationPlanManager.TranslationMode translationMode) throws PlanException,
			SmartSwitchCoreException {

		// Translates a group found by plan, procedure and position, against the resolved states.
		return this.powerRestorationPlanManager.translate(name, procedureName,
				position, getStates(statesId), translationMode);
	}

	/**
	 * Traduz uma instrução de restabelecimento.
	 * 
	 * @param instruction
	 *            instrução a ser traduzida.
	 * @param statesId
	 *            identificador do conjunto de estados vigente.
	 * @param translationMode
	 *            modo de tradução escolhido.
	 * @return resultado da tradução.
	 * @throws SmartSwitchCoreException
	 *             em caso de erros
	 */
	public SwitchingSequence translatePowerRestorationInstruction(
			PowerRestorationInstruction instruction,
			String statesId, PowerRestorationPlanManager.TranslationMode translationMode)
			throws PlanException, SmartSwitchCoreException {

		// Translates a single instruction that is already in hand, without looking up any plan.
		return this.powerRestorationPlanManager.translate(instruction,
				getStates(statesId), translationMode);
	}

	/**
	 * Traduz um grupo de instruções de restabelecimento.
	 * 
	 * @param instructionGroup
	 *            grupo de instruções a ser traduzido.
	 * @param statesId
	 *            identificador do conjunto de estados vigente.
	 * @param translationMode
	 *            modo de tradução escolhido.
	 * @return resultado da tradução.
	 * @throws SmartSwitchCoreException
	 *             em caso de erros.
	 */
	public SwitchingSequence translatePowerRestorationInstructionGroup(
			PowerRestorationInstructionGroup instructionGroup,
			String statesId, PowerRestorationPlanManager.TranslationMode translationMode)
			throws PlanException, SmartSwitchCoreException {

		// Translates a whole instruction group that is already in hand, against the resolved
		// states.
		return this.powerRestorationPlanManager.translate(instructionGroup,
				getStates(statesId), translationMode);
	}

	/**
	 * Remove todos os planos da memória.
	 */
	public void clearRestorationPlans() {
		// Empties the plans held by this facade's plan manager.
		this.powerRestorationPlanManager.clearPlans();
	}
}
