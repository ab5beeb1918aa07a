package com.dorrezo.voldemort.core.util.cache;

import com.dorrezo.voldemort.core.exception.ApplicationException;

/**
 * Wraps failures while searching or visiting the objects of a {@link TemporaryEditionCache}.
 */
public class CacheException extends ApplicationException {
	private static final long serialVersionUID = -5402375286694412637L;

	public CacheException(Throwable throwable) {
		super(throwable);
	}

}
