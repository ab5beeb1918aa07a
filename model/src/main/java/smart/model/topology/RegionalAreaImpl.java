/*
 * Substations are held by AbstractContainer. The frontier set gathers each substation's neighbours
 * and drops those inside this area. Example: an area holding LGN and MRG, where LGN links to MRG
 * and X, gives only X.
 */
package smart.model.topology;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class RegionalAreaImpl extends AbstractContainer<Substation> implements RegionalArea {

	@Override
	public Collection<Substation> getSubstations() {
		return getContainedResources();
	}

	/**
	 * Frontiers of the area's substations that lie outside the area.
	 */
	@Override
	public Collection<Substation> getSubstationFrontiers() {
		Set<Substation> frontiers = new HashSet<Substation>();
		for (Substation substation : this) {
			for (Substation frontier : substation.getSubstationFrontiers()) {
				if (!getContainedResources().contains(frontier)) {
					// The HashSet keeps a neighbour shared by several substations only once.
					frontiers.add(frontier);
				}
			}
		}
		return frontiers;
	}

	@Override
	public int hashCode() {
		// Hashing by name throws if the name is still null.
		return getName().hashCode();
	}
}
