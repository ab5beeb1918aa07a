/*
 * Finds inconsistencies for one power transformer. For each winding it first decides whether the
 * winding is connected, then checks switch states along the paths that were worked out for that
 * winding. The constructor builds the winding-to-paths map once. addEvent feeds each event into
 * both the candidate switch states and the event list, and getInconsistencies reads both.
 * equipConectado stores connectionStatusDescription, which the two inconsistency builders put into
 * their messages, so it must run first for the same winding.
 */
package smart.model.filter.connectivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.filter.Inconsistency;
import smart.model.filter.InconsistencyComparator;
import smart.model.filter.InconsistencyDetector;
import smart.model.filter.StateEstimator;
import smart.model.scada.Event;
import smart.model.scada.EventManager;
import smart.model.scada.Mnemonic;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EnergizedStatusEnum;
import smart.model.topology.Path;
import smart.model.topology.PowerTransformer;
import smart.model.topology.Switch;
import smart.model.topology.TransformerWinding;
import smart.model.topology.visitors.TopologyPath;

/**
 * This detector checks a transformer ({@link PowerTransformer}) and all equipments that supposably are connected to this transformer ({@link Path}s). 
 */
public class TransformerDetector implements InconsistencyDetector
{
	/** The {@link PowerTransformer} monitored by this detector */
	protected PowerTransformer trafo = null;

	/**
	 * Candidate switch states, updated by addEvent. Path.isConnected and StateEstimator consult
	 * them to decide connectivity and bypass.
	 */
	protected EquipmentCandidateStates states = new EquipmentCandidateStates();
	
	/**
	 * Its mode is switched per winding in getInconsistenciasEquipConectado: BYPASS when the
	 * winding is bypassed or being bypassed, NORMAL otherwise.
	 */
	protected InconsistencyComparator comparator = new InconsistencyComparator();

	/**
	 * Events received since the last reset, in arrival order. The first and last event times used
	 * to date switch states come from this list.
	 */
	protected List<Event> events = new LinkedList<Event>();

	/** All {@link Path}s for this transformer (for each terminal). */
	protected Map<TransformerWinding, List<Path>> pathsToTerminals = new HashMap<TransformerWinding, List<Path>>();
	
	/**
	 * The same list is reused on every call: it is cleared at the start of getInconsistencies and
	 * then refilled. A returned collection therefore changes on the next call.
	 */
	private List<Inconsistency> inconsistencies = new LinkedList<Inconsistency>();
	
	/** Descricao do ultimo status de conexao calculado */
	private String connectionStatusDescription;
	
	private static Logger logger = Logger.getLogger(TransformerDetector.class);

	/**
	 * Path lookup happens once per winding here. pathsToTerminals is never rebuilt afterwards, not
	 * even by reset.
	 */
	public TransformerDetector(PowerTransformer trafo)
	{
		this.trafo = trafo;
		for (TransformerWinding winding : trafo.getWindings())
			pathsToTerminals.put(winding, TopologyPath.getPathToTerminals(winding));
	}


	/**
	 * The states are updated before the event is stored, so both stay in step for the next
	 * getInconsistencies call.
	 */
	public void addEvent(Event event)
	{
		states.processEvent(event);
		events.add(event);
	}
	
	public final Collection<Inconsistency> getInconsistencies()
	{
		inconsistencies.clear();
		
		// pathsToTerminals is a HashMap, so the order in which windings are visited is not fixed.
		// Each winding adds either the connected checks or the disconnected checks, never both.
		for (Map.Entry<TransformerWinding,List<Path>> entry : pathsToTerminals.entrySet())
		{	
			TransformerWinding winding = entry.getKey();
			List<Path> paths = entry.getValue();
			// equipConectado must run before either builder, because it sets the
			// connectionStatusDescription that they copy into their messages.
			if (equipConectado(winding))
				inconsistencies.addAll(getInconsistenciasEquipConectado(winding,paths));
			else
				inconsistencies.addAll(getInconsistenciasEquipDesconectado(winding));
			logger.debug("ConnectionStatusDescription: "+winding+": "+connectionStatusDescription+" : "+paths);
		}

		if (!inconsistencies.isEmpty())
			logger.info("Inconsistency ("+trafo+"): "+ inconsistencies);
		
		return inconsistencies;
	}
	
