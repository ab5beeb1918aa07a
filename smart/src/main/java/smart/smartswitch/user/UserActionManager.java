/*
 * Single shared instance that records user actions and searches them. addUserAction checks its
 * four inputs, builds a UserAction and persists it. findUserActions picks one of two named
 * queries, depending on whether an action type is given. It then fills a LIKE name pattern and a
 * time range and copies each result row into a UserActionResult. Each call opens its own DAO, and
 * no state is kept between calls.
 */
package smart.smartswitch.user;

import java.util.LinkedList;
import java.util.List;

import javax.persistence.Query;

import smart.smartswitch.util.persistence.DAO;
import smart.smartswitch.util.persistence.JPAManager;
import smart.smartswitch.util.persistence.QueryFiller;

public class UserActionManager {

    // ========================= UNIQUE INSTANCE ============================= //

    private static final UserActionManager INSTANCE = new UserActionManager();

    private UserActionManager() {

    }

    public static UserActionManager getInstance() {
        return INSTANCE;
    }

    // ========================================================================= //

    public UserAction addUserAction(String ip, String userName, Long date, UserActionType type) throws UserActionException {
        // The checks run in this order and the first failure is thrown. Only a null IP is
        // rejected, so an empty IP string is accepted, whereas the name is also rejected when it
        // is blank after trimming.
        if (ip == null) {
            throw new UserActionException("Ip inválido!");
        } else if (userName == null || (userName.trim().length()) == 0) {
            throw new UserActionException("Nome do usuário precisa ser fornecido!");
        } else if (date == null) {
            throw new UserActionException("Data inválida!");
        } else if (type == null) {
            throw new UserActionException("Tipo da ação do usuário precisa ser fornecido!");
        }

        UserAction userAction = new UserAction();
        userAction.setIp(ip);
        userAction.setName(userName);
        userAction.setDate(date);
        userAction.setUserActionEnum(type);
        // The entity is persisted only after every check has passed, so a rejected call writes
        // nothing.
        DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
        dao.add(userAction);
        return userAction;
    }

    public List<UserActionResult> findUserActions(final String name, final Long start, final Long end, final UserActionType type) {
        List<Object[]> objects;
        DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
        // A null type means "any type" and selects the query that has no type parameter.
        if (type == null) {
            objects = dao.getObjectsByNamedQuery("findUserActionsWithoutType", new QueryFiller() {

                @Override
                public Query getFilledQuery(Query query) {
                    // Missing filters become open bounds. For example, name "Ana" becomes "%Ana%"
                    // and a null name becomes "%%", which matches any name; start null becomes 0
                    // and end null becomes Long.MAX_VALUE.
                    return query.setParameter("name", name == null ? "%%" : "%" + name + "%").setParameter("start", (start == null ? 0L : start)).
                            setParameter("end", (end == null ? Long.MAX_VALUE : end));
                }
            });
        } else {
            objects = dao.getObjectsByNamedQuery("findUserActionsWithType", new QueryFiller() {

                @Override
                public Query getFilledQuery(Query query) {
                    return query.setParameter("name", name == null ? "%%" : "%" + name + "%").setParameter("start", (start == null ? 0L : start)).
                            setParameter("end", (end == null ? Long.MAX_VALUE : end)).setParameter("userActionEnum", type);
                }
            });
        }

        List<UserActionResult> results = new LinkedList<UserActionResult>();
        // Each row is cast by position as ip, name, date, type and log. The select list of both
        // named queries must keep that order, or the casts throw ClassCastException.
        for (Object[] object : objects) {
            results.add(new UserActionResult((String) (object[0]), (String) (object[1]), (Long) (object[2]), (UserActionType) (object[3]), (String) (object[4])));
        }
        return results;
    }

}
