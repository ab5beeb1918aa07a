package smart.gateway.rest;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

/**
 * Aplicação JAX-RS do Gateway, registrada no web.xml do diretório WEB_INF_DIR.
 * O serviço é uma instância única: seu construtor inicia a comunicação com o gatewayC.
 *
 */
public class SmartGatewayRestApplication extends Application {

	private Set<Object> singletons = new HashSet<Object>();

	public SmartGatewayRestApplication() {
		singletons.add(new SmartGatewayRestServiceImpl());
		singletons.add(new SmartGatewayRestExceptionMapper());
	}

	@Override
	public Set<Object> getSingletons() {
		return singletons;
	}
}
