/*
 * Builds one CrazyRemoteDetector for each substation in the region named by SmartModelProperties.
 * Each one is registered through the inherited addInconsistencyDetector. A failed topology lookup
 * throws ResourceNotFoundException out of the constructor.
 */
package smart.model.filter.crazyremote;

import java.util.Collection;

import smart.model.filter.AbstractInconsistencyDetector;
import smart.model.filter.InconsistencyDetector;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Substation;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.util.SmartModelProperties;

public class CompositeCrazyRemoteDetector extends AbstractInconsistencyDetector implements InconsistencyDetector
{
	public CompositeCrazyRemoteDetector() throws ResourceNotFoundException
	{
		init();
	}

	private void init() throws ResourceNotFoundException
	{
		Topology topology = TopologyManager.getInstance().getTopology();
	    
	    Collection<Substation> subs = topology.getRegion(SmartModelProperties.getRegion()).getSubstations();
	    
		for(Substation sub : subs)
			addInconsistencyDetector(new CrazyRemoteDetector(sub));
	}
}
