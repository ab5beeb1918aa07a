package smart.alarms.rest;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

import smart.model.rest.SmartModelRestExceptionMapper;
import smart.model.rest.SmartModelRestServiceImpl;

/**
 * JAX-RS application of Smart Alarms, registered in the web.xml of WEB_INF_DIR. The services are the
 * singletons that SmartAlarmsRestFacade hands the facades to: Smart Alarms' own and the model's
 * (SmartSwitch and SisRTM reach the model on this port).
 */
public class SmartAlarmsRestApplication extends Application {

	private Set<Object> singletons = new HashSet<Object>();

	public SmartAlarmsRestApplication() {
		singletons.add(SmartAlarmsRestServiceImpl.getInstance());
		singletons.add(new SmartAlarmsRestExceptionMapper());
		singletons.add(SmartModelRestServiceImpl.getInstance());
		singletons.add(new SmartModelRestExceptionMapper());
	}

	@Override
	public Set<Object> getSingletons() {
		return singletons;
	}
}
