/*
 * Implements EntityManagerProvider for subclasses that only supply a factory: each create call
 * asks that factory for a new manager, and close skips null.
 */
package com.dorrezo.voldemort.core.persistence;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

public abstract class AbstractEntityManagerFactoryProvider implements EntityManagerProvider {

    public abstract EntityManagerFactory getEntityManagerFactory();

    @Override
    public EntityManager createEntityManager() {
        return getEntityManagerFactory().createEntityManager();
    }

    @Override
    public void closeEntityManager(EntityManager entityManager) {
        if (entityManager != null) {
            entityManager.close();
        }
    }
}
