/*
 * Stand-in for oracle.ias.cache.CacheAccess of the Oracle OC4J Java Object Cache (no registry
 * serves it): a single-node, in-memory cache, with only the members rtm.util.cache.MapaDistribuido
 * and RemoteCacheLoader use. Objects are kept by reference; each region has a default time to
 * live, groups of objects, and a CacheLoader called on a miss.
 */
package oracle.ias.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Acesso a uma regiao do cache. */
public class CacheAccess {

    /** Regioes definidas, por nome. */
    private static final Map<String, Regiao> regioes = new ConcurrentHashMap<String, Regiao>();

    private final Regiao regiao;

    private CacheAccess(Regiao regiao) {
        this.regiao = regiao;
    }

    /** Define uma regiao; ObjectExistsException se ja houver uma com o mesmo nome. */
    public static void defineRegion(String nome, Attributes atributos) throws CacheException {
        if (nome == null) {
            throw new NullObjectNameException("Nome de regiao nulo.");
        }
        if (regioes.putIfAbsent(nome, new Regiao(nome, atributos)) != null) {
            throw new ObjectExistsException("Regiao " + nome + " ja definida.");
        }
    }

    /** Abre um acesso a regiao; CacheNotAvailableException se ela nao estiver definida. */
    public static CacheAccess getAccess(String nome) throws CacheNotAvailableException {
        Regiao regiao = nome == null ? null : regioes.get(nome);
        if (regiao == null) {
            throw new CacheNotAvailableException("Regiao " + nome + " nao definida.");
        }
        return new CacheAccess(regiao);
    }

    /**
     * Devolve o objeto do nome dado. Ausente ou expirado, ele eh pedido ao CacheLoader da regiao
     * e guardado; sem loader, ou se o loader nao o encontra, ObjectNotFoundException.
     */
    public Object get(Object nome) throws CacheException {
        if (nome == null) {
            throw new NullObjectNameException("Nome de objeto nulo.");
        }
        Regiao r = regiaoAtiva();
        Entrada entrada = r.entradaValida(nome);
        if (entrada != null) {
            return entrada.valor;
        }
        CacheLoader loader = r.atributos.getLoader();
        Object valor = loader == null ? null : loader.load(new Handle(r.nome, nome), null);
        if (valor == null) {
            throw new ObjectNotFoundException("Objeto " + nome + " nao encontrado na regiao " + r.nome + ".");
        }
        r.objetos.put(nome, new Entrada(valor, null, r.expiracao()));
        return valor;
    }

    /** Guarda (ou substitui) o objeto, fora de qualquer grupo. */
    public void replace(Object nome, Object valor) throws CacheException {
        replace(nome, null, valor);
    }

    /** Guarda (ou substitui) o objeto no grupo dado, que deve ter sido definido. */
    public void replace(Object nome, String grupo, Object valor) throws CacheException {
        if (nome == null) {
            throw new NullObjectNameException("Nome de objeto nulo.");
        }
        Regiao r = regiaoAtiva();
        if (grupo != null && !r.grupos.contains(grupo)) {
            throw new ObjectNotFoundException("Grupo " + grupo + " nao definido na regiao " + r.nome + ".");
        }
        r.objetos.put(nome, new Entrada(valor, grupo, r.expiracao()));
    }

    /** Define um grupo na regiao; ObjectExistsException se ja existir. */
    public void defineGroup(String grupo) throws CacheException {
        if (grupo == null) {
            throw new NullObjectNameException("Nome de grupo nulo.");
        }
        if (!regiaoAtiva().grupos.add(grupo)) {
            throw new ObjectExistsException("Grupo " + grupo + " ja definido.");
        }
    }

    /**
     * Posse do objeto para escrita entre os nos do cluster. Com um unico no, este cache ja
     * eh sempre o dono.
     */
    public boolean getOwnership(Object nome, int timeout) throws CacheException {
        regiaoAtiva();
        return true;
    }

    public boolean releaseOwnership(Object nome, int timeout) throws CacheException {
        regiaoAtiva();
        return true;
    }

    /** Destroi a regiao inteira com seus objetos e grupos. */
    public void destroy() throws CacheException {
        Regiao r = regiaoAtiva();
        r.destruida = true;
        regioes.remove(r.nome, r);
    }

    /** Destroi um grupo (com os objetos dele) ou um objeto; um nome ausente nao faz nada. */
    public void destroy(Object nome) throws CacheException {
        if (nome == null) {
            throw new NullObjectNameException("Nome de objeto nulo.");
        }
        Regiao r = regiaoAtiva();
        if (r.grupos.remove(nome)) {
            for (Iterator<Entrada> it = r.objetos.values().iterator(); it.hasNext();) {
                if (nome.equals(it.next().grupo)) {
                    it.remove();
                }
            }
        } else {
            r.objetos.remove(nome);
        }
    }

    /** Nomes dos objetos validos (nao expirados) da regiao. */
    public Enumeration<Object> listObjects() throws CacheException {
        Regiao r = regiaoAtiva();
        List<Object> nomes = new ArrayList<Object>();
        for (Object nome : r.objetos.keySet()) {
            if (r.entradaValida(nome) != null) {
                nomes.add(nome);
            }
        }
        return Collections.enumeration(nomes);
    }

    /** Fecha o acesso; a regiao e seus objetos continuam no cache. */
    public void close() {
    }

    private Regiao regiaoAtiva() throws CacheNotAvailableException {
        if (regiao.destruida) {
            throw new CacheNotAvailableException("Regiao " + regiao.nome + " destruida.");
        }
        return regiao;
    }

    /** Identifica, para o CacheLoader, o objeto procurado. */
    static final class Handle {
        final String regiao;
        final Object nome;

        Handle(String regiao, Object nome) {
            this.regiao = regiao;
            this.nome = nome;
        }
    }

    private static final class Entrada {
        final Object valor;
        final String grupo;
        final long expiraEm;

        Entrada(Object valor, String grupo, long expiraEm) {
            this.valor = valor;
            this.grupo = grupo;
            this.expiraEm = expiraEm;
        }
    }

    private static final class Regiao {
        final String nome;
        final Attributes atributos;
        final Map<Object, Entrada> objetos = new ConcurrentHashMap<Object, Entrada>();
        final Set<String> grupos = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        volatile boolean destruida;

        Regiao(String nome, Attributes atributos) {
            this.nome = nome;
            this.atributos = atributos == null ? new Attributes() : atributos;
        }

        /** Instante em que expira um objeto guardado agora; Long.MAX_VALUE se nao expira. */
        long expiracao() {
            long segundos = atributos.getDefaultTimeToLive();
            return segundos <= 0 ? Long.MAX_VALUE : System.currentTimeMillis() + segundos * 1000L;
        }

        /** A entrada do nome, ou null se ausente; uma entrada expirada eh removida. */
        Entrada entradaValida(Object nome) {
            Entrada entrada = objetos.get(nome);
            if (entrada != null && System.currentTimeMillis() >= entrada.expiraEm) {
                objetos.remove(nome, entrada);
                return null;
            }
            return entrada;
        }
    }
}
