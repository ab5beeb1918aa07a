package smart.smartswitch.action.switching.sequence;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Substation;
import smart.model.topology.Switch;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.BlockAction;
import smart.smartswitch.action.ReleaseAction;
import smart.smartswitch.action.TextAction;
import smart.smartswitch.action.UnblockAction;
import smart.smartswitch.action.UnreleaseAction;
import smart.smartswitch.action.switching.NoneSwitchException;
import smart.smartswitch.action.switching.SwitchAction;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.action.switching.interlocking.InterlockingException;
import smart.smartswitch.action.switching.interlocking.InterlockingManager;
import smart.smartswitch.action.switching.interlocking.SwitchFinalStateChecker;
import smart.smartswitch.action.switching.interlocking.util.CurrentFlowChecker;
import smart.smartswitch.action.switching.sequence.util.BreakCurrentFlowSS;
import smart.smartswitch.action.switching.sequence.util.ComplementBaySS;
import smart.smartswitch.action.switching.sequence.util.ConnectBypassPathSS;
import smart.smartswitch.action.switching.sequence.util.ConnectPathSS;
import smart.smartswitch.action.switching.sequence.util.ConnectProtectedAreaSS;
import smart.smartswitch.action.switching.sequence.util.DesenergizeEquipmentSS;
import smart.smartswitch.action.switching.sequence.util.DisconnectBypassPathSS;
import smart.smartswitch.action.switching.sequence.util.DisconnectPathSS;
import smart.smartswitch.action.switching.sequence.util.EnergizationStrategy;
import smart.smartswitch.action.switching.sequence.util.EnergizeEquipmentSS;
import smart.smartswitch.action.switching.sequence.util.EnergizeMultipleEquipmentSS;
import smart.smartswitch.action.switching.sequence.util.GroundEquipmentSS;
import smart.smartswitch.action.switching.sequence.util.IsolateEquipmentSS;
import smart.smartswitch.action.switching.sequence.util.IsolateMultipleEquipmentSS;
import smart.smartswitch.action.switching.sequence.util.IsolationStrategy;
import smart.smartswitch.action.switching.sequence.util.LinkBusbarsSS;
import smart.smartswitch.action.switching.sequence.util.MakeCurrentFlowSS;
import smart.smartswitch.action.switching.sequence.util.PowerReestablishSS;
import smart.smartswitch.action.switching.sequence.util.PrepareBypassPathForTransferSS;
import smart.smartswitch.action.switching.sequence.util.SerializePathSS;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.action.switching.sequence.util.TransferEquipmentsFromBusbarSS;
import smart.smartswitch.action.switching.sequence.util.UngroundEquipmentSS;
import smart.smartswitch.action.switching.sequence.util.UnisolateEquipmentSS;
import smart.smartswitch.action.switching.sequence.util.UnlinkBusbarsSS;
import smart.smartswitch.action.switching.sequence.visitor.AreaFinderResult;
import smart.smartswitch.action.util.ActionUtil;
import smart.smartswitch.command.EquipmentCommandTypeEnum;
import smart.smartswitch.util.ObjectUtils;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Implementação base de {@link SwitchingSequence}; as subclasses implementam {@link #doAction()}.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractSS implements SwitchingSequence {

	protected static final Logger LOGGER = Logger.getLogger(AbstractSS.class);

	/**
	 * Singletons shared by every sequence. All interlocking checks receive the states to evaluate
	 * explicitly.
	 */
	protected static InterlockingManager interlockingManager = InterlockingManager.getInstance();
	protected static SwitchFinalStateChecker switchFinalStateChecker = SwitchFinalStateChecker.getInstance();

	protected List<Action> actions;
	protected String generationLog;

	protected EquipmentCandidateStates initialStates;
	protected EquipmentCandidateStates states;
	protected EquipmentCandidateStates statesForRollback;

	protected List<SwitchFilter> filters;

	protected boolean generated = false;

	public AbstractSS(EquipmentCandidateStates states, SwitchFilter... filters) {
		this(null, states, filters);
	}

	public AbstractSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states,
			SwitchFilter... filters) {
		this.actions = new LinkedList<Action>();
		// Filters are copied into this sequence's own list, so filters added later do not change
		// the caller's array, although the SwitchFilter objects are shared.
		this.filters = new LinkedList<SwitchFilter>();

		this.states = states;
		// Snapshot taken at construction. rollback copies it back into the same states object
		// instead of replacing the reference. Sequences sharing that object therefore also see the
		// restore, which undoes every change made since this sequence was created, including
		// changes made by nested sequences.
		this.statesForRollback = states.clone();

		this.initialStates = initialStates;

		addFilters(filters);
	}

	public abstract void doAction() throws SwitchException;

	/**
	 * Verifica se existe alguma ação de manobra para ser realizada.
	 * 
	 * @throws NoneSwitchException quando não existe nenhuma ação.
	 */
	public void checkConsistency() throws SwitchException {
		List<Action> actions = getActions();
		if (actions.isEmpty()) {
			rollback();
			// Generation has already run here, so states are restored before signalling that
			// nothing is to be switched.
			throw new NoneSwitchException();
		}
	}

	public void rollback() {
		this.states.copy(statesForRollback);
	}

	public EquipmentCandidateStates getStates() {
		return states;
	}

	@Override
	public List<Action> getActions() throws SwitchException {
		generateSS();
		// Returns an empty list whenever no SwitchAction was produced, even if text, block or
		// release actions were recorded. A sequence that only annotates or blocks therefore counts
		// as having no actions, and checkConsistency rejects it.
		return getSwitchingActions().isEmpty() ? Collections.<Action> emptyList() : actions;
	}

	@Override
	public List<Action> getExportableActions() throws SwitchException {
		return ActionUtil.filterExportableActions(getActions());
	}

	@Override
	public void setActions(List<Action> actions) {
		// Marks the sequence as generated, so generateSS never runs for it. The given actions are
		// not applied to states.
		this.generated = true;
		this.actions = actions;
	}

	@Override
	public String getGenerationLog() {
		return generationLog;
	}

	@Override
	public void setGenerationLog(String generationLog) {
		this.generationLog = generationLog;
	}

	@Override
	public String toString() {
		try {
			// Calling toString on a sequence that is not yet generated runs generation, which
			// applies its actions to the shared states. If generation fails, states are rolled
			// back and an empty string is returned.
			String out = getExportableActions().toString();
			if (getGenerationLog() != null && getGenerationLog().trim().length() > 0)
				out = out + "; " + getGenerationLog();
			return out;
		} catch (SwitchException e) {
			return "";
		}
	}

	public List<SwitchFilterEnum> getValidFilterList(ConductingEquipment equipment, EquipmentCommandTypeEnum... commands) {
		// Starts with no previously applied filters.
		return getValidAcceptedFilterList(equipment, new LinkedList<SwitchFilter>(), commands);

	}

	public List<SwitchFilterEnum> getValidAcceptedFilterList(ConductingEquipment equipment,
			List<SwitchFilter> previousFilters, EquipmentCommandTypeEnum... commands) {
		// Requires initialStates, which the two-argument constructor leaves null. It throws
		// IllegalArgumentException in that case. A null equipment yields an empty list.
		checkInitialStates();

		List<SwitchFilterEnum> validFilters = new LinkedList<SwitchFilterEnum>();

		if (equipment != null) {
			for (SwitchFilterEnum filter : SwitchFilterEnum.getFilters(commands)) {
				if (filter.applicableTo(equipment, initialStates, previousFilters))
					validFilters.add(filter);
			}
		}

		return validFilters;
	}

	public void addFilter(SwitchFilter filter) {
		this.filters.add(filter);
	}

	public void addFilter(SwitchFilterEnum filterType) {
		addFilter(new SwitchFilter(filterType));
	}

	public void addFilters(SwitchFilter[] filters) {
		if (filters != null) {
			for (SwitchFilter filter : filters)
				addFilter(filter);
		}
	}

	public SwitchFilter getFilterByType(SwitchFilterEnum type) {
		SwitchFilter filter = ActionUtil.getFilterByType(filters, type);
		// A consumed filter is treated as absent, so hasFilter and the should* checks return false
		// for it after consumption.
		return filter == null || filter.isConsumed() ? null : filter;
	}

	public boolean hasFilter(SwitchFilterEnum type) {
		return getFilterByType(type) != null;
	}

	/**
	 * Generation runs once. The flag is set only after every hook succeeds, so a failed generation
	 * leaves it false and a later getActions runs it again.
	 */
	public void generateSS() throws SwitchException {
		if (!generated) {
			try {
				// Hook order: beforeGenerate, checkPreConditions, doAction, checkPostConditions,
				// afterGenerate. An exception from any of them restores states before it is
				// rethrown.
				beforeGenerate();
				checkPreConditions();
				doAction();
				checkPostConditions();
				afterGenerate();
			} catch (SwitchException e) {
				rollback();
				throw e;
			} catch (RuntimeException e) {
				rollback();
				throw e;
			}

			generated = true;
		}
	}

	/**
	 * @return uma lista de chaves fechadas.
	 */
	public List<Switch> getClosedSwitches() {
		return getSwitchesByOperation(SwitchOperation.CLOSE);
	}

	/**
	 * @return uma lista de chaves simples fechadas.
	 */
	public List<SimpleSwitch> getClosedSimpleSwitches() {
		return TopologyUtil.filterSimpleSwitches(getClosedSwitches());
	}

	/**
	 * @return uma lista de disjuntores fechados.
	 */
	public List<Breaker> getClosedBreakers() {
		return TopologyUtil.filterBreakers(getClosedSwitches());
	}

	/**
	 * @return uma lista de chaves abertas.
	 */
	public List<Switch> getOpenedSwitches() {
		return getSwitchesByOperation(SwitchOperation.OPEN);
	}

	/**
	 * @return uma lista de chaves simples abertas.
	 */
	public List<SimpleSwitch> getOpenedSimpleSwitches() {
		return TopologyUtil.filterSimpleSwitches(getOpenedSwitches());
	}

	/**
	 * @return uma lista de disjuntores abertos.
	 */
	public List<Breaker> getOpenedBreakers() {
		return TopologyUtil.filterBreakers(getOpenedSwitches());
	}

	/**
	 * Adiciona uma {@link TextAction} com uma info textual sobre uma operação realizada por um responsável, se ela não
	 * for igual à última ação.
	 */
	public void textInstruction(Substation responsible, String instruction) {
		TextAction action = new TextAction(responsible, instruction);
		// Only the immediately preceding action is compared, using TextAction.equals. The same
		// instruction separated by other actions is added again.
		if (getLastAction() == null || !getLastAction().equals(action))
			addAction(action);
	}

	/**
	 * Adiciona uma {@link BlockAction} para bloquear o equipamento se ele não estiver bloqueado.
	 * 
	 * @param equipment equipamento a ser bloqueado
	 */
	public void block(ConductingEquipment equipment) {
		// Decided against the simulated states, and the added action updates them, so calling this
		// twice in a row yields a single BlockAction.
		if (!isBlocked(equipment))
			addAction(new BlockAction(equipment));
	}

	/**
	 * Adiciona uma {@link UnblockAction} para tirar o bloqueio do equipamento se ele estiver bloqueado.
	 * 
	 * @param equipment equipamento a ter o bloqueio removido
	 */
	public void unblock(ConductingEquipment equipment) {
		if (isBlocked(equipment))
			addAction(new UnblockAction(equipment));
	}

	/**
	 * Adiciona uma {@link ReleaseAction} para liberar o equipamento se ele não estiver liberado manualmente.
	 * 
	 * @param equipment equipamento a ser liberado
	 */
	public void release(ConductingEquipment equipment) {
		// Release is likewise idempotent against the simulated states: a second call after the
		// first adds nothing.
		if (!isReleased(equipment))
			addAction(new ReleaseAction(equipment));
	}

	/**
	 * Adiciona uma {@link UnreleaseAction} para tirar a liberação do equipamento se ele estiver liberado manualmente.
	 * 
	 * @param equipment equipamento a ter a liberação removida
	 */
	public void unrelease(ConductingEquipment equipment) {
		if (isReleased(equipment))
			addAction(new UnreleaseAction(equipment));
	}

	/**
	 * Altera o status de pré-liberação dos equipamentos.
	 */
	public void setPreReleased(List<? extends ConductingEquipment> equipments, boolean preReleased) {
		TopologyUtil.setPreReleased(equipments, states, preReleased);
	}

	/**
	 * Altera o status de pré-liberação do equipamento.
	 */
	public void setPreReleased(ConductingEquipment equipment, boolean preReleased) {
		TopologyUtil.setPreReleased(equipment, states, preReleased);
	}

	/**
	 * Permite saber se um equipamento está em estado "pré-liberado".<br>
	 * Neste estado, o equipamento ainda não teve a liberação emitida pelo operador, mas ela já foi pré-liberada, ou
	 * seja, o equipamento não possui mais impedimentos para liberação a partir do ponto de vista computacional.
	 * 
	 * @return {@code true} se o equipamento foi pré-liberado e ainda não efetivamente liberado
	 */
	public boolean isPreReleased(ConductingEquipment equipment) {
		return TopologyUtil.isPreReleased(equipment, states);
	}

	/**
	 * Adiciona uma {@link SwitchAction} para abrir a chave se ela estiver fechada ou tiver o filtro {@link SwitchFilterEnum#IGNORE_OPEN_STATE}.
	 * 
	 * @param sw chave a ser aberta
	 */
	public void open(Switch sw) {
		// With IGNORE_OPEN_STATE the action is emitted even if the switch is already open, and
		// applying it to states still happens.
		if (isClose(sw) || hasFilter(SwitchFilterEnum.IGNORE_OPEN_STATE))
			addAction(new SwitchAction(sw, SwitchOperation.OPEN));
	}

	/**
	 * Adiciona uma {@link SwitchAction} para fechar a chave se ela estiver aberta ou tiver o filtro {@link SwitchFilterEnum#IGNORE_OPEN_STATE}.
	 * 
	 * @param sw chave a ser fechada
	 */
	public void close(Switch sw) {
		// With IGNORE_OPEN_STATE the close action is emitted even if the switch is already closed.
		if (isOpen(sw) || hasFilter(SwitchFilterEnum.IGNORE_OPEN_STATE))
			addAction(new SwitchAction(sw, SwitchOperation.CLOSE));
	}

	/**
	 * Adiciona {@link SwitchAction} para abrir as chaves que estejam fechadas, ou todas se houver o filtro
	 * {@link SwitchFilterEnum#IGNORE_OPEN_STATE}; em ações individuais ou em uma única ação em lote.
	 * 
	 * @param switches chaves a serem abertas
	 */
	public void open(List<Switch> switches, boolean generateMultipleActions) {
		if (switches != null) {
			if (generateMultipleActions) {
				for (Switch sw : switches)
					open(sw);
			} else {
				// Already-open switches are left out unless IGNORE_OPEN_STATE is present. For
				// example, with A closed and B open, one SwitchAction over [A] is added. An empty
				// result adds nothing.
				switches = hasFilter(SwitchFilterEnum.IGNORE_OPEN_STATE) ? switches : filterClosedSwitches(switches);
				if (!switches.isEmpty())
					addAction(new SwitchAction(switches, SwitchOperation.OPEN));
			}
		}
	}

	/**
	 * Adiciona uma {@link SwitchAction} para abrir a chave caso ela esteja fechada e possa ser aberta.
	 * 
	 * @param sw chave a ser aberta
	 * @return {@code true} se {@link SwitchAction} foi adicionada
	 */
	public boolean openIfPossible(Switch sw) {
		if (isClose(sw)) {
			if (canOpen(sw)) {
				open(sw);
				return true;
			}
		}
		return false;
	}

	/**
	 * Adiciona {@link SwitchAction} para abrir, uma a uma, as chaves que estejam fechadas e possam ser abertas.
	 * 
	 * @param switches lista de chaves a serem, possivelmente, abertas
	 */
	public void openIfPossible(List<? extends Switch> switches) {
		openIfPossible(switches, true);
	}

	/**
	 * Adiciona {@link SwitchAction} para abrir as chaves caso estejam fechadas e possam ser abertas.<br>
	 * Em lote, as chaves fechadas só são abertas se todas puderem ser abertas simultaneamente.
	 * 
	 * @param switches lista de chaves a serem, possivelmente, abertas
	 */
	public void openIfPossible(List<? extends Switch> switches, boolean generateMultipleActions) {
		if (switches != null) {
			if (generateMultipleActions) {
				for (Switch sw : switches) {
					openIfPossible(sw);
				}
			} else {
				// All-or-nothing. For example, with three closed switches where interlocking
				// rejects opening them together, nothing is opened, whereas the individual mode
				// could still open some of them one by one. If none is closed, no action is added
				// whatever canOpen returns for an empty list.
				List<Switch> closedSwitches = filterClosedSwitches(switches);
				// Se pode abrir todas, abre em lote
				if (canOpen(closedSwitches)) {
					open(closedSwitches, generateMultipleActions);
				}
			}
		}
	}

	/**
	 * Adiciona {@link SwitchAction} para fechar as chaves que estejam abertas, ou todas se houver o filtro
	 * {@link SwitchFilterEnum#IGNORE_OPEN_STATE}; em ações individuais ou em uma única ação em lote.
	 * 
	 * @param switches chaves a serem fechadas
	 */
	public void close(List<Switch> switches, boolean generateMultipleActions) {
		if (switches != null) {
			if (generateMultipleActions) {
				for (Switch sw : switches)
					close(sw);
			} else {
				// Mirrors the batch opening: already-closed switches are left out unless
				// IGNORE_OPEN_STATE is present, and an empty result adds nothing.
				switches = hasFilter(SwitchFilterEnum.IGNORE_OPEN_STATE) ? switches : filterOpenedSwitches(switches);
				if (!switches.isEmpty())
					addAction(new SwitchAction(switches, SwitchOperation.CLOSE));
			}
		}
	}

	/**
	 * Adiciona uma {@link SwitchAction} para fechar a chave caso ela esteja aberta e possa ser fechada.
	 * 
	 * @param sw chave a ser fechada
	 * @return {@code true} se {@link SwitchAction} foi adicionada
	 */
	public boolean closeIfPossible(Switch sw) {
		if (isOpen(sw)) {
			if (canClose(sw)) {
				close(sw);
				return true;
			}
		}
		return false;
	}

	/**
	 * Adiciona {@link SwitchAction} para fechar, uma a uma, as chaves que estejam abertas e possam ser fechadas.
	 * 
	 * @param switches lista de chaves a serem, possivelmente, fechadas
	 */
	public void closeIfPossible(List<? extends Switch> switches) {
		closeIfPossible(switches, true);
	}

	/**
	 * Adiciona {@link SwitchAction} para fechar as chaves caso estejam abertas e possam ser fechadas.<br>
	 * Em lote, as chaves abertas só são fechadas se todas puderem ser fechadas simultaneamente.
	 * 
	 * @param switches lista de chaves a serem, possivelmente, fechadas
	 */
	public void closeIfPossible(List<? extends Switch> switches, boolean generateMultipleActions) {
		if (switches != null) {
			if (generateMultipleActions) {
				for (Switch sw : switches) {
					closeIfPossible(sw);
				}
			} else {
				// Same all-or-nothing rule as the batch opening: the open switches are closed in
				// one action only if interlocking accepts closing all of them together.
				List<Switch> openedSwitches = filterOpenedSwitches(switches);
				// Se pode fechar todas, fecha em lote
				if (canClose(openedSwitches)) {
					close(openedSwitches, generateMultipleActions);
				}
			}
		}
	}

	/**
	 * Adiciona uma {@link SwitchAction} para abrir a chave caso ela esteja fechada, verificando antes o
	 * intertravamento.
	 * 
	 * @param sw chave a ser aberta
	 * @throws InterlockingException se a chave não puder ser aberta
	 */
	public void tryToOpen(Switch sw) throws SwitchException {
		// A switch that is already open is skipped without any interlocking check. For a closed
		// one, the check throws before any action is added.
		if (isClose(sw)) {
			checkIfCanOpen(sw);
			open(sw);
		}
	}

	/**
	 * Aplica {@link #tryToOpen(Switch)} a cada chave da lista.
	 * 
	 * @param switches chaves a serem abertas
	 * @throws InterlockingException se alguma chave não puder ser aberta
	 */
	public void tryToOpen(List<? extends Switch> switches) throws SwitchException {
		// Stops at the first switch that fails the interlocking check. Actions for the switches
		// before it have already been added and applied.
		for (Switch sw : switches)
			tryToOpen(sw);
	}

	/**
	 * Adiciona uma {@link SwitchAction} para fechar a chave caso ela esteja aberta, verificando antes o
	 * intertravamento.
	 * 
	 * @param sw chave a ser fechada
	 * @throws InterlockingException se a chave não puder ser fechada
	 */
	public void tryToClose(Switch sw) throws SwitchException {
		if (isOpen(sw)) {
			checkIfCanClose(sw);
			close(sw);
		}
	}

	/**
	 * Aplica {@link #tryToClose(Switch)} a cada chave da lista.
	 * 
	 * @param switches chaves a serem fechadas
	 * @throws InterlockingException se alguma chave não puder ser fechada
	 */
	public void tryToClose(List<? extends Switch> switches) throws SwitchException {
		for (Switch sw : switches)
			tryToClose(sw);
	}

	/**
	 * Força a abertura de uma chave: se necessário quebra o fluxo da chave e depois a abre, se possível.
	 * 
	 * @param sw chave a ser aberta
	 */
	public void forceOpen(Switch sw) throws SwitchException {
		// Breaking the flow changes states first. openIfPossible then re-checks interlocking, and
		// if the switch still cannot be opened, nothing more is added and no exception is raised.
		forceStateChangeToOpen(sw);
		openIfPossible(sw);
	}

	/**
	 * Força a abertura de chaves: se necessário quebra o fluxo das chaves e depois as abre, se possível.
	 * 
	 * @param switches chaves a serem abertas
	 */
	public void forceOpen(List<? extends Switch> switches) throws SwitchException {
		// Every flow is broken before any switch is opened, so each opening is judged against the
		// states left after all the breaks.
		for (Switch sw : switches)
			forceStateChangeToOpen(sw);
		openIfPossible(switches);
	}

	/**
	 * Força o fechamento de uma chave: se necessário quebra o fluxo da chave e depois a fecha, se possível.
	 * 
	 * @param sw chave a ser fechada
	 */
	public void forceClose(Switch sw) throws SwitchException {
		forceStateChangeToClose(sw);
		closeIfPossible(sw);
	}

	/**
	 * Força o fechamento de chaves: se necessário quebra o fluxo das chaves e depois as fecha, se possível.
	 * 
	 * @param switches chaves a serem fechadas
	 */
	public void forceClose(List<? extends Switch> switches) throws SwitchException {
		for (Switch sw : switches)
			forceStateChangeToClose(sw);
		closeIfPossible(switches);
	}

	/**
	 * Se a chave simples estiver fechada e operacional mas não puder ser aberta devido ao intertravamento, é
	 * adicionada uma {@link BreakCurrentFlowSS} para quebrar o fluxo da chave.
	 * 
	 * @param sw chave a ser aberta
	 * @return {@code true} se o fluxo da chave foi quebrado.
	 */
	public boolean forceStateChangeToOpen(Switch sw) throws SwitchException {
		// Only closed, operational simple switches are forced; breakers and non-operational
		// switches are left untouched. The cast relies on the equipment type check.
		if (sw.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH && isClose(sw) && !canOpen(sw)) {
			if (isOperational(sw)) {
				breakCurrentFlow((SimpleSwitch) sw);
				return true;
			}
		}
		return false;
	}

	/**
	 * Se a chave simples estiver aberta e operacional mas não puder ser fechada devido ao intertravamento, é
	 * adicionada uma {@link BreakCurrentFlowSS} para quebrar o fluxo da chave antes de fechá-la.
	 * 
	 * @param sw chave a ser fechada
	 * @return {@code true} se o fluxo da chave foi quebrado.
	 */
	public boolean forceStateChangeToClose(Switch sw) throws SwitchException {
		// Also uses breakCurrentFlow, here before closing, and only for open, operational simple
		// switches that interlocking currently rejects.
		if (sw.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH && isOpen(sw) && !canClose(sw)) {
			if (isOperational(sw)) {
				breakCurrentFlow((SimpleSwitch) sw);
				return true;
			}
		}
		return false;
	}

	public EnergizeMultipleEquipmentSS<ConductingEquipment> energize(ConductingEquipment... equipments)
			throws SwitchException {
		checkInitialStates();
		return addSwitchingSequence(new EnergizeMultipleEquipmentSS<ConductingEquipment>(initialStates, states,
				ObjectUtils.safeList(equipments), getAllFilters()));
	}

	public EnergizeMultipleEquipmentSS<ConductingEquipment> energize(List<? extends ConductingEquipment> equipments)
			throws SwitchException {
		checkInitialStates();
		return addSwitchingSequence(new EnergizeMultipleEquipmentSS<ConductingEquipment>(initialStates, states,
				ObjectUtils.safeList(equipments), getAllFilters()));
	}

	public EnergizeEquipmentSS<ConductingEquipment> energize(EnergizationStrategy strategy,
			ConductingEquipment... equipments) throws SwitchException {
		checkInitialStates();
		return addSwitchingSequence(new EnergizeEquipmentSS<ConductingEquipment>(initialStates, states, ObjectUtils
				.safeList(equipments), strategy, getAllFilters()));
	}

	public EnergizeEquipmentSS<ConductingEquipment> energize(EnergizationStrategy strategy,
			List<? extends ConductingEquipment> equipments) throws SwitchException {
		checkInitialStates();
		return addSwitchingSequence(new EnergizeEquipmentSS<ConductingEquipment>(initialStates, states, ObjectUtils
				.safeList(equipments), strategy, getAllFilters()));
	}

	public EnergizeEquipmentSS<ConductingEquipment> energize(EnergizationStrategy strategy,
			List<? extends ConductingEquipment> equipments, List<? extends ConductingEquipment> energizationOrder)
			throws SwitchException {
		checkInitialStates();
		// A null order stays null: the energizer then follows the equipment order (safeList would
		// make it empty, and no breaker would be closed).
		return addSwitchingSequence(new EnergizeEquipmentSS<ConductingEquipment>(initialStates, states, ObjectUtils
				.safeList(equipments), energizationOrder == null ? null : ObjectUtils.<ConductingEquipment>safeList(energizationOrder), strategy, getAllFilters()));
	}

	public IsolateMultipleEquipmentSS<ConductingEquipment> isolate(List<? extends ConductingEquipment> equipments)
			throws SwitchException {
		checkInitialStates();
		return addSwitchingSequence(new IsolateMultipleEquipmentSS<ConductingEquipment>(initialStates, states,
				ObjectUtils.safeList(equipments), getAllFilters()));
	}

	public IsolateMultipleEquipmentSS<ConductingEquipment> isolate(ConductingEquipment... equipments)
			throws SwitchException {
		checkInitialStates();
		return addSwitchingSequence(new IsolateMultipleEquipmentSS<ConductingEquipment>(initialStates, states,
				ObjectUtils.safeList(equipments), getAllFilters()));
	}

	public IsolateMultipleEquipmentSS<ConductingEquipment> isolate(boolean forceOpenIfNecessary,
			List<? extends ConductingEquipment> equipments) throws SwitchException {
		checkInitialStates();
		return addSwitchingSequence(new IsolateMultipleEquipmentSS<ConductingEquipment>(initialStates, states,
				ObjectUtils.safeList(equipments), forceOpenIfNecessary, getAllFilters()));
	}

	public IsolateMultipleEquipmentSS<ConductingEquipment> isolate(boolean forceOpenIfNecessary,
			ConductingEquipment... equipments) throws SwitchException {
		checkInitialStates();
		return addSwitchingSequence(new IsolateMultipleEquipmentSS<ConductingEquipment>(initialStates, states,
				ObjectUtils.safeList(equipments), forceOpenIfNecessary, getAllFilters()));
	}

	public IsolateMultipleEquipmentSS<ConductingEquipment> isolate(ConductingEquipment referenceEquipmentToSort,
			boolean forceOpenIfNecessary, List<? extends ConductingEquipment> equipments) throws SwitchException {
		checkInitialStates();
		return addSwitchingSequence(new IsolateMultipleEquipmentSS<ConductingEquipment>(initialStates, states,
				ObjectUtils.safeList(equipments), referenceEquipmentToSort, forceOpenIfNecessary, getAllFilters()));
	}

	public IsolateMultipleEquipmentSS<ConductingEquipment> isolate(ConductingEquipment referenceEquipmentToSort,
			boolean forceOpenIfNecessary, ConductingEquipment... equipments) throws SwitchException {
		checkInitialStates();
		return addSwitchingSequence(new IsolateMultipleEquipmentSS<ConductingEquipment>(initialStates, states,
				ObjectUtils.safeList(equipments), referenceEquipmentToSort, forceOpenIfNecessary, getAllFilters()));
	}

	/**
	 * Unlike the multiple-equipment variants, these strategy-based variants pass no initialStates
	 * and do not require them.
	 */
	public IsolateEquipmentSS<ConductingEquipment> isolate(IsolationStrategy isolationStrategy,
			List<? extends ConductingEquipment> equipments) throws SwitchException {
		return addSwitchingSequence(new IsolateEquipmentSS<ConductingEquipment>(states, ObjectUtils.safeList(equipments),
				isolationStrategy, getAllFilters()));
	}

	public IsolateEquipmentSS<ConductingEquipment> isolate(IsolationStrategy isolationStrategy,
			ConductingEquipment... equipments) throws SwitchException {
		return addSwitchingSequence(new IsolateEquipmentSS<ConductingEquipment>(states, ObjectUtils.safeList(equipments),
				isolationStrategy, getAllFilters()));
	}

	public IsolateEquipmentSS<ConductingEquipment> isolate(IsolationStrategy isolationStrategy,
			boolean forceOpenIfNecessary, List<? extends ConductingEquipment> equipments) throws SwitchException {
		return addSwitchingSequence(new IsolateEquipmentSS<ConductingEquipment>(states, ObjectUtils.safeList(equipments),
				isolationStrategy, forceOpenIfNecessary, getAllFilters()));
	}

	public IsolateEquipmentSS<ConductingEquipment> isolate(IsolationStrategy isolationStrategy,
			boolean forceOpenIfNecessary, ConductingEquipment... equipments) throws SwitchException {
		return addSwitchingSequence(new IsolateEquipmentSS<ConductingEquipment>(states, ObjectUtils.safeList(equipments),
				isolationStrategy, forceOpenIfNecessary, getAllFilters()));
	}

	public IsolateEquipmentSS<ConductingEquipment> isolate(IsolationStrategy isolationStrategy,
			ConductingEquipment referenceEquipmentToSort, boolean forceOpenIfNecessary,
			List<? extends ConductingEquipment> equipments) throws SwitchException {
		return addSwitchingSequence(new IsolateEquipmentSS<ConductingEquipment>(states, ObjectUtils.safeList(equipments),
				isolationStrategy, referenceEquipmentToSort, forceOpenIfNecessary, getAllFilters()));
	}

	public IsolateEquipmentSS<ConductingEquipment> isolate(IsolationStrategy isolationStrategy,
			ConductingEquipment referenceEquipmentToSort, boolean forceOpenIfNecessary,
			ConductingEquipment... equipments) throws SwitchException {
		return addSwitchingSequence(new IsolateEquipmentSS<ConductingEquipment>(states, ObjectUtils.safeList(equipments),
				isolationStrategy, referenceEquipmentToSort, forceOpenIfNecessary, getAllFilters()));
	}

	public GroundEquipmentSS<ConductingEquipment> ground(ConductingEquipment equipment) throws SwitchException {
		return addSwitchingSequence(new GroundEquipmentSS<ConductingEquipment>(states, equipment, getAllFilters()));
	}

	public LinkBusbarsSS linkBusbars(BusbarSection firstBusbar, BusbarSection secondBusbar) throws SwitchException {
		return addSwitchingSequence(new LinkBusbarsSS(states, firstBusbar, secondBusbar, getAllFilters()));
	}

	public LinkBusbarsSS linkBusbars(Path pathToLinkBusbars) throws SwitchException {
		return addSwitchingSequence(new LinkBusbarsSS(states, pathToLinkBusbars, getAllFilters()));
	}

	public MakeCurrentFlowSS makeCurrentFlow(SimpleSwitch sw) throws SwitchException {
		return addSwitchingSequence(new MakeCurrentFlowSS(states, sw));
	}

	public MakeCurrentFlowSS makeCurrentFlow(SimpleSwitch sw, List<Breaker> breakersToClose) throws SwitchException {
		return addSwitchingSequence(new MakeCurrentFlowSS(states, sw, breakersToClose));
	}

	public UnisolateEquipmentSS<ConductingEquipment> unisolate(ConductingEquipment equipment) throws SwitchException {
		return addSwitchingSequence(new UnisolateEquipmentSS<ConductingEquipment>(states, equipment));
	}

	public UnisolateEquipmentSS<ConductingEquipment> unisolate(ConductingEquipment equipment,
			boolean forceCloseIfNecessary) throws SwitchException {
		// An empty filter array is passed, so this sequence's filters do not reach the nested one.
		// The same holds for the other unisolate, makeCurrentFlow, breakCurrentFlow,
		// serializePath, transferTo and reestablishPower calls, which pass no filters at all.
		return addSwitchingSequence(new UnisolateEquipmentSS<ConductingEquipment>(states, equipment,
				forceCloseIfNecessary, new SwitchFilter[] {}));
	}

	public UnisolateEquipmentSS<ConductingEquipment> unisolate(ConductingEquipment equipment,
			ConductingEquipment referenceEquipmentToSort) throws SwitchException {
		return addSwitchingSequence(new UnisolateEquipmentSS<ConductingEquipment>(states, equipment,
				referenceEquipmentToSort, new SwitchFilter[] {}));
	}

	public UnisolateEquipmentSS<ConductingEquipment> unisolate(ConductingEquipment equipment,
			ConductingEquipment referenceEquipmentToSort, boolean forceCloseIfNecessary) throws SwitchException {
		return addSwitchingSequence(new UnisolateEquipmentSS<ConductingEquipment>(states, equipment,
				referenceEquipmentToSort, forceCloseIfNecessary, new SwitchFilter[] {}));
	}

	public UngroundEquipmentSS<ConductingEquipment> unground(ConductingEquipment equipment) throws SwitchException {
		return addSwitchingSequence(new UngroundEquipmentSS<ConductingEquipment>(states, equipment, getAllFilters()));
	}

	public UnlinkBusbarsSS unlinkBusbars(BusbarSection firstBusbar, BusbarSection secondBusbar) throws SwitchException {
		return addSwitchingSequence(new UnlinkBusbarsSS(states, firstBusbar, secondBusbar, getAllFilters()));
	}

	public UnlinkBusbarsSS unlinkBusbars(Path pathLinkingBusbars) throws SwitchException {
		return addSwitchingSequence(new UnlinkBusbarsSS(states, pathLinkingBusbars, getAllFilters()));
	}

	public TransferEquipmentsFromBusbarSS transferFrom(BusbarSection busbar, List<ConductingEquipment> equipments)
			throws SwitchException {
		return addSwitchingSequence(new TransferEquipmentsFromBusbarSS(states, busbar, equipments, getAllFilters()));
	}

	public TransferEquipmentsFromBusbarSS transferFrom(BusbarSection busbar, List<ConductingEquipment> equipments,
			boolean unlinkBusbars) throws SwitchException {
		return addSwitchingSequence(new TransferEquipmentsFromBusbarSS(states, busbar, equipments, unlinkBusbars,
				getAllFilters()));
	}

	public TransferEquipmentsFromBusbarSS transferFrom(BusbarSection busbar) throws SwitchException {
		return addSwitchingSequence(new TransferEquipmentsFromBusbarSS(states, busbar, getAllFilters()));
	}

	public TransferEquipmentsFromBusbarSS transferFrom(BusbarSection busbar, boolean unlinkBusbars)
			throws SwitchException {
		return addSwitchingSequence(new TransferEquipmentsFromBusbarSS(states, busbar, unlinkBusbars, getAllFilters()));
	}

	public TransferEquipmentsBetweenBusbarsSS<ConductingEquipment> transferTo(List<ConductingEquipment> equipments,
			BusbarSection busbar, BusbarSection busbarToTransfer) throws SwitchException {
		return addSwitchingSequence(new TransferEquipmentsBetweenBusbarsSS<ConductingEquipment>(states, equipments,
				busbar, busbarToTransfer));
	}

	public DisconnectPathSS disconnect(Path path) throws SwitchException {
		return addSwitchingSequence(new DisconnectPathSS(states, path, getAllFilters()));
	}

	/**
	 * Cria um {@link DisconnectBypassPathSS}.
	 */
	public DisconnectBypassPathSS disconnectBypassPath(Path bypassPath) throws SwitchException {
		return addSwitchingSequence(new DisconnectBypassPathSS(states, bypassPath, getAllFilters()));
	}

	/**
	 * Cria um {@link BreakCurrentFlowSS}, deixando o fluxo da chave sobre a qual opera com o estado aberto.
	 * 
	 * @param sw chave de manobra
	 */
	public BreakCurrentFlowSS breakCurrentFlow(SimpleSwitch sw) throws SwitchException {
		return addSwitchingSequence(new BreakCurrentFlowSS(states, sw));
	}

	/**
	 * Cria um {@link BreakCurrentFlowSS}.
	 * 
	 * @param sw chave de manobra
	 * @param breakersToOpen lista de disjuntores que podem ser usados para quebrar o fluxo da chave
	 */
	public BreakCurrentFlowSS breakCurrentFlow(SimpleSwitch sw, List<Breaker> breakersToOpen) throws SwitchException {
		return addSwitchingSequence(new BreakCurrentFlowSS(states, sw, breakersToOpen));
	}

	/**
	 * Desenergizará a lista de equipamentos especificada, dada a configuração atual do estado.<br>
	 * Adiciona uma {@link DesenergizeEquipmentSS}.
	 * 
	 * @param equipments lista de equipamentos a serem desenergizados
	 */
	public DesenergizeEquipmentSS<ConductingEquipment> desenergize(List<? extends ConductingEquipment> equipments)
			throws SwitchException {
		checkInitialStates();
		return addSwitchingSequence(new DesenergizeEquipmentSS<ConductingEquipment>(initialStates, states, ObjectUtils
				.safeList(equipments), getAllFilters()));
	}

	/**
	 * Desenergizará a lista de equipamentos especificada, dada a configuração atual do estado.<br>
	 * Adiciona uma {@link DesenergizeEquipmentSS}.
	 * 
	 * @param equipments lista de equipamentos a serem desenergizados
	 */
	public DesenergizeEquipmentSS<ConductingEquipment> desenergize(ConductingEquipment... equipments)
			throws SwitchException {
		checkInitialStates();
		return addSwitchingSequence(new DesenergizeEquipmentSS<ConductingEquipment>(initialStates, states, ObjectUtils
				.safeList(equipments), getAllFilters()));
	}

	/**
	 * Complementa a baía dos equipamentos informados (cria uma {@link ComplementBaySS}).
	 * 
	 * @param equipments equipamentos cuja baía deve ser complementada
	 */
	public ComplementBaySS<ConductingEquipment> complementBay(ConductingEquipment... equipments) throws SwitchException {
		checkInitialStates();
		return addSwitchingSequence(new ComplementBaySS<ConductingEquipment>(initialStates, states, ObjectUtils
				.safeList(equipments), getAllFilters()));
	}

	/**
	 * Complementa a baía dos equipamentos informados (cria uma {@link ComplementBaySS}).
	 * 
	 * @param equipments equipamentos cuja baía deve ser complementada
	 */
	public ComplementBaySS<ConductingEquipment> complementBay(List<? extends ConductingEquipment> equipments)
			throws SwitchException {
		checkInitialStates();
		return addSwitchingSequence(new ComplementBaySS<ConductingEquipment>(initialStates, states, ObjectUtils
				.safeList(equipments), getAllFilters()));
	}

	public SerializePathSS serializePath(Path pathToSerialize) throws SwitchException {
		return addSwitchingSequence(new SerializePathSS(states, pathToSerialize));
	}

	public ConnectPathSS connect(Path path) throws SwitchException {
		return addSwitchingSequence(new ConnectPathSS(states, path, getAllFilters()));
	}

	public ConnectBypassPathSS connectBypassPath(AreaFinderResult areaToIsolate, Path path) throws SwitchException {
		return addSwitchingSequence(new ConnectBypassPathSS(states, areaToIsolate, path, getAllFilters()));
	}

	public ConnectProtectedAreaSS connectProtectedArea(AreaFinderResult areaToEnergize, Path pathToDesenergize)
			throws SwitchException {
		return addSwitchingSequence(new ConnectProtectedAreaSS(states, areaToEnergize, pathToDesenergize,
				getAllFilters()));
	}

	public PrepareBypassPathForTransferSS prepareBypassPathForTransfer(Path bypassPath) throws SwitchException {
		return addSwitchingSequence(new PrepareBypassPathForTransferSS(states, bypassPath, getAllFilters()));
	}

	/**
	 * Tenta restabelecer o fluxo de energia dos equipamentos desenergizados (cria uma {@link PowerReestablishSS}).<br>
	 * As chaves para restabelecer o fluxo de energia deverão ser recebidas como parâmetro.
	 * 
	 * @param openedBreakers lista de disjuntores abertos
	 * @return a sequência de restabelecimento gerada.
	 */
	public PowerReestablishSS reestablishPower(List<Breaker> openedBreakers) throws SwitchException {
		checkInitialStates();
		return addSwitchingSequence(new PowerReestablishSS(initialStates, states, openedBreakers));
	}

	/**
	 * Tenta restabelecer o fluxo de energia dos equipamentos desenergizados (cria uma {@link PowerReestablishSS}).<br>
	 * As chaves para restabelecer o fluxo de energia deverão ser recebidas como parâmetro.
	 * 
	 * @param openedBreakers lista de disjuntores abertos
	 * @param reestablishAll repassado à {@link PowerReestablishSS}
	 * @return a sequência de restabelecimento gerada.
	 */
	public PowerReestablishSS reestablishPower(List<Breaker> openedBreakers, boolean reestablishAll)
			throws SwitchException {
		checkInitialStates();
		return addSwitchingSequence(new PowerReestablishSS(initialStates, states, openedBreakers, reestablishAll));
	}

	public Path findPathToBypass(AreaFinderResult areaToBypass) throws SwitchException {
		return SwitchingSequenceUtil.findPathToBypass(areaToBypass, getBypassBreakerForTransfer());
	}

	/**
	 * Libera o disjuntor de transferência, se necessário, e conecta o caminho de bypass da área protegida (cria uma
	 * {@link ConnectBypassPathSS}).
	 * 
	 * @param protectedArea área protegida a ser contornada
	 * @return o caminho pelo qual deve ser realizado o bypass, ou {@code null} se não for possível.
	 */
	public Path bypassProtectedArea(AreaFinderResult protectedArea) throws SwitchException {
		// Runs outside the try, so a SwitchException raised while liberating the breaker
		// propagates. Only failures while finding or connecting the bypass path are turned into a
		// null result.
		liberateBypassBreaker(protectedArea);
		try {
			Path bypassPath = findPathToBypass(protectedArea);
			connectBypassPath(protectedArea, bypassPath);
			return bypassPath;
		} catch (SwitchException e) {
			return null;
		}
	}

	public void liberateBypassBreaker(AreaFinderResult areaToBypass) throws SwitchException {
		if (areaToBypass != null && areaToBypass.shouldBeBypassed() && shouldLiberateBypassBreaker()) {
			// The breaker chosen through SELECT_BYPASS_BREAKER takes priority. Otherwise the first
			// candidate is used, and an empty candidate collection makes next() throw
			// NoSuchElementException.
			Breaker bypassBreaker = getBypassBreakerForTransfer() != null ? getBypassBreakerForTransfer()
					: areaToBypass.getCandidateBypassBreakers().iterator().next();
			// Each step yields null when the previous one found nothing. No bypassed equipment or
			// no bypass path means no action is added and the filter stays unconsumed.
			ConductingEquipment bypassedEquipment = bypassBreaker == null ? null : SwitchingSequenceUtil
					.findBypassedEquipment(bypassBreaker, states);
			Path bypassPath = bypassedEquipment == null ? null : SwitchingSequenceUtil.findPathBypassing(
					bypassedEquipment, bypassBreaker, states);
			if (bypassPath != null) {
				disconnectBypassPath(bypassPath);
				// Consuming the filter makes later shouldLiberateBypassBreaker calls return false,
				// so the bypass breaker is liberated at most once per shared filter.
				getFilterByType(SwitchFilterEnum.LIBERATE_BYPASS_BREAKER).setConsumed(true);
			}
		}
	}

	public boolean isDesenergized(ConductingEquipment equipment) {
		return !isEnergized(equipment);
	}

	public boolean wasDesenergized(ConductingEquipment equipment) {
		return !wasEnergized(equipment);
	}

	/**
	 * Reads the current simulated states, which reflect every action added so far.
	 */
	public boolean isEnergized(ConductingEquipment equipment) {
		return states.isEnergized(equipment);
	}

	public boolean wasEnergized(ConductingEquipment equipment) {
		checkInitialStates();
		// Reads the states from before the operation rather than the current simulated ones, and
		// throws if initialStates is null.
		return initialStates.isEnergized(equipment);
	}

	public boolean isOpen(Switch sw) {
		return states.isOpen(sw);
	}

	public boolean isClose(Switch sw) {
		return states.isClose(sw);
	}

	public boolean isOperational(ConductingEquipment equipment) {
		return TopologyUtil.isOperational(equipment, states);
	}

	public boolean isNonOperational(ConductingEquipment equipment) {
		return TopologyUtil.isNonOperational(equipment, states);
	}

	public boolean isBlocked(ConductingEquipment equipment) {
		return TopologyUtil.isBlocked(equipment, states);
	}

	public boolean isReleased(ConductingEquipment equipment) {
		return TopologyUtil.isReleased(equipment, states);
	}

	public boolean isIsolated(ConductingEquipment equipment) {
		return TopologyUtil.isIsolated(equipment, states);
	}

	/**
	 * @return se existe pelo menos uma chave aberta nesta lista.
	 */
	public boolean hasOpened(List<? extends Switch> switches) {
		// Judged against the current simulated states.
		return !filterOpenedSwitches(switches).isEmpty();
	}

	/**
	 * @return {@code true} se houver ao menos uma chave fechada na lista.
	 */
	public boolean hasClosed(List<? extends Switch> switches) {
		return !filterClosedSwitches(switches).isEmpty();
	}

	/**
	 * @return {@code true} se a chave está fechada e possui fluxo.
	 */
	public boolean hasCurrentFlow(Switch sw) {
		// Unlike hasPotentialCurrentFlow, this also requires the switch to be closed in the
		// current states.
		return isClose(sw) && hasPotentialCurrentFlow(sw);
	}

	/**
	 * @return {@code true} se há fluxo potencial se a chave estiver fechada.
	 */
	public boolean hasPotentialCurrentFlow(Switch sw) {
		return CurrentFlowChecker.get(sw, states).hasCurrentFlow();
	}

	/**
	 * Verifica o intertravamento de uma chave para ver se ela pode ser aberta.
	 * 
	 * @throws InterlockingException se a chave não puder ser aberta
	 */
	public void checkIfCanOpen(Switch sw) throws InterlockingException {
		interlockingManager.checkIfCanOpen(sw, states);
	}

	/**
	 * Verifica o intertravamento das chaves para ver se elas podem ser abertas.
	 * 
	 * @throws InterlockingException se as chaves não puderem ser abertas
	 */
	public void checkIfCanOpen(List<? extends Switch> switches) throws InterlockingException {
		interlockingManager.checkIfCanOpen(switches, states);
	}

	/**
	 * Verifica o intertravamento de uma chave para ver se ela pode ser fechada.
	 * 
	 * @throws InterlockingException se a chave não puder ser fechada
	 */
	public void checkIfCanClose(Switch sw) throws InterlockingException {
		interlockingManager.checkIfCanClose(sw, states);
	}

	/**
	 * Verifica o intertravamento das chaves para ver se elas podem ser fechadas.
	 * 
	 * @throws InterlockingException se as chaves não puderem ser fechadas
	 */
	public void checkIfCanClose(List<? extends Switch> switches) throws InterlockingException {
		interlockingManager.checkIfCanClose(switches, states);
	}

	/**
	 * [ATENCAO]: este metodo não verifica se o disjuntor está fechado ou aberto, apenas se ele pode ser aberto.
	 * 
	 * @return {@code true} se a chave pode ser aberta.
	 */
	public boolean canOpen(Switch sw) {
		return canOpen(sw, states);
	}

	/**
	 * [ATENCAO]: este metodo não verifica se as chaves estão abertas ou fechadas, apenas se elas podem ser abertas.
	 * 
	 * @return {@code true} se todas as chaves podem ser abertas simultaneamente.
	 */
	public boolean canOpen(List<? extends Switch> switches) {
		return canOpen(switches, states);
	}

	/**
	 * [ATENCAO]: este metodo não verifica se o disjuntor está fechado ou aberto, apenas se ele pode ser fechado.
	 * 
	 * @return {@code true} se a chave pode ser fechada.
	 */
	public boolean canClose(Switch sw) {
		return canClose(sw, states);
	}

	/**
	 * [ATENCAO]: este metodo não verifica se as chaves estão abertas ou fechadas, apenas se elas podem ser fechadas.
	 * 
	 * @return {@code true} se todas as chaves podem ser fechadas simultaneamente.
	 */
	public boolean canClose(List<? extends Switch> switches) {
		return canClose(switches, states);
	}

	/**
	 * Checa, pelo intertravamento, a possibilidade de abrir o disjuntor.<br>
	 * É importante observar que este método não se refere ao estado do disjuntor.
	 */
	public boolean canOpen(Switch sw, EquipmentCandidateStates states) {
		return interlockingManager.canOpen(sw, states);
	}

	/**
	 * [ATENCAO]: este metodo não afirma se as chaves estão abertas, apenas se podem ser abertas.
	 * 
	 * @see #canOpen(Switch)
	 */
	public boolean canOpen(List<? extends Switch> switches, EquipmentCandidateStates states) {
		return interlockingManager.canOpen(switches, states);
	}

	/**
	 * Checa, pelo intertravamento, a possibilidade de fechar o disjuntor.<br>
	 * É importante observar que este método não se refere ao estado do disjuntor.
	 */
	public boolean canClose(Switch sw, EquipmentCandidateStates states) {
		return interlockingManager.canClose(sw, states);
	}

	/**
	 * [ATENCAO]: este metodo não afirma se as chaves estão abertas, apenas se podem ser fechadas.
	 * 
	 * @see #canClose(Switch)
	 */
	public boolean canClose(List<? extends Switch> switches, EquipmentCandidateStates states) {
		return interlockingManager.canClose(switches, states);
	}

	/**
	 * Checa a possibilidade de realizar manobra na chave.
	 * 
	 * @return {@code true} se a chave está aberta e pode ser fechada ou se a chave está fechada e pode ser aberta.
	 */
	public boolean canHandle(Switch sw) {
		// Uses the current state to pick which operation to check. A switch in neither state
		// cannot be handled.
		return (isOpen(sw) && canClose(sw)) || (isClose(sw) && canOpen(sw));
	}

	/**
	 * @return {@code true} se a chave pode ser fechada considerando o seu estado final.
	 */
	public boolean canBeClosedConsideringFinalState(Switch sw) {
		return switchFinalStateChecker.canBeClosed(sw, states);
	}

	/**
	 * @return {@code true} se as chaves em questão podem ser fechadas considerando o seu estado final.
	 */
	public boolean canBeClosedConsideringFinalState(List<? extends Switch> switches) {
		return switchFinalStateChecker.canBeClosed(switches, states);
	}

	/**
	 * @return {@code true} se a chave está normalmente fechada considerando o seu estado final.
	 */
	public boolean isNormallyClosedConsideringFinalState(Switch sw) {
		return switchFinalStateChecker.isNormallyClosed(sw);
	}

	/**
	 * @return {@code true} se as chaves em questão estão normalmente fechadas considerando o seu estado final.
	 */
	public boolean isNormallyClosedConsideringFinalState(List<? extends Switch> switches) {
		return switchFinalStateChecker.isNormallyClosed(switches);
	}

	@Override
	public AbstractSS merge(SwitchingSequence ss) {
		try {
			addSwitchingSequence(ss);
			return this;
		} catch (SwitchException e) {
			// Converted to an unchecked exception because this method declares none. States were
			// already rolled back by the nested generation if it failed there.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Adiciona a {@code action} na lista de ações e faz com que a ação seja realizada no estado atual.
	 */
	protected void addAction(Action action) {
		actions.add(action);
		// The action is applied to the candidate states as soon as it is recorded, so later checks
		// in the same generation (isOpen, canOpen, isBlocked) see the simulated result. Reordering
		// calls in doAction changes which actions are emitted.
		action.doAction(states);
	}

	/**
	 * Adiciona todas as ações da sequência de manobra gerada na sequência atual e retorna a sequência em questão.
	 * 
	 * @param <T> sequência
	 * @return a sequência gerada.
	 */
	protected <T extends SwitchingSequence> T addSwitchingSequence(T internalSequence) throws SwitchException {
		// Calling getActions runs the nested sequence's generation. The nested sequence was built
		// over this sequence's states object, so its actions are only appended here and are not
		// applied to states a second time. Because getActions returns an empty list when there is
		// no switching, a nested sequence's text or block actions are dropped if it switches
		// nothing. If generation throws, nothing is appended.
		actions.addAll(internalSequence.getActions());

		return internalSequence;
	}

	protected boolean shouldComplementBay() {
		return hasFilter(SwitchFilterEnum.COMPLEMENT_BAY);
	}

	protected boolean shouldBackToRegulation() {
		return hasFilter(SwitchFilterEnum.BACK_TO_REGULATION);
	}

	protected boolean shouldLiberateBypassBreaker() {
		return hasFilter(SwitchFilterEnum.LIBERATE_BYPASS_BREAKER);
	}

	protected boolean shouldComplementBay(ConductingEquipment equipment) {
		// Also needs initialStates, through getValidFilterList. Both the filter must be present
		// and COMPLEMENT_BAY must be applicable to this equipment.
		return shouldComplementBay() && getValidFilterList(equipment).contains(SwitchFilterEnum.COMPLEMENT_BAY);
	}

	protected Breaker getBypassBreakerForTransfer() {
		SwitchFilter filter = getFilterByType(SwitchFilterEnum.SELECT_BYPASS_BREAKER);
		// The equipment of a SELECT_BYPASS_BREAKER filter must be a Breaker, otherwise this throws
		// ClassCastException.
		return filter == null ? null : (Breaker) filter.getEquipment();
	}

	protected List<ConductingEquipment> getRegulationEquipmentsToReturn() {
		SwitchFilter filter = getFilterByType(SwitchFilterEnum.BACK_TO_REGULATION);
		// With no active filter, the returned list is the immutable empty list.
		return filter == null ? Collections.<ConductingEquipment> emptyList() : filter.getEquipments();
	}

	protected SwitchFilter[] getAllFilters() {
		// The array is new, but it holds the same SwitchFilter instances. A filter marked consumed
		// inside a nested sequence is also seen as consumed here.
		return filters.toArray(new SwitchFilter[filters.size()]);
	}

	protected List<Switch> filterOpenedSwitches(List<? extends Switch> switches) {
		return TopologyUtil.filterOpenedSwitches(switches, states);
	}

	protected List<Switch> filterClosedSwitches(List<? extends Switch> switches) {
		return TopologyUtil.filterClosedSwitches(switches, states);
	}

	/**
	 * A null list yields an empty list, and the input order is kept.
	 */
	protected List<Switch> filterClosableSwitchesConsideringFinalSite(List<? extends Switch> switches) {
		List<Switch> filteredSwitches = new LinkedList<Switch>();

		if (switches != null) {
			for (Switch sw : switches) {
				if (canBeClosedConsideringFinalState(sw)) {
					filteredSwitches.add(sw);
				}
			}
		}

		return filteredSwitches;
	}

	protected void checkPostConditions() throws SwitchException {
	};

	/**
	 * Checar condições necessárias para realizar a geração da sequência de manobra.
	 */
	protected void checkPreConditions() throws SwitchException {
	};

	/**
	 * Depois de gerar a sequência de manobra.
	 */
	protected void afterGenerate() throws SwitchException {
	};

	/**
	 * Antes de gerar a sequência de manobra.
	 */
	protected void beforeGenerate() throws SwitchException {
	};

	protected Action getFirstAction() {
		// Returns null when no action has been recorded yet.
		return actions.isEmpty() ? null : actions.get(0);
	}

	protected Action getLastAction() {
		// Returns null when no action has been recorded yet. textInstruction relies on this to add
		// its first instruction.
		return actions.isEmpty() ? null : actions.get(actions.size() - 1);
	}

	private void checkInitialStates() {
		if (initialStates == null)
			throw new IllegalArgumentException("Initial states undefined!");
	}

	private List<Switch> getSwitchesByOperation(SwitchOperation operation) {
		List<Switch> switches = new LinkedList<Switch>();

		// Reads the actions recorded so far without triggering generation, so inside doAction this
		// reflects only the steps already added. A batch SwitchAction contributes all of its
		// switches.
		for (SwitchAction action : getSwitchingActions()) {
			// se o tipo de ação bate com o passado por parâmetro, guarda o equipamento
			if (action.getOperation() == operation)
				switches.addAll(action.getEquipments());
		}

		return switches;
	}

	private List<SwitchAction> getSwitchingActions() {
		return ActionUtil.filterSwitchActions(actions);
	}
}
