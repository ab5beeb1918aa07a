package com.dorrezo.voldemort.core.util.collections;

/**
 * Predicate deciding which elements CollectionUtils copies or removes.
 */
public interface CollectionFilter<T> {

  /**
   * @return <code>true</code> if the collection element satisfies filtering condition, <code>false</code> otherwise
   */
  public boolean matches(T object);

}
