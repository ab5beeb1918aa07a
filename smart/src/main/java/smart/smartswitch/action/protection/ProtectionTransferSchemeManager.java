/*
 * Builds and caches, per equipment name, the protection transfer scheme read from that equipment's
 * RTM (a Roteiro). The single shared instance owns the action and procedure filters, an RTMManager
 * and the scheme map. getScheme either reads a new scheme from the RTM or refreshes a registered
 * one, then stores the result. The scheme is built by filtering the RTM's liberation and
 * normalization procedures into Action lists. Each run of consecutive ProtectionTransferAction
 * entries in those lists becomes one element, anchored to the switch actions just before and after
 * the run.
 */
package smart.smartswitch.action.protection;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import rtm.roteiro.Acao;
import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;

import smart.model.topology.ConductingEquipment;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.Procedure;
import smart.smartswitch.action.protection.ProtectionTransferSchemeElementReference.ReferenceEquipmentType;
import smart.smartswitch.action.switching.SwitchAction;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.rtm.LiberationProcedureFilter;
import smart.smartswitch.rtm.NormalizationProcedureFilter;
import smart.smartswitch.rtm.ProtectionTransferActionFilter;
import smart.smartswitch.rtm.RTMManager;
import smart.smartswitch.rtm.SwitchActionFilter;
import smart.smartswitch.util.rest.SmartModelClient;

public class ProtectionTransferSchemeManager {

	private static final Logger LOGGER = Logger.getLogger(ProtectionTransferSchemeManager.class);

	/**
	 * Created lazily by getInstance, so every caller shares the same filters, RTMManager and
	 * scheme map.
	 */
	private static ProtectionTransferSchemeManager instance;

	private ProtectionTransferActionFilter protectionTransferActionFilter;
	private SwitchActionFilter switchActionFilter;
	private LiberationProcedureFilter liberationProcedureFilter;
	private NormalizationProcedureFilter normalizationProcedureFilter;
	private RTMManager rtmManager;

	/**
	 * Keyed by equipment name; a key can map to null after deleteScheme.
	 */
	private Map<String, ProtectionTransferScheme> schemes;

	private ProtectionTransferSchemeManager() {
		this.protectionTransferActionFilter = new ProtectionTransferActionFilter();
		this.switchActionFilter = new SwitchActionFilter();
		// The liberation and normalization filters are handed the same switch and protection
		// transfer filters built above, so those two must be created first.
		this.liberationProcedureFilter = new LiberationProcedureFilter(this.switchActionFilter,
				this.protectionTransferActionFilter);
		this.normalizationProcedureFilter = new NormalizationProcedureFilter(this.switchActionFilter,
				this.protectionTransferActionFilter);
		this.rtmManager = new RTMManager();
		this.schemes = new HashMap<>();
	}

	public static ProtectionTransferSchemeManager getInstance() {
		if (instance == null) {
			instance = new ProtectionTransferSchemeManager();
		}
		return instance;
	}

	/**
	 * A registered scheme is refreshed from the RTM and an unregistered one is read from it;
	 * whatever results is registered again. A null result, from a missing RTM or a failed lookup,
	 * raises ProtectionTransferException instead of caching anything.
	 */
	public ProtectionTransferScheme getScheme(String equipment) throws ProtectionTransferException {
		ProtectionTransferScheme scheme = getRegisteredScheme(equipment);

		if (scheme == null) {
			scheme = identifySchemeFromRTM(equipment);
		} else {
			scheme = updateSchemeFromRTM(scheme);
		}

		if (scheme == null) {
			throw new ProtectionTransferException(
					"Esquema de transferência da proteção não encontrado para '" + equipment + "'!");
		} else {
			registerScheme(equipment, scheme);
		}

		return scheme;
	}

	/**
	 * Returns null both for an equipment never registered and for one passed to deleteScheme.
	 */
	public ProtectionTransferScheme getRegisteredScheme(String equipment) {
		return schemes.get(equipment);
	}

	public boolean hasRegisteredScheme(String equipment) {
		return getRegisteredScheme(equipment) != null;
	}

	public void createScheme(String equipment) {
		registerScheme(equipment, new ProtectionTransferScheme(equipment));
	}

	/**
	 * Stores null rather than removing the key, so hasRegisteredScheme reports false and the next
	 * getScheme reads the RTM again.
	 */
	public void deleteScheme(String equipment) {
		registerScheme(equipment, null);
	}

