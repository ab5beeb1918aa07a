/*
 * Filter stage whose detector is a fresh DigitalDetector on every factory call, optionally chained
 * after a preceding filter.
 */
package smart.model.filter.digital;

import smart.model.filter.AbstractFilter;
import smart.model.filter.Filter;
import smart.model.filter.InconsistencyDetector;

public class DigitalFilter extends AbstractFilter {

	public DigitalFilter() {

	}

	public DigitalFilter(Filter filtroAnterior) {
		super(filtroAnterior);
	}

	@Override
	public InconsistencyDetector criarElementoDeDeteccaoDeInconsistencias() {
		return new DigitalDetector();
	}
}
