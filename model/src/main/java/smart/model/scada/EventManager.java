package smart.model.scada;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;

/**
 * Classe utilitaria com metodos para verificação da ocorrencia de eventos.
 * Os metodos são estáticos (simulam funçoes globais).
 */
public class EventManager {
	/**
	 * Verifica se ha algum evento do tipo trip para o equipamento
	 * 
	 * @param equip
	 */
	public static boolean hasTrip(ConductingEquipment equip,
			Collection<Event> events) {
		for (Event event : events) {
			if (isTrip(equip, event)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isTrip(ConductingEquipment equip, Event event) {
		// Every event must have a mnemonic and equipment present in the topology. getEquipment
		// returns null otherwise, and equals then throws NullPointerException.
		if (event.getMnemonic().isTrip() && event.getEquipment().equals(equip)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Verifica se ha algum evento do equipamento cujo mnemonico tenha a classe
	 * de trip de bloqueio.
	 * @param equip
	 * @param events
	 */
	public static boolean hasReleBloq(ConductingEquipment equip,
			Collection<Event> events) {
		for (Event event : events) {
			// The same non-null rule holds. The blocking trip class is looked up by name on every
			// iteration.
			if (event.getMnemonic().hasTripClass(Mnemonic.TripClass.getTripClass(Mnemonic.TripClass.TripClassEnum.BLOQUEIO.name())) && event.getEquipment().equals(equip)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param events
	 */
	public static boolean hasBreakerFailure(Collection<Event> events) {
		for (Event event : events) {
			if (event.getMnemonic().isBreakerFailure()) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Breaker falha deste disjuntor especificamente<br>
	 * Exemplo de equipmentName do breaker: SE1_#1-J_DJ_#1050-52-B1<br>
	 * equipmentName do evento: SE1_#1-J_DJ_#1050-BFI<br>
	 * 
	 * Verifica se o disjuntor teve BFI com evento associado a ele<br>
	 * @param breaker equipamento que tera o evento verificado
	 * @param events descricoes de eventos
	 */
	public static boolean hasBreakerFailure(Breaker breaker, Collection<Event> events) {
		for (Event event : events) {
			// Events whose equipment is absent from the topology throw here before the mnemonic is
			// checked.
			if(event.getEquipment().equals(breaker)){
				if (event.getMnemonic().isBreakerFailure()) {
					return true;
				}
			}
		}
		return false;
	}	

	/***
	 * Verifica se o evento foi uma normalização
	 * 
	 * @param event
	 */
	public static boolean isNormalizationEvent(Event event) {
		// Case-insensitive substring match; a null category throws.
		String lowerCase = event.getCategory().toLowerCase();
		return lowerCase.contains("normaliz");
	}

	/***
	 * Verifica se ha algum evento que foi uma operação de abertura ou fechamento
	 * 
	 * @param events
	 */
	public static boolean hasManualOperation(Collection<Event> events) {
		for (Event event : events) {
			if (event.getMnemonic().isOpenCloseOperation()) {
				return true;
			}
		}
		return false;
	}

	/***
	 * Verifica se existe algum evento (na lista de eventos) e que seja
	 * relacionado com algum equipamento informado.
	 * 
	 * @param equips
	 * @param mnemonic
	 *            mnemonico
	 */
	public static <T extends ConductingEquipment> List<T> getEquipmentsRelatedWith(Collection<T> equips,
			Mnemonic mnemonic, Collection<Event> events) {
		List<T> equipmentsToReturn = new LinkedList<T>();
		for (Event event : events) {
			// Duplicates appear when several events hit the same equipment, in event order.
			// getEquipment runs twice per match.
			if (event.getMnemonic().equals(mnemonic) && equips.contains(event.getEquipment())) {
				equipmentsToReturn.add(event.<T>getEquipment());
			}
		}
		return equipmentsToReturn;
	}

	/**
	 * Returns the first match in iteration order, or null when none exists.
	 */
	public static Event getEventWith(Mnemonic mnemonic, 
			Collection<Event> events) {
		for (Event event : events) {
			if (event.getMnemonic().equals(mnemonic) ) {
				return event;
			}
		}
		return null;
	}
	
	
}
