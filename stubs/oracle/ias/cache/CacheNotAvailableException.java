/*
 * Stand-in for oracle.ias.cache.CacheNotAvailableException of the Oracle OC4J Java Object Cache (no registry serves it):
 * a single-node, in-memory cache, with only the members rtm.util.cache.MapaDistribuido and
 * RemoteCacheLoader use.
 */
package oracle.ias.cache;

/** Cache ou regiao indisponivel. */
public class CacheNotAvailableException extends CacheException {

    private static final long serialVersionUID = 1L;

    public CacheNotAvailableException(String mensagem) {
        super(mensagem);
    }
}
