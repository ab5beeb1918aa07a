/*
 * Gives the filter chain a new CompositeBreakerReclosureDetector per request, turning a checked
 * ResourceNotFoundException from topology lookup into
 * smart.model.topology.ExceptionInInitializerError.
 */
package smart.model.filter.breakerreclosure;

import smart.model.filter.AbstractFilter;
import smart.model.filter.Filter;
import smart.model.filter.InconsistencyDetector;
import smart.model.topology.ResourceNotFoundException;

public class BreakerReclosureFilter extends AbstractFilter {


	public BreakerReclosureFilter() { 
		super();
	}
	
	public BreakerReclosureFilter(Filter filtroAnterior) {
		super(filtroAnterior);
	}

	@Override
	public InconsistencyDetector criarElementoDeDeteccaoDeInconsistencias() {
		try {
			return new CompositeBreakerReclosureDetector();
		} catch (ResourceNotFoundException e) {
			throw new smart.model.topology.ExceptionInInitializerError(e);
		}
	}
}