	public void registerScheme(String equipment, ProtectionTransferScheme scheme) {
		schemes.put(equipment, scheme);
	}

	/**
	 * Any failure to obtain a scheme counts as not needing serialization.
	 */
	public boolean requiresSerializingToTransfer(String equipment) {
		try {
			return getScheme(equipment).hasToSerialize();
		} catch (ProtectionTransferException e) {
			return false;
		}
	}

	public void resetSchemes() {
		schemes.clear();
	}

	/**
	 * Only a scheme with a version asks the RTMManager for an RTM for that equipment and version.
	 * A non-null RTM rebuilds the scheme from scratch. A null RTM or any Throwable keeps the
	 * current scheme, and the Throwable is only logged.
	 */
	protected ProtectionTransferScheme updateSchemeFromRTM(ProtectionTransferScheme currentScheme) {
		ProtectionTransferScheme updatedScheme = currentScheme;

		if (currentScheme.hasVersion()) {
			try {
				Roteiro newRTM = rtmManager.getRTMByEquipment(currentScheme.getEquipment(),
						currentScheme.getVersion());
				if (newRTM != null) {
					updatedScheme = identifyScheme(currentScheme.getEquipment(), newRTM);
				}
			} catch (Throwable t) {
				LOGGER.warn("Falha ao obter RTM atualizado do equipamento " + currentScheme.getEquipment(), t);
			}
		}

		return updatedScheme;
	}

	/**
	 * Any Throwable from the RTM lookup is logged and turned into null, which getScheme reports as
	 * a missing scheme.
	 */
	protected ProtectionTransferScheme identifySchemeFromRTM(String equipment) {
		try {
			Roteiro rtm = rtmManager.getRTMByEquipment(equipment);
			return identifyScheme(equipment, rtm);
		} catch (Throwable t) {
			LOGGER.warn("Falha ao obter RTM do equipamento " + equipment, t);
		}

		return null;
	}

	/**
	 * The version copied from the RTM here is what updateSchemeFromRTM later passes back to the
	 * RTMManager.
	 */
	protected ProtectionTransferScheme identifyScheme(String equipment, Roteiro rtm) {
		if (rtm == null) {
			return null;
		}

		ProtectionTransferScheme scheme = new ProtectionTransferScheme(equipment);

		scheme.setElements(TransferTypeEnum.TRANSFER, findTransferElements(rtm));
		scheme.setElements(TransferTypeEnum.REESTABLISH, findReestablishElements(rtm));
		scheme.setHasToSerialize(findIfHasToSerialize(rtm));
		scheme.setVersion(rtm.getVersao());

		return scheme;
	}

	/**
	 * Scans every action of every procedure. One matching action that accepts transferring without
	 * serializing returns false at once. Otherwise the result is true only if at least one action
	 * matched, so an RTM with no protection transfer actions gives false.
	 */
	protected boolean findIfHasToSerialize(Roteiro rtm) {
		boolean hasTransferInformation = false;
		for (Procedimento procedure : rtm.getProcedimentos()) {
			for (Acao rtmAction : procedure.getAcoes()) {
				if (protectionTransferActionFilter.matches(rtmAction)) {
					hasTransferInformation = true;
					if (protectionTransferActionFilter.acceptTransferringWithoutSerializing(rtmAction)) {
						return false;
					}
				}
			}
		}

		return hasTransferInformation;
	}

	/**
	 * A filtering failure is logged and gives null elements for TRANSFER rather than failing the
	 * whole scheme.
	 */
	protected List<ProtectionTransferSchemeElement> findTransferElements(Roteiro rtm) {
		try {
			return findSchemeElements(liberationProcedureFilter.filterProcedures(rtm));
		} catch (Exception e) {
			LOGGER.warn("Falha ao filtrar ações da liberação do roteiro: " + (rtm == null ? "" : rtm.getNome()), e);
		}

		return null;
	}

	protected List<ProtectionTransferSchemeElement> findReestablishElements(Roteiro rtm) {
		try {
			return findSchemeElements(normalizationProcedureFilter.filterProcedures(rtm));
		} catch (Exception e) {
			LOGGER.warn("Falha ao filtrar ações da normalização do roteiro: " + (rtm == null ? "" : rtm.getNome()), e);
		}

		return null;
	}

	protected List<ProtectionTransferSchemeElement> findSchemeElements(Procedure procedure) {
		return findProtectionTransferSchemeElements(procedure.getActions());
	}

