/*
 * Prepares a persisted entity graph to be saved as a copy. It loads the root by id and walks the
 * root's fields with a visitor. Each Set, List or Map field value is replaced by a fresh copy,
 * fields marked IgnoreOnDuplication are cleared, and values of fields marked Duplicable are
 * collected. The root and every collected object then get a null id, and the EntityManager is
 * cleared to detach them. The returned object is the loaded instance itself, now reporting
 * transient to PersistenceUtils.isTransient. The public overloads differ only in where the
 * EntityManager and id come from.
 */
package com.dorrezo.voldemort.core.persistence;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.dorrezo.voldemort.core.persistence.dao.Identifiable;
import com.dorrezo.voldemort.core.util.ReflectionUtils;
import com.dorrezo.voldemort.core.util.visitor.FieldVisitor;
import com.dorrezo.voldemort.core.util.visitor.VisitStatus;
import com.dorrezo.voldemort.core.util.visitor.VisitorUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;

public class Duplicator {
    
    /**
     * Marks a field whose value is emptied on the copy: collections are cleared, other values set
     * to null.
     */
    @Target({ ElementType.FIELD })
    @Retention(RetentionPolicy.RUNTIME)
    public @interface IgnoreOnDuplication {
    
    }
    
    /**
     * Marks a field whose value, or each element if it is a collection, has its id cleared so it
     * is saved as new along with the root.
     */
    @Target({ ElementType.FIELD })
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Duplicable {
        
    }
    
    /**
     * The passed instance is used only for its class and id; the copy comes from loading that id
     * again.
     */
    public static <T extends Identifiable> T duplicate(final T object) throws Throwable {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) object.getClass();
        
        return duplicate(type, object.getId());
    }
    
    /**
     * The finally block hands the manager back even when duplication throws. With
     * SessionEntityManagerProvider this closes the thread's session manager.
     */
    public static <T extends Identifiable> T duplicate(final Class<T> type, final Integer id) throws Throwable {
        final EntityManager em = JPAManager.getInstance().createEntityManager();
        try {
            return duplicate(em, type, id);
        } finally {
            JPAManager.getInstance().closeEntityManager(em);
        }
    }
    
    /**
     * clear detaches every entity this manager holds, not only this graph, so with a shared
     * manager other loaded entities become detached too.
     */
    public static <T extends Identifiable> T duplicate(final EntityManager em, final Class<T> type, final Integer id) throws Throwable {
        final T object = em.find(type, id);

        // call preparation method
        prepare(object);
        
        // the object graph is detached from the EM
        em.clear();
        
        return object;
    }
    
    public static <T extends Identifiable> T duplicate(final EntityManager em, final T object) throws Throwable {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) object.getClass();
        
        return duplicate(em, type, object.getId());
    }
    
    /**
     * The root is added to the collected list so one clearIDs pass nulls its id together with
     * those of the Duplicable values.
     */
    public static <T> void prepare(final T object) throws Throwable {
        final DuplicatorVisitor visitor = new DuplicatorVisitor();
        VisitorUtils.visit(object, visitor, true); // scanning the object graph from the given root object, unveiling the fields marked as Duplicable
        
        final List<Object> fieldsToDuplicate = visitor.getFieldsToDuplicate();
        fieldsToDuplicate.add(object); // add the original object to have its id cleared
        
        clearIDs(fieldsToDuplicate); // clear the ids of the objects in the object graph
    }
    
    /**
     * Recurses through Iterables, so a Duplicable collection has each element's id cleared. Maps
     * are not Iterable, so map values keep their ids.
     */
    protected static void clearIDs(final Object object) {
        if(object instanceof Identifiable) {
            final Identifiable identifiable = (Identifiable) object;
            identifiable.setId(null);
        }
        if(object instanceof Iterable) {
            final Iterable<?> iterable = (Iterable<?>) object;
            for(final Object other : iterable) {
                clearIDs(other);
            }
        }
    }
    
    /**
     * Writing a shallow copy back into the field means the entity no longer holds the collection
     * instance that was loaded. A later clearField then empties only the copy. The elements
     * themselves are shared, not copied.
     */
    protected static Object fetchAndCleanFieldValue(final Object object, final Field field) throws IllegalArgumentException, IllegalAccessException {
        Object fieldValue = ReflectionUtils.getFieldValue(object, field);
        
        if(fieldValue instanceof Set<?>) {
            fieldValue = Sets.newHashSet((Set<?>) fieldValue);
            ReflectionUtils.setFieldValue(object, fieldValue, field);
        } else if(fieldValue instanceof List<?>) {
            fieldValue = Lists.newLinkedList((List<?>) fieldValue);
            ReflectionUtils.setFieldValue(object, fieldValue, field);
        } else if(fieldValue instanceof Map<?,?>) { 
            fieldValue = Maps.newHashMap((Map<?,?>) fieldValue);
            ReflectionUtils.setFieldValue(object, fieldValue, field);
        }
        
        return fieldValue;
    }
    
    /**
     * For collections the field keeps its, already copied, empty container instead of becoming
     * null.
     */
    protected static void clearField(final Object object, final Field field, final Object fieldValue) throws IllegalArgumentException, IllegalAccessException {
        if(fieldValue instanceof Collection) {
            final Collection<?> collection = (Collection<?>) fieldValue;
            collection.clear();
        } else {
            ReflectionUtils.setFieldValue(object, null, field);
        }
    }
    
    /**
     * Collects values of Duplicable fields while visiting, and clears IgnoreOnDuplication fields
     * as it goes.
     */
    private static class DuplicatorVisitor implements FieldVisitor {
        
        private List<Object> fieldsToDuplicate = new LinkedList<Object>();

        @Override
        public VisitStatus visit(final Object object, final Field field, final Map<Object, Object> predecessors) throws Throwable {
            // Runs for every visited field, annotated or not, so every Set, List and Map in the
            // visited graph is replaced by a copy.
            final Object fieldValue = fetchAndCleanFieldValue(object, field);
            if(fieldValue == null) { // empty object, nothing to do
                return VisitStatus.STOP;
            }
            // When a field carries both annotations, Duplicable wins and the field is not cleared.
            if(field.isAnnotationPresent(Duplicable.class)) {
                fieldsToDuplicate.add(fieldValue);
            } else if(field.isAnnotationPresent(IgnoreOnDuplication.class)) {
                clearField(object, field, fieldValue);
            }
            
            final Class<?> fieldType = ReflectionUtils.getFieldType(field);
            // Returns CONTINUE only when the type ReflectionUtils reports for the field carries
            // @Entity, and STOP otherwise; null values return STOP above.
            return (PersistenceUtils.isEntity(fieldType) ? VisitStatus.CONTINUE : VisitStatus.STOP);
        }
        
        public List<Object> getFieldsToDuplicate() {
            return fieldsToDuplicate;
        }
        
    }
}
