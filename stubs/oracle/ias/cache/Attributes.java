/*
 * Stand-in for oracle.ias.cache.Attributes of the Oracle OC4J Java Object Cache (no registry serves it):
 * a single-node, in-memory cache, with only the members rtm.util.cache.MapaDistribuido and
 * RemoteCacheLoader use.
 */
package oracle.ias.cache;

/** Atributos de uma regiao: carregador e tempo de vida padrao (segundos). */
public class Attributes {

    private CacheLoader loader;
    private long defaultTimeToLive;

    /** Flags da regiao: sem efeito num cache de um so no. */
    public void setFlags(long flags) {
    }

    public void setLoader(CacheLoader loader) {
        this.loader = loader;
    }

    CacheLoader getLoader() {
        return loader;
    }

    /** Os objetos ficam na memoria desta JVM: o class loader nao e usado. */
    public void setClassLoader(ClassLoader classLoader) {
    }

    /** Tempo de vida, em segundos, dos objetos colocados na regiao; 0 ou menos: nao expiram. */
    public void setDefaultTimeToLive(long segundos) {
        this.defaultTimeToLive = segundos;
    }

    long getDefaultTimeToLive() {
        return defaultTimeToLive;
    }
}
