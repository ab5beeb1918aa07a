package com.dorrezo.voldemort.core.util;

import com.dorrezo.voldemort.core.persistence.PersistenceUtils;

/**
 * Reflection helpers over JPA mappings.
 */
public class JPAReflectionUtils {

	/**
	 * The same test as {@link PersistenceUtils#isEntity(Class)}: the type carries @Entity.
	 */
	public static boolean isEntity(Class<?> type) {
		return PersistenceUtils.isEntity(type);
	}

}
