/*
 * Contract for obtaining an EntityManager and handing it back to be closed.
 */
package com.dorrezo.voldemort.core.persistence;

import javax.persistence.EntityManager;

public interface EntityManagerProvider {

    EntityManager createEntityManager();

    void closeEntityManager(EntityManager entityManager);
}
