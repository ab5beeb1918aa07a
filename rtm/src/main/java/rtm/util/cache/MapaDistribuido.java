package rtm.util.cache;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import oracle.ias.cache.Attributes;
import oracle.ias.cache.CacheAccess;
import oracle.ias.cache.CacheException;
import oracle.ias.cache.CacheNotAvailableException;
import oracle.ias.cache.NullObjectNameException;
import oracle.ias.cache.ObjectExistsException;
import oracle.ias.cache.ObjectNotFoundException;

/**
 * Mapa que utiliza o Oracle ias Caching Service para manter as informacoes em memoria e compartilha-las entre as maquinas que fazem parte de um cluster. <br>
 * Ao inicializar deve ser definida uma <b>regiao</b>, com isso os valores do mapa serao mantidos dentro dessa regiao no cache distribuido. <br>
 * Definida uma regiao eh possivel criar <b>grupos</b> que dentro desses grupo pode ser armazenada informacoes de mesmo tipo. <br>
 * Todas as funcionalidades do mapa, sem o uso de grupos, opere na regiao informada no construtor de MapaDistribuido e com o objeto {@link RemoteCacheLoader}. Ao criar um mapa distribuido para utilizar um grupo deve ser
 * criado um novo mapa distribuido con a mesma regiao do mapa anterior, mas o <b>nome do grupo</b> deve ser especificado na hora de utilizar os metodos put e clear.
 *
 */
public class MapaDistribuido<K, V> implements Map<K, V> {
    
    private static final Logger logger = Logger.getLogger(MapaDistribuido.class.getName());
    
    private final String nomeRegiao;
    private final ClassLoader classLoader;
    private final int timeToLive;
    private final int ownershipTimeout;
    
    /**
     * The constructor defines the region at once. criarRegiao destroys any region with the same
     * name first, so building a second map over an existing region name resets it. Cache failures
     * surface as the unchecked MapaDistribuidoException.
     */
    public MapaDistribuido(String nomeRegiao, ClassLoader classLoader, int timeToLive, int ownershipTimeout) {
        this.ownershipTimeout = ownershipTimeout;
        this.nomeRegiao = nomeRegiao;
        this.classLoader = classLoader;
        this.timeToLive = timeToLive;
        
        try {
            criarRegiao();
        } catch (CacheException e) {
            throw new MapaDistribuidoException(e);
        }
    }
    
    /**
     * Metodo para limpar o grupo informado no cache distribuido
     * @param grupo grupo a ser limpado
     */
    public void clear(String grupo) {
        // Destroys only the named group inside the region. The access is closed in finally whether
        // or not destroy succeeds.
        CacheAccess cacheAccess = null;
        try {
            cacheAccess = getCacheAccess();
            cacheAccess.destroy(grupo);
            
        } catch (CacheException e) {
            throw new MapaDistribuidoException(e);
        } finally {
            fechar(cacheAccess);
        }
    }

    @Override
    public void clear() {
        CacheAccess cacheAccess = null;
        try {
            // Destroys the whole region, then defines it again so this map stays usable after
            // clear().
            cacheAccess = getCacheAccess();
            cacheAccess.destroy();
            // ObjectExistsException is ignored because the region may still be defined at this
            // point.
            try {
                criarRegiao();
            } catch (ObjectExistsException e) {
            }
        } catch (CacheException e) {
            throw new MapaDistribuidoException(e);
        } finally {
            fechar(cacheAccess);
        }
    }

