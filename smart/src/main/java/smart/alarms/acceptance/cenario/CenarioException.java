/*
 * Checked exception raised for scenario problems, built either from a plain message or by wrapping
 * another exception as its cause.
 */
package smart.alarms.acceptance.cenario;

public class CenarioException extends Exception {
	private static final long serialVersionUID = 1L;
	
	Exception exception = null;

	public CenarioException(String msg){
		super(msg);
	}

	public CenarioException(Exception e) {
		super(e);
	}

	public Exception getException(){
		return exception;
	}

}
