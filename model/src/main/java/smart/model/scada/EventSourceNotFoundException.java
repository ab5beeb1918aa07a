package smart.model.scada;

import smart.model.exception.SmartModelException;

/**
 * Excecao indicando que foi solicitada a utilizacao de um EventSource
 * inexistente.
 */
public class EventSourceNotFoundException extends SmartModelException {

	/**
	 * Thrown by EventSourceEnum.fromString for null, empty or unknown names.
	 */
	public EventSourceNotFoundException(String msg) {
		super(msg);
	}

}
