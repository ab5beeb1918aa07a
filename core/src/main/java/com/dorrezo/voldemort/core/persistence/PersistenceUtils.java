/*
 * Static checks on JPA annotations and ids. An entity is a class carrying @Entity. A relation is a
 * field with any of the four association annotations. An Identifiable counts as transient while
 * its id is null.
 */
package com.dorrezo.voldemort.core.persistence;

import com.dorrezo.voldemort.core.persistence.dao.Identifiable;

import java.lang.reflect.Field;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

public class PersistenceUtils {

    public static boolean isTransient(final Identifiable object) {
        return object.getId() == null;
    }

    public static boolean isEntity(final Class<?> type) {
        return type.isAnnotationPresent(Entity.class);
    }

    public static boolean isEntity(final Object object) {
        return isEntity(object.getClass());
    }

    public static boolean isColumn(final Field field) {
        return field.isAnnotationPresent(Column.class);
    }

    public static boolean isRelation(final Field field) {
        return field.isAnnotationPresent(OneToMany.class)
                || field.isAnnotationPresent(OneToOne.class)
                || field.isAnnotationPresent(ManyToMany.class)
                || field.isAnnotationPresent(ManyToOne.class);
    }
}
