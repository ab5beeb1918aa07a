/*
 * Lazily builds a single shared session provider around the entity manager provider returned by
 * JPAManager.getInstance(), and hands that one instance to every caller.
 */
package com.dorrezo.voldemort.core.persistence.hibernate;

import com.dorrezo.voldemort.core.persistence.JPAManager;
import com.dorrezo.voldemort.core.persistence.SessionEntityManagerProvider;

public class HibernateSessionProvider extends SessionEntityManagerProvider {

    private static HibernateSessionProvider instance;
    
    /**
     * Synchronized so that two threads racing on the first call cannot each create and publish a
     * separate instance.
     */
    public synchronized static HibernateSessionProvider getInstance() {
        if (instance == null) {
            instance = new HibernateSessionProvider();
        }
        return instance;
    }
    
    private HibernateSessionProvider() {
        super(JPAManager.getInstance().getEntityManagerProvider());
    }
    
}
