/*
 * Keeps edited persistent objects in memory under their Integer id, with one cache per name or per
 * class name held in a shared static registry. Callers get a cache through getInstance, then put,
 * read, search or remove entries. Search methods hand cached objects to ObjectSearchUtil, and
 * annulTemporaryId walks a cached object with AnnulTemporaryIdVisitor, which sets negative Integer
 * id fields to null. Any failure in a search or visit reaches the caller as a CacheException.
 */
package com.dorrezo.voldemort.core.util.cache;

import com.dorrezo.voldemort.core.persistence.dao.Identifiable;
import com.dorrezo.voldemort.core.util.ObjectSearchUtil;
import com.dorrezo.voldemort.core.util.SearchParameters;
import com.dorrezo.voldemort.core.util.visitor.VisitorUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Helping class for temporary edition cache for persistent objects, one named instance per name or type.
 */
public class TemporaryEditionCache implements Serializable {

  private static final long serialVersionUID = 4775105651788430650L;

  /**
   * Static registry shared by every caller in the class loader: two callers asking for the same
   * name get the same cache and see each other's entries. Being static, it is not part of an
   * instance's serialized state.
   */
  private static final Map<String, TemporaryEditionCache> instances = new HashMap<String, TemporaryEditionCache>();

  /**
   * Entries are keyed by getId, so putting a second object with an id already present replaces the
   * earlier one.
   */
  private Map<Integer, Identifiable> cache = new HashMap<Integer, Identifiable>();

  /**
   * Uses the fully qualified class name as the key, so getInstance(SomeType.class) and getInstance
   * with that class's full name return the same cache.
   */
  public static final TemporaryEditionCache getInstance(Class<?> type) {
    return getInstance(type.getName());
  }

  /**
   * Synchronized so that two threads asking for a new name at once cannot each create and register
   * a different cache.
   */
  public static final synchronized TemporaryEditionCache getInstance(String name) {
    TemporaryEditionCache cache = instances.get(name);
    if (cache == null) {
      cache = new TemporaryEditionCache();
      instances.put(name, cache);
    }
    return cache;
  }

  private TemporaryEditionCache() {
  }

  public Identifiable get(Integer id) {
    return cache.get(id);
  }

  /**
   * Returns the HashMap's live key view, not a copy, so it reflects later puts and removes.
   */
  public Collection<Integer> getCachesIds() {
    return cache.keySet();
  }

  public boolean containsKey(Integer id) {
    return cache.containsKey(id);
  }

  /**
   * A null object or one with a null id is skipped by both put and remove, so the map never gets a
   * null key.
   */
  private boolean isValid(Identifiable identifiable) {
    return identifiable != null && identifiable.getId() != null;
  }

  public void put(Identifiable identifiable) {
    if (isValid(identifiable)) {
      cache.put(identifiable.getId(), identifiable);
    }
  }

  public void remove(Identifiable identifiable) {
    if (isValid(identifiable)) {
      remove(identifiable.getId());
    }
  }

  public void remove(Integer id) {
    if (id != null) {
      cache.remove(id);
    }
  }

  public void clear() {
    cache.clear();
  }

  public Set<? extends Object> getObjectsByParameters(Integer objectId, SearchParameters searchParameters, boolean searchRecursively) throws CacheException {
    // An id that is not cached, null included, yields an empty set rather than an exception.
    if (containsKey(objectId)) {
      try {
        return ObjectSearchUtil.searchByParameters(get(objectId), searchParameters, searchRecursively);
      } catch (Throwable e) {
        throw new CacheException(e);
      }
    }
    return Collections.emptySet();
  }

  public Set<? extends Object> getObjectsByParameters(SearchParameters searchParameters) throws CacheException {
    try {
      // Searches every cached object, always recursively.
      return ObjectSearchUtil.searchCollectionByParameters(cache.values(), searchParameters, true);
    } catch (Throwable e) {
      throw new CacheException(e);
    }
  }

  /**
   * Method recursively visit object and annul all temporary ids.
   * 
   * @param identifiable
   * @throws CacheException
   */
  public void annulTemporaryId(Identifiable identifiable) throws CacheException {
    annulTemporaryId(identifiable.getId());
  }

  /**
   * Method recursively visit object and annul all temporary ids.
   * 
   * @param id
   * @throws CacheException
   */
  public void annulTemporaryId(Integer id) throws CacheException {
    // Does nothing when the id is not cached; otherwise it visits the cached object recursively,
    // so nested Identifiable objects also lose their negative ids.
    if (containsKey(id)) {
      try {
        VisitorUtils.visit(get(id), new AnnulTemporaryIdVisitor(), true);
      } catch (Throwable e) {
        throw new CacheException(e);
      }
    }
  }

}
