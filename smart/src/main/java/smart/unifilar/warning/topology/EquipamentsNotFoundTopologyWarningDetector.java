package smart.unifilar.warning.topology;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.identifier.CHESFEquipmentIdentifier;
import smart.identifier.EquipmentType;
import smart.identifier.EquipmentTypeException;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.RegionalArea;
import smart.model.topology.Substation;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.unifilar.SmartUnifilarException;
import smart.unifilar.SmartUnifilarManager;
import smart.unifilar.sigdraw.elements.SigElementoIF;
import smart.unifilar.sigdraw.elements.SigFile;
import smart.unifilar.sigdraw.elements.SigRegional;
import smart.unifilar.sigdraw.elements.SigType;
import smart.unifilar.sigdraw.elements.SigUnifilar;

/**
 * Detectors that identify equipments specs from diagram (sigdraw) that were not found in topology.
 */
public class EquipamentsNotFoundTopologyWarningDetector implements TopologyWarningDetector {

	private List<TopologyWarning> warnings = new LinkedList<TopologyWarning>();
	private CHESFEquipmentIdentifier identifier = new CHESFEquipmentIdentifier();
	private static final Logger LOGGER = Logger.getLogger(EquipamentsNotFoundTopologyWarningDetector.class);

	/**
	 * Construtor. Extraí os erros a partir dos arquivos unifilares, e topologia.
	 */
	public EquipamentsNotFoundTopologyWarningDetector() {
		try {
			// 1) Carregando todos os nomes de equipamentos desenhados na tela
			Set<String> equipsInTheDiagram = loadEquipNamesInTheDiagrams();

			// 2) Carregando todos os nomes de equipamentos dentro da topologia
			Set<String> equipsInTheTopology = loadEquipNamesInTheTopology();

			// 3) Detectando os equipamentos inexistentes, ou seja, que estão no
			// digrama, mas não na topologia
			loadWarnings(equipsInTheDiagram, equipsInTheTopology);
		} catch (SmartUnifilarException e) {
			LOGGER.warn("Erro ao tentar identificar os equipamentos inexistentes!", e);
		}
	}

	/*
	 * @see smart.unifilar.warning.topology.TopologyWarningDetector#getWarnings()
	 */
	@Override
	public List<TopologyWarning> getWarnings() {
		return this.warnings;
	}

	// 1) Carregando todos os nomes de equipamentos desenhados na tela
	private Set<String> loadEquipNamesInTheDiagrams() throws SmartUnifilarException {
		Set<String> equips = new HashSet<String>();

		SmartUnifilarManager manager = SmartUnifilarManager.getInstancia();
		for (SigRegional regional : manager.getSigEmpresa().getSigRegionais()) {
			for (SigFile file : regional.getSigFiles()) {
				SigUnifilar unifilar = manager.getSigUnifilar(file.getUnifilarPath());
				// Unlike the connectivity detector, this reads every file type and includes text
				// elements. Only names accepted by isValidEquipment are kept.
				for (SigElementoIF elem : unifilar.getElementsByTypes(SigType.TEXTO, SigType.DISJUNTOR, SigType.CHAVE, SigType.CHAVE_DUPLA, SigType.SECCIONADORA)) {
					if (identifier.isValidEquipment(elem.getName(), new EquipmentType[0])) {
						equips.add(elem.getName());
					}
				}
			}
		}
		return equips;
	}

	// 2) Carregando todos os nomes de equipamentos dentro da topologia
	private Set<String> loadEquipNamesInTheTopology() {
		Set<String> equips = new HashSet<String>();
		Topology topology = TopologyManager.getInstance().getTopology();
		for (RegionalArea regional : topology.getCompany().getRegionalAreas()) {
			for (Substation sub : regional.getSubstations()) {
				// reune todos os equipamentos da subestacao corrente
				List<ConductingEquipment> condEquips = new LinkedList<ConductingEquipment>();
				// Power transformers are added separately, so their names also count as present in
				// the topology.
				condEquips.addAll(sub.getEquipments());
				condEquips.addAll(sub.getPowerTransformers());

				for (ConductingEquipment equip : condEquips) {
					equips.add(equip.getName());
				}
			}
		}
		return equips;
	}

	// 3) Detectando os equipamentos inexistentes, ou seja, que estão no
	// digrama,
	// mas não na topologia
	private void loadWarnings(Set<String> equipsInTheDiagram, Set<String> equipsInTheTopology) {
		for (String equipName : equipsInTheDiagram) {
			if (!equipsInTheTopology.contains(equipName)) {
				try {
					createWarning(equipName);
				} catch (EquipmentTypeException e) {
					LOGGER.warn("Erro ao tentar interpretar o nome de um equipamento desconhecido!", e);
				}
			}
		}
	}

	private void createWarning(String equipName) throws EquipmentTypeException {
		// The checks run in order, so a name with a "-7" pattern is classed as a ground switch
		// even if it would also match a later rule.
		if (equipName.contains("-7-") || equipName.contains("-7A-") || equipName.contains("-7B-") || equipName.contains("-7C-") || equipName.contains("-7R-")) {
			warnings.add(new TopologyWarning(equipName, identifier.getSubstationCode(equipName), TopologyWarningType.EQUIPAMENTO_CHAVE7_NAO_ENCONTRADO));
		} else if (equipName.contains("-8-")) {
			warnings.add(new TopologyWarning(equipName, identifier.getSubstationCode(equipName), TopologyWarningType.EQUIPAMENTO_CHAVE8_NAO_ENCONTRADO));
		} else if (equipName.charAt(0) == '0' && equipName.charAt(2) == 'B') {
			warnings.add(new TopologyWarning(equipName, identifier.getSubstationCode(equipName), TopologyWarningType.EQUIPAMENTO_BARRA_NAO_ENCONTRADO));
		} else {
			warnings.add(new TopologyWarning(equipName, identifier.getSubstationCode(equipName), TopologyWarningType.EQUIPAMENTO_NAO_ENCONTRADO));
		}
	}
}
