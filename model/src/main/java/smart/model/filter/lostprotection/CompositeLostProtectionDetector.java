/*
 * Builds one LostProtectionDetector for each distinct transmission line that has a segment in any
 * substation of the configured region. It registers each detector as a child through
 * addInconsistencyDetector.
 */
package smart.model.filter.lostprotection;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.model.filter.AbstractInconsistencyDetector;
import smart.model.filter.InconsistencyDetector;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.RegionalArea;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Substation;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;
import smart.model.util.SmartModelProperties;

public class CompositeLostProtectionDetector extends
		AbstractInconsistencyDetector implements InconsistencyDetector {

	private static Logger logger = Logger
			.getLogger(CompositeLostProtectionDetector.class);

	/**
	 * ResourceNotFoundException from getRegion propagates to the caller. Lines that cannot be
	 * resolved are only logged.
	 */
	public CompositeLostProtectionDetector() throws ResourceNotFoundException {
		Topology topology = TopologyManager.getInstance().getTopology();
		RegionalArea region = topology
				.getRegion(SmartModelProperties.getRegion());
		// A set, so a line with segments in several substations gets a single detector.
		Set<TransmissionLine> lines = new HashSet<TransmissionLine>();
		for (Substation substation : region.getSubstations()) {
			for (ConductingEquipment equip : substation.getEquipments()) {
				if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
					TransmissionLineSegment line = (TransmissionLineSegment) equip;
					try {
						lines.add((TransmissionLine) topology
								.getEquipment(line.getTransmissionLineName()));
					} catch (ResourceNotFoundException e) {
						// The segment is skipped and construction continues.
						logger.warn("Can't find transmission line: " + line
								+ " for segment " + equip);
					}
				}
			}
		}

		for (TransmissionLine line : lines) {
			this.addInconsistencyDetector(new LostProtectionDetector(line));
		}
	}

}
