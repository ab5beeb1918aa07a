/*
 * Copies collections into new sets or lists, optionally sorted by natural order, by a comparator
 * or by item label, passing null through as null.
 */
package com.dorrezo.voldemort.view.client.util;

import com.dorrezo.voldemort.view.client.model.LabellableModel;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class CollectionUtils {
	
	/**
	 * Returns a fresh copy, so sorting the result never reorders the caller's collection; a null
	 * input yields null rather than an empty collection.
	 */
	public static <T> Set<T> toSet(Collection<T> collection) {
		return collection == null ? null : new HashSet<T>(collection);
	}
	
	public static <T> List<T> toList(Collection<T> collection) {
		return collection == null ? null : new LinkedList<T>(collection);
	}
	
	public static <T extends Comparable<? super T>> List<T> toSortedList(Collection<T> collection) {
		List<T> result = toList(collection);
		if (result != null) {
			Collections.sort(result);
		}
		return result;
	}
	
	public static <T> List<T> toSortedList(Collection<T> collection, Comparator<? super T> comparable) {
		List<T> result = toList(collection);
		if (result != null) {
			Collections.sort(result, comparable);
		}
		return result;
	}
	
	public static <T extends LabellableModel> List<T> toSortedByLabelList(Collection<T> collection) {
		return toSortedList(collection, CollectionUtils.<T> createLabelComparator());
	}
	
	/**
	 * Unlike the methods above, sorts the given list in place and does not accept a null list.
	 */
	public static <T extends LabellableModel> void sortByLabel(List<T> itens) {
		Collections.sort(itens, CollectionUtils.<T> createLabelComparator());
	}
	
	/**
	 * Orders by the labels' natural order with unlabelled entries last; for example, labels b,
	 * null, a sort to a, b, null.
	 */
	protected static <T extends LabellableModel> Comparator<T> createLabelComparator() {
		return new Comparator<T>() {

			@Override
			public int compare(T o1, T o2) {
				// Null items and items with null labels go after labelled ones and are equal to
				// each other.
				boolean o1Unlabelled = o1 == null || o1.getLabel() == null;
				boolean o2Unlabelled = o2 == null || o2.getLabel() == null;
				if (o1Unlabelled && o2Unlabelled) {
					return 0;
				} else if (o2Unlabelled) {
					// Only o2 lacks a label, so o1 comes first.
					return -1;
				} else if (o1 == null || o1.getLabel() == null) {
					return 1;
				} else {
					return o1.getLabel().compareTo(o2.getLabel());
				}
			}
		};
	}
}
