package smart.gateway.parser;

/**
 * Common view of a parsed point. Both PAS and PDS return the equipment name from getId.
 */
public interface Ponto {
	
	/**
	 * Return string representation of the point.
	 * @return
	 */
	public String getScadaStr();
	
	/**
	 * Return the equipment ID.
	 * @return
	 */
	public String getId();
	
	/** Return the details to be showed. */
	public String getDetails();
}
