/*
 * Implements object locking on top of storage hooks that subclasses supply: lookups by object, by
 * owner or of all locks, creation, update and removal of single locks, and a timeout. A lock
 * request first purges that object's expired locks. It then chooses exclusive or multiple
 * handling, which creates a lock, refreshes the owner's existing ones, or throws LockException
 * naming the conflicting owner. Locks store no expiry time; a lock counts as expired once the
 * current clock is more than getLockTimeout past its stored date.
 */
package com.dorrezo.voldemort.core.lock;

import com.dorrezo.voldemort.core.persistence.dao.Identifiable;
import com.dorrezo.voldemort.core.util.time.TimeManager;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

public abstract class AbstractStatelessLockManager<T extends Lock, OWN extends Identifiable, OBJ extends Identifiable> implements LockManager<OWN, OBJ> {

	protected static final Logger LOGGER = Logger.getLogger(AbstractStatelessLockManager.class.getName());

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public boolean isLocked(OBJ object) {
		return isLocked(object.getId());
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public boolean isLocked(Integer objectId) {
		return getLockType(objectId) != LockTypeEnum.NONE;
	}


	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public LockTypeEnum getLockType(OBJ object) {
		return getLockType(object.getId());
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public LockTypeEnum getLockType(Integer objectId) {
		//Removendo locks pendurados que atrapalham
		deleteExpiredLocks(objectId);
		
		// Only the first lock's type is reported; when several locks exist, the order
		// getLocksByObject returns decides which type wins.
		List<T> locks = getLocksByObject(objectId);
		return locks.isEmpty() ? LockTypeEnum.NONE : locks.get(0).getType();
	}


	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void lock(OWN owner, OBJ object, LockTypeEnum lockType)
			throws LockException {
		// Both ids are required because locks are stored and queried by id; an unknown lock type
		// passes this check and is rejected below.
		if (owner == null || owner.getId() == null || object == null || object.getId() == null)
			throw new IllegalArgumentException("Impossível travar objeto: " + object + ".");

		// Purging first lets a new owner take an object whose previous holder's lock has timed
		// out, instead of hitting a stale conflict.
		deleteExpiredLocks(object);

		// Se o travamento for exclusivo, fazer um travamento exclusivo
	    if (lockType == LockTypeEnum.EXCLUSIVE) {
		    exclusiveLock(owner, object, lockType);
	    
	    // Se o travamento for múltiplo, fazer um travamento múltiplo
	    } else if (lockType == LockTypeEnum.MULTIPLE) {
	    	multipleLock(owner, object, lockType);

		// Caso o tipo de travamento não seja válido, instanciar uma exceção
	    } else {
			throw new LockException("Objeto não pode ser travado!");
		}
	    
    	LOGGER.fine("Locked: " + object + " / " + owner + " / " + lockType);
	}


	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void unlock(OWN owner, OBJ object)
			throws LockException {
		if (owner == null || owner.getId() == null || object == null || object.getId() == null)
			throw new IllegalArgumentException("Impossível destravar objeto: " + object + ".");

		// Expired locks are not purged here, unlike in lock. With no locks the call does nothing,
		// and if every lock belongs to another owner it throws.
		List<T> locks = getLocksByObject(object);
		if (!locks.isEmpty()) {
			if (removeOwnerLocks(owner, locks)) {
				LOGGER.fine("Unlocked: " + object + " / " + owner);
			} else {
				throw new LockException("Objeto só pode ser destravado pelo proprietário!");
			}
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void unlockAll() {
		for (T lock : getAllLocks()) {
			removeLock(lock);
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void unlockAll(OWN owner) {
		for (T lock : getLocksByOwner(owner)) {
			removeLock(lock);
		}
	}

	
	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<Integer> getOwnersIds(OBJ object) throws LockException {
		return getOwnersIds(object.getId());
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<Integer> getOwnersIds(Integer objectId) throws LockException {
		// Ids follow the lookup's order, and an owner holding several locks on the object appears
		// once per lock.
		List<Integer> ownersIds = new LinkedList<Integer>();	
		for (T lock : getLocksByObject(objectId)) {
			ownersIds.add(lock.getOwnerId());
		}
		return ownersIds;
	}


	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<String> getOwnersDescription(OBJ object) throws LockException {
		return getOwnersDescription(object.getId());
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<String> getOwnersDescription(Integer objectId) throws LockException {
		List<String> ownerDescriptions = new LinkedList<String>();	
		for (T lock : getLocksByObject(objectId)) {
			ownerDescriptions.add(lock.getOwnerDescription());
		}
		return ownerDescriptions;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public String getOwnerDescription(OBJ object) throws LockException {
		List<String> descriptions = getOwnersDescription(object.getId());
		return descriptions.isEmpty() ? null : descriptions.get(0);
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public String getOwnerDescription(Integer objectId) throws LockException {
		List<String> descriptions = getOwnersDescription(objectId);
		return descriptions.isEmpty() ? null : descriptions.get(0);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<Integer> getLockedObjectsIds(OWN owner) throws LockException {
		return getLockedObjectsIds(owner.getId());
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<Integer> getLockedObjectsIds(Integer ownerId) throws LockException {
		List<Integer> objectsIds = new LinkedList<Integer>();	
		for (T lock : getLocksByOwner(ownerId)) {
			objectsIds.add(lock.getObjectId());
		}
		return objectsIds;
	}


	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public void checkIfIsLocked(OBJ object) throws LockException {
		checkIfIsLocked(object.getId());
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public void checkIfIsLocked(Integer objectId) throws LockException {
		// isLocked purges expired locks before this second lookup, so the lock reported is a live
		// one.
		if (isLocked(objectId)) {
			T lock = getLocksByObject(objectId).get(0);
			throw new LockException(lock, "Objeto está sendo editado pelo proprietário '" + lock.getOwnerDescription() + "'!");
		}
	}


	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	protected void multipleLock(OWN owner, OBJ object, LockTypeEnum lockType)
			throws LockException {
		// Example: owner A asks for MULTIPLE while B holds MULTIPLE. No other owner has EXCLUSIVE
		// and A has nothing to refresh, so a new MULTIPLE lock is created and both share the
		// object.
		List<T> locks = getLocksByObject(object);

		// Only another owner's EXCLUSIVE lock blocks this request; other owners' MULTIPLE locks
		// may coexist.
		if (hasOtherLockOwner(owner, locks, LockTypeEnum.EXCLUSIVE)) {
	    		T lock = getLockWithOtherOwner(owner, locks, LockTypeEnum.EXCLUSIVE);
		    throw new LockException(lock, "Objeto já está travado de forma exclusiva pelo proprietário '" + lock.getOwnerDescription() + "'!");
        }

		// Existing locks of this owner are switched to MULTIPLE, which downgrades the owner's own
		// exclusive lock, instead of adding another row.
		if (!updateOwnerLocks(owner, lockType, locks)) {
			createLock(owner, object, lockType);
		}
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	protected void exclusiveLock(OWN owner, OBJ object, LockTypeEnum lockType)
			throws LockException {
		List<T> locks = getLocksByObject(object);

		if (locks.isEmpty()) {
			createLock(owner, object, lockType);
		} else if (hasOtherLockOwner(owner, locks)) {
	    	T lock = getLockWithOtherOwner(owner, locks);
		    throw new LockException(lock, "Objeto já está travado pelo proprietário '" + lock.getOwnerDescription() + "'!");
		} else {
			// Reached only when every lock belongs to this owner; all of them become EXCLUSIVE
			// with a fresh date, which upgrades, for example, the owner's MULTIPLE lock.
			updateOwnerLocks(owner, lockType, locks);
		}
	}


	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	protected boolean hasOtherLockOwner(OWN owner, List<T> locks, LockTypeEnum... filterLockTypes)
			throws LockException {
		return getLockWithOtherOwner(owner, locks, filterLockTypes) != null;
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	protected T getLockWithOtherOwner(OWN owner, List<T> locks, LockTypeEnum... filterLockTypes) {
		// A null or empty filter matches all enum values, NONE included.
		if (filterLockTypes == null || filterLockTypes.length == 0) {
			filterLockTypes = LockTypeEnum.values();
		}

		for (T lock : locks) {
			// Returns the first foreign lock in list order whose type passes the filter, so the
			// conflict message names that lock's owner.
			if (!lock.belongsTo(owner) && Arrays.asList(filterLockTypes).contains(lock.getType())) {
				return lock;
			}
		}

		return null;
	}


	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	protected boolean isExpired(T lock) {
		long lockTime = lock.getDate().getTime();
		long currentTime = getCurrentDate().getTime();
		// Both times are milliseconds from Date.getTime. Example: locked at 1000, now 61000,
		// timeout 60000 gives a difference of 60000, which is not greater, so the lock is still
		// live; one millisecond later it expires.
		return (currentTime - lockTime) > getLockTimeout();
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	protected void deleteExpiredLocks(OBJ object) {
		deleteExpiredLocks(object.getId());
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	protected void deleteExpiredLocks(Integer objectId) {
		for (T lock : getLocksByObject(objectId)) {
			if (isExpired(lock)) {
				removeLock(lock);
			}
		}
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	protected Date getCurrentDate() {
		return TimeManager.getInstance().getClock();
	}

	
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	protected boolean updateOwnerLocks(OWN owner, LockTypeEnum lockType, List<T> locks) {
		// Touches every lock the owner holds, not just the first, and reports whether any existed,
		// which multipleLock uses to choose between updating and creating.
		boolean locked = false;
		
		for (T lock : locks) {
			if (lock.belongsTo(owner)) {
				updateLock(lock, lockType);
				locked = true;
			}
		}
		return locked;
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	protected boolean removeOwnerLocks(OWN owner, List<T> locks) {
		// Other owners' locks stay untouched, and false tells unlock that the caller owns none.
		boolean unlocked = false;

		for(T lock : locks) {
			if (lock.belongsTo(owner)) {
				removeLock(lock);
				unlocked = true;
			}
		}
		return unlocked;
	}


	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	protected List<T> getLocksByObject(OBJ object) {
		return getLocksByObject(object.getId());
	}
	/**
	 * Callers iterate the result and call isEmpty on it, so implementations must return an empty
	 * list rather than null.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	protected abstract List<T> getLocksByObject(Integer objectId);


	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	protected List<T> getLocksByOwner(OWN owner) {
		return getLocksByOwner(owner.getId());
	}
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	protected abstract List<T> getLocksByOwner(Integer ownerId);


	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	protected abstract List<T> getAllLocks();


	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	protected abstract void updateLock(T lock, LockTypeEnum lockType);

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	protected abstract void createLock(OWN owner, OBJ object, LockTypeEnum lockType);

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	protected abstract void removeLock(T lock);


	/**
	 * Builds the owner text that getOwnerDescription later reads back from a lock, which conflict
	 * messages quote.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	protected abstract String generateOwnerDescription(T lock, OWN owner);


	/**
	 * Age in milliseconds beyond which isExpired treats a lock as stale.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	protected abstract long getLockTimeout();
}
