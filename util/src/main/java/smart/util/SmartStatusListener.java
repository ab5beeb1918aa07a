package smart.util;

import java.io.Serializable;

/**
 * Recebe os eventos notificados pelo SmartStatusListenerManager.
 */
public interface SmartStatusListener<T extends SmartStatusEvent<E>, E extends Enum<E>> extends Serializable
{
	public void consumeSmartEvent(T t);
}
