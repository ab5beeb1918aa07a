/*
 * Answers REST requests by reading the model through a SmartModelFacade that is supplied with
 * setLocalFacade. The three topology dump methods differ only in the equipment filter they pass to
 * one private builder. That builder emits switch open states and impeded flags, then appends the
 * facade's last analog dump. executeExpression replaces each equipment.function reference with an
 * interpreter variable holding the facade's property value, then evaluates the rewritten text.
 */
package smart.model.rest;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import smart.model.exception.SmartModelException;
import smart.model.facade.Filter;
import smart.model.facade.SmartModelFacade;
import smart.model.topology.Equipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Switch;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;
import smart.model.util.ExpressionInterpreter;
import smart.model.util.SmartModelProperties;
import smart.util.SmartCalendar;

/**
 * Serviço REST para o SAGE.
 * 
 * A maior parte dos métodos levanta uma exceção para indicar falha.
 */
public class SmartModelRestServiceImpl implements SmartModelRestService {
	
	/**
	 * An equipment code is uppercase letters, digits, '-' and '/', and it may be empty. The full
	 * pattern needs at least one '.function' suffix, so "AB-1.x" and "AB-1.x.y" both match.
	 */
	private static final String REGEX_EQUIPMENTS = "([A-Z]|[0-9]|-|/)*";
	private static final String REGEX_SEPARATOR = "\\.";
	private static final String REGEX_FUNCTION = "[a-zA-Z_][a-zA-Z0-9_]*";
	private static final String REGEX_EXPRESSION = REGEX_EQUIPMENTS + "(" + REGEX_SEPARATOR + REGEX_FUNCTION + ")+";

	private static Logger logger = Logger.getLogger(SmartModelRestServiceImpl.class);
	
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static SmartModelRestServiceImpl instance;
	
	/**
	 * Null until setLocalFacade is called. checkService rejects requests while it is null.
	 */
	private SmartModelFacade localFacade;
	
	private SmartModelRestServiceImpl() {}
	
	public static SmartModelRestServiceImpl getInstance() {
		if (instance == null) {
			instance = new SmartModelRestServiceImpl();
		}
		return instance;
	}

	/* (non-Javadoc)
	 * @see smart.model.rest.SmartModelRestService#getSageTime()
	 */
	@Override
	public long getSageTime() {
		logRequest("getSageTime");

		// Needs no facade, so this method does not call checkService.
		long time = new SmartCalendar().getTime();
		
		logResponse("getSageTime", time);
		
		return time;
	}

	/* (non-Javadoc)
	 * @see smart.model.rest.SmartModelRestService#executeExpression(java.lang.String)
	 */
	@Override
	public Object executeExpression(String expression) throws SmartModelRestException {
		logRequest("executeExpression");
		
		checkService();
		
		Object result = evaluate(expression);
		
		logResponse("executeExpression", result);
		
		return result;
	}

	
	/* (non-Javadoc)
	 * @see smart.model.rest.SmartModelRestService#getEquipments(java.lang.String)
	 */
	@Override
	public List<String> getEquipments(String regionalArea) throws SmartModelRestException {
		checkService();
		
		// An unknown area code gives null from getByName. getEquipmentsNames turns that null into
		// an empty list, not an error.
		return getEquipmentsNames(RegionalAreaEnum.getByName(regionalArea));
	}


	@Override
	public List<TopologyDumpElement> getTopologyDump() throws SmartModelRestException {
		// Accepts every equipment. The builder still drops nulls and substations.
		return getTopologyDump(new Filter() {
			private static final long serialVersionUID = 1L;
			@Override
			public boolean filter(Equipment equip) {
				return true;
			}
		});
	}

	@Override
	public List<TopologyDumpElement> getRegionalTopologyDump(final String regional) throws SmartModelRestException {
		return getTopologyDump(new Filter() {
			private static final long serialVersionUID = 1L;
			@Override
			public boolean filter(Equipment equip) {
				// Matches the substation's regional area name against the argument, ignoring case.
				// Equipment without a substation is left out.
				return equip.getSubstation() != null && equip.getSubstation().getRegionalArea().getName().equalsIgnoreCase(regional);
			}
		});
	}

