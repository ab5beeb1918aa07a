/*
 * Connects FLDIDetector to the filter chain, returning a fresh detector per request, optionally
 * placed after a previous filter.
 */
package smart.model.filter.breakerfailure;

import smart.model.filter.AbstractFilter;
import smart.model.filter.Filter;
import smart.model.filter.InconsistencyDetector;

public class FLDIFilter extends AbstractFilter {
	public FLDIFilter() {
		super();
	}
	
	
	public FLDIFilter(Filter filtroAnterior) {
		super(filtroAnterior);
	}


	@Override
	public InconsistencyDetector criarElementoDeDeteccaoDeInconsistencias() {
		return new FLDIDetector();
	}
}
