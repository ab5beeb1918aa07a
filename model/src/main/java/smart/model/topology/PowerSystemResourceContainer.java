/*
 * Resource holding other resources of type T, readable as a set or iterator and extendable through
 * addResource.
 */
package smart.model.topology;

import java.util.Iterator;
import java.util.Set;

public interface PowerSystemResourceContainer<T extends PowerSystemResource> extends PowerSystemResource {

	Set<T> getContainedResources();

	Iterator<T> iterator();
	
	void addResource(T resource);
}
