package smart.util.databus;

import java.io.Serializable;

/**
 * Decide se um objeto do Databus chega ao consumidor.
 */
public interface DatabusFilter extends Serializable
{
	public boolean filter(DatabusObject obj);
}
