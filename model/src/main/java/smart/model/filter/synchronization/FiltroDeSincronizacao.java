/*
 * Filter stage whose factory method returns a new SynchronizationDetector on each call. The
 * one-argument constructor chains it after a previous filter.
 */
package smart.model.filter.synchronization;

import smart.model.filter.AbstractFilter;
import smart.model.filter.Filter;
import smart.model.filter.InconsistencyDetector;

public class FiltroDeSincronizacao extends AbstractFilter {
	
	public FiltroDeSincronizacao() {
	}
	
	public FiltroDeSincronizacao(Filter filtroAnterior) {
		super(filtroAnterior);
	}
	
	@Override
	public InconsistencyDetector criarElementoDeDeteccaoDeInconsistencias() {
		return new SynchronizationDetector();
	}
	
}
