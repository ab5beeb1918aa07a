package com.dorrezo.voldemort.core.persistence.hibernate;

import com.dorrezo.voldemort.core.exception.ApplicationRuntimeException;
import com.dorrezo.voldemort.core.persistence.EntityManagerProvider;
import com.dorrezo.voldemort.core.persistence.PersistenceUtils;
import com.dorrezo.voldemort.core.persistence.SingletonEntityManagerProvider;
import com.dorrezo.voldemort.core.util.ReflectionUtils;
import com.dorrezo.voldemort.core.util.visitor.FieldVisitor;
import com.dorrezo.voldemort.core.util.visitor.VisitStatus;
import com.dorrezo.voldemort.core.util.visitor.VisitorUtils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;

import org.hibernate.Hibernate;
import org.hibernate.LockOptions;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.Session;
import org.hibernate.collection.internal.AbstractPersistentCollection;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.proxy.HibernateProxy;

/**
 * Classe utilitária para o framework Hibernate
 * 
 */
public class HibernateUtils {

    /**
     * Objeto de log
     */
    private static Logger logger = Logger.getLogger(HibernateUtils.class.getName());

    /**
     * Obter sessão do Hibernate
     * @param em EntityManager
     * @return Session
     */
    public static Session unwrapSession(EntityManager em) {
        // This only works when the JPA provider behind the EntityManager is Hibernate.
        return em.unwrap(Session.class);
    }

    /**
     * Verifica se objeto entidade foi inicializado pelo provider Hibernate
     * @param <T>
     * @param object Objeto entidade
     * @return <code>true</code> caso objeto esteja inicializado e <code>false</code> caso não
     */
    public static <T> boolean isInitialized(T object) {
        return Hibernate.isInitialized(object);
    }

    /**
     * Força inicialização de objeto
     * @param <T>
     * @param object Objeto entidade
     * @return Objeto entidade inicializado
     */
    public static <T> T forceInitialization(T object) {
        return forceInitialization(object, HibernateSessionProvider.getInstance());
    }

    /**
     * Força inicialização de objeto
     * @param <T>
     * @param object Objeto entidade
     * @param em Entity manager
     * @return Objeto entidade inicializado
     */
    public static <T> T forceInitialization(T object, EntityManager em) {
        // Every reattach in this call uses the same given EntityManager instead of creating new
        // ones.
        return forceInitialization(object, new SingletonEntityManagerProvider(em));
    }

    /**
     * Força inicialização de objeto
     * @param <T>
     * @param object Objeto entidade
     * @param entityManagerProvider Provider de entity manager
     * @return Objeto entidade inicializado
     */
    public static <T> T forceInitialization(T object, EntityManagerProvider entityManagerProvider) {
        // The reattach must come first. Hibernate.initialize on a proxy or collection whose
        // session is closed throws LazyInitializationException.
        HibernateUtils.updateSession(object, entityManagerProvider);
        Hibernate.initialize(object);
        return object;
    }

    /**
     * Atualiza sessão do Hibernate nos atributos de relação
     * @param <T>
     * @param object Objeto à ter os atributos atualizados
     * @param updateRecursively <code>true</code> para atualizar os atributos recursivamente e <code>false</code> para atualizar somente os atributos diretos
     */
    public static <T> void updateFieldsSession(final T object, final boolean updateRecursively) {
        updateFieldsSession(object, HibernateSessionProvider.getInstance(), updateRecursively);
    }

    /**
     * Atualiza sessão do Hibernate nos atributos de relação
     * @param <T>
     * @param object Objeto à ter os atributos atualizados
     * @param entityManager Entity manager 
     * @param updateRecursively <code>true</code> para atualizar os atributos recursivamente e <code>false</code> para atualizar somente os atributos diretos
     */
    public static <T> void updateFieldsSession(final T object, final EntityManager entityManager, final boolean updateRecursively) {
        updateFieldsSession(object, new SingletonEntityManagerProvider(entityManager), updateRecursively);
    }

