/*
 * Builds one EntityManagerFactory from a named persistence unit and hands out a new EntityManager
 * from it on every create call. Closing skips null.
 */
package com.dorrezo.voldemort.core.persistence;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

public class DefaultEntityManagerProvider implements EntityManagerProvider {

    private EntityManagerFactory entityManagerFactory;

    /**
     * The factory is built once here, so a persistence unit that cannot be found fails at
     * construction, not at the first create.
     */
    public DefaultEntityManagerProvider(String persistenceUnitName) {
        entityManagerFactory = Persistence.createEntityManagerFactory(persistenceUnitName);
    }

    @Override
    public EntityManager createEntityManager() {
        return entityManagerFactory.createEntityManager();
    }

    @Override
    public void closeEntityManager(EntityManager entityManager) {
        if (entityManager != null) {
            entityManager.close();
        }
    }
}
