/*
 * Locking contract over identifiable owners and objects. It covers taking EXCLUSIVE or MULTIPLE
 * locks, releasing one or all, querying lock type, holders and an owner's locked objects, and
 * checking that an object is free.
 */
package com.dorrezo.voldemort.core.lock;

import com.dorrezo.voldemort.core.persistence.dao.Identifiable;

import java.util.List;

public interface LockManager<OWN extends Identifiable, OBJ extends Identifiable> {

	LockTypeEnum getLockType(OBJ object);

	LockTypeEnum getLockType(Integer objectId);

	boolean isLocked(OBJ object);

	boolean isLocked(Integer objectId);

	void lock(OWN owner, OBJ object, LockTypeEnum lockType) throws LockException;

	void unlock(OWN owner, OBJ object) throws LockException;
	
	void unlockAll(OWN owner) throws LockException;

	void unlockAll();

	List<Integer> getOwnersIds(OBJ object) throws LockException;

	List<Integer> getLockedObjectsIds(OWN owner) throws LockException;

	List<String> getOwnersDescription(OBJ object) throws LockException;

	String getOwnerDescription(OBJ object) throws LockException;

	void checkIfIsLocked(OBJ object) throws LockException;

	void checkIfIsLocked(Integer objectId) throws LockException;

}
