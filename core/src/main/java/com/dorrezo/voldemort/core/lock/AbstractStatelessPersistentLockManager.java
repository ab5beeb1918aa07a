/*
 * Backs the lock manager with PersistentLockImpl entities, reached through a DAO built over the
 * subclass's EntityManager. Lookups run the named queries findByObject, findByOwner and findAll,
 * passing any id as parameter "id". Writes go through the DAO's insert, update and remove.
 * Subclasses still supply the EntityManager, the owner description and the timeout.
 */
package com.dorrezo.voldemort.core.lock;

import com.dorrezo.voldemort.core.persistence.dao.DAO;
import com.dorrezo.voldemort.core.persistence.dao.Identifiable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;

public abstract class AbstractStatelessPersistentLockManager<OWN extends Identifiable, OBJ extends Identifiable> extends AbstractStatelessLockManager<PersistentLockImpl, OWN, OBJ> {


	protected abstract EntityManager getEntityManager();
	
	/**
	 * Each call wraps the entity manager in a new DAO, so no DAO state carries between operations.
	 */
	protected DAO createDAO() {
		return new DAO(getEntityManager());
	}

	protected Class<PersistentLockImpl> getLockClass() {
		return PersistentLockImpl.class;
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	@Override
	protected List<PersistentLockImpl> getLocksByObject(Integer objectId) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("id", objectId);
		return createDAO().findByNamedQuery("PersistentLockImpl.findByObject", parameters);
	}
	
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	@Override
	protected List<PersistentLockImpl> getLocksByOwner(Integer ownerId) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("id", ownerId);
		return createDAO().findByNamedQuery("PersistentLockImpl.findByOwner", parameters);
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	@Override
	protected List<PersistentLockImpl> getAllLocks() {
		Map<String, Object> parameters = Collections.emptyMap();
		return createDAO().findByNamedQuery("PersistentLockImpl.findAll", parameters);
	}
	

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	@Override
	protected void updateLock(PersistentLockImpl lock, LockTypeEnum lockType) {
		// Refreshing the date on each update restarts the expiry countdown, so locking again keeps
		// an object held.
		lock.setDate(getCurrentDate());
		lock.setType(lockType);
		createDAO().update(lock);
	}
	
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	@Override
	protected void createLock(OWN owner, OBJ object, LockTypeEnum lockType) {
		PersistentLockImpl lock = new PersistentLockImpl();
		lock.setObjectId(object.getId());
		lock.setOwnerId(owner.getId());
		lock.setDate(getCurrentDate());
		lock.setType(lockType);
	   	// Ids, date and type are set first so the description generator can read them from the
	   	// lock.
	   	lock.setOwnerDescription(generateOwnerDescription(lock, owner));
	    createDAO().insert(lock);
	}
	
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	@Override
	protected void removeLock(PersistentLockImpl lock) {
		createDAO().remove(lock);
	}
	
}
