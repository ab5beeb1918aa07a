package smart.gateway.core;

/**
 * Superclasse de todas as exceptions da raiz smart.gateway (Smart Gateway)
 * 
 *
 */
public class SmartGatewayException extends Exception {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Checked base type, so callers must declare or handle every gateway exception.
	 */
	public SmartGatewayException (){ super(); };
	
	public SmartGatewayException (Throwable e) { super(e); } 

	public SmartGatewayException (String msg) { super(msg); }

	public SmartGatewayException (String msg, Exception e) { super(msg, e); } 
}