    @Override
    public boolean containsKey(Object key) {
        // A key stored with a null value counts as absent. The check costs a full get, including
        // any network load.
        return get(key) != null;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public V get(Object key) {
       
        CacheAccess cacheAccess = null;
        try {
            cacheAccess = getCacheAccess();
            // A local miss goes through RemoteCacheLoader. A missing key or a null key yields null
            // instead of an exception.
            return (V) cacheAccess.get(key);
        } catch (ObjectNotFoundException e) {
            return null;
        } catch (NullObjectNameException e) {
            return null;
        } catch(CacheException e) {
            throw new MapaDistribuidoException(e);
        } finally {
            fechar(cacheAccess);
        }
    }

    @Override
    public synchronized V put(K key, V value) {
        CacheAccess cacheAccess = null;
        try {
            cacheAccess = getCacheAccess();
            // Ownership is held around reading the previous value and replace so that writers on
            // different nodes (and, through synchronized, threads of this node) take turns on the
            // key, each getting the value the one before left. The same timeout is passed for
            // acquiring and releasing.
            cacheAccess.getOwnership(key, ownershipTimeout);
            try {
                V oldObject = get(key);
                cacheAccess.replace(key, value);
                return oldObject;
            } finally {
                cacheAccess.releaseOwnership(key, ownershipTimeout);
            }
        } catch (CacheException e) {
            throw new MapaDistribuidoException(e);
        } finally {
            fechar(cacheAccess);
        }
    }

    /**
     * Metodo para colocar um objeto no mapa distribuido em um grupo
     * @param grupo grupo a ser colocado o objeto no mapa distribuido
     * @param key chave de identificacao do objeto no mapa
     * @param value objeto a ser colocado no mapa
     * 
     * @return o objeto anterior caso exista, null caso contrario
     */
    public V put(String grupo, K key, V value) {
        // The previous value is looked up by key alone, not within the group.
        V oldObject = get(key);
        CacheAccess cacheAccess = null;
        try {
            cacheAccess = getCacheAccess();
            // The group is created on first use. A group that already exists is accepted.
            criarGrupo(cacheAccess, grupo);
            cacheAccess.getOwnership(key, ownershipTimeout);
            try {
                cacheAccess.replace(key, grupo, value);
            } finally {
                cacheAccess.releaseOwnership(key, ownershipTimeout);
            }
            
            return oldObject;
        } catch (CacheException e) {
            throw new MapaDistribuidoException(e);
        } finally {
            fechar(cacheAccess);
        }
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        // Each entry is a separate put with its own access and ownership cycle, so the batch as a
        // whole is not atomic.
        for(Entry<? extends K, ? extends V> entry : m.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public V remove(Object key) {
        CacheAccess cacheAccess = null;
        try {
            // Returns the value read before destroy, or null if the key was absent.
            V oldObject = get(key);
            cacheAccess = getCacheAccess();
            cacheAccess.destroy(key);
            
            return oldObject;
        } catch (CacheException e) {
            throw new MapaDistribuidoException(e);
        } finally {
            fechar(cacheAccess);
        }
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public Collection<V> values() {
        logger.warning("Método values() foi chamado mas não é implementado no mapa distribuído!");
        return Collections.emptyList();
    }

    @Override
    public boolean containsValue(Object value) {
        logger.warning("Método containsValue() foi chamado mas não é implementado no mapa distribuído!");
        return false;
    }

    @Override
    public Set<K> keySet() {
        logger.warning("Método keySet() foi chamado mas não é implementado no mapa distribuído!");
        return Collections.emptySet();
    }

    @Override
    public Set<java.util.Map.Entry<K, V>> entrySet() {
        logger.warning("Método entrySet() foi chamado mas não é implementado no mapa distribuído!");
        return Collections.emptySet();
    }

    @Override
    public boolean isEmpty() {
        CacheAccess cacheAccess = null;
        try {
            cacheAccess = getCacheAccess();
            // Empty means listObjects yields no element at all.
            return !cacheAccess.listObjects().hasMoreElements();
        } catch (CacheException e) {
            throw new MapaDistribuidoException(e);
        } finally {
            fechar(cacheAccess);
        }
    }

    @Override
	protected void finalize() throws Throwable {
		super.finalize();
		CacheAccess cacheAccess = getCacheAccess();
		try {
			cacheAccess.destroy();
		} finally {
			fechar(cacheAccess);
		}
	}
    
    private void criarRegiao() throws CacheException {
        
        try {
            // A failed destroy, for example on the first definition, is only logged so the region
            // still gets defined.
            CacheAccess cacheAccess = getCacheAccess();
            try {
                cacheAccess.destroy();
            } finally {
                fechar(cacheAccess);
            }
        } catch (Exception e){
         	logger.warning("Erro ao tentar remover região " + nomeRegiao + " antes de cria-la novamente.");
        }
        
        Attributes attributes = new Attributes();
		attributes.setFlags(65L);
		// With this loader, local misses are resolved by searching the other cluster members.
		attributes.setLoader(new RemoteCacheLoader());
		attributes.setClassLoader(classLoader);
		// This default time to live applies to every object put into the region.
		attributes.setDefaultTimeToLive(timeToLive);
		
		CacheAccess.defineRegion(nomeRegiao, attributes);
    }
    
    private CacheAccess getCacheAccess() throws CacheNotAvailableException {
        // Opens a new access on every call. Each caller must close it through fechar.
        return CacheAccess.getAccess(nomeRegiao);
    }
    
    /**
     * Any cache error other than an existing group is rethrown unchecked.
     */
    private void criarGrupo(CacheAccess cacheAccess, String grupo) {
       try {
            cacheAccess.defineGroup(grupo);
        } catch (ObjectExistsException e) {
            // esta exception eh ignorada de proposito pois o grupo
            // soh eh criado caso ele ainda nao exista e esse metodo recebe
            // isso como parametro
        } catch(CacheException e) {
            throw new MapaDistribuidoException(e);
        }
    }  
    
    private void fechar(CacheAccess cacheAccess) {
        // cacheAccess is null when getCacheAccess failed before assignment.
        if(cacheAccess != null)
            cacheAccess.close();
    }

}
