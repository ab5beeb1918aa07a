/*
 * Builds one composite detector for the configured region by visiting every equipment of every
 * substation in that region. Each generator gets a GeneratorDetector and each transmission line
 * segment gets a LineDetector. Transformers are reached only through their windings, so each
 * winding's parent transformer is looked up in the topology by name and collected into a set
 * first. A transformer with several windings therefore gets a single TransformerDetector, added
 * after all generators and lines. A winding whose transformer cannot be found is logged as a
 * warning and skipped.
 */
package smart.model.filter.connectivity;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.model.filter.AbstractInconsistencyDetector;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Generator;
import smart.model.topology.PowerTransformer;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Substation;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.topology.TransformerWinding;
import smart.model.topology.TransmissionLineSegment;
import smart.model.util.SmartModelProperties;

/**
 * Has all the abstraction necessary to handle the connectivity of the
 * transmission line segments, generators and transformers of a region
 * 
 */
public class CompositeConnectivityDetector extends
		AbstractInconsistencyDetector {

	private static final Logger logger = Logger
			.getLogger(CompositeConnectivityDetector.class);

	public CompositeConnectivityDetector() throws ResourceNotFoundException {
		init();
	}

	private void init() throws ResourceNotFoundException {

		// Only the per-winding lookup is caught below; a ResourceNotFoundException thrown anywhere
		// else here propagates through init to the constructor's caller.
		Topology topology = TopologyManager.getInstance().getTopology();

		Set<PowerTransformer> transformers = new HashSet<PowerTransformer>();

		// procura por todos os geradores, transformadores e linhas
		for (Substation s : topology.getRegion(SmartModelProperties.getRegion()).getSubstations()) {
			for (ConductingEquipment equip : s.getEquipments()) {
				if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING) {
					final TransformerWinding w = (TransformerWinding) equip;

					try {
						PowerTransformer pt = (PowerTransformer) topology
								.getEquipment(w.getPowerTransformerName());
						transformers.add(pt);
					} catch (ResourceNotFoundException e) {
						logger.warn("Can't find transformer: "
								+ w.getPowerTransformerName());
					}
				} else if (equip.getEquipmentType() == EquipmentTypeEnum.GENERATOR) {
					addInconsistencyDetector(new GeneratorDetector(
							(Generator) equip));
				} else if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
					addInconsistencyDetector(new LineDetector(
							(TransmissionLineSegment) equip));
				}
			}
		}

		for (PowerTransformer powerTransformer : transformers) {
			addInconsistencyDetector(new TransformerDetector(powerTransformer));
		}
	}
}
