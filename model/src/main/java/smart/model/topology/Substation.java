/*
 * Contract for a substation that is both a container of voltage levels and conducting equipment.
 * It exposes its contained equipment by kind or through a filter, plus its full name, regional
 * area and ring membership. It also returns the substations given as its frontiers and offers a
 * hook to reload the energised status.
 */
package smart.model.topology;

import java.util.Collection;
import java.util.List;

import smart.model.facade.Filter;

public interface Substation extends PowerSystemResourceContainer<VoltageLevel>, ConductingEquipment {
	public List<ConductingEquipment> getEquipments();

	public List<Breaker> getBreakers();

	public List<TransmissionLineSegment> getTransmissionLineSegments();

	public List<PowerTransformer> getPowerTransformers();

	public List<BusbarSection> getBusbars();

	public Collection<ConductingEquipment> getEquipments(Filter filter);

	public String getFullName();

	public void setFullName(String fullName);

	public void setRegionalArea(RegionalArea regionalArea);

	public RegionalArea getRegionalArea();

	public void setIsInsideTheRing(boolean insideTheRing);

	public boolean isInsideTheRing();

	public Collection<Substation> getSubstationFrontiers();

	public void reloadEnergizedStatus();
}
