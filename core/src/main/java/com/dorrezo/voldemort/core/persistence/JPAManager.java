/*
 * Process-wide holder of the EntityManagerProvider used to open and close EntityManagers and DAOs.
 * A provider must be set before the first create or close, otherwise IllegalStateException is
 * thrown.
 */
package com.dorrezo.voldemort.core.persistence;

import com.dorrezo.voldemort.core.persistence.dao.DAO;

import javax.persistence.EntityManager;

public class JPAManager {

    private static JPAManager instance = null;

    private EntityManagerProvider provider;

    private JPAManager() {

    }

    public static synchronized JPAManager getInstance() {
        if (instance == null) {
            instance = new JPAManager();
        }
        return instance;
    }

    public EntityManagerProvider getEntityManagerProvider() {
        return provider;
    }

    public void setEntityManagerProvider(EntityManagerProvider provider) {
        this.provider = provider;
    }

    public EntityManager createEntityManager() {
        checkProvider();
        return provider.createEntityManager();
    }

    public void closeEntityManager(EntityManager em) {
        checkProvider();
        provider.closeEntityManager(em);
    }

    /**
     * Each DAO wraps a manager from the current provider; closeDAO hands that same manager back
     * through whatever provider is set at close time.
     */
    public DAO createDAO() {
        return new DAO(createEntityManager());
    }

    public void closeDAO(DAO dao) {
        closeEntityManager(dao.getEntityManager());
    }

    private void checkProvider() {
        if (provider == null) {
            throw new IllegalStateException("Entity Manager provider not found!");
        }
    }
}
