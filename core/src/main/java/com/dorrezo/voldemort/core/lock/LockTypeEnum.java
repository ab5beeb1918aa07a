package com.dorrezo.voldemort.core.lock;

/**
 * NONE is only reported for an object without locks; lock() refuses to take it.
 */
public enum LockTypeEnum {

	/* No locks */
	NONE,

	/* Exclusive lock. 
	 * Can not be used together neither with the other exclusive nor with the multiple lock of a different owner. */
	EXCLUSIVE,

	/* Multiple lock.
	 * Can not be used with exclusive lock of a different owner. Several owners can hold multiple locks on the same object. */
	MULTIPLE

}
