/*
 * Filter stage whose detector is a CompositeLostProtectionDetector for the configured region,
 * built anew on each factory call.
 */
package smart.model.filter.lostprotection;

import smart.model.filter.AbstractFilter;
import smart.model.filter.Filter;
import smart.model.filter.InconsistencyDetector;
import smart.model.topology.ResourceNotFoundException;

public class LostProtectionFilter extends AbstractFilter {

	public LostProtectionFilter() {

	}

	public LostProtectionFilter(Filter filtroAnterior) {
		super(filtroAnterior);
	}

	@Override
	public InconsistencyDetector criarElementoDeDeteccaoDeInconsistencias() {
		try {
			return new CompositeLostProtectionDetector();
		} catch (ResourceNotFoundException e) {
			// A failure to resolve the region surfaces as the project's own
			// ExceptionInInitializerError, an unchecked wrapper, instead of a checked exception.
			throw new smart.model.topology.ExceptionInInitializerError(e);
		}
	}
}
