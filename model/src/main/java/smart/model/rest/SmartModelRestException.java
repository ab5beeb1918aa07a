package smart.model.rest;

/**
 * Falha de uma requisição ao serviço REST do SmartModel; chega ao cliente como HTTP 500 com a
 * mensagem (SmartModelRestExceptionMapper).
 */
public class SmartModelRestException extends Exception {

	private static final long serialVersionUID = -3016592755170390441L;

	public SmartModelRestException(String message) {
		super(message);
	}

	public SmartModelRestException(Throwable cause) {
		super(cause);
	}
}