	@Override
	public List<TopologyDumpElement> getSubstationTopologyDump(final String ... substations) throws SmartModelRestException {
		return getTopologyDump(new Filter() {
			private static final long serialVersionUID = 1L;
			@Override
			public boolean filter(Equipment equip) {
				// Keeps equipment whose substation code equals any of the given codes, ignoring
				// case. With no codes given, nothing matches.
				if (equip.getSubstation() == null) {
					return false;
				}
				for (String substation : substations) {
					if (equip.getSubstation().getCode().equalsIgnoreCase(substation)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	private List<TopologyDumpElement> getTopologyDump(Filter filter) throws SmartModelRestException {
		try {
			List<TopologyDumpElement> dumpElements = new ArrayList<TopologyDumpElement>();
			for (Equipment equipment : localFacade.getEquipments(filter)) {
				// Substations are skipped here even when the filter accepts them.
				if (equipment != null && equipment.getEquipmentType() != EquipmentTypeEnum.SUBSTATION) {
					TopologyDumpElement dumpElement = new TopologyDumpElement(equipment.getName());
					
					// Only simple switches and breakers get OPEN_STATE. The cast assumes both of
					// those types are Switch instances.
					if (equipment.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH || equipment.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
						String openResponse = isOpen((Switch) equipment);
						if (openResponse != null) {
							dumpElement.addProperty(TopologyDumpElementPropertyNameEnum.OPEN_STATE.name(), openResponse);
						}						
					}
					if (equipment.isImpedido()) {
						dumpElement.addProperty(TopologyDumpElementPropertyNameEnum.IMPEDIDO_STATE.name(), 
								Boolean.toString(equipment.isImpedido()));
					}
					
					// isOpen always returns a string, so every switch and breaker is kept. Other
					// equipment appears only when it is impeded.
					if (!dumpElement.getProperties().isEmpty()) {
						dumpElements.add(dumpElement);
					}
				}
			}
			
			// Analog entries are appended unfiltered, so the regional and substation dumps include
			// all of them.
			dumpElements.addAll(localFacade.getLastAnalogicalDump());
			
			return dumpElements;
		} catch (RemoteException e) {
			throw new SmartModelRestException(e);
		} catch (SmartModelException e) {
			throw new SmartModelRestException(e);
		}
	}

	/**
	 * Builds the five-field text. For example, a null SDE value with the rest true, false, true,
	 * true gives "true,-,false,true,true".
	 */
	private String isOpen(Switch sw) throws RemoteException {
		OpenStateResponse r = new OpenStateResponse(
				sw.isOpenInLastedPdsEvent(), sw.isOpenInLastedSdeEvent(),
				sw.isOpenInLastedAlrEvent(), sw.isOpen(), sw.isSupervised());
		
		if (SmartModelProperties.getShouldLogRestRequests()) {
			logger.info(r.toString());
		}
		
		return r.toString();
	}

	///////////////////////////////////////////////////////////////////////////
	// Métodos públicos (fora da classe)
	
	public void setLocalFacade(SmartModelFacade localFacade) {
		this.localFacade = localFacade;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Métodos de apoio (internos a classe)
	
	private Object evaluate(String expression) throws SmartModelRestException {
		logger.info("Recebeu expressão: " + expression);
		
		// Text between matches, such as operators or numbers, is copied unchanged by
		// appendReplacement and appendTail.
		Matcher matcher = Pattern.compile(REGEX_EXPRESSION).matcher(expression);
		StringBuffer finalExpression = new StringBuffer();
		
		try {
			ExpressionInterpreter interpreter = new ExpressionInterpreter();
			
			while (matcher.find()) {
				String subexpression = matcher.group().trim();
	
				// The first part is the equipment code. The remaining parts are rejoined with dots
				// as the function path, so "AB-1.x.y" gives code "AB-1" and function "x.y".
				String[] subexpressionParts = subexpression.split(REGEX_SEPARATOR);
	
				String equipmentCode = subexpressionParts[0].trim();
				
				String function = "";
				String separator = "";
				
				for (int i = 1; i < subexpressionParts.length; i++) {
					function += separator + subexpressionParts[i]; 
					separator = ".";
				}
	
				Object value = localFacade.getProperty(equipmentCode, function);
	
				// Each value gets a fresh interpreter variable whose name replaces the reference.
				// quoteReplacement keeps any '$' or '\' in that name literal.
				String variable = interpreter.createVariable(value);
				
				matcher.appendReplacement(finalExpression, Matcher.quoteReplacement(variable));
			}
			
			matcher.appendTail(finalExpression);
			
			return interpreter.evaluate(finalExpression.toString());
		}
		catch (Exception e) {
			throw new SmartModelRestException("Expressão inválida! " + e.getMessage());
		}
	}

	private List<String> getEquipmentsNames(RegionalAreaEnum area) {
		List<String> equipments = new ArrayList<String>();
		
		if (area != null) {
			for (Equipment equipment : filterEquipments(area)) {
				if (equipment != null) {
					equipments.add(equipment.getName());
				}
			}
		}

		return equipments;
	}
	
	private List<Equipment> filterEquipments(final RegionalAreaEnum area) {
		
		// Ficam de fora:
		// - SIMPLESWITCH
		// - TRANSFORMERWINDING
		// - TRANSMISSIONLINESEGMENT 
		// - SUBSTATION
		
		return localFacade.getEquipments(new Filter() {
			
			private static final long serialVersionUID = 5078885902468410599L;

			@Override
			public boolean filter(Equipment equip) {
				if (equip.getEquipmentType().equals(EquipmentTypeEnum.SIMPLESWITCH)
						|| equip.getEquipmentType().equals(EquipmentTypeEnum.TRANSFORMERWINDING)
						|| equip.getEquipmentType().equals(EquipmentTypeEnum.TRANSMISSIONLINESEGMENT)
						|| equip.getEquipmentType().equals(EquipmentTypeEnum.SUBSTATION)) {
					return false;
				}
				
				// linhas de transmissão usam a regional do segmento de origem
				if (equip.getEquipmentType().equals(EquipmentTypeEnum.TRANSMISSIONLINE)) {
					TransmissionLineSegment tls = (((TransmissionLine) equip).getFrom());
					
					// Compares the area's toString with the enum description, such as "leste" for
					// LESTE, not with the code name. The case must match exactly.
					return tls != null 
							&& tls.getRegionalArea() != null 
							&& tls.getRegionalArea().toString().equals(area.getDescription());
				}
				
				return equip.getRegionalArea() != null && equip.getRegionalArea().toString().equals(area.getDescription());
			}
		});
		
	}
	
	private void checkService() throws SmartModelRestException {
		// Called first by executeExpression and getEquipments, so both fail with a clear message
		// before touching the facade.
		if (localFacade == null) {
			throw new SmartModelRestException("Serviço não foi inicializado!");
		}
	}

	private static void logRequest(String method) {
		// The logging switch is read again on every request, so changing the property takes effect
		// on the next call.
		if (SmartModelProperties.getShouldLogRestRequests()) {
			logger.info("SmartModelRest service request: " + method);
		}
	}
	
	private static <T> void logResponse(String method, T response) {
		if (SmartModelProperties.getShouldLogRestRequests()) {
			logger.info("SmartModelRest service response: " + method + " - " + response);
		}
	}
}
