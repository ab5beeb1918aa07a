package smart.model.topology;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.model.facade.Filter;
import smart.model.filter.EquipmentCandidateStates;

/**
 * Subestacao: contem os niveis de tensao e, por meio deles, os equipamentos.
 */
public class SubstationImpl extends ConductingEquipmentImpl implements Substation {

	private static final Logger LOGGER = Logger.getLogger(SubstationImpl.class);

	private Set<VoltageLevel> voltageLevels = new LinkedHashSet<VoltageLevel>();
	private String fullName;
	private RegionalArea regionalArea;
	private boolean insideTheRing = false;
	/**
	 * Codes of the neighbour substations, comma separated, as the topology XML writes them.
	 */
	private String hasLinkWith = "";
	private Collection<Substation> substationFrontiers = null;

	@Override
	public EquipmentTypeEnum getEquipmentType() {
		return EquipmentTypeEnum.SUBSTATION;
	}

	/**
	 * A substation belongs to itself.
	 */
	@Override
	public String[] getAllSubstationsName() {
		return new String[] { getName() };
	}

	@Override
	public boolean shouldReloadEnergizedStatus() {
		return false;
	}

	@Override
	public Set<VoltageLevel> getContainedResources() {
		return voltageLevels;
	}

	@Override
	public Iterator<VoltageLevel> iterator() {
		return voltageLevels.iterator();
	}

	@Override
	public void addResource(VoltageLevel voltageLevel) {
		voltageLevels.add(voltageLevel);
	}

	/**
	 * Highest base voltage among the voltage levels, or KV_UNKNOWN without any.
	 */
	@Override
	public VoltageLevelEnum getBaseVoltage() {
		VoltageLevelEnum baseVoltage = VoltageLevelEnum.KV_UNKNOWN;
		for (VoltageLevel voltageLevel : voltageLevels) {
			if (voltageLevel.getBaseVoltage().getValue() > baseVoltage.getValue()) {
				baseVoltage = voltageLevel.getBaseVoltage();
			}
		}
		return baseVoltage;
	}

	/**
	 * Equipments of every voltage level, level by level.
	 */
	@Override
	public List<ConductingEquipment> getEquipments() {
		List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>();
		for (VoltageLevel voltageLevel : voltageLevels) {
			equipments.addAll(voltageLevel.getContainedResources());
		}
		return equipments;
	}

	@Override
	public Collection<ConductingEquipment> getEquipments(Filter filter) {
		List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>();
		for (ConductingEquipment equip : getEquipments()) {
			if (filter.filter(equip)) {
				equipments.add(equip);
			}
		}
		return equipments;
	}

	@SuppressWarnings("unchecked")
	private <T extends ConductingEquipment> List<T> getEquipments(EquipmentTypeEnum type) {
		List<T> equipments = new LinkedList<T>();
		for (ConductingEquipment equip : getEquipments()) {
			if (equip.getEquipmentType() == type) {
				equipments.add((T) equip);
			}
		}
		return equipments;
	}

	/**
	 * Todos os disjuntores da subestacao.
	 */
	@Override
	public List<Breaker> getBreakers() {
		return getEquipments(EquipmentTypeEnum.BREAKER);
	}

	@Override
	public List<TransmissionLineSegment> getTransmissionLineSegments() {
		return getEquipments(EquipmentTypeEnum.TRANSMISSIONLINESEGMENT);
	}

	/**
	 * Os transformadores cujos enrolamentos estao na subestacao, sem repeticao.
	 */
	@Override
	public List<PowerTransformer> getPowerTransformers() {
		List<PowerTransformer> transformers = new LinkedList<PowerTransformer>();
		for (ConductingEquipment equip : getEquipments(EquipmentTypeEnum.TRANSFORMERWINDING)) {
			PowerTransformer transformer = ((TransformerWinding) equip).getPowerTransformer();
			if (transformer != null && !transformers.contains(transformer)) {
				transformers.add(transformer);
			}
		}
		return transformers;
	}

	@Override
	public List<BusbarSection> getBusbars() {
		return getEquipments(EquipmentTypeEnum.BUSBARSECTION);
	}

	@Override
	public String getFullName() {
		return fullName;
	}

	@Override
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	@Override
	public RegionalArea getRegionalArea() {
		return regionalArea;
	}

	@Override
	public void setRegionalArea(RegionalArea regionalArea) {
		this.regionalArea = regionalArea;
	}

	@Override
	public boolean isRelatedWithRegion(String regionName) {
		return regionalArea != null && regionalArea.getName().equalsIgnoreCase(regionName);
	}

	@Override
	public void setIsInsideTheRing(boolean insideTheRing) {
		this.insideTheRing = insideTheRing;
	}

	@Override
	public boolean isInsideTheRing() {
		return insideTheRing;
	}

	public String getHasLinkWith() {
		return hasLinkWith;
	}

	public void setHasLinkWith(String hasLinkWith) {
		this.hasLinkWith = hasLinkWith == null ? "" : hasLinkWith;
		this.substationFrontiers = null;
	}

	/**
	 * The neighbour substations named in hasLinkWith, looked up in the topology on the first call.
	 * A name not found is logged and left out.
	 */
	@Override
	public Collection<Substation> getSubstationFrontiers() {
		if (substationFrontiers != null) {
			return substationFrontiers;
		}
		Collection<Substation> frontiers = new LinkedHashSet<Substation>();
		for (String code : hasLinkWith.split(",")) {
			code = code.trim();
			if (code.length() == 0 || code.equals(getName())) {
				continue;
			}
			try {
				frontiers.add(IdentifiedObjectsMap.getInstance().getSubstation(code));
			} catch (ResourceNotFoundException e) {
				LOGGER.warn("Frontier of " + getName() + " not found: " + code);
			}
		}
		substationFrontiers = frontiers;
		return substationFrontiers;
	}

	/**
	 * Recalcula o estado de energizacao dos equipamentos da subestacao a partir das medicoes: o
	 * estado atual passa a ser o anterior.
	 */
	@Override
	public void reloadEnergizedStatus() {
		for (ConductingEquipment equip : getEquipments()) {
			if (equip.shouldReloadEnergizedStatus()) {
				equip.setWasEnergizedStatus(equip.getIsEnergizedStatus());
				equip.setIsEnergizedStatus(equip.getEnergizedStatusFromMeasurements());
				equip.posReloadEnergizedStatus();
			}
		}
	}

	/**
	 * Estados das chaves da subestacao antes dos ultimos eventos: the state each switch had before
	 * the operations kept in its state history.
	 */
	public EquipmentCandidateStates getSwitchCandidateStatesBeforeLastestEvents() {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		for (ConductingEquipment equip : getEquipments()) {
			if (equip instanceof Switch) {
				Switch sw = (Switch) equip;
				states.setSwitchState(sw, sw.getStateHistory().isOpened(Long.MIN_VALUE));
			}
		}
		return states;
	}
}
