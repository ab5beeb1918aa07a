/*
 * Lock failure that can carry the conflicting lock. Only the lock-and-message constructor sets it,
 * so getLock returns null for the others.
 */
package com.dorrezo.voldemort.core.lock;

import com.dorrezo.voldemort.core.exception.ApplicationException;

public class LockException extends ApplicationException {

	private static final long serialVersionUID = 5886974958051383123L;

	protected Lock lock;


	public LockException(Lock lock, String message) {
		super(message);
		this.lock = lock;
	}

	public LockException(String message) {
		// Message-only failures, such as an invalid lock type, carry no lock.
		this(null, message);
	}

	public LockException(String message, Throwable throwable) {
		super(message, throwable);
	}

	public LockException(Throwable throwable) {
		super(throwable);
	}


	public Lock getLock() {
		return lock;
	}

}
