/*
 * Holds regional areas. The lookup scans the contained resources for a regional area with exactly
 * that name and throws ResourceNotFoundException when none matches. The hash code depends only on
 * the name.
 */
package smart.model.topology;

import java.util.Collection;

public class CompanyImpl extends AbstractContainer<RegionalArea> implements Company {

	@Override
	public RegionalArea getRegionalArea(String name) throws ResourceNotFoundException {
		for (PowerSystemResource resource : this) {
			
			if(resource.getName().equals(name) && resource instanceof RegionalArea){
				return (RegionalArea) resource;
			}
			
		}
		throw new ResourceNotFoundException(name);
	}
	

	@Override
	public Collection<RegionalArea> getRegionalAreas() {
		return getContainedResources();
	}


	@Override
	public int hashCode() {
		return getName().hashCode();
	}
	
	
	
}
