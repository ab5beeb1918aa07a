package smart.model.rest;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

/**
 * Aplicação JAX-RS do SmartModel. O serviço é a instância única de SmartModelRestServiceImpl,
 * que responde com o SmartModelFacade informado em setLocalFacade.
 */
public class SmartModelRestApplication extends Application {

	private Set<Object> singletons = new HashSet<Object>();

	public SmartModelRestApplication() {
		singletons.add(SmartModelRestServiceImpl.getInstance());
		singletons.add(new SmartModelRestExceptionMapper());
	}

	@Override
	public Set<Object> getSingletons() {
		return singletons;
	}
}
