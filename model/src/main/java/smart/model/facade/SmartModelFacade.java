package smart.model.facade;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.model.exception.SmartModelException;
import smart.model.filter.SmartFilter;
import smart.model.rest.TopologyDumpElement;
import smart.model.scada.Mnemonic;
import smart.model.scada.ScadaManager;
import smart.model.scada.gateway.GatewayJavaProxy;
import smart.model.scada.gateway.realtime.RealTimeGatewayJavaProxy;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.RegionalArea;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.util.SmartModelProperties;
import smart.model.watchdog.Watchdog;
import smart.util.databus.DataConsumer;
import smart.util.databus.Databus;

/**
 * Entry point of the model. The constructor loads the topology (unless TopologyManager holds one
 * already) and joins the chain
 * ScadaManager -> raw events bus -> SmartFilter -> filtered events bus -> TopologyManager ->
 * state packet bus; start begins polling the gateway proxy.
 */
public class SmartModelFacade {

	private static Logger logger = Logger.getLogger(SmartModelFacade.class);

	private TopologyManager topologyManager = null;
	private GatewayJavaProxy gatewayJavaProxy = null;
	private Databus statePacketBus = null;

	/**
	 * The model fed by the SmartGateway at GATEWAY_URL.
	 */
	public SmartModelFacade(String topologyPath) throws SmartModelException {
		this(topologyPath, new RealTimeGatewayJavaProxy());
	}

	public SmartModelFacade(String topologyPath, GatewayJavaProxy gatewayJavaProxy) throws SmartModelException {
		this.gatewayJavaProxy = gatewayJavaProxy;
		try {
			// An already loaded topology is kept, with the switch states set on it.
			topologyManager = TopologyManager.getInstance(topologyPath);
			topologyManager.getTopology();
		} catch (Exception e) {
			throw new SmartModelException("Topology not loaded: " + topologyPath, e);
		}

		Databus rawBus = Databus.getInstance(SmartModelProperties.getRawDatabusName());
		Databus filteredBus = Databus.getInstance(SmartModelProperties.getFilteredDatabusName());
		statePacketBus = Databus.getInstance(SmartModelProperties.getStatePacketBus());

		// A new facade replaces the consumers of an earlier one on the model's own buses.
		rawBus.remAllDataConsumers();
		rawBus.addDataConsumer(SmartFilter.getInstance());
		SmartFilter.getInstance().setOutputDatabus(filteredBus);
		filteredBus.remAllDataConsumers();
		filteredBus.addDataConsumer(topologyManager);
		topologyManager.setOutputDatabus(statePacketBus);
	}

	public void start() throws SmartModelException {
		logger.info("Starting Smart Model...");
		ScadaManager scadaManager = ScadaManager.getInstance();
		scadaManager.setGatewayJavaProxy(gatewayJavaProxy);
		scadaManager.setOutputDatabus(Databus.getInstance(SmartModelProperties.getRawDatabusName()));
		scadaManager.start();
		SmartModelListenerManager.getInstance().notifyAll(new SmartModelEvent(SmartModelEventEnum.STARTED));
	}

	public void stop() throws SmartModelException {
		logger.info("Stopping Smart Model...");
		ScadaManager.getInstance().interrupt();
		Watchdog.getInstance().interrupt();
		SmartModelListenerManager.getInstance().notifyAll(new SmartModelEvent(SmartModelEventEnum.STOPPED));
	}

	public void addSmartModelListener(String key, SmartModelListener listener) {
		SmartModelListenerManager.getInstance().addSmartStatusListener(key, listener);
	}

	public void addStatePacketConsumer(DataConsumer consumer) {
		statePacketBus.addDataConsumer(consumer);
	}

	public Topology getTopology() {
		return topologyManager.getTopology();
	}

	/**
	 * The regional area named by REGION.
	 */
	public RegionalArea getCurrentRegionalArea() throws ResourceNotFoundException {
		return getTopology().getRegion(SmartModelProperties.getRegion());
	}

	public List<Equipment> getEquipments(Filter filter) {
		List<Equipment> equipments = new ArrayList<Equipment>();
		for (ConductingEquipment equip : getTopology().getConductingEquipments()) {
			if (filter.filter(equip)) {
				equipments.add(equip);
			}
		}
		return equipments;
	}

	/**
	 * One element per analog point of the last collect.
	 */
	public List<TopologyDumpElement> getLastAnalogicalDump() throws SmartModelException {
		return ScadaManager.getInstance().getLastAnalogicalDump();
	}

	/**
	 * Scada codes of every known mnemonic.
	 */
	public List<String> getMnemonics() {
		return Mnemonic.getScadaCodeList();
	}

	/**
	 * Evaluates a dotted property of an equipment, e.g. "from.isEnergized": each name but the last
	 * is read without arguments (name, getName or isName); the last one is called with args.
	 */
	public Object getProperty(String equipmentName, String property, Object... args) throws SmartModelException {
		String[] names = property.split("\\.");
		Object target = getTarget(equipmentName, names);
		String last = names[names.length - 1];
		return invoke(target, args, last, "get" + capitalize(last), "is" + capitalize(last));
	}

	/**
	 * Calls the setter of the last name of a dotted property ("impedido" calls setImpedido(args)).
	 */
	public void setProperty(String equipmentName, String property, Object... args) throws SmartModelException {
		String[] names = property.split("\\.");
		Object target = getTarget(equipmentName, names);
		String last = names[names.length - 1];
		invoke(target, args, "set" + capitalize(last), last);
	}

	private Object getTarget(String equipmentName, String[] names) throws SmartModelException {
		Object target;
		try {
			target = getTopology().getEquipment(equipmentName);
		} catch (ResourceNotFoundException e) {
			throw new SmartModelException(e.getMessage(), e);
		}
		for (int i = 0; i < names.length - 1; i++) {
			target = invoke(target, new Object[0], names[i], "get" + capitalize(names[i]), "is" + capitalize(names[i]));
		}
		return target;
	}

	private Object invoke(Object target, Object[] args, String... methodNames) throws SmartModelException {
		if (target == null) {
			throw new SmartModelException("Property " + methodNames[0] + " of null!");
		}
		for (String name : methodNames) {
			for (Method method : target.getClass().getMethods()) {
				if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
					try {
						return method.invoke(target, args);
					} catch (Exception e) {
						throw new SmartModelException("Error calling " + name + " on " + target, e);
					}
				}
			}
		}
		throw new SmartModelException("Property " + methodNames[0] + " not found in " + target);
	}

	private static String capitalize(String name) {
		return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}
