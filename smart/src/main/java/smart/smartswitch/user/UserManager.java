/*
 * Handles user accounts: login, creation, password change, removal and lookup. Login first looks
 * for a local user whose login and password match exactly. Only when none is found does it call
 * the remote service through SisRTMClient, copying the remote user into the local table by adding
 * a new row or updating an existing one. Lookups run the broad LIKE query "findLocalUserByLogin"
 * and then keep only exact matches in Java. Every write opens a new DAO.
 */
package smart.smartswitch.user;

import java.util.LinkedList;
import java.util.List;

import javax.persistence.Query;

import rtm.login.Papel;
import rtm.login.Poder;
import rtm.login.PoderEnum;
import rtm.login.Usuario;
import rtm.util.Criptografia;

import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.util.persistence.DAO;
import smart.smartswitch.util.persistence.JPAManager;
import smart.smartswitch.util.persistence.QueryFiller;
import smart.smartswitch.util.rest.SisRTMClient;
import smart.smartswitch.util.rest.SmartSwitchRestClientException;

public class UserManager {

    /**
     * When several users match, the first one in the query's login order is used.
     */
    private static final int INDEX_LOGIN = 0;

    /**
     * Autentica um usuário em um dos modos: (1) como usuário do SisRTM ou (2)
     * local (gerenciado apenas no módulo de Administração)
     *
     * @param login
     * @param password
     * @return
     * @throws SmartSwitchCoreException
     */
    public User login(String login, String password)
            throws SmartSwitchCoreException {
        try {
            System.out.println(login);
            // A local match needs exact equality of both login and password. A null login or
            // password gives no match, which sends the call to the remote path.
            List<User> users = findLocalUser(login, password);
            System.out.println(users.size());
            // não está cadastrado localmente, ou seja, é um usuário do SisRTM.
            // todavia, o usuário somente poderá certificar-se após o login
            // junto
            // ao SisRTM.
            if (users.isEmpty()) {
                // Reached only when no local row matched. loginAsSisRTMUser catches every
                // Throwable, so any remote failure arrives here as null and ends in the
                // UserException below.
                Usuario usuarioSisRTM = loginAsSisRTMUser(login, password);
                if (usuarioSisRTM != null) {
                    // se for um usuário do SisRTM, a busca pelo login deverá ser no DAO.
                    users = findUserByLogin(login);
                    DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
                    // isso mantém a integridade com o SisRTM caso acontecam
                    // alterações, como mudar a senha.
                    if (users.isEmpty()) {
                        User user = new User();
                        // setUser copies login, password and permission from the remote user and
                        // marks the row as remote before it is first persisted.
                        setUser(usuarioSisRTM, user);
                        dao.add(user);
                        return user;
                    } else {
                        User user = users.get(INDEX_LOGIN);
                        setUser(usuarioSisRTM, user);
                        dao.update(user);
                        return user;
                    }
                } else {
                    // não há como tentar como usuário local, pois um usuário do
                    // SisRTM não possui senha armazenada local.
                    throw new UserException("SisRTM encontra-se indisponível ou login/senha inválidos. Por favor, tente mais tarde.");
                }
            } else {
                return users.get(INDEX_LOGIN);
            }
        } catch (UserException e) {
            // A UserException is rewrapped as SmartSwitchCoreException, so callers of login see
            // only the outer type.
            throw new SmartSwitchCoreException(e);
        }
    }

    /**
     * Builds a role named after the power, holding a single power of that type.
     */
    private Papel addPoder(PoderEnum poderEnum) {
        Papel papel = new Papel(poderEnum.name(), null);
        Poder poder = new Poder();
        poder.setTipo(poderEnum);
        LinkedList<Poder> listPoderes = new LinkedList<Poder>();
        listPoderes.add(poder);
        papel.addPoderes(listPoderes);
        return papel;
    }

    public Usuario loginAsSisRTMUser(String login, String password)
            throws SmartSwitchRestClientException {
        // Tenta fazer login como editor de pgm
        try {

            // The first attempt asks for the EDITAR_PGM power. If that login throws for any
            // reason, the code falls through to a login without a required power.
            Usuario user = SisRTMClient.getInstance().login(login, password, PoderEnum.EDITAR_PGM);

            // Insere artificialmente o poder de edição no papel do usuário.
            Papel papel = addPoder(PoderEnum.EDITAR_PGM);
            // The power is added only to the local Usuario object, so that setUser's possuiPoder
            // check maps this user to EDITOR_PGM.
            user.addPapel(papel);

            return user;

        } catch (Throwable t) {
        }

        // Se a tentativa como editor fracassou, tenta como usuário comum
        try {
            // The second attempt passes no power. Any failure here returns null, which login
            // treats as an invalid or unavailable remote login.
            return SisRTMClient.getInstance().login(login, password, null);
        } catch (Throwable e) {
            return null;
        }
    }

