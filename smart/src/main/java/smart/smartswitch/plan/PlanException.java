package smart.smartswitch.plan;

import smart.smartswitch.SmartSwitchCoreException;

/**
 * Exceção genérica que pode ser lançada por membros de um plano.
 */

public class PlanException extends SmartSwitchCoreException {

	private static final long serialVersionUID = 465055492300978860L;

    /**
     * Construtor.
     * 
     * @param e exceção associada.
     */

	public PlanException(Exception e) {
		// The message is taken from the cause. If the cause has no message, the message is null.
		// Passing a null cause throws NullPointerException here.
		super(e.getMessage(), e);
	}

    /**
     * Construtor.
     * 
     * @param message mensagem da exceção.
     */

	public PlanException(String message) {
		super(message);
	}

    /**
     * Construtor.
     * 
     * @param message mensagem da exceção; deve descrever a exceção de forma mais específica.
     * @param e exceção associada.
     */

	public PlanException(String message, Exception e) {
		super(message, e);
	}
}
