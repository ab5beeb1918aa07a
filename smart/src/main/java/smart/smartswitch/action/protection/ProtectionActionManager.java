package smart.smartswitch.action.protection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.Switch;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.protection.ProtectionTransferSchemeElementReference.ReferenceEquipmentType;
import smart.smartswitch.action.protection.ProtectionTransferSchemeElementReference.RelativePositionEnum;
import smart.smartswitch.action.switching.SwitchAction;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.action.switching.sequence.SwitchingSequence;
import smart.smartswitch.action.util.ActionUtil;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Classe que possui métodos para a criação de ações da transferência da proteção.
 */
public class ProtectionActionManager {

	/**
	 * Este método é responsável por transferir a proteção se possível, caso não seja possível um objeto
	 * do tipo {@link SwitchingSequence} igual ao substituído será retornado.
	 * 
	 * @param switchingSequence objeto {@link SwitchingSequence} que sofrerá transferência de proteção.
	 * @param states {@link EquipmentCandidateStates}.
	 * @return objeto {@link SwitchingSequence}.
	 */
	public SwitchingSequence transferProtectionIfPossible(SwitchingSequence switchingSequence, EquipmentCandidateStates states) throws SwitchException {
		// A null sequence is run as an empty list, which finds no group, so null is returned
		// unchanged.
		List<Action> actions = transferProtectionIfPossible(switchingSequence == null ? new LinkedList<Action>() : switchingSequence.getActions(), states);
		if (switchingSequence != null) {
			switchingSequence.setActions(actions);
		}
		
		return switchingSequence;
	}
	
	/**
	 * Only ProtectionTransferException is absorbed. SwitchException still propagates. On failure
	 * the caller's own list instance comes back untouched.
	 */
	public List<Action> transferProtectionIfPossible(List<Action> fullActions, EquipmentCandidateStates states) throws SwitchException {
		try {
			return transferProtection(fullActions, states);
		} catch (ProtectionTransferException e) {
			return fullActions;
		}
	}
	
	/**
	 * Este método recebe uma sequência de Ações de Manobra e insere as ações da Transferência de Proteção necessárias.
	 * Caso nenhuma ação de transferência seja identificada ou as referências não sejam encontradas,
	 * uma exceção será lançada. 
	 * 
	 * @param fullActions {@link List} de {@link Action}.
	 * @param states {@link EquipmentCandidateStates}.
	 * @return {@link List} de {@link Action} contendo também as ações de transferência da proteção.
	 * @throws ProtectionTransferException se a transferência não for possível ou existir alguma inconsistência.
	 * @throws SwitchException 
	 */
	public List<Action> transferProtection(List<Action> fullActions, EquipmentCandidateStates states)
			throws ProtectionTransferException, SwitchException {
		// Work on a copy so that a failure partway through, after some groups were already
		// inserted, leaves the caller's list intact.
		List<Action> actions = new LinkedList<Action>();
		if (fullActions != null) {
			actions.addAll(fullActions);
		}
		
		// Groups are searched only among the switch actions. Insertion positions are then resolved
		// in the full list, which also holds text actions.
		List<TransferGroup> transferGroups = findTransferGroups(ActionUtil.filterSwitchActions(actions), states);
		// An empty result is reported as an exception, so the "if possible" variant falls back to
		// the original actions.
		if (transferGroups.isEmpty()) {
			throw new ProtectionTransferException("Nenhuma ação de transferência da proteção identificada!");
		}
		
		// Each insertion shifts later indices. This is harmless because positions are recomputed
		// by identity for every element.
		for (TransferGroup group : transferGroups) {
			insertProtectionTransferActions(actions, group);
		}
		
		return actions;
	}

	/**
	 * Este método realiza a procura pelos grupos de transferência de proteção em cada subsequência da lista de {@link SwitchAction}. 
	 * A Lista de TransferGroup é preenchida com
	 * apenas os grupos que possuem as ações válidas para serem inseridas as ações de transferência de proteção.
	 * 
	 * @param actions {@link List} de {@link SwitchAction} que possui as ações da manobra que sofrerão a análise.
	 * @param states {@link EquipmentCandidateStates}.
	 * 
	 * @return {@link List} de {@link TransferGroup}.
	 */
	public List<TransferGroup> findTransferGroups(List<SwitchAction> actions, EquipmentCandidateStates states) {
		// Tries every window of two or more actions starting at an ungrouped action. With four
		// actions and i = 0, the windows are [0,1], [0..2] and [0..3]. Actions claimed by a
		// shorter window are excluded from the longer ones.
		List<TransferGroup> groups = new ArrayList<TransferGroup>();
		for (int i = 0; i < actions.size(); i++) {
			if (!belongsToAnyGroup(groups, actions.get(i))) {
				for (int j = i + 1; j < actions.size(); j++) {
					List<SwitchAction> subsequence = actions.subList(i, j + 1);
					// The actions after the window feed the states passed on, so each window is
					// judged by states derived from them rather than by the raw input states.
					List<SwitchAction> afterSubsequence = actions.subList(j + 1, actions.size());
					findTransferGroups(groups, subsequence,
							ActionUtil.createUndoStatesByActions(states, afterSubsequence));
				}
			}
		}
		return groups;
	}

