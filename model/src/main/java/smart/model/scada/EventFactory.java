package smart.model.scada;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.gateway.coleta.Coleta;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;
import smart.model.scada.harmonization.Harmonizator;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

/**
 * Classe responsável pela criação de eventos a partir das coletâneas
 * 
 */
public class EventFactory {
	
	// digital harmonizator
	private Harmonizator digitalHarmonizator = null;
	
	// pds harmonizator
	private Harmonizator pdsHarmonizator = null;
	
	private static Logger logger = Logger.getLogger(EventFactory.class);

	public EventFactory(Harmonizator digitalHarmonizator, Harmonizator pdsHarmonizator) {
		this.digitalHarmonizator = digitalHarmonizator;
		this.pdsHarmonizator = pdsHarmonizator;
	}

	/**
	 * scadaTime and remoteTime both take the source timestamp, and smartTime takes the collection
	 * time.
	 */
	private Event create(long smartTime, long scadaTime, String category, String equipmentCode,
			Mnemonic mnemo, String nema, String description, EventSourceEnum source) {
		Event aEvent = new Event();
		aEvent.setScadaTime(new SmartCalendar(scadaTime));
		aEvent.setRemoteTime(new SmartCalendar(scadaTime));
		aEvent.setSmartTime(new SmartCalendar(smartTime));
		aEvent.setCategory(category);
		aEvent.setDescription(description);
		aEvent.setMnemonic(mnemo);
		aEvent.setEquipmentName(equipmentCode);
		aEvent.setNema(nema);
		aEvent.setSource(source);
		return aEvent;
	}

	/**
	 * Cria um evento de sistema no tempo simulado atual
	 */
	public Event createSystemEvent(Mnemonic mnemonico){
		// Category, equipment and nema are empty strings, so getEquipment on this event looks up
		// an empty code.
		return new Event(CalendarManager.getInstance().getSimulatedTime(), "", "", mnemonico, "", EventSourceEnum.SYSTEM);
	}

	/**
	 * Cria a partir do PDS, completando a topologia instanciada
	 * 
	 * @param coleta
	 */
	public List<Event> createFromPDS(
			Coleta<PDS> coleta) {
		List<Event> events = new LinkedList<Event>();
		for (PDS pds : coleta) {
			// PDS events use the collection time for every timestamp. The mnemonic is OPEN or
			// CLOSE from the reported state.
			Event event = create(coleta.getTime(), coleta.getTime(),
					"", pds.getEquipmentName(),
					pds.isOpen()?Mnemonic.OPEN:Mnemonic.CLOSE, "",
					"", EventSourceEnum.PDS);
			for (Event harmonizedEvent : pdsHarmonizator.harmonize(event)) {
				// Only harmonized events whose switch would change state are kept. stateWillChange
				// marks every found switch as supervised and records its PDS state even when the
				// event is dropped.
				if (stateWillChange(pds, harmonizedEvent.getEquipmentName())) {
					event.setScadaStr(pds.getScadaStr());
					events.add(harmonizedEvent);
				}
			}
		}
		return events;
	}

	/**
	 * Cria a partir do SDE
	 * 
	 * @param coleta
	 */
	public List<Event> createFromSDE(
			Coleta<SDE> coleta) {
		List<Event> events = new LinkedList<Event>();
		for (SDE sde : coleta) {
			// The mnemonic is passed as null, and every event the harmonizer returns is kept.
			Event event = create(coleta.getTime(), sde.getTime(), sde.getCategory(), sde
					.getEquipmentName(), null, "", sde
					.getDescription(), EventSourceEnum.SDE);
			event.setScadaStr(sde.getScadaStr());
			events.addAll(digitalHarmonizator.harmonize(event));
		}
		return events;
	}

	/**
	 * Cria a partir do ALR
	 * 
	 * @param coleta
	 */
	public List<Event> createFromALR(
			Coleta<ALR> coleta) {
		List<Event> events = new LinkedList<Event>();
		for (ALR alr : coleta) {
			Event event = create(coleta.getTime(), alr.getTime(), alr.getCategory(), alr
					.getEquipmentName(), null, "", alr
					.getDescription(), EventSourceEnum.ALR);
			event.setScadaStr(alr.getScadaStr());
			events.addAll(digitalHarmonizator.harmonize(event));
		}
		logger.trace("Hamonized Events:"+events);
		return events;
	}

	/**
	 * Verifica se o estado do equipamento (do topologic simulator) ira mudar.
	 * 
	 * @param pds
	 * @param harmonizedEquipmentName
	 *            nome do equipamento harmonizado
	 */
	private boolean stateWillChange(PDS pds, String harmonizedEquipmentName) {
		try {
			Switch sw = (Switch) TopologyManager.getInstance().getTopology()
					.getEquipment(harmonizedEquipmentName);
			sw.setSupervised(true);
			//aproveitando a passagem dos pds's pra atualizar o estado do switch
			sw.setOpenInLastedPdsEvent(pds.isOpen());
			return pds.isOpen() != sw.isOpen();
		} catch (ResourceNotFoundException e) {
			logger.debug("Equipment not found (from PDS): "
					+ harmonizedEquipmentName);
		} catch (ClassCastException e) {
			logger.warn("Equipment is not a switch! Code: "
					+ harmonizedEquipmentName);
		}
		return false;
	}
}
