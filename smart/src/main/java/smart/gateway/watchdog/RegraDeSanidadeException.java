/*
 * Carries a rule's failure to read or parse its log, keeping the underlying cause.
 */
package smart.gateway.watchdog;

import smart.gateway.core.SmartGatewayException;

public class RegraDeSanidadeException extends SmartGatewayException {

	private static final long serialVersionUID = 1L;

	public RegraDeSanidadeException(String msg, Exception e) {
		super(msg, e);
	}

}