    /**
     * Atualiza sessão do Hibernate nos atributos de relação
     * @param <T>
     * @param object Objeto à ter os atributos atualizados
     * @param entityManagerProvider Provider de entity manager
     * @param updateRecursively <code>true</code> para atualizar os atributos recursivamente e <code>false</code> para atualizar somente os atributos diretos
     */
    public static <T> void updateFieldsSession(final T object, final EntityManagerProvider entityManagerProvider, final boolean updateRecursively) {
        try {
            VisitorUtils.visit(object, new FieldVisitor() {

                @Override
                public VisitStatus visit(Object object, Field field, Map<Object, Object> predecessors) throws Throwable {

                    // Only relation fields of entities are reattached; any other field gets STOP.
                    if (PersistenceUtils.isEntity(object) && PersistenceUtils.isRelation(field)) {
                        try {
                            Object fieldValue = ReflectionUtils.getFieldValue(object, field);
                            HibernateUtils.updateSession(fieldValue, entityManagerProvider);
                        }
                        catch (Throwable t) {
                            // A failure on one field is logged and skipped, so the remaining
                            // fields are still visited.
                            HibernateUtils.logger.log(Level.WARNING, "Failure while preparing entity for lazy fetch.", t);
                        }
                        return VisitStatus.CONTINUE;
                    }
                    return VisitStatus.STOP;
                }
            }, updateRecursively);
        }
        catch (Throwable t) {
            // Any Throwable from the visit is wrapped, so callers need not declare checked
            // exceptions.
            throw new ApplicationRuntimeException(t);
        }
    }

    /**
     * Atualiza sessão do Hibernate
     * @param <T>
     * @param object Objeto entidade
     */
    public static <T> void updateSession(T object) {
        updateSession(object, HibernateSessionProvider.getInstance());
    }

    /**
     * Atualiza sessão do Hibernate
     * @param <T>
     * @param object Objeto entidade
     * @param em Entity manager 
     */
    public static <T> void updateSession(T object, EntityManager em) {
        updateSession(object, new SingletonEntityManagerProvider(em));
    }

    /**
     * Atualiza sessão do Hibernate
     * @param <T>
     * @param object Objeto entidade
     * @param entityManagerProvider Provider de entity manager
     */
    public static <T> void updateSession(T object, EntityManagerProvider entityManagerProvider) {
        // Initialized objects are left alone. Non-initialized objects that are neither a
        // persistent collection nor a proxy also pass through unchanged.
        if (!HibernateUtils.isInitialized(object)) {
            if (object instanceof AbstractPersistentCollection) {
                updateSession((AbstractPersistentCollection) object, entityManagerProvider);
            }
            if (object instanceof HibernateProxy) {
                updateSession((HibernateProxy) object, entityManagerProvider);
            }
        }
    }

    /**
     * Reassocia objeto na sessão do Hibernate
     * @param <T>
     * @param object Objeto entidade
     * @param lockOptions Opções do lock na sessão
     * @param session Sessão do Hibernate
     */
    public static <T> void reattachToSession(T object, LockOptions lockOptions, Session session) {
        // LockOptions.NONE reassociates the object with the session without taking a database
        // lock.
        session.buildLockRequest(lockOptions).lock(object);
    }

    /**
     * Associa coleção na sessão do Hibernate
     * @param <T>
     * @param collectionProxy Objeto proxy da coleção
     * @param session Sessão do Hibernate
     */
    public static <T extends AbstractPersistentCollection> void attachToSession(T collectionProxy, Session session) {

        SessionImplementor sessionImplementor = (SessionImplementor) session;

        // The collection is registered as an uninitialized detached collection under the persister
        // for its role. It is then pointed at this session, so the next access loads it there.
        sessionImplementor.getPersistenceContext().addUninitializedDetachedCollection(sessionImplementor.getFactory().getCollectionPersister(collectionProxy.getRole()), collectionProxy);
        collectionProxy.setCurrentSession(sessionImplementor);
    }

    /**
     * Atualiza sessão de uma coleção no Hibernate 
     * @param collectionProxy Objeto proxy da coleção
     * @param entityManagerProvider Provider de entity manager
     */
    protected static void updateSession(AbstractPersistentCollection collectionProxy, EntityManagerProvider entityManagerProvider) {
        // An open session is kept. A new one is only created when there is none or it is closed.
        if (collectionProxy.getSession() == null || collectionProxy.getSession().isClosed()) {
            EntityManager entityManager = entityManagerProvider.createEntityManager();
            Session session = unwrapSession(entityManager);
            try {
                // If the session already holds another instance with the owner's identifier,
                // Hibernate throws NonUniqueObjectException. In that case only the collection
                // itself is attached.
                reattachToSession(collectionProxy.getOwner(), LockOptions.NONE, session);
            }
            catch (NonUniqueObjectException e) {
                attachToSession(collectionProxy, session);
            }
        }
    }

    /**
     * Atualiza sessão do Hibernate no objeto
     * @param proxy Objeto 
     * @param entityManagerProvider Provider de entity manager
     */
    protected static void updateSession(HibernateProxy proxy, EntityManagerProvider entityManagerProvider) {
        // The same rule as for collections, but checked through the proxy's lazy initializer.
        if (proxy.getHibernateLazyInitializer().getSession() == null || proxy.getHibernateLazyInitializer().getSession().isClosed()) {
            Session session = unwrapSession(entityManagerProvider.createEntityManager());
            reattachToSession(proxy, LockOptions.NONE, session);
        }
    }
}
