/*
 * Container of regional areas with a lookup by name and a full listing.
 */
package smart.model.topology;

import java.util.Collection;

public interface Company extends PowerSystemResourceContainer<RegionalArea> {
	
	RegionalArea getRegionalArea(String name) throws ResourceNotFoundException;
	Collection<RegionalArea> getRegionalAreas();

}
