/*
 * Holds one equipment occurrence at a point in time, with up to four timestamps (remote, scada,
 * smart and closure) plus a category, a mnemonic, a source and the raw scada text. Ordering uses
 * getPreciseCalendar, which first drops a remote or scada time that disagrees grossly with the
 * others and then returns the first non-null of remote, scada, smart and closure time. That
 * cleanup clears fields, so sorting or comparing events can change them. The equipment is looked
 * up by name in the topology on each request rather than stored. The static helpers sort a
 * caller's list in place to find its first and last event times.
 */
package smart.model.scada;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import smart.model.dynamicwindow.TopologicSynchronizingSinalizerImpl;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.TopologyManager;
import smart.model.util.SmartModelProperties;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

/**
 * Representa equipamentos no tempo. Uma instancia da classe Event corresponde a um
 * equipamento, em um determinado tempo
 * 
 */
public class Event implements Serializable, Comparable<Event> {

	private static final long serialVersionUID = 1L;

	/**
	 * The configured minute count times SmartCalendar.MINUTE, read once when the class loads.
	 */
	private static final int ERRO_GROSSEIRO = SmartModelProperties
			.getNumMinutosErroGrosseiro() * SmartCalendar.MINUTE; // em milisegundos

	private String category;
	
	private String equipmentName;
	
	private String description;
	
	private String nema;
	
	private Mnemonic mnemonic;
	
	private EventSourceEnum source;
	
	private SmartCalendar smartTime;
	
	private SmartCalendar scadaTime;
	
	private SmartCalendar closureTime;
	
	private SmartCalendar remoteTime;
	
	/**
	 * Raw scada text; when it is null, getMainInformation reports a lost event.
	 */
	private String scadaStr;

	/**
	 * Starts as NO_SYNC and is copied by clone.
	 */
	private TopologicSynchronizingSinalizerImpl.SynchronizeTypeEnum synchronizeType = TopologicSynchronizingSinalizerImpl.SynchronizeTypeEnum.NO_SYNC;
	
	private static final Logger LOGGER = Logger.getLogger(Event.class);

	/**
	 * Leaves every time null, so getPreciseCalendar returns null until a time is set.
	 */
	public Event() {
		super();
	}

	/**
	 * Cria um instancia de Evento.<br>
	 * 
	 * @param scadaTime Timestamp do evento. 
	 * @param category Categoria do evento. ex: SPP
	 * @param equipmentCode código do equipamento. ex J-O11 ou 9999999490190. Não deve ser null.
	 * @param mnemonic O mnemonico do evento. Nâo deve ser null. 
	 * @param nema Mnemonico completo.
	 * @param source Fonte do evento. Nâo deve ser null.
	 */
	public Event(SmartCalendar scadaTime, String category, String equipmentCode, Mnemonic mnemonic, 
			String nema, EventSourceEnum source) {
		this.scadaTime = scadaTime;
		// The smart time is taken from the simulated clock at construction, not from a parameter.
		this.smartTime = CalendarManager.getInstance().getSimulatedTime();
		this.category = category;
		this.equipmentName = equipmentCode;
		this.mnemonic = mnemonic;
		this.source = source;
		// A null nema stays null; any other value is trimmed.
		if(nema != null){
			this.nema = nema.trim();
		}
	}
	

	public String getEquipmentName() {
		return equipmentName;
	}

