package com.dorrezo.voldemort.core.util.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class CollectionUtils {

  /**
   * Method filters elements of the {@code collectionToBeFiltered} using {@code filter} and put filtered elements in the {@code collectionToBeFilled}.
   * 
   * @param collectionToBeFilled
   * @param collectionToBeFiltered
   * @param filter
   */
  public static <T> void fillCollection(Collection<T> collectionToBeFilled, Collection<T> collectionToBeFiltered, CollectionFilter<T> filter) {
    // Adds to the target without clearing it, in the iteration order of the source.
    for (T object : collectionToBeFiltered) {
      if (filter.matches(object)) {
        collectionToBeFilled.add(object);
      }
    }
  }

  /**
   * Removes from {@code collection} all elements matching {@code filter}.
   * 
   * @param collection
   * @param filter
   */
  public static <T> void remove(Collection<T> collection, CollectionFilter<T> filter) {
    // Removal goes through the iterator, so the collection must support Iterator.remove; removing
    // through the collection inside this loop would break iteration.
    Iterator<T> iterator = collection.iterator();
    T object = null;
    while (iterator.hasNext()) {
      object = iterator.next();
      if (filter.matches(object)) {
        iterator.remove();
      }
    }
  }

  /**
   * Removes all {@code null} elements according to {@link Collection} contract specification (the outcome is implementation specific)
   * 
   * @param collection
   * @return collection with removed {@code null} elements.
   */
  public static <T, C extends Collection<T>> C safeCollection(C collection) {
    // Removes every null, not only the first, and returns the same collection it was given.
    collection.removeAll(Collections.singleton(null));
    return collection;
  }

}
