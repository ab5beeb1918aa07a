/*
 * Keeps Usuario objects in one process-wide MapaDistribuido named "Usuario", keyed by each user's
 * login. Callers take the single instance from getInstancia and then get, test, add or drop users
 * by login through it.
 */
package rtm.login.cache;

import java.util.Map;

import rtm.login.Usuario;
import rtm.util.cache.MapaDistribuido;

public class CacheUsuario {
    /**
     * Both constants go straight to the MapaDistribuido constructor: OWNERSHIP_TIMEOUT works out
     * to 5000 and TIMEOUT to 14400.
     */
    private static final int OWNERSHIP_TIMEOUT = 5 * 1000;
    private static final int TIMEOUT = 60 * 60 * 4;
    private static final CacheUsuario instancia = new CacheUsuario();
    private Map<String, Usuario> usuarios;

    private CacheUsuario() {
        usuarios = new MapaDistribuido<String, Usuario>("Usuario", CacheUsuario.class.getClassLoader(),
                TIMEOUT, OWNERSHIP_TIMEOUT);
    }

    public static CacheUsuario getInstancia() {
        return instancia;
    }

    public Usuario get(String login) {
        return usuarios.get(login);
    }

    public boolean containsUser(String login) {
        return usuarios.containsKey(login);
    }

    /**
     * The key is taken from usuario.getLogin(), so a null usuario fails with NullPointerException
     * here rather than being ignored as in remove.
     */
    public void put(Usuario usuario) {
        usuarios.put(usuario.getLogin(), usuario);
    }

    /**
     * A null user or a null login returns without touching the map.
     */
    public void remove(Usuario usuario) {
        if (usuario == null || usuario.getLogin() == null)
            return;
        usuarios.remove(usuario.getLogin());
    }

    public void remove(String login) {
        if (login == null)
            return;
        usuarios.remove(login);
    }
}
