/*
 * Turns dotted field paths into JPA criteria paths. Each path is first checked segment by segment
 * against declared fields by reflection and then walked from the root. Every intermediate segment
 * becomes a join, cached in the caller's alias map under a key built from the segments, so
 * repeated prefixes within one query share one join. Static string helpers build and split dotted
 * paths.
 */
package com.dorrezo.voldemort.core.persistence.dao;

import com.dorrezo.voldemort.core.util.JPAReflectionUtils;
import com.dorrezo.voldemort.core.util.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.persistence.criteria.From;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Path;

public class PathUtils {

	private static final String ALIAS_SEPARATOR = "_";
	public static final String ROOT_PATH = "";
	public static final String PATH_SEPARATOR = ".";
	
	/**
	 * Overloads without an alias map start with a fresh one and default to LEFT joins, which keep
	 * rows whose associations are null.
	 */
	public static Path getPath(From root, String path) {
		return getPath(new HashMap<String, From>(), root, path, JoinType.LEFT);
	}
	
	public static Path getPath(From root, String path, JoinType joinType) {
		return getPath(new HashMap<String, From>(), root, path, joinType);
	}
	
	public static List<Path> getPaths(From root, List<String> paths) {
		return getPaths(new HashMap<String, From>(), root, paths);
	}
	
	public static Path getPath(Map<String, From> aliases, From root, String path) {
		return getPath(aliases, root, path, JoinType.LEFT);
	}
	
	/**
	 * For "owner.address.city" the loop joins owner under alias "_owner" and address under
	 * "_owner_address", then reads city from the last join. A final segment whose type is an
	 * entity gets a new join that is not stored in aliases.
	 */
	public static Path getPath(Map<String, From> aliases, From root, String path, JoinType joinType) {
		validatePath(root.getJavaType(), path);
		// The empty path stands for the root entity itself.
		if(path.equals(ROOT_PATH)) {
			return root;
		}
		int sepIndex;
		From from = root;
		String alias = ROOT_PATH;
		while((sepIndex = path.indexOf(PathUtils.PATH_SEPARATOR)) != -1) {
			String subPath = path.substring(0, sepIndex);
			alias += ALIAS_SEPARATOR + subPath;
			from = createJoinIfNotExists(aliases, from, subPath, alias, joinType);
			path = path.substring(sepIndex + 1);
		}
		if(isEntity(from, path)) {
			return from.join(path, joinType);
		}
		return from.get(path);
	}

	public static List<Path> getPaths(Map<String, From> aliases, From root, List<String> paths) {
		List<Path> pathList = new LinkedList<Path>();
		for (String path : paths) {
			pathList.add(getPath(aliases, root, path));
		}
		return pathList;
	}

	/**
	 * Both "." and the empty string denote the root.
	 */
	public static boolean isRoot(String path) {
		return path.equals(".") || path.equals(ROOT_PATH);
	}
	
	/**
	 * Follows each segment through the declared fields of the current type, moving to the field
	 * type that ReflectionUtils reports; an empty path passes. An unknown segment raises
	 * PathException naming the whole path.
	 */
	public static void validatePath(Class<?> root, String path) {
		Class<?> type = root;
		StringTokenizer tokens = new StringTokenizer(path, PathUtils.PATH_SEPARATOR);
		while(tokens.hasMoreTokens()) {
			String fieldName = tokens.nextToken();
			try {
				Field field = ReflectionUtils.getDeclaredField(type, fieldName);
				type = ReflectionUtils.getFieldType(field);
			} catch(NoSuchFieldException e) {
				throw new PathException(path + ": invalid path!", e);
			}
		}
	}

	/**
	 * A root parent is dropped, so no leading separator appears: buildPath(".", "a", "b") gives
	 * "a.b" and buildPath("x", "y") gives "x.y".
	 */
	public static String buildPath(String parentPath, String ... fieldNames) {
		String path = ROOT_PATH;
		if(!isRoot(parentPath)) {
			path += parentPath;
		}
		for(String fieldName: fieldNames) {
			if(!path.equals(ROOT_PATH)) {
				path += PathUtils.PATH_SEPARATOR;
			}
			path += fieldName;
		}
		return path;
	}

	public static boolean isNested(String path) {
		return path != null && path.contains(PathUtils.PATH_SEPARATOR);
	}

	/**
	 * getFirstField("a.b.c") returns "a" and getLastField returns "c"; null or a path without a
	 * separator comes back unchanged.
	 */
	public static String getFirstField(String path) {
		if(path != null && isNested(path)) {
			return path.substring(0, path.indexOf(PathUtils.PATH_SEPARATOR));
		}
		return path;
	}
	
	public static String getLastField(String path) {
		while(path != null && isNested(path)) {
			path = path.substring(path.indexOf(PathUtils.PATH_SEPARATOR) + 1);
		}
		return path;
	}

	/**
	 * A field that is not found counts as a non-entity, so the caller reads it with get.
	 */
	private static boolean isEntity(From<?, ?> from, String path) {
		try {
			Field field = ReflectionUtils.getDeclaredField(from.getJavaType(), path);
			return JPAReflectionUtils.isEntity(field.getType());
		} catch (NoSuchFieldException e) {
			return false;
		}
	}

	/**
	 * Reuses a join already stored under alias, which keeps one join per prefix even when filters,
	 * selections and sort fields share it.
	 */
	private static From createJoinIfNotExists(Map<String, From> aliases, From root, String path, String alias, JoinType joinType) {
		From join = aliases.get(alias);
		if(join == null) {
			join = root.join(path, joinType);
			aliases.put(alias, join);
		}
		return join;
	}

}
