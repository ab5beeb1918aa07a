/*
 * Connectivity stage of the filters, optionally built with a previous Filter handed to
 * AbstractFilter. Its factory method creates a fresh CompositeConnectivityDetector and rethrows a
 * ResourceNotFoundException wrapped in an error the method need not declare.
 */
package smart.model.filter.connectivity;

import smart.model.filter.AbstractFilter;
import smart.model.filter.Filter;
import smart.model.filter.InconsistencyDetector;
import smart.model.topology.ResourceNotFoundException;

/**
 * Classe que corresponde ao fltro de conectividade A classe
 * CompositeConnectivityDetector especificada dentro desse filtro.
 * 
 */
public class ConnectivityFilter extends AbstractFilter {

	public ConnectivityFilter() {
	}

	public ConnectivityFilter(Filter filtroAnterior) {
		super(filtroAnterior);
	}

	@Override
	public InconsistencyDetector criarElementoDeDeteccaoDeInconsistencias() {
		try {
			return new CompositeConnectivityDetector();
		} catch (ResourceNotFoundException e) {
			throw new smart.model.topology.ExceptionInInitializerError(e);
		}
	}
}
