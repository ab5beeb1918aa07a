/*
 * Stand-in for oracle.ias.cache.CacheLoader of the Oracle OC4J Java Object Cache (no registry serves it):
 * a single-node, in-memory cache, with only the members rtm.util.cache.MapaDistribuido and
 * RemoteCacheLoader use.
 */
package oracle.ias.cache;

/**
 * Carrega um objeto que nao esta no cache local. O cache chama load com um handle do objeto
 * procurado e guarda o objeto devolvido na regiao.
 */
public abstract class CacheLoader {

    /** Devolve o objeto de nome getName(handle); null ou excecao: o objeto nao existe. */
    public abstract Object load(Object handle, Object args) throws CacheException;

    /** Nome do objeto procurado. */
    public Object getName(Object handle) {
        return ((CacheAccess.Handle) handle).nome;
    }

    /**
     * Procura o objeto nos caches dos outros nos. Este cache tem um unico no, cuja memoria
     * local ja foi consultada antes do load: o objeto nao existe.
     */
    public Object netSearch(Object handle, long timeout, boolean copiar) throws CacheException {
        throw new ObjectNotFoundException("Objeto " + getName(handle) + " nao encontrado nos outros nos.");
    }
}
