/*
 * Builds one BreakerReclosureDetector for every breaker in every substation of the region named in
 * SmartModelProperties, and registers each one through the inherited addInconsistencyDetector.
 */
package smart.model.filter.breakerreclosure;

import smart.model.filter.AbstractInconsistencyDetector;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Substation;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.util.SmartModelProperties;

public class CompositeBreakerReclosureDetector extends AbstractInconsistencyDetector {
	
	public CompositeBreakerReclosureDetector() throws ResourceNotFoundException {
		super();
		init();
	}
	
	/**
	 * Runs from the constructor after super(), so the topology must already be loaded; a
	 * ResourceNotFoundException during the lookup aborts construction.
	 */
	private void init() throws ResourceNotFoundException {
		Topology topology = TopologyManager.getInstance().getTopology();
		for (Substation s : topology.getRegion(SmartModelProperties.getRegion()).getSubstations()) {
			for (ConductingEquipment equip : s.getEquipments()) {
				if (equip.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
					addInconsistencyDetector(new BreakerReclosureDetector((Breaker) equip));
				}
			}
		}
	}
}