	/**
	 * Verifica se conecta uma fontereconhecida (acessivel por meio de um caminho) apenas analisando
	 * os status digitais dos equipamentos envolvidos
	 */
	private boolean equipConectadoAnalisandoDigitais()
	{
		// Counts windings, not paths. The break stops at the first connected path, so each winding
		// adds at most one. Example: a two-winding transformer where both windings have a
		// connected path gives 2, which returns true; if only one winding has one, the count is 1
		// and the result is false.
		int numSimuladoresConectados = 0;
		for (ConductingEquipment w : trafo.getWindings())
		{	    			
    		List<Path> paths = pathsToTerminals.get(w);
		    
    		// Verifica a partir do trafo se posso ser alcancado por alguma fonte
		    for (Path path : paths)
   		    {		    	
		    	if (path.isConnected(states)) //Se o caminho existe, esta conectado
		    	{
		    		numSimuladoresConectados++;
		    		break;
		    	}
   		    }		    
		}
		/* 
		 * Equipamento (no minimo um trafo) sera energizado apenas se possuir 
		 * pelo menos duas trilhas indo ate um dos simuladores da subestacao
		 */
		return numSimuladoresConectados >= 2;
	}
	
	/**
	 * The decision runs in a fixed order: a trip without digital connectivity; then energized
	 * measurements; then measured NOT_ENERGIZED together with a PEDIDOCONTROLEABRIR event; then
	 * digital states; and last the bypass estimate. The first rule that matches sets the
	 * description and decides the result.
	 */
	protected boolean equipConectado(TransformerWinding winding)
	{
		/* Eventos de protecao sao verificados antes da analise das medicoes */
		if (trafoDesconectadoComEventosDeProtecao()) 
		{
			connectionStatusDescription = "disconnected with protection events!";
			return false;
		}

		/* ************** ANALISE BASEADA NAS MEDICOES ************** */
		
		EnergizedStatusEnum energizedStatus = trafo.getEnergizedStatusFromMeasurements();
		if (energizedStatus == EnergizedStatusEnum.ENERGIZED)
		{
			connectionStatusDescription = "connected (decided by analogical measurements) ("+trafo.getMeasurement()+")";
			return true;
		}
		// NOT_ENERGIZED alone decides nothing; a PEDIDOCONTROLEABRIR event must also be present.
		// Without one, and for any other measured status, the check falls through to the digital
		// analysis.
		if ((energizedStatus == EnergizedStatusEnum.NOT_ENERGIZED) && ((EventManager.getEventWith(Mnemonic.PEDIDOCONTROLEABRIR, events)) != null))
		{
			connectionStatusDescription = "disconnected (decided by analogical measurements) ("+trafo.getMeasurement()+")";
			return false;
		}
		
		if (equipConectadoAnalisandoDigitais())
		{
			connectionStatusDescription = "connected (decided by digital measurements)";
			return true;
		}

		/* ************** ANALISE BASEADA NO ESTIMADOR DE ESTADOS ************** */
		
		boolean equipSendoBypassado = StateEstimator.aparentaEstahSendoBypassado(winding,pathsToTerminals.get(winding),states);
		boolean equipBypassado = StateEstimator.estahBypassado(winding,pathsToTerminals.get(winding),states);
				
		// Caso equipSendoBypassado seja verdadeiro, passaremos a considerar o equipamento como
		// conectado ate a operacao de bypass ser concluida 
		if (!equipSendoBypassado && !equipBypassado)
		{
		    connectionStatusDescription = "disconnected (do not have anything more to check)";
			return false;
		}
		
		if (equipSendoBypassado)
			connectionStatusDescription = "connected (appears to be in a bypass operation)";
		else // (equipBypassado)
			connectionStatusDescription = "connected (appears to be bypassed)";
		return true;
	}


	/**
	 * A trip event only disconnects the transformer when the digital states also fail to show two
	 * connected windings.
	 */
	private boolean trafoDesconectadoComEventosDeProtecao()
	{
		boolean houveEventoDesarme = EventManager.hasTrip(trafo, events);
		return houveEventoDesarme && !equipConectadoAnalisandoDigitais();
	}
	
	/**
	 * An inconsistency is raised only when a PEDIDOCONTROLEABRIR event exists. The switch named by
	 * that event is then marked as needing to be open, timed at the last event.
	 */
	private Collection<Inconsistency> getInconsistenciasEquipDesconectado(TransformerWinding winding)
	{
		Collection<Inconsistency> result = new LinkedList<Inconsistency>();
		Event ev = EventManager.getEventWith(Mnemonic.PEDIDOCONTROLEABRIR, events);
		if (ev != null)
		{
			Inconsistency inconsistency = new Inconsistency(this,connectionStatusDescription+", need open because it have a PCAB");
            inconsistency.addInvalidSwitchState((Switch) ev.getEquipment(), true, states, Event.getLastEventTime(events));
            result.add(inconsistency);
		}
		
		return result;
	}

