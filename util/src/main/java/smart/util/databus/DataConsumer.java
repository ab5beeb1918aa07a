package smart.util.databus;

import java.io.Serializable;

/**
 * Consumidor dos objetos postos num Databus.
 */
public interface DataConsumer extends Serializable
{
	public void consume(DatabusObject databo);
}
