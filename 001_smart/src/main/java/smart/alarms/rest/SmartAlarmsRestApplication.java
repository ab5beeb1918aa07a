package smart.alarms.rest;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

/**
 * JAX-RS application of Smart Alarms, registered in the web.xml of WEB_INF_DIR. The service is the
 * singleton that SmartAlarmsRestFacade hands the facade to.
 */
public class SmartAlarmsRestApplication extends Application {

	private Set<Object> singletons = new HashSet<Object>();

	public SmartAlarmsRestApplication() {
		singletons.add(SmartAlarmsRestServiceImpl.getInstance());
		singletons.add(new SmartAlarmsRestExceptionMapper());
	}

	@Override
	public Set<Object> getSingletons() {
		return singletons;
	}
}