	protected Collection<Inconsistency> getInconsistenciasEquipConectado(TransformerWinding winding, List<Path> paths)
	{
		Collection<Inconsistency> inconsistencias = new LinkedList<Inconsistency>();
		
		Collection<ConductingEquipment> equipsConectadosEnergizados = new HashSet<ConductingEquipment>();
		Collection<ConductingEquipment> equipsConectadosDesenergizados = new HashSet<ConductingEquipment>();
		Collection<ConductingEquipment> equipsConectadosSemMedidas = new HashSet<ConductingEquipment>();
		Collection<ConductingEquipment> equipsDesconectadosEnergizados = new HashSet<ConductingEquipment>();
		Collection<ConductingEquipment> equipsConectados = new HashSet<ConductingEquipment>();

		
		// Each connected path's terminal goes into exactly one of the three measurement sets, and
		// into equipsConectados. The HashSets drop terminals shared by several paths.
		for (Path path : paths)
		{
			ConductingEquipment terminal = path.getTerminal();
			// Paths that have no terminal are skipped entirely.
			if (terminal == null) continue;
			if (path.isConnected(states))
			{
				if (terminal.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.ENERGIZED)		
					equipsConectadosEnergizados.add(terminal);						
				else if (terminal.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.NOT_ENERGIZED)				
					equipsConectadosDesenergizados.add(terminal);
				else if (terminal.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.UNKNOWN)				
					equipsConectadosSemMedidas.add(terminal);					
				equipsConectados.add(terminal);
			}
			else
			{
				if (terminal.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.ENERGIZED)
					equipsDesconectadosEnergizados.add(terminal);						
			}
		}

		boolean equipSendoBypassado = StateEstimator.aparentaEstahSendoBypassado(winding,paths,states);
		boolean equipBypassado = StateEstimator.estahBypassado(winding,paths,states); 

		comparator.setMode((!equipBypassado && !equipSendoBypassado) ? InconsistencyComparator.Mode.NORMAL : InconsistencyComparator.Mode.BYPASS );	
				
		// The two rules exclude each other, and this one takes precedence. It applies when some
		// connected terminal measures energized and StateEstimator says the bypass switch should
		// open.
		if (!equipsConectadosEnergizados.isEmpty() && StateEstimator.bypassSwitchShouldBeOpened(winding,winding.getBypassSwitch(),paths,states))
		{
			Inconsistency inconsistence = new Inconsistency(this,connectionStatusDescription+", equip bypassed, opening bypass switch.");						
			inconsistence.addInvalidSwitchState(winding.getBypassSwitch(), true, states, Event.getLastEventTime(events));
            inconsistencias.add(inconsistence);
		}			
		else if ((equipSendoBypassado || equipBypassado) &&
				states.isOpen(winding.getBypassSwitch()))
		{
			// The bypass switch should be closed, timed at the first event. The winding's breakers
			// should be open, timed at the last event.
			Inconsistency inconsistency = new Inconsistency(this,connectionStatusDescription+", equip bypassed or being bypassed, closing bypass switch and opening equip. breakers");
            inconsistency.addInvalidSwitchState(winding.getBypassSwitch(), false, states, Event.getFirstEventTime(events));
            inconsistency.addInvalidSwitchState(winding.getBreakers(), true, states, Event.getLastEventTime(events));
            inconsistencias.add(inconsistency);
		}
		logger.debug(winding+": "+inconsistencias+"|"+equipsConectadosEnergizados+"|"+equipSendoBypassado+"|"+equipBypassado+"|"+equipsDesconectadosEnergizados+"|"+inconsistencias);
		
		return inconsistencias;		
	}
	
	public String toString()
	{
		return "Connectivity-" + trafo;
	}

	/**
	 * Only events and states are cleared; the paths stay as built by the constructor.
	 */
	public void reset()
	{
		events.clear();
		states.reset();
	}

	/**
	 * Takes the union of all equipment on every path of every winding, plus the transformer. The
	 * Set keeps equipment shared by several paths only once.
	 */
	public Collection<ConductingEquipment> relatedEquipments()
	{
		Set<ConductingEquipment> equips = new HashSet<ConductingEquipment>();
		for (List<Path> paths : pathsToTerminals.values())
			for (Path path : paths)
				for (ConductingEquipment conductingEquipment : path)
					equips.add(conductingEquipment);
		equips.add(trafo);
		return equips;
	}
}
