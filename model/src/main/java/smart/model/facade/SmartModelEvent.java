package smart.model.facade;

import smart.util.SmartStatusEvent;

/**
 * Status event whose code is a SmartModelEventEnum value.
 */
public class SmartModelEvent extends SmartStatusEvent<SmartModelEventEnum> {

	private static final long serialVersionUID = 1L;

	public SmartModelEvent(SmartModelEventEnum evtCode) {
		super(evtCode);
	}
}
