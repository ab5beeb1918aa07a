/*
 * A filter stage whose detector is a CompositeCrazyRemoteDetector over the configured region's
 * substations. The second constructor hands a preceding filter to AbstractFilter.
 */
package smart.model.filter.crazyremote;

import smart.model.filter.AbstractFilter;
import smart.model.filter.Filter;
import smart.model.filter.InconsistencyDetector;
import smart.model.topology.ResourceNotFoundException;

public class CrazyRemoteFilter extends AbstractFilter
{
	public CrazyRemoteFilter()
	{
		super();
	}
	
	public CrazyRemoteFilter(Filter filtroAnterior)
	{
		super(filtroAnterior);
	}

	@Override
	public InconsistencyDetector criarElementoDeDeteccaoDeInconsistencias()
	{
		try
		{
			return new CompositeCrazyRemoteDetector();
		}
		catch(ResourceNotFoundException e)
		{
			// The topology lookup failure is rewrapped in the topology package's
			// ExceptionInInitializerError, so this method declares no ResourceNotFoundException.
			throw new smart.model.topology.ExceptionInInitializerError(e);
		}
	}	
}
