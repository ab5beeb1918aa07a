/*
 * Stand-in for oracle.ias.cache.ObjectNotFoundException of the Oracle OC4J Java Object Cache (no registry serves it):
 * a single-node, in-memory cache, with only the members rtm.util.cache.MapaDistribuido and
 * RemoteCacheLoader use.
 */
package oracle.ias.cache;

/** Objeto nao encontrado no cache. */
public class ObjectNotFoundException extends CacheException {

    private static final long serialVersionUID = 1L;

    public ObjectNotFoundException(String mensagem) {
        super(mensagem);
    }
}
