/*
 * Stand-in for oracle.ias.cache.CacheException of the Oracle OC4J Java Object Cache (no registry serves it):
 * a single-node, in-memory cache, with only the members rtm.util.cache.MapaDistribuido and
 * RemoteCacheLoader use.
 */
package oracle.ias.cache;

/** Falha do cache. */
public class CacheException extends Exception {

    private static final long serialVersionUID = 1L;

    public CacheException(String mensagem) {
        super(mensagem);
    }
}