	/**
	 * Only the first filtered procedure is used; a null or empty list gives null.
	 */
	protected List<ProtectionTransferSchemeElement> findSchemeElements(List<Procedure> procedures) {
		if (procedures != null && !procedures.isEmpty()) {
			return findSchemeElements(procedures.get(0));
		}
		return null;
	}

	/**
	 * For actions [S0, P1, P2, S3, P4], where P is a protection transfer action and S a switch
	 * action, the loop skips S0 and collects P1 and P2 (pointer stops at 3). That gives an element
	 * with previousIndex 0 and nextIndex 3. It then skips S3 and collects P4 with previousIndex 3
	 * and nextIndex 5, which equals the list size.
	 */
	protected List<ProtectionTransferSchemeElement> findProtectionTransferSchemeElements(List<Action> actions) {
		List<ProtectionTransferSchemeElement> elements = new LinkedList<>();

		ProtectionTransferSchemeElement element;
		List<String> templates;
		int index = 0, previousIndex, nextIndex, pointer;
		while (index < actions.size()) {
			templates = new LinkedList<>();

			// Each run of consecutive protection transfer actions becomes one scheme element
			for (pointer = index; pointer < actions.size()
					&& actions.get(pointer) instanceof ProtectionTransferAction; pointer++) {
				ProtectionTransferAction action = (ProtectionTransferAction) actions.get(pointer);
				templates.add(action.getText());
			}

			// The action at index is not a protection transfer action, so no run starts here; step
			// past it.
			if (templates.isEmpty()) {
				index++;
				continue;
			}

			previousIndex = index - 1;
			nextIndex = pointer;

			element = findProtectionTransferSchemeElement(actions, templates, previousIndex, nextIndex);
			elements.add(element);

			// Jumps past the run; the action at nextIndex is not a protection transfer action, so
			// the next pass skips it.
			index = nextIndex;
		}
		return elements;
	}

	/**
	 * The element gets an AFTER reference to the preceding switch action and a BEFORE reference to
	 * the following one, when those neighbours are switch actions. START marks a run that opens
	 * the list and END one that closes it. A run covering the whole list gets both START and END
	 * and no switch reference.
	 */
	protected ProtectionTransferSchemeElement findProtectionTransferSchemeElement(List<Action> actions,
			List<String> actionTemplates, int previousIndex, int nextIndex) {
		ProtectionTransferSchemeElement element = new ProtectionTransferSchemeElement(actionTemplates);

		ReferenceEquipmentType previousReferenceType = findReferenceType(actions, previousIndex);
		if (previousReferenceType != null) {
			// The cast is reached only when findReferenceType found a SwitchAction at
			// previousIndex.
			element.addReference(new ProtectionTransferSchemeElementReference(ProtectionTransferSchemeElementReference.RelativePositionEnum.AFTER,
							(SwitchOperation) actions.get(previousIndex).getActionOperation(), previousReferenceType));
		}

		ReferenceEquipmentType nextReferenceType = findReferenceType(actions, nextIndex);
		if (nextReferenceType != null) {
			element.addReference(new ProtectionTransferSchemeElementReference(ProtectionTransferSchemeElementReference.RelativePositionEnum.BEFORE,
							(SwitchOperation) actions.get(nextIndex).getActionOperation(), nextReferenceType));
		}

		if (previousIndex == -1) {
			element.addReference(new ProtectionTransferSchemeElementReference(ProtectionTransferSchemeElementReference.RelativePositionEnum.START));
		}

		if (nextIndex == actions.size()) {
			element.addReference(new ProtectionTransferSchemeElementReference(ProtectionTransferSchemeElementReference.RelativePositionEnum.END));
		}

		return element;
	}

	/**
	 * An out-of-range index, as at either end of the list, or a non-switch action gives null, so
	 * no positional switch reference is added.
	 */
	protected ReferenceEquipmentType findReferenceType(List<Action> actions, int index) {
		if (index >= 0 && index < actions.size()) {
			Action action = actions.get(index);

			if (action instanceof SwitchAction) {
				SwitchAction switchAction = (SwitchAction) action;
				// Only the first equipment of the switch action decides the reference type.
				ConductingEquipment equipment = (ConductingEquipment) switchAction.getEquipments().get(0);
				return ReferenceEquipmentType.getByEquipment(equipment);
			}
		}
		return null;
	}
}
