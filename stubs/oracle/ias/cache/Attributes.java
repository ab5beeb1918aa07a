/*
 * Stand-in for oracle.ias.cache.Attributes of the Oracle OC4J Java Object Cache (no registry serves it):
 * a single-node, in-memory cache, with only the members rtm.util.cache.MapaDistribuido and
 * RemoteCacheLoader use.
 */
package oracle.ias.cache;

/** Atributos de uma regiao: flags, carregador, class loader e tempo de vida padrao (segundos). */
public class Attributes {

    private long flags;
    private CacheLoader loader;
    private ClassLoader classLoader;
    private long defaultTimeToLive;

    public void setFlags(long flags) {
        this.flags = flags;
    }

    long getFlags() {
        return flags;
    }

    public void setLoader(CacheLoader loader) {
        this.loader = loader;
    }

    CacheLoader getLoader() {
        return loader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    ClassLoader getClassLoader() {
        return classLoader;
    }

    /** Tempo de vida, em segundos, dos objetos colocados na regiao; 0 ou menos: nao expiram. */
    public void setDefaultTimeToLive(long segundos) {
        this.defaultTimeToLive = segundos;
    }

    long getDefaultTimeToLive() {
        return defaultTimeToLive;
    }
}
