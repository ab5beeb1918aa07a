package smart.model.facade;

import smart.util.SmartStatusListener;

/**
 * Listener receiving SmartModelEvent notifications keyed by SmartModelEventEnum.
 */
public interface SmartModelListener extends SmartStatusListener<SmartModelEvent, SmartModelEventEnum> {
}
