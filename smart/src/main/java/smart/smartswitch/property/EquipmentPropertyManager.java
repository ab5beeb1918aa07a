package smart.smartswitch.property;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import smart.identifier.EquipmentType;
import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.Switch;
import smart.smartswitch.snapshot.EquipmentCandidateStatesManager;
import smart.smartswitch.snapshot.SnapshotException;
import smart.smartswitch.util.text.EquipmentNameUtil;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

public class EquipmentPropertyManager {
	
	
	/**
	 * Returns only the properties whose value is the same for every named equipment. An equipment
	 * that lacks a property (null) does not break agreement. An empty list gives an empty map.
	 * Example: A {BLOCKED=false, OPEN=true}, B {BLOCKED=false, OPEN=false}, and a non-switch C
	 * {BLOCKED=false} give {BLOCKED=false}, because OPEN is dropped at B.
	 */
	public Map<EquipmentPropertyEnum, Boolean> getSameProperties(List<String> equipNames, String statesId) throws SnapshotException, TopologyException {
		EquipmentCandidateStates states = EquipmentCandidateStatesManager.getInstance().getStates(statesId);
		
		Map<EquipmentPropertyEnum, Boolean> propsInCommon = new HashMap<>();
		List<EquipmentPropertyEnum> propsToIgnore = new LinkedList<>();
		
		/*
		 * propsInCommon: variável que mantém o mapa de atributos em comum do conjunto de equipamentos
		 * 
		 * propsToIgnore:  variável que mantém os atributos que não são
		 * em comum no conjunto de equipamentos 
		 * 
		 * para cada chave de tuplas (atributo em comum,valor) do mapa propsInCommon identificamos a ocorrência 
		 * de tuplas com a mesma chave e verificamos se o valor da tupla recém encontrada é igual ao valor 
		 * da tupla em propsInCommon. Se diferentes, retiramos a tupla de propsInCommon e guardamos em propsToIgnore.
		 * 
		 */
		
		for(String equipName : equipNames) {
			Map<EquipmentPropertyEnum, Boolean> propsOfEquip = getEquipmentProperties(equipName, states);
			
			for (EquipmentPropertyEnum prop  : EquipmentPropertyEnum.values()){
				// Removing a property from propsInCommon makes its cached value null again.
				// Without this check, the next equipment would put the property back.
				if(propsToIgnore.contains(prop)){
					continue;
				}
				
				Boolean cachedValue = propsInCommon.get(prop);
				Boolean newValue = propsOfEquip.get(prop);
				
				if(cachedValue == null && newValue != null) {
					propsInCommon.put(prop, newValue);
				}
				else if(cachedValue != newValue && newValue != null) {
					propsInCommon.remove(prop);
					propsToIgnore.add(prop);
				}
			}	
		}
		
		return propsInCommon;
	}
	
	public Map<String, Map<EquipmentPropertyEnum, Boolean>> getEquipmentProperties(List<String> equipNames, String statesId) throws TopologyException, SnapshotException {
		return getEquipmentProperties(equipNames, EquipmentCandidateStatesManager.getInstance().getStates(statesId));
	}
	
	/**
	 * Results are keyed by name, so duplicate names collapse into one entry.
	 */
	public Map<String, Map<EquipmentPropertyEnum, Boolean>> getEquipmentProperties(List<String> equipNames, EquipmentCandidateStates states) throws TopologyException, SnapshotException {
		Map<String, Map<EquipmentPropertyEnum, Boolean>> map = new HashMap<>();
		for(String equipName : equipNames) {
			map.put(equipName, getEquipmentProperties(equipName, states));
		}
		return map;
	}
	
	public Map<EquipmentPropertyEnum, Boolean> getEquipmentProperties(String equipName, String statesId) throws TopologyException, SnapshotException {
		return getEquipmentProperties(equipName, EquipmentCandidateStatesManager.getInstance().getStates(statesId));
	}
	
	
	/**
	 * Only the name decides the branch. An unrecognised name returns an empty map without touching
	 * the topology; the tests expect this for "", "dsds" and null.
	 */
	private Map<EquipmentPropertyEnum, Boolean> getEquipmentProperties(String equipName, EquipmentCandidateStates states) throws TopologyException, SnapshotException {
		EquipmentType type = EquipmentNameUtil.getEquipmentType(equipName);
		
		if (type == null) {
			return Collections.emptyMap();
		} else if(EquipmentNameUtil.isSwitch(equipName)) {
			return getSwitchProperties(equipName, type, states);
		} else {
			return getNotSwitchProperties(equipName, states);
		}
	}
	
