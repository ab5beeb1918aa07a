package smart.util;

import java.io.Serializable;

/**
 * Evento de estado de um componente do Smart: o codigo e a hora (simulada) em que ocorreu.
 */
public class SmartStatusEvent<E extends Enum<E>> implements Serializable
{
	private static final long serialVersionUID = 1L;

	private E evtCode;

	private SmartCalendar smartCalendar;

	public SmartStatusEvent(E evtCode)
	{
		this.evtCode = evtCode;
		this.smartCalendar = CalendarManager.getInstance().getSimulatedTime();
	}

	public E getEvtCode()
	{
		return evtCode;
	}

	public SmartCalendar getSmartCalendar()
	{
		return smartCalendar;
	}
}
