/*
 * Gathers one substation's events since the last reset and reports all of them as a single
 * inconsistency in one of two cases. The first case: enough switch and breaker events share one
 * SCADA time and are not a repeated PDS batch. The second case: enough distinct breakers each have
 * at least two open/close events. Thresholds are read once into static constants. reset clears
 * only the event list; the remembered synchronisation batch and its repetition counter persist.
 */
package smart.model.filter.crazyremote;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.log4j.Logger;

import smart.model.filter.Inconsistency;
import smart.model.filter.InconsistencyDetector;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Substation;
import smart.model.util.SmartModelProperties;
import smart.util.SmartCalendar;

public class CrazyRemoteDetector implements InconsistencyDetector
{
	private static final int NUM_MAX_REPETICOES = SmartModelProperties.getNumMaxRepeticoesRemotaMaluca();
	private static final int NUM_MIN_SINALIZACOES_DJ = SmartModelProperties.getNumMinSinalizacoesDjRemotaMaluca();
	private static final int NUM_MIN_SINALIZACOES_DJ_CRA = SmartModelProperties.getNumMinSinalizacoesDjCRARemotaMaluca();
	private static final int NUM_MIN_SINALIZACOES_CHAVES = SmartModelProperties.getNumMinSinalizacoesChavesRemotaMaluca();
	
	private Substation substation;
	private LinkedList<Event> eventos = new LinkedList<Event>(); //eventos desde o ultimo reset
	private LinkedList<Event> eventosRepetidosDuranteSincronizacao = new LinkedList<Event>(); //ultima lista de eventos que ocorreu durante o sincronismo
	/**
	 * Counts consecutive PDS-only batches whose events all appear in
	 * eventosRepetidosDuranteSincronizacao.
	 */
	private int numRepeticoesDuranteSincronizacao = 0; 
	
	private static Logger logger = Logger.getLogger(CrazyRemoteDetector.class);
	
	public CrazyRemoteDetector(Substation substation)
	{
		this.substation = substation;
	}
	
	public Collection<Inconsistency> getInconsistencies()
	{
		// && short-circuits, so houveRepeticaoDuranteSincronizacao, which changes state, runs only
		// when the first three tests pass.
		if (possuiPeloMenosNEventosDeChave(NUM_MIN_SINALIZACOES_CHAVES) 
				&& possuiPeloMenosNEventosDeDisjuntor(NUM_MIN_SINALIZACOES_DJ) 
				&& eventosForamRegistradosNoMesmoHorario() 
				&& !houveRepeticaoDuranteSincronizacao())
		{
			Inconsistency inconsistence = new Inconsistency("CrazyRemoteDetector - possuiPeloMenosNEventosDeDisjuntorEChave:"+this);
			inconsistence.addInvalidEvents(eventos);
			
			return Collections.singletonList(inconsistence);
		}
		else if (possuiPeloMenosNEventosDeDisjuntorAbreFecha(NUM_MIN_SINALIZACOES_DJ_CRA))
		{
			Inconsistency inconsistence = new Inconsistency("CrazyRemoteDetector - possuiPeloMenosNEventosDeDisjuntorCRA:"+this);
			inconsistence.addInvalidEvents(eventos);
			return Collections.singletonList(inconsistence);
			
		}
		else return Collections.emptyList();
	}

	/**
	 * Example with NUM_MAX_REPETICOES 3. A new PDS batch is stored with the counter at 0. Three
	 * matching batches move the counter to 1, 2 and 3, and only the third returns true. A fourth
	 * makes 4 and returns false, because the test is equality.
	 */
	private boolean houveRepeticaoDuranteSincronizacao()
	{
		if (!eventosSaoDeSincronizacao()) return false;
		
		if (eventosSeRepetiram())
		{
			this.numRepeticoesDuranteSincronizacao++;
		}
		else
		{
			numRepeticoesDuranteSincronizacao = 0;
			eventosRepetidosDuranteSincronizacao.clear();
			eventosRepetidosDuranteSincronizacao.addAll(eventos);
		}
		
		boolean houveRepeticao = numRepeticoesDuranteSincronizacao == NUM_MAX_REPETICOES;
		if (houveRepeticao) logger.info("Repeticao detectada! "+eventosRepetidosDuranteSincronizacao);
		
		return houveRepeticao;
	}

