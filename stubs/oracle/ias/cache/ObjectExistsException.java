/*
 * Stand-in for oracle.ias.cache.ObjectExistsException of the Oracle OC4J Java Object Cache (no registry serves it):
 * a single-node, in-memory cache, with only the members rtm.util.cache.MapaDistribuido and
 * RemoteCacheLoader use.
 */
package oracle.ias.cache;

/** Objeto, grupo ou regiao ja existente. */
public class ObjectExistsException extends CacheException {

    private static final long serialVersionUID = 1L;

    public ObjectExistsException(String mensagem) {
        super(mensagem);
    }
}