	/**
	 * Método privado chamado internamente em {@link #findTransferGroups(List, EquipmentCandidateStates)}
	 * 
	 * @param groups lista de grupos de transferência.
	 * @param actions {@link List} de {@link SwitchAction}.
	 * @param states {@link EquipmentCandidateStates}.
	 * 
	 */
	private void findTransferGroups(Collection<TransferGroup> groups, List<SwitchAction> actions,
			EquipmentCandidateStates states) {
		// The breaker list is computed once. The candidate actions are recomputed on each pass, so
		// actions claimed by a group added earlier in this loop are not offered again.
		for (Breaker breaker : findNotVisitedBreakers(groups, actions)) {
			List<SwitchAction> candidateGroupActions = filterActionsWithoutGroup(groups, actions);
			// Obter um possível TransferGroup...
			TransferGroup candidateGroup = TransferGroupFinderUtils.getTransferGroup(breaker, candidateGroupActions, states);
			// Se o possível TransferGroup for válido, então adicioná-lo...
			if (candidateGroup != null) {
				// The caller's collection is mutated here. getTransferGroup returning null means
				// no valid group for this breaker.
				groups.add(candidateGroup);
			}
		}
	}

	/**
	 * Método privado chamado internamente em {@link #findTransferGroups(Collection, List, EquipmentCandidateStates)}.
	 * 
	 * @param groups lista de grupos de transferência.
	 * @param actions {@link List} de {@link SwitchAction}.
	 */
	private List<Breaker> findNotVisitedBreakers(Collection<TransferGroup> groups, List<SwitchAction> actions) {
		// Only normal breakers among the still-ungrouped actions can seed a group.
		List<Switch> notVisited = ActionUtil.getActionEquipments(filterActionsWithoutGroup(groups, actions));
		return TopologyUtil.filterNormalBreakers(notVisited);
	}
	
	/**
	 * Método privado chamado internamente em {@link #findNotVisitedBreakers(Collection, List)}.
	 *
	 * @param groups lista de grupos de transferência.
	 * @param actions {@link List} de {@link SwitchAction}.
	 */
	private List<SwitchAction> filterActionsWithoutGroup(Collection<TransferGroup> groups, List<SwitchAction> actions) {
		List<SwitchAction> actionsWithoutGroup = new ArrayList<SwitchAction>();
		for (SwitchAction action : actions) {
			if (!belongsToAnyGroup(groups, action)) {
				actionsWithoutGroup.add(action);
			}
		}
		return actionsWithoutGroup;
	}
	