    private void setUser(Usuario sirtmUser, User smartUser) {
        smartUser.setLogin(sirtmUser.getLogin());
        smartUser.setPassword(sirtmUser.getSenha());
        // Remote users only ever get EDITOR_PGM or VISITANTE; OPERADOR and ADMIN come only from
        // createUser.
        smartUser.setPermissionType(sirtmUser.possuiPoder(PoderEnum.EDITAR_PGM) ? UserType.EDITOR_PGM : UserType.VISITANTE);
        smartUser.setUserSisRTM(true);
    }

    private List<User> findUser(final String login, final String senha) {
        DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
        List<Object> objects = dao.getObjectsByNamedQuery("findLocalUserByLogin", new QueryFiller() {
            @Override
            public Query getFilledQuery(Query query) {
                // The login is wrapped in % and matches any login that contains it. A null
                // password becomes "%%" and matches any password. The callers' equals checks
                // narrow these broad matches to exact ones.
                return query.setParameter("login", (login == null ? "%%" : "%" + login + "%")).
                        setParameter("password", (senha == null ? "%%" : senha));
            }
        });
        List<User> results = new LinkedList<User>();
        for (Object object : objects) {
            results.add((User) object);
        }

        return results;
    }

    private List<User> findLocalUser(String login, String senha) {
        List<User> matches = new LinkedList<User>();
        if (login == null || senha == null) {
            return matches;
        }
        // Filters the LIKE results down to rows whose login and password are exactly equal to the
        // arguments.
        for (User user : findUser(login, senha)) {
            if (login.equals(user.getLogin()) && senha.equals(user.getPassword())) {
                matches.add(user);
            }
        }
        return matches;
    }

    private List<User> findUserByLogin(String login) {
        List<User> matches = new LinkedList<User>();
        if (login == null) {
            return matches;
        }
        // A null password fills the query with "%%", so every row whose login contains the
        // argument comes back, and then only exact login matches are kept.
        for (User user : findUser(login, null)) {
            if (login.equals(user.getLogin())) {
                matches.add(user);
            }
        }
        return matches;
    }

    private List<User> getAllUsers() {
        DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
        // Loads every user, ordered by login; existUserLogin scans this list.
        List<Object> objects = dao.getObjectsByNamedQuery("findAllUsers");

        List<User> results = new LinkedList<User>();
        for (Object object : objects) {
            results.add((User) object);
        }

        return results;
    }

    /**
     * Unlike the exact lookups, this returns partial matches: every login that contains the
     * argument, and every user when the argument is null.
     */
    public List<User> getUser(String login) {

        return findUser(login == null ? null : login, null);
    }

    /**
     * Login uniqueness is checked by exact equality against every stored user before the insert.
     * The password is stored in its Criptografia.criptografar form, and the user is marked as
     * local.
     */
    public void createUser(String login, String senha, UserType permission) throws UserException {
        if (this.existUserLogin(login)) {
            throw new UserException("Login já existe.");
        }
        DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());

        User user = new User();
        user.setLogin(login);
        user.setPassword(Criptografia.criptografar(senha));
        user.setPermissionType(permission);
        user.setUserSisRTM(false);

        dao.add(user);
    }

    private boolean existUserLogin(String login) {
        List<User> users = this.getAllUsers();

        for (User user : users) {
            // Uses exact, case-sensitive equality, so logins that differ only in case count as
            // different.
            if (user.getLogin().equals(login)) {
                return true;
            }
        }

        return false;
    }

    public User changePasswordUser(String login, String passwordOld, String passwordNew) throws UserException {
        DAO dao;
        User user;
        // Goes on only when the new password is non-null and has at least one non-whitespace
        // character; otherwise it throws "Nova Senha é vazia."
        if (passwordNew != null && (passwordNew == null || passwordNew.trim().length() != 0)) {
            // The old password must equal the stored value exactly, and the login must match
            // exactly; otherwise the user is null and the call throws.
            List<User> users = this.findLocalUser(login, passwordOld);
            user = users.isEmpty() ? null : users.get(INDEX_LOGIN);
            if (user != null) {
                dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
                // The new value is stored as passed in, and the updated user is returned.
                user.setPassword(passwordNew);
                dao.update(user);
            } else {
                throw new UserException("Senha antiga incorreta ou Usuário não existe.");
            }
        } else {
            throw new UserException("Nova Senha é vazia.");
        }
        return user;
    }

    public void removeUser(String login) throws UserException {
        DAO dao;
        // Only an exact login match is removed, the first one if there are several; no match
        // throws UserException.
        List<User> users = this.findUserByLogin(login);
        User user = users.isEmpty() ? null : users.get(INDEX_LOGIN);
        if (user != null) {
            dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
            dao.remove(user);
        } else {
            throw new UserException("Usuário não encontrado.");
        }
    }
}