	/**
	 * This is a subset test matched by equipment name and mnemonic only. It does not check that
	 * the stored batch contains nothing more than the current events.
	 */
	private boolean eventosSeRepetiram()
	{
		for (Event evt : eventos)
		{
			if (!eventoOcorreu(evt))
				return false;
		}
		return true;
	}

	private boolean eventoOcorreu(Event evtASerVerificado)
	{
		for (Event evt : eventosRepetidosDuranteSincronizacao)
		{
			if (evt.getEquipmentName().equals(evtASerVerificado.getEquipmentName()) &&
					evt.getMnemonic().equals(evtASerVerificado.getMnemonic()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * An empty list is not a synchronisation batch, so the repetition logic is skipped for it.
	 */
	private boolean eventosSaoDeSincronizacao()
	{
		if (eventos.isEmpty()) return false;
		
		for (Event evt : eventos)
		{
			if (evt.getSource() != EventSourceEnum.PDS)
			{
				return false;
			}
		}
		return true;
	}

	private boolean possuiPeloMenosNEventosDeChave(int n)
	{
		int numOcorrencias = 0;
		for(Event evt : eventos)
		{
			if (
					(evt.getEquipmentName() != null) &&
					(evt.getEquipment() != null) &&
					(evt.getEquipment() instanceof SimpleSwitch))
			{
				numOcorrencias++;
			}
		}
		return numOcorrencias >= n;
	}

	private boolean possuiPeloMenosNEventosDeDisjuntor(int n)
	{
		int numOcorrencias = 0;
		for(Event evt : eventos)
		{
			if (
					(evt.getEquipmentName() != null) &&
					(evt.getEquipment() != null) &&
					(evt.getEquipment() instanceof Breaker))
			{
				numOcorrencias++;
			}
		}
		return numOcorrencias >= n;
	}
	
	/**
	 * Example with n 2. Breaker A opens and closes, B opens and closes, and C opens once. The
	 * counts are {A:2, B:2, C:1}, so two breakers qualify and the result is true.
	 */
	private boolean possuiPeloMenosNEventosDeDisjuntorAbreFecha(int n)
	{
		Map<String, Integer> counter = new HashMap<String, Integer>(); //<nome do equip,numOcorrs>
		
		for (Event evt : eventos)
		{
			if (
				 (evt.getEquipmentName() != null) &&
				 (evt.getEquipment() != null) && 
				 (evt.getEquipment() instanceof Breaker) &&
				 (evt.getMnemonic().isOpenCloseOperation())
				)
			{
				Integer equipCounter = counter.get(evt.getEquipmentName());
				if (equipCounter == null)
					counter.put(evt.getEquipmentName(),1);
				else
					counter.put(evt.getEquipmentName(),equipCounter+1);
			}
		}
		
		int numEventosDeDisjuntorAbreFecha = 0;
		for(Map.Entry<String, Integer> entry: counter.entrySet())
		{
			if (entry.getValue() >= 2)
				numEventosDeDisjuntorAbreFecha++;
		}
		
		return numEventosDeDisjuntorAbreFecha >= n;
	}
	
	/**
	 * Every event must have exactly the first event's SCADA time. An empty list, or any null time,
	 * gives false.
	 */
	private boolean eventosForamRegistradosNoMesmoHorario()
	{
		if (eventos.isEmpty()) return false;
		
		SmartCalendar tempoBase = eventos.getFirst().getScadaTime();
		
		if (tempoBase == null) return false;
		
		boolean sucesso = true;
		for (Event evt : eventos)
		{
			if (!sucesso) break;
			
			SmartCalendar tempoComp = evt.getScadaTime();
			
			if ((tempoComp == null) || tempoBase.compareTo(tempoComp) != 0)
			{
				sucesso = false;
			}
		}
		
		return sucesso;
	}

	public void reset()
	{
		eventos.clear();
	}

	public void addEvent(Event evento)
	{
		eventos.add(evento);	
	}
	
	public Collection<ConductingEquipment> relatedEquipments()
	{
		return substation.getEquipments();
	}
	
	@Override
	public String toString()
	{
		return substation.toString();
	}
}
