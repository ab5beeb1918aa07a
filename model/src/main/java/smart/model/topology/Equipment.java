package smart.model.topology;

import java.util.Collection;

import smart.model.scada.Event;

/**
 * Equipment base class.
 *
 */
public interface Equipment
		extends PowerSystemResource, PropertyListenable {

	/**
	 * Retorna a subestacao desse equipamento.
	 *
	 * @return subestacao
	 */
	Substation getSubstation();

	/**
	 * Retorna a regiao relacionada a esse equipamento.
	 *
	 * @return regiao
	 */
	RegionalArea getRegionalArea();

	/**
	 * Metodo que verifica se esse equipamento esta relacionado com uma regiao.
	 *
	 * @param regionName
	 * @return
	 */
	boolean isRelatedWithRegion(String regionName);

	/**
	 * Modifica a subestacao do equipamento.
	 * @param substation
	 */
	void setSubstation(Substation substation);

	/**
	 * Retorna o codigo desse equipamento.
	 *
	 * @return cod
	 */
	String getCode();

	/**
	 * Retorna as medicoes efetuadas nesse equipamento.
	 *
	 * @return medicoes
	 */
	Measurement getMeasurement();


	/**
	 * Retorna o tipo do equipamento.
	 *
	 * @return tipo do equipamento
	 */
	EquipmentTypeEnum getEquipmentType();


	/**
	 * Retorna a colecao de eventos desse equipamento.
	 *
	 * @return
	 */
	Collection<Event> getEvents();

	/**
	 * Retorna o ultimo evento do equipamento.
	 *
	 * @return
	 */
	Event getLastEvent();

	/**
	 * Retorna o campo  BAY do equipamento.
	 *
	 * @return
	 */
	char getBay();


	/**
	 * Retorna o tempo do ultimo evento ou 0 se nao houver nenhum evento.
	 *
	 * @return
	 */
	long getLastEventTime();

	/**
	 * Metodo que adiciona um evento para esse equipamento.
	 *
	 * @param event
	 */
	void addEvent(Event event);

	/**
	 * Looks up an event by name rather than by Event instance.
	 */
	boolean containsEvent(String eventName);

	/**
	 * Retorna a tensao base desse equipamento.
	 *
	 * @return
	 */
	VoltageLevelEnum getBaseVoltage();

	/**
	 * Metodo que reseta estados de energizacao, recarregando os mesmos;
	 */
	void reset();


	void forceReset();


	/**
	 * Getter of the flag set through setImpedido.
	 */
	boolean isImpedido();

	/**
	 * Setter of the flag read through isImpedido.
	 */
	void setImpedido(boolean bool);
}
