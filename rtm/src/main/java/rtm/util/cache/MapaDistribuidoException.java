/*
 * Unchecked wrapper that hands a cache failure on as its cause.
 */
package rtm.util.cache;

public class MapaDistribuidoException extends RuntimeException {
    
	private static final long serialVersionUID = -2255110786891122508L;

    public MapaDistribuidoException(Exception e) {
        super(e);
    }
}