	/**
	 * Método privado chamado internamente em {@link #filterActionsWithoutGroup(Collection, List)}.
	 * 
	 * @param groups {@link Collection} de {@link TransferGroup}.
	 * @param action {@link SwitchAction}.
	 */
	private boolean belongsToAnyGroup(Collection<TransferGroup> groups, SwitchAction action) {
		for (TransferGroup group : groups) {
			// Membership is by object identity, not equals().
			if (indexOf(group.getSwitchTransferActions(), action) != -1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Método privado que será chamado dentro de {@link #transferProtection(List, EquipmentCandidateStates)}.
	 * 
	 * @param fullActions {@link List} de {@link Action}.
	 * @param group {@link TransferGroup}.
	 */
	private void insertProtectionTransferActions(List<Action> fullActions, TransferGroup group) throws ProtectionTransferException {
		// The scheme is chosen by the group's main breaker name.
		ProtectionTransferScheme scheme = ProtectionTransferSchemeManager.getInstance().getScheme(group.getMainBreakerName());
		
		// A transfer type with no entry, or an entry mapped to null, inserts nothing and raises no
		// error.
		if (scheme.hasElementsFor(group.getTransferType())) {
			List<ProtectionTransferSchemeElement> elements = scheme.getElements(group.getTransferType());
			if (elements != null) {
				// Elements are inserted in list order. Each one locates its reference again in the
				// already modified list.
				for (ProtectionTransferSchemeElement element : elements) {
					insertProtectionTransferActions(fullActions, group, element);
				}
			}
		}
		
	}

	/**
	 * Método privado que será chamado em {@link #insertProtectionTransferActions(List, TransferGroup)}.
	 * 
	 * Este método é responsável por inserir as ações do elemento na sequência, na posição da primeira
	 * referência encontrada.
	 * 
	 * @param fullActions {@link List} de {@link Action}.
	 * @param group {@link TransferGroup}.
	 * @param element {@link ProtectionTransferSchemeElement}.
	 * 
	 * @throws ProtectionTransferException caso a referência relativa não seja encontrada na sequência.
	 */
	private void insertProtectionTransferActions(List<Action> fullActions, TransferGroup group,
			ProtectionTransferSchemeElement element) throws ProtectionTransferException {
		
		// References are alternatives tried in order. The first one that resolves to a position is
		// used, and the rest are ignored.
		for (ProtectionTransferSchemeElementReference reference : element.getReferences()) {
			int position = findAbsolutePosition(fullActions, group, reference);
			
			if (position >= 0) {
				for (String template : element.getTemplates()) {
					ProtectionTransferAction action = new ProtectionTransferAction(template, group.getMainBreaker(),
							group.getBypassBreaker());
	
					// Incrementing keeps the templates in their listed order. For example,
					// position 3 with two templates puts them at 3 and 4.
					fullActions.add(position++, action);
				}
				
				return;
			}
		}
		
		// Any element with no resolvable reference aborts the whole transfer.
		// transferProtectionIfPossible then returns the original actions.
		throw new ProtectionTransferException("Comandos de seccionamento referenciais não encontrados na manobra!");
	}

	/**
	 * Método que possui o objetivo de retornar a posição absoluta da referência de inserção da ação.
	 * 
	 * @param fullActions {@link List} de {@link Action}.
	 * @param group {@link TransferGroup}.
	 * @param reference {@link ProtectionTransferSchemeElementReference}.
	 * @return a posição absoluta da inserção (index), ou -1 se a referência não for encontrada.
	 */
	private int findAbsolutePosition(List<Action> fullActions, TransferGroup group,
			ProtectionTransferSchemeElementReference reference) throws ProtectionTransferException {
		
		SwitchAction action = findReferenceSwitchAction(group, reference);
		if (action != null) {
			// When the group action is absent from the list, position is -1. Both branches below
			// then yield 0.
			int position = indexOf(fullActions, action);
			if (
					reference.getReferencePosition() == RelativePositionEnum.START ||
					reference.getReferencePosition() == RelativePositionEnum.BEFORE) {
				// BEFORE/START inserts at the reference's own index, ahead of it. An action at
				// index 4 gives 4.
				return Math.max(0, position);
			}
			else if (
					reference.getReferencePosition() == RelativePositionEnum.END ||
					reference.getReferencePosition() == RelativePositionEnum.AFTER) {
				// AFTER/END inserts just past the reference. An action at index 4 gives 5. The min
				// only matters as a clamp.
				return Math.min(fullActions.size(), position + 1);
			}
		}
		
		// -1 tells the caller to try the next reference.
		return -1;
	}

	/**
	 * Método privado que retorna a {@link SwitchAction} do {@link TransferGroup} que corresponde à posição da 
	 * {@link ProtectionTransferSchemeElementReference}
	 * 
	 * @param group {@link TransferGroup}.
	 * @param reference {@link ProtectionTransferSchemeElementReference}.
	 * @return a {@link SwitchAction} correspondente ou null se não houver. 
	 */
	private SwitchAction findReferenceSwitchAction(TransferGroup group, ProtectionTransferSchemeElementReference reference) {
		// START and END ignore the operation and equipment type and take the group's first and
		// last actions.
		if (reference.getReferencePosition() == RelativePositionEnum.START) {
			return group.getSwitchTransferActions().get(0);
		}
		else if (reference.getReferencePosition() == RelativePositionEnum.END) {
			return group.getSwitchTransferActions().get(group.size() - 1);
		}
		else  {
			// BEFORE and AFTER need both an operation and an equipment type to match.
			return findSwitchActionBy(group, reference.getReferenceOperation(), reference.getReferenceEquipmentType());
		}
	}
	
	/**
	 * Método chamado internamente em {@link #findReferenceSwitchAction(TransferGroup, ProtectionTransferSchemeElementReference)}.
	 * @param referenceOperation operação da ação procurada.
	 * @param referenceEquipmentType tipo do equipamento de referência da ação procurada.
	 */
	private SwitchAction findSwitchActionBy(TransferGroup group, SwitchOperation referenceOperation, ReferenceEquipmentType referenceEquipmentType) {
		// The first matching action in group order wins.
		for (SwitchAction action : group) {
			if (action.getOperation().equals(referenceOperation) &&
					action.containsEquipment(group.getEquipmentByReference(referenceEquipmentType))) {
				return action;
			}
		}
		return null;
	}
	
	/**
	 * Retorna o index da ação na lista de ações, se não houver índice é retornado -1.
	 * A busca compara pela própria referência da ação, e não por equals().
	 */
	private static <T extends Action> int indexOf(List<T> actions, SwitchAction switchAction) {
		for (int i = 0; i < actions.size(); i++) {
			Action action = actions.get(i);
			// Identity comparison means the very same instance must appear in both lists. An equal
			// but distinct copy is not found.
			if (action == switchAction) {
				return i;
			}
		}
		return -1;
	}

}