	public void setEquipmentName(String equipmentCode) {
		this.equipmentName = equipmentCode;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Retorna o tempo do gateway!
	 */
	public SmartCalendar getSmartTime() {
		return smartTime;
	}

	public void setSmartTime(SmartCalendar date) {
		this.smartTime = date;
	}
	
	public SmartCalendar getPreciseCalendar(){
		// Cleanup runs before the choice is made and may clear the scada or remote time for good.
		removePriciseTimeErrors();
		// Priority order: with a remote time of 10:00 and a scada time of 10:01 both set, the
		// remote time is returned.
		if(this.getRemoteTime()!=null){
			return this.getRemoteTime();
		}
		if(this.getScadaTime()!=null){
			return this.getScadaTime();
		}
		if(this.getSmartTime()!=null){
			return this.getSmartTime();
		}
		return this.getClosureTime();
	}
	
	/** Verifica todos os tempos para remover discrepâncias grosseiras */
	private void removePriciseTimeErrors() {
		// Runs only when the remote, scada and smart times are all present.
		if(getRemoteTime()!=null && getScadaTime()!=null && getSmartTime()!=null){
			// The scada time is treated as the outlier when its diff from the remote time exceeds
			// the threshold while the remote time's diff from the smart time stays below it.
			if(getRemoteTime().diff(getScadaTime())> ERRO_GROSSEIRO
					&& getRemoteTime().diff(getSmartTime()) < ERRO_GROSSEIRO){
				LOGGER.warn("Anulando scada time at:"+this);
				this.setScadaTime(null); //anula scadaTime
			}
			// If the first check cleared the scada time, this check fails, so at most one of the
			// two times is dropped per call.
			if(getScadaTime()!=null && getScadaTime().diff(getRemoteTime())> ERRO_GROSSEIRO
					&& getScadaTime().diff(getSmartTime()) < ERRO_GROSSEIRO){
				LOGGER.warn("Anulando remote time at:"+this);
				this.setRemoteTime(null); //anula remoteTime
			}
		}
	}

	/**
	 * Ordena a partir do getPreciseCalendar()
	 */
	@Override
	public int compareTo(Event arg) {
		// Calls getPreciseCalendar on both events, so one comparison may clear outlier times on
		// either of them.
		return this.getPreciseCalendar().compareTo(arg.getPreciseCalendar());
	}

	public Mnemonic getMnemonic() {
		return mnemonic;
	}

	public void setMnemonic(Mnemonic mnemonic) {
		this.mnemonic = mnemonic;
	}

	public String getNema() {
		return nema;
	}

	public void setNema(String nema) {
		// Requires a non-null value, because it is trimmed.
		this.nema = nema.trim();
	}

	public EventSourceEnum getSource() {
		return source;
	}

	public void setSource(EventSourceEnum source) {
		this.source = source;
	}
	
	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

	@Override
	public Event clone(){
		Event ev = new Event();
		ev.category = this.category;
		// Times are cloned, while the mnemonic and other fields share their references with the
		// original.
		ev.smartTime = this.smartTime!=null ? this.smartTime.clone():null;
		ev.scadaTime = this.scadaTime!=null ? this.scadaTime.clone():null;
		ev.remoteTime = this.remoteTime!=null ? this.remoteTime.clone():null;
		ev.closureTime = this.closureTime!=null ? this.closureTime.clone():null; 
		ev.description = this.description;
		ev.equipmentName = this.equipmentName;
		ev.mnemonic = this.mnemonic;
		ev.nema = this.nema;
		ev.source = this.source;
		ev.synchronizeType = this.synchronizeType;
		return ev;
	}
	
	@Override
	public String toString(){
		// Only the scada time is shown among the four times.
		return scadaTime+";"+equipmentName+";"+mnemonic+";"+nema+";"+source+";"+synchronizeType;
	}

	/**
	 * Retorna o tempo do scada.
	 * @return o tempo obtido no scada ou null, caso este não tenha sido informado.
	 */
	public SmartCalendar getScadaTime() {
		return scadaTime;
	}

	public void setScadaTime(SmartCalendar scadaTime) {
		this.scadaTime = scadaTime;
	}
	/**
	 * Retorna o equipamento correspondente, caso exista na
	 * topologia, nulo, caso contrario.
	 * 
	 * @return Equipment correspondente, ou nulo.
	 */
	public <T extends ConductingEquipment> T getEquipment(){
		try {
			// Looks the equipment up on every call; the result is cast to the caller's type T
			// without a check.
			return TopologyManager.getInstance().getTopology().getEquipment(this.getEquipmentName());
		} catch (ResourceNotFoundException e) {
			LOGGER.debug("Event without equipment or with a invalid one! equipmentCode: "+this.getEquipmentName());
		}
		return null;
	}

	public void setScadaStr(String scadaStr) {
		this.scadaStr = scadaStr;
	}
	public String getScadaStr() {
		return this.scadaStr;
	}
	
	@Override
	public boolean equals(Object o){
		if(o instanceof Event){
			Event v = (Event) o;
			// Compares category, description, equipment name and mnemonic with ==, so equal but
			// distinct string objects count as different; times and source are not compared.
			if(this.getCategory()==v.getCategory()&&
					this.getDescription()==v.getDescription()&&
					this.getEquipmentName()==v.getEquipmentName()&&
					this.getMnemonic()==v.getMnemonic()){
				return true; 
			}
		}
		return false;
	}

	/**
	 * Retorna o tipo de sincronização do evento.
	 */
	public TopologicSynchronizingSinalizerImpl.SynchronizeTypeEnum getSynchronizeType() {
		return synchronizeType;
	}

	public void setSynchronizeType(TopologicSynchronizingSinalizerImpl.SynchronizeTypeEnum synchronizeType) {
		this.synchronizeType = synchronizeType;
	}

	public SmartCalendar getClosureTime() {
		return closureTime;
	}

	public void setClosureTime(SmartCalendar closureTime) {
		this.closureTime = closureTime;
	}

	public SmartCalendar getRemoteTime() {
		return remoteTime;
	}

	public void setRemoteTime(SmartCalendar remoteTime) {
		this.remoteTime = remoteTime;
	}

	public static SmartCalendar getLastEventTime(List<Event> events) {
		// Sorts the caller's list in place; an empty list yields the current simulated time.
		Collections.sort(events);
		if (events.isEmpty()) {
			return CalendarManager.getInstance().getSimulatedTime();
		} else {
			// After the ascending sort, the last element has the latest precise time.
			return events.get(events.size() - 1).getPreciseCalendar();
		}
	}
	
	public static SmartCalendar getFirstEventTime(List<Event> events) {
		Collections.sort(events);
		if (events.isEmpty()) {
			return CalendarManager.getInstance().getSimulatedTime();
		} else {
			// After the ascending sort, the first element has the earliest precise time.
			return events.get(0).getPreciseCalendar();
		}
	}

	public String getDetails() {
		return "CA: "+this.category+" | EQ: "+this.equipmentName+" | DE: "+this.description+" | NE: "+this.nema+" | MN: "+this.mnemonic+""
				+" | SO: "+this.source+" | SmartTime: "+this.smartTime+" | ScadaTime: "+this.scadaTime+" | ClosureTime: "+this.closureTime+
				" | RemoteTime: "+this.remoteTime;
	}
	public String getMainInformation() {
		return this.scadaStr==null?"Evento Perdido!":this.scadaStr;
	}

}
