/*
 * Filter stage that creates a new ImpossibilitiesDetector per factory call; it can be built with a
 * preceding filter passed to AbstractFilter.
 */
package smart.model.filter.impossibilities;

import java.rmi.RemoteException;

import smart.model.filter.AbstractFilter;
import smart.model.filter.Filter;
import smart.model.filter.InconsistencyDetector;

public class ImpossibilitiesFilter extends AbstractFilter {

	public ImpossibilitiesFilter() throws RemoteException {
	}

	public ImpossibilitiesFilter(Filter filtroAnterior) {
		super(filtroAnterior);
	}

	@Override
	public InconsistencyDetector criarElementoDeDeteccaoDeInconsistencias() {
		return new ImpossibilitiesDetector();
	}

}
