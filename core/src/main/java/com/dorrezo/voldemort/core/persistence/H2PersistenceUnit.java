package com.dorrezo.voldemort.core.persistence;

import java.util.Collections;

import javax.persistence.EntityManagerFactory;
import javax.persistence.spi.PersistenceUnitTransactionType;

import org.hibernate.jpa.HibernatePersistenceProvider;
import org.hibernate.jpa.boot.internal.ParsedPersistenceXmlDescriptor;
import org.hibernate.jpa.boot.spi.Bootstrap;

/**
 * For core's tests, which play the application's part: a persistence unit of the given entity
 * classes over an in-memory H2 database, Hibernate as provider, its schema created on start. It is
 * built in code, without a META-INF/persistence.xml, so no application's unit is shadowed. Set it
 * as JPAManager's provider and close it when done.
 */
public class H2PersistenceUnit extends AbstractEntityManagerFactoryProvider {

    private final EntityManagerFactory entityManagerFactory;

    public H2PersistenceUnit(String name, Class<?>... entityClasses) {
        ParsedPersistenceXmlDescriptor unit = new ParsedPersistenceXmlDescriptor(null);
        unit.setName(name);
        unit.setProviderClassName(HibernatePersistenceProvider.class.getName());
        unit.setTransactionType(PersistenceUnitTransactionType.RESOURCE_LOCAL);
        unit.setExcludeUnlistedClasses(true);
        for (Class<?> entityClass : entityClasses) {
            unit.addClasses(entityClass.getName());
        }
        unit.getProperties().put("javax.persistence.jdbc.driver", "org.h2.Driver");
        unit.getProperties().put("javax.persistence.jdbc.url", "jdbc:h2:mem:" + name + ";MODE=LEGACY;DB_CLOSE_DELAY=-1");
        unit.getProperties().put("javax.persistence.jdbc.user", "sa");
        unit.getProperties().put("javax.persistence.jdbc.password", "");
        unit.getProperties().put("hibernate.hbm2ddl.auto", "create-drop");
        entityManagerFactory = Bootstrap.getEntityManagerFactoryBuilder(unit, Collections.emptyMap()).build();
    }

    @Override
    public EntityManagerFactory getEntityManagerFactory() {
        return entityManagerFactory;
    }

    public void close() {
        entityManagerFactory.close();
    }
}
