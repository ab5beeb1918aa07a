/*
 * Reads and writes a model property given as a name or a dot-separated path. A name that the model
 * lists in getConvertibleProperties is used as a flat key on the model itself. Any other name is
 * split at dots and walked through nested GenericModel values, and the last segment is read or
 * written on the innermost model.
 */
package com.dorrezo.voldemort.view.client.model;

import com.sencha.gxt.core.client.ValueProvider;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GenericModelProvider<K extends GenericModel, V extends Serializable> implements ValueProvider<K, V> {

	protected String property;

	public GenericModelProvider(String property) {
		this.property = property;
	}

	/**
	 * Example for "author.name", when it is not convertible: read "author" from the object and
	 * return null if it is null, else return its "name" value. Every value met before the last
	 * segment must be a GenericModel, or the assignment throws ClassCastException.
	 */
	@Override
	public V getValue(K object) {
		if (Arrays.asList(object.getConvertibleProperties()).contains(property)) {
			return object.getValue(property);
		} else {
			GenericModel model = object;
			final Iterator<String> path = generatePathIterator();
			while (path.hasNext()) {
				final String pathEntry = path.next();
				if (!path.hasNext()) {
					return (V) model.getValue(pathEntry);
				}
				if ((model = model.getValue(pathEntry)) == null) {
					return null;
				}
			}
			// Reached only when the path has no segments, which happens for a null property or one
			// made only of dots.
			throw new IllegalArgumentException("Invalid path: " + getPath());
		}
	}

	@Override
	public void setValue(K object, V value) {
		if (Arrays.asList(object.getConvertibleProperties()).contains(property)) {
			object.setValue(property, value);
		} else {
			GenericModel model = object;

			final Iterator<String> path = generatePathIterator();
			while (path.hasNext()) {
				final String pathEntry = path.next();
				if (!path.hasNext()) {
					model.setValue(pathEntry, value);
					return;
				}
				// A missing intermediate model turns the write into a silent no-op.
				if ((model = model.getValue(pathEntry)) == null) {
					return;
				}
			}
			throw new IllegalArgumentException("Invalid path: " + getPath());
		}
	}

	@Override
	public String getPath() {
		return property;
	}

	public Iterator<String> generatePathIterator() {
		return generatePath(getPath()).iterator();
	}

	public static <T extends GenericModel> GenericModelProvider<T, String> emptyProvider() {
		return new GenericModelProvider<T, String>("");
	}

	private static List<String> generatePath(String property) {
		return property == null ? Collections.<String> emptyList() : Arrays.asList(property.split("\\."));
	}

}
