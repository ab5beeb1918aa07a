package smart.util;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * A Object Status Listener Manager.
 * T --> Event
 */
public class SmartStatusListenerManager<T extends SmartStatusEvent<E>, E extends Enum<E>> implements Serializable
{
	/**
	 * Serial version
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Listeners
	 */
	private Map<String, SmartStatusListener<T, E>> listenersMap = null;
	
	private static Logger logger = Logger.getLogger(SmartStatusListenerManager.class);
	
	public SmartStatusListenerManager()
	{
		// Listeners are kept sorted by key
		listenersMap = Collections.synchronizedMap(new TreeMap<String, SmartStatusListener<T, E>>());
	}
	
	/**
	 * Listeners are called in key order. One that throws anything, including an Error, is dropped
	 * and the rest are still notified.
	 */
	public void notifyAll(T t)
	{
		synchronized (listenersMap)
		{
			Iterator<Map.Entry<String, SmartStatusListener<T, E>>> iterator = listenersMap.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry<String, SmartStatusListener<T, E>> entry = iterator.next();
				String key = entry.getKey();
				SmartStatusListener<T, E> listener = entry.getValue();
				try
				{
					listener.consumeSmartEvent(t);
				}
				catch (Throwable caught)
				{
					logger.warn("Can not use remote object. Object will be removed the listeners list! [" + key + "]", caught);
					// Removed through the iterator so the loop can go on without a
					// ConcurrentModificationException.
					iterator.remove();
				}
			}
		}
	}
	
	/**
	 * Add a smart status listener given a key.
	 * @param key
	 * @param s
	 */
	public void addSmartStatusListener(String key, SmartStatusListener<T, E> s)
	{
		// A TreeMap with natural ordering cannot hold a null key, so the call is ignored with a
		// warning.
		if (key == null)
		{
			logger.warn("ATTENTION: Key cannot be null!");
			return;
		}
		if (listenersMap.containsKey(key))
		{
			logger.warn("ATTENTION: Overloading listener of key '" + key + "'");
		}
		// Registering an existing key replaces the previous listener.
		listenersMap.put(key, s);
	}
	
	/**
	 * Remove a smart status listener given a key.
	 * @param key
	 */
	public void removeSmartStatusListener(String key)
	{
		listenersMap.remove(key);
	}

}
