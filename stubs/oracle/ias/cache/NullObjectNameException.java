/*
 * Stand-in for oracle.ias.cache.NullObjectNameException of the Oracle OC4J Java Object Cache (no registry serves it):
 * a single-node, in-memory cache, with only the members rtm.util.cache.MapaDistribuido and
 * RemoteCacheLoader use.
 */
package oracle.ias.cache;

/** Nome de objeto nulo. */
public class NullObjectNameException extends CacheException {

    private static final long serialVersionUID = 1L;

    public NullObjectNameException(String mensagem) {
        super(mensagem);
    }
}
