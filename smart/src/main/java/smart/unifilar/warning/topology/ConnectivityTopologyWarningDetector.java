/*
 * For each breaker or simple switch, compares the neighbouring breakers and switches drawn in the
 * SE-type sigdraw diagrams with those connected to it in the loaded topology, and records a
 * warning when the diagram shows a neighbour the topology lacks. All the work runs in the
 * constructor through init, which builds one name-to-neighbours map from each source and filters
 * both through createNewListWithoutGroundSw. Both maps depend on the TopologyManager and
 * SmartUnifilarManager singletons already holding data. getWarnings hands back the list init
 * filled.
 */
package smart.unifilar.warning.topology;

import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Terminal;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.topology.TopologyNotInitializedException;
import smart.model.xml.TopologyXmlReaderException;
import smart.unifilar.SmartUnifilarException;
import smart.unifilar.SmartUnifilarManager;
import smart.unifilar.sigdraw.elements.SigElementoIF;
import smart.unifilar.sigdraw.elements.SigEmpresa;
import smart.unifilar.sigdraw.elements.SigFile;
import smart.unifilar.sigdraw.elements.SigFileType;
import smart.unifilar.sigdraw.elements.SigRegional;
import smart.unifilar.sigdraw.elements.SigType;
import smart.unifilar.sigdraw.elements.SigUnifilar;

/**
 * Detects the connectivity errors
 */
public class ConnectivityTopologyWarningDetector implements TopologyWarningDetector {

	/**
	 * Filled only during construction; getWarnings returns this same list object, not a copy.
	 */
	private List<TopologyWarning> warnings = new LinkedList<TopologyWarning>();
	private static final Logger LOGGER = Logger.getLogger(ConnectivityTopologyWarningDetector.class);

	/**
	 * Any exception from init is logged and swallowed, so callers get an empty list or the
	 * warnings added before the failure.
	 */
	public ConnectivityTopologyWarningDetector() {
		try {
			init();
		} catch (Exception e) {
			LOGGER.warn("Problema ao iniciar o ConnectivityTopologyWarningDetector!", e);
		}
	}

	private void init() throws Exception {
		Map<String, List<String>> mapFromTopology = getMapFromTopology();
		Map<String, List<String>> mapFromSigDraw = getMapFromSigDraw();

		// Only diagram entries drive the loop, so equipment present only in the topology never
		// produces a warning here.
		for (Map.Entry<String, List<String>> entry : mapFromSigDraw.entrySet()) {
			String equipName = entry.getKey();
			// A name with no topology entry yields null, which the condition below treats as
			// "skip".
			List<String> connectivityFromTopology = createNewListWithoutGroundSw(mapFromTopology.get(equipName));
			List<String> connectivityFromSigDraw = createNewListWithoutGroundSw(entry.getValue());
			// Only extra diagram neighbours raise a warning. For example, topology [A, B, C] and
			// diagram [A, B] passes, while diagram [A, D] fails because D is missing from the
			// topology.
			if (connectivityFromSigDraw != null && connectivityFromTopology != null && !list1ContainsList2(connectivityFromTopology, connectivityFromSigDraw)) {
				String complemento = getInfoToPrint(connectivityFromTopology, connectivityFromSigDraw);
				// obtendo o código da subestação através do nome do disjuntor ou chave
				String substation = equipName.substring(equipName.lastIndexOf("-") + 1);
				warnings.add(new TopologyWarning(equipName, substation, TopologyWarningType.POSSIVEL_PROBLEMA_DE_CONECTIVIDADE, complemento));
			}
		}
	}

	/**
	 * Lists both neighbour sets, then each one-way difference, omitting a difference section when
	 * it is empty.
	 */
	private String getInfoToPrint(List<String> connectivityFromTopology, List<String> connectivityFromSigDraw) {
		String complemento = "Conexões extraídas da tela (sigdraw):\n\t" + connectivityFromSigDraw + "\n" + "Conexões extraídas da topologia:\n\t" + connectivityFromTopology;
		List<String> connectionsInSigDrawNotInTopology = new LinkedList<String>();
		for (String c : connectivityFromSigDraw) {
			if (!connectivityFromTopology.contains(c)) {
				connectionsInSigDrawNotInTopology.add(c);
			}
		}
		if (!connectionsInSigDrawNotInTopology.isEmpty()) {
			complemento += "\nConexões que estão na tela (sigdraw), mas não estão na topologia:\n\t" + connectionsInSigDrawNotInTopology;
		}

		List<String> connectionsInTopologyNotInSigDraw = new LinkedList<String>();
		for (String c : connectivityFromTopology) {
			if (!connectivityFromSigDraw.contains(c)) {
				connectionsInTopologyNotInSigDraw.add(c);
			}
		}
		if (!connectionsInTopologyNotInSigDraw.isEmpty()) {
			complemento += "\nConexões que estão na topologia, mas não estão na tela (sigdraw):\n\t" + connectionsInTopologyNotInSigDraw;
		}
		return complemento;
	}

	/**
	 * Obtém os warnings extraídos.
	 *
	 * @return the warnings
	 */
	@Override
	public List<TopologyWarning> getWarnings() {
		return warnings;
	}

