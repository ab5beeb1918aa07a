package smart.model.topology;

/**
 * Listener of one property of an identified object. Listeners are told apart by their alias.
 */
public interface PropertyListener {

	String getAlias();

	/**
	 * Called with the new value whenever the property changes.
	 */
	void onChange(Object value);
}
