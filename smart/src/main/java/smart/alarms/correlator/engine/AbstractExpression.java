/*
 * Memoizes an expression's boolean result per device in a map taken from DecoratedModelManager;
 * subclasses supply the cache key and the real evaluation.
 */
package smart.alarms.correlator.engine;

import java.util.Map;

import smart.alarms.equipment.DecoratedEquipment;
import smart.alarms.equipment.DecoratedModelManager;

public abstract class AbstractExpression implements Expression {

	private static final long serialVersionUID = 1L;
	private Map<String, Object> cache = DecoratedModelManager.getInstance().getCache();
	
	public boolean evaluate(DecoratedEquipment device) {
		String key = getKey(device);
		// A null entry means not yet evaluated, so a cached false is still returned without
		// recomputing.
		Boolean bool = (Boolean)cache.get(key);
		if (bool != null) {
			return bool.booleanValue();
		}
		bool = Boolean.valueOf(internalEvaluation(device));
		cache.put(key, bool);
		return bool.booleanValue();
	}

	protected abstract boolean internalEvaluation(DecoratedEquipment device);

	/**
	 * Equal keys share one cached result, even across different expressions.
	 */
	protected abstract String getKey(DecoratedEquipment device);
}
