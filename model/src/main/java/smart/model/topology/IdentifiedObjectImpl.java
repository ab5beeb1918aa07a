/*
 * Base for named model objects: every attribute, including the name under key "name", lives in a
 * string-keyed map. Writing an attribute through set notifies the listeners registered for that
 * key, but only when the stored value changes. Listeners are matched by alias, both when adding
 * duplicates and when removing.
 */
package smart.model.topology;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class IdentifiedObjectImpl implements IdentifiedObject, PropertyListenable {

	/**
	 * Subclasses read and write this through get and set, which keeps listener notification
	 * consistent.
	 */
	protected Map<String, Object> attributesCache = new HashMap<String, Object>();
	private Map<String, List<PropertyListener>> mapOfListeners = new HashMap<String, List<PropertyListener>>();

	protected IdentifiedObjectImpl() {
		super();
		this.set("name", "");
	}

	public Object get(String key) {
		return this.attributesCache.get(key);
	}

	public void set(String key, Object value) {
		// A value equal to the stored one is ignored: setting "name" to "A" twice notifies once.
		// Writing null stores null and notifies on every call, because a null stored value always
		// passes the first test.
		if (get(key) == null || !get(key).equals(value)) {
			this.attributesCache.put(key, value);
			this.notifyAll(key, value);
		}
	}

	private void notifyAll(String key, Object value) {
		List<PropertyListener> listeners = this.mapOfListeners.get(key);
		if (listeners != null) {
			Iterator<PropertyListener> itListeners = listeners.iterator();
			while (itListeners.hasNext()) {
				PropertyListener listener = itListeners.next();
				// Listeners run synchronously on the caller's thread, in the order they were
				// added.
				listener.onChange(value);
			}
		}
	}

	public void addPropertyListener(String key, PropertyListener listener) {
		List<PropertyListener> listeners = this.mapOfListeners.get(key);

		if (listeners == null) {
			listeners = new LinkedList<PropertyListener>();
			this.mapOfListeners.put(key, listeners);
		}

		Iterator<PropertyListener> itListeners = listeners.iterator();
		while (itListeners.hasNext()) {
			PropertyListener propertyListener = itListeners.next();
			// Uniqueness is by alias, not identity: a different listener object with an alias
			// already present is silently ignored.
			if (propertyListener.getAlias().equals(listener.getAlias())) {
				return;
			}
		}

		listeners.add(listener);
	}

	public void removePropertyListener(String key, PropertyListener listener) {
		List<PropertyListener> listeners = this.mapOfListeners.get(key);

		if (listeners == null) {
			return;
		}

		Iterator<PropertyListener> itListeners = listeners.iterator();
		while (itListeners.hasNext()) {
			PropertyListener propertyListener = itListeners.next();
			if (propertyListener.getAlias().equals(listener.getAlias())) {
				itListeners.remove();
				// Only the first alias match is removed, and a key whose list becomes empty is
				// dropped from the map.
				if (listeners.isEmpty())
					this.mapOfListeners.remove(key);
				break;
			}
		}
	}

	public String getName() {
		return (String) get("name");
	}

	public void setName(String name) {
		set("name", name);
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Two objects are equal when their names match, whatever their concrete types. hashCode stays
	 * the identity's: voltage levels have no name and a substation keeps them in a set.
	 */
	public boolean equals(Object obj) {
		// When this object's name is set and the other's is null, the result is false, since
		// String.equals(null) is false.
		if (obj == null)
			return false;
		else if (!(obj instanceof IdentifiedObject))
			return false;
		else
			return getName().equals(((IdentifiedObject) obj).getName());
	}
}
