package smart.smartswitch.plan;

/**
 * Exceção genérica que pode ser lançada pela classe InstructionTranslator.
 */

public class TranslationException extends PlanException {

	private static final long serialVersionUID = -8916366216734214092L;

    /**
     * Construtor.
     * 
     * @param e exceção associada.
     */

	public TranslationException(Exception e) {
		// As in PlanException, the message comes from the cause. A null cause throws
		// NullPointerException before the superclass is reached.
		super(e.getMessage(), e);
	}

    /**
     * Construtor.
     * 
     * @param message mensagem da exceção.
     */

	public TranslationException(String message) {
		super(message);
	}

    /**
     * Construtor.
     * 
     * @param message mensagem da exceção; deve descrever a exceção de forma mais específica.
     * @param e exceção associada.
     */

	public TranslationException(String message, Exception e) {
		super(message, e);
	}
}
