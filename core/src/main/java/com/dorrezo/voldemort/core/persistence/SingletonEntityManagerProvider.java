/*
 * Returns the one EntityManager given at construction on every create call, so all callers share
 * it. Closing any non-null manager passed in closes it, yet the closed shared manager is still the
 * one returned afterwards.
 */
package com.dorrezo.voldemort.core.persistence;

import javax.persistence.EntityManager;

public class SingletonEntityManagerProvider implements EntityManagerProvider {

    private EntityManager entityManager;

    public SingletonEntityManagerProvider(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    @Override
    public EntityManager createEntityManager() {
        return entityManager;
    }

    @Override
    public void closeEntityManager(EntityManager entityManager) {
        if (entityManager != null) {
            entityManager.close();
        }
    }
}