	/**
	 * Always fills exactly five keys: IS_IN_THE_TOPOLOGY, BLOCKED, RELEASED, SUPERVISED and OPEN.
	 */
	private Map<EquipmentPropertyEnum, Boolean> getSwitchProperties(String equipName, EquipmentType type, EquipmentCandidateStates states) throws TopologyException, SnapshotException {
		Map<EquipmentPropertyEnum, Boolean> properties = new HashMap<>();
		
		//Processa o equipamento caso ele esteja na topologia
		if(TopologyUtil.existsEquipment(equipName)) {
			Switch sw = (Switch) TopologyUtil.getEquipment(equipName);
			
			properties.put(EquipmentPropertyEnum.IS_IN_THE_TOPOLOGY, true);
			properties.put(EquipmentPropertyEnum.BLOCKED, TopologyUtil.isBlocked(sw, states));
			properties.put(EquipmentPropertyEnum.RELEASED, TopologyUtil.isReleased(sw, states));
			properties.put(EquipmentPropertyEnum.SUPERVISED, TopologyUtil.isSupervised(sw, states));
			
			//o atributo Aberto depende do estado em que o equipamento está atualmente.
			properties.put(EquipmentPropertyEnum.OPEN, states.isOpen(sw));
		} 
		
		//Processa o equipamento caso ele não seja encontrado na topologia
		else {
			// Outside the topology, an equipment object is still obtained by name, so the states
			// can answer blocked, released and open.
			Switch sw = (Switch) TopologyUtil.getEquipmentCreateIfDoesntExist(equipName);
			properties.put(EquipmentPropertyEnum.IS_IN_THE_TOPOLOGY, false);
			properties.put(EquipmentPropertyEnum.BLOCKED, TopologyUtil.isBlocked(sw, states));
			properties.put(EquipmentPropertyEnum.RELEASED, TopologyUtil.isReleased(sw, states));
			//o equipamento não existe na topologia então não pode ser supervisionado
			properties.put(EquipmentPropertyEnum.SUPERVISED, false);
			//o atributo Aberto depende do estado em que o equipamento está atualmente.
			properties.put(EquipmentPropertyEnum.OPEN, states.isOpen(sw));
		}
		
		return properties;
	}
	
	/**
	 * Only three keys are filled. SUPERVISED and OPEN stay absent, so get returns null for them,
	 * as the tests expect for non-switches.
	 */
	private Map<EquipmentPropertyEnum, Boolean> getNotSwitchProperties(String equipName, EquipmentCandidateStates states) throws TopologyException, SnapshotException {
		Map<EquipmentPropertyEnum, Boolean> properties = new HashMap<>();
		
		//Processa o equipamento caso ele exista na topologia
		if(TopologyUtil.existsEquipment(equipName)) {
			ConductingEquipment equipment = TopologyUtil.getEquipment(equipName);
			properties.put(EquipmentPropertyEnum.IS_IN_THE_TOPOLOGY, true);
			properties.put(EquipmentPropertyEnum.BLOCKED, TopologyUtil.isBlocked(equipment, states));
			properties.put(EquipmentPropertyEnum.RELEASED, TopologyUtil.isReleased(equipment, states));
		} 
		
		//Processa o equipamento caso ele não exista na topologia
		else {
			Equipment equipment = TopologyUtil.getEquipmentCreateIfDoesntExist(equipName);
			properties.put(EquipmentPropertyEnum.IS_IN_THE_TOPOLOGY, false);
			properties.put(EquipmentPropertyEnum.BLOCKED, TopologyUtil.isBlocked(equipment, states));
			properties.put(EquipmentPropertyEnum.RELEASED, TopologyUtil.isReleased(equipment, states));
		}

		return properties;
	}
	
}
