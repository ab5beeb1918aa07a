/*
 * Base for filters that act on one dotted field path, which is resolved against the query root
 * through PathUtils using the query's shared join aliases.
 */
package com.dorrezo.voldemort.core.persistence.dao;

import java.util.Map;

import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;

public abstract class FieldPathFilter implements Filter {

	private String fieldPath;

	public FieldPathFilter(String fieldPath) {
		this.fieldPath = fieldPath;
	}
	
	public String getFieldPath() {
		return fieldPath;
	}

	public Path getPath(Map<String, From> aliases, From root) {
		return PathUtils.getPath(aliases, root, getFieldPath());
	}

}