	// Verifica se a lista 1 contém a lista 2 (itens repetidos não são
	// considerados)
	private boolean list1ContainsList2(List<String> list1, List<String> list2) {
		// containsAll ignores multiplicity and order: [A, A] counts as contained in [A].
		return list1.containsAll(list2);
	}

	// Cria uma nova lista ordenada com os equipamentos passados na lista
	// de parametro que existem na topologia como disjuntor ou chave simples,
	// os mesmos tipos da lista de vizinhos da topologia
	private List<String> createNewListWithoutGroundSw(List<String> equips) {
		// Returning null rather than an empty list lets init tell "not in topology" apart from "no
		// neighbours".
		if (equips == null) {
			return null;
		}
		List<String> newList = new LinkedList<String>();
		for (String equip : equips) {
			try {
				// Any lookup failure, or a type other than breaker or simple switch, drops the
				// name silently. This is the same filter the topology neighbours get, so both
				// lists hold comparable names.
				Object found = TopologyManager.getInstance().getTopology().getEquipment(equip);
				if (found instanceof ConductingEquipment && (((ConductingEquipment) found).getEquipmentType() == EquipmentTypeEnum.BREAKER || ((ConductingEquipment) found).getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH)) {
					newList.add(equip);
				}
			} catch (Exception e) {
				// Equipamento não é válido
			}
		}
		// Sorting only makes the printed lists stable; the containment test does not depend on
		// order.
		Collections.sort(newList);
		return newList;
	}

	// Obtém o dicionário de equipamentos a partir da topologia
	private Map<String, List<String>> getMapFromTopology() throws Exception, FileNotFoundException, TopologyNotInitializedException, TopologyXmlReaderException {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		Topology topology = TopologyManager.getInstance().getTopology();
		for (ConductingEquipment equip : topology.getConductingEquipments()) {
			if (equip.getEquipmentType() == EquipmentTypeEnum.BREAKER || equip.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH) {
				List<String> neighbors = new LinkedList<String>();
				// Only direct neighbours count: equipment reached through an intermediate device
				// such as a bus or transformer is filtered out by the type check.
				for (ConductingEquipment neighbor : getEquipsAround(equip)) {
					if (neighbor.getEquipmentType() == EquipmentTypeEnum.BREAKER || neighbor.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH) {
						neighbors.add(neighbor.getName());
					}
				}
				map.put(equip.getName(), neighbors);
			}
		}
		return map;
	}

	// Provides a list of equipments (that have a terminal) around a specific
	// equipment.
	private List<ConductingEquipment> getEquipsAround(ConductingEquipment equip) {
		// Collects each distinct piece of equipment that shares a connectivity node with any
		// terminal of equip.
		List<ConductingEquipment> around = new LinkedList<ConductingEquipment>();
		// Iterate over current devices terminals
		for (Terminal t1 : equip.getTerminals()) {
			// Iterate over every terminal is in the same node
			for (Terminal t2 : t1.getConnectivityNode().getTerminals()) {
				if (t1 == t2) {
					continue;
				}
				ConductingEquipment other = t2.getConductingEquipment();
				// Skips equip's own other terminals and any equipment already seen through another
				// shared node.
				if (other == equip || around.contains(other)) {
					continue;
				}
				around.add(other);
			}
		}
		return around;
	}

	// Obtém o dicionário de equipamentos a partir dos unifilares
	private Map<String, List<String>> getMapFromSigDraw() throws SmartUnifilarException {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		SmartUnifilarManager sigUnifilarManager = SmartUnifilarManager.getInstancia(true);
		SigEmpresa sigEmpresa = sigUnifilarManager.getSigEmpresa();

		for (SigRegional sigRegional : sigEmpresa.getSigRegionais()) {
			for (SigFile sigFile : sigRegional.getSigFiles()) {
				// Only SE-type files are read; other diagram types contribute no entries.
				if (sigFile.getType().equals(SigFileType.SE)) {
					SigUnifilar sigUnifilar = sigUnifilarManager.getSigUnifilar(sigFile.getUnifilarPath());
					List<SigElementoIF> sigElements = sigUnifilar.getElementsByTypes(SigType.CHAVE, SigType.CHAVE_DUPLA, SigType.SECCIONADORA, SigType.DISJUNTOR);
					for (SigElementoIF sigElement : sigElements) {
						// Unnamed elements are skipped because they cannot be matched against
						// topology names.
						if (sigElement.getName() != null) {
							List<String> neighbors = new LinkedList<String>();
							// Coloca na lista de vizinhos ignorando
							// equipamentos de setores diferentes (segundo
							// caractere do nome diferente)
							for (SigElementoIF sigElementNeighbor : sigElement.getSwitchesAroundMe()) {
								// Neighbours whose second character differs are dropped. A name
								// shorter than two characters makes charAt throw, which aborts
								// init and is only logged.
								if (sigElementNeighbor.getName() != null && sigElementNeighbor.getName().charAt(1) == sigElement.getName().charAt(1)) {
									neighbors.add(sigElementNeighbor.getName());
								}
							}
							// If the same name appears in several diagrams, the later put replaces
							// the earlier neighbour list.
							map.put(sigElement.getName(), neighbors);
						}
					}
				}
			}
		}
		return map;
	}
}
