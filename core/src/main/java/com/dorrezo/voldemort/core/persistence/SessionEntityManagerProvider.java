/*
 * Gives each thread one EntityManager, created on demand from a wrapped provider and kept in a
 * ThreadLocal, so repeated create calls on a thread return the same instance. closeEntityManager
 * passes the manager to the wrapped provider but leaves the ThreadLocal set.
 * closeSessionEntityManager closes the thread's manager and always empties its slot.
 */
package com.dorrezo.voldemort.core.persistence;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;

public class SessionEntityManagerProvider implements EntityManagerProvider {

    private static Logger logger = Logger.getLogger(SessionEntityManagerProvider.class.getName());

    protected EntityManagerProvider provider;

    protected ThreadLocal<EntityManager> currentSession = new ThreadLocal<EntityManager>();

    public SessionEntityManagerProvider(EntityManagerProvider provider) {
        this.provider = provider;
    }

    @Override
    public EntityManager createEntityManager() {
        // A manager closed elsewhere counts as absent, so the next call replaces it with a new
        // one.
        if (!hasOpenEntityManager()) {
            logger.info("Session entity manager opened: " + getId());
            setSessionEntityManager(provider.createEntityManager());
        }
        return getSessionEntityManager();
    }

    @Override
    public void closeEntityManager(final EntityManager entityManager) {
        // Closing the session manager here leaves it in the ThreadLocal; hasOpenEntityManager then
        // reports false and the next create opens a fresh one.
        provider.closeEntityManager(entityManager);
    }

    public boolean hasOpenEntityManager() {
        EntityManager em = getSessionEntityManager();

        return (em != null && em.isOpen());
    }

    public void closeSessionEntityManager() {
        final EntityManager sessionEntityManager = getSessionEntityManager();
        if (sessionEntityManager == null) {
            return;
        }

        logger.info("Closing session entity manager: " + getId());
        try {
            if (sessionEntityManager.isOpen()) {
                closeEntityManager(sessionEntityManager);
                // Checks again because the wrapped provider's close may leave the manager open.
                if (sessionEntityManager.isOpen()) {
                    logger.warning("Could not close entity manager: " + getId());
                } else {
                    logger.info("Session entity manager closed: " + getId());
                }
            } else {
                logger.info("Session already closed: " + getId());
            }
        } catch (Throwable t) {
            logger.log(Level.WARNING, "Failed to close session", t);
        } finally {
            // Emptying the slot in finally drops the thread's reference even when close throws, so
            // the next create starts fresh.
            setSessionEntityManager(null);
        }
    }

    /**
     * The current thread's id, matching the ThreadLocal slot that the log messages refer to.
     */
    public long getId() {
        return Thread.currentThread().getId();
    }

    protected EntityManager getSessionEntityManager() {
        return currentSession.get();
    }

    protected synchronized void setSessionEntityManager(final EntityManager entityManager) {
        currentSession.set(entityManager);
    }
}
