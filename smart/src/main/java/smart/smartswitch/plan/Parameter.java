package smart.smartswitch.plan;

/**
 * Representa uma peça de informação.
 */

public interface Parameter {

	/**
	 * Verifica se este parâmetro possui múltiplos valores.
	 */

	public boolean hasMultipleValues();

	/**
	 * Texto que representa este parâmetro.
	 * 
	 * @return o texto que representa este parâmetro.
	 */

	public String asText();
}
