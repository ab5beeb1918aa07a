package smart.model.topology;

/**
 * An object whose properties can be listened to, key by key.
 */
public interface PropertyListenable {

	void addPropertyListener(String key, PropertyListener listener);

	void removePropertyListener(String key, PropertyListener listener);
}
