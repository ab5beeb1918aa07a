/*
 * Runs an anonymous AbstractStatelessPersistentLockManager against H2 with a MockTimekeeper clock,
 * so expiry can be stepped to the millisecond. Two owners, ids 1 and 2, compete for one object, id
 * 10; each manager call runs in its own transaction through the lock and unlock helpers.
 */
package com.dorrezo.voldemort.core.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dorrezo.voldemort.core.persistence.H2PersistenceUnit;
import com.dorrezo.voldemort.core.persistence.dao.Identifiable;
import com.dorrezo.voldemort.core.util.time.MockTimekeeper;
import com.dorrezo.voldemort.core.util.time.RealTimekeeper;
import com.dorrezo.voldemort.core.util.time.TimeManager;

import java.util.Arrays;
import java.util.Date;

import javax.persistence.EntityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Locks kept as PersistentLockImpl rows on H2, through the persistent lock manager. The test
 * plays the container: one transaction per call.
 */
public class PersistentLockManagerTest {

	/**
	 * Used as the lock timeout and also, through new Date(TIMEOUT), as a millisecond offset from
	 * the frozen clock's start at 0.
	 */
	private static final long TIMEOUT = TimeManager.MINUTE;

	/**
	 * Serves as both owner and locked object and carries only an id.
	 */
	static class Item implements Identifiable {
		Integer id;

		Item(Integer id) {
			this.id = id;
		}

		public Integer getId() { return id; }

		public void setId(Integer id) { this.id = id; }
	}

	private H2PersistenceUnit unit;
	private EntityManager em;
	private AbstractStatelessPersistentLockManager<Item, Item> manager;

	private final Item first = new Item(1);
	private final Item second = new Item(2);
	private final Item document = new Item(10);

	@Before
	public void createManager() throws Exception {
		// A new in-memory database per test, holding only the lock table, created on start and
		// dropped when the unit closes.
		unit = new H2PersistenceUnit("lockTest", PersistentLockImpl.class);
		em = unit.createEntityManager();
		manager = new AbstractStatelessPersistentLockManager<Item, Item>() {
			protected EntityManager getEntityManager() { return em; }

			protected String generateOwnerDescription(PersistentLockImpl lock, Item owner) { return "dono " + owner.getId(); }

			protected long getLockTimeout() { return TIMEOUT; }
		};
		// Time is frozen at epoch 0 before any lock, so every lock date in a test is 0 until the
		// clock is moved.
		TimeManager.getInstance().setTimekeeper(new MockTimekeeper());
		TimeManager.getInstance().setClock(new Date(0));
	}

	@After
	public void close() {
		// Restores real time for other tests; the entity manager closes before its factory.
		TimeManager.getInstance().setTimekeeper(new RealTimekeeper());
		unit.closeEntityManager(em);
		unit.close();
	}

	@Test
	public void exclusiveLockIsRefusedToASecondOwnerUntilReleased() throws Exception {
		lock(first, LockTypeEnum.EXCLUSIVE);
		assertEquals(LockTypeEnum.EXCLUSIVE, manager.getLockType(document));
		assertEquals(Arrays.asList("dono 1"), manager.getOwnersDescription(document));

		// Against an exclusive lock both requests are refused, with a different message for each
		// requested type.
		assertRefused(second, LockTypeEnum.EXCLUSIVE, "Objeto já está travado pelo proprietário 'dono 1'!");
		assertRefused(second, LockTypeEnum.MULTIPLE, "Objeto já está travado de forma exclusiva pelo proprietário 'dono 1'!");
		try {
			unlock(second);
			fail();
		} catch (LockException e) {
			assertEquals("Objeto só pode ser destravado pelo proprietário!", e.getMessage());
		}

		unlock(first);
		assertEquals(LockTypeEnum.NONE, manager.getLockType(document));
		lock(second, LockTypeEnum.EXCLUSIVE);
		assertEquals(Arrays.asList(2), manager.getOwnersIds(document));
	}

	@Test
	public void multipleLocksShareAnObjectAndExpireAfterTheTimeout() throws Exception {
		lock(first, LockTypeEnum.MULTIPLE);
		lock(second, LockTypeEnum.MULTIPLE);
		assertEquals(Arrays.asList(1, 2), manager.getOwnersIds(document));
		assertRefused(second, LockTypeEnum.EXCLUSIVE, "Objeto já está travado pelo proprietário 'dono 1'!");

		// Exactly one timeout after locking, the locks still count: expiry needs the clock past
		// lock date plus timeout.
		TimeManager.getInstance().setClock(new Date(TIMEOUT));
		assertEquals(LockTypeEnum.MULTIPLE, manager.getLockType(document));

		// One millisecond later both multiple locks have expired, so the second owner gets an
		// exclusive lock and is the only owner listed.
		TimeManager.getInstance().setClock(new Date(TIMEOUT + 1));
		lock(second, LockTypeEnum.EXCLUSIVE);
		assertEquals(Arrays.asList(2), manager.getOwnersIds(document));
	}

	private void lock(Item owner, LockTypeEnum type) throws LockException {
		em.getTransaction().begin();
		try {
			manager.lock(owner, document, type);
			em.getTransaction().commit();
		} finally {
			// Reached without commit when the manager throws, so a refused call leaves no open
			// transaction for the next helper call.
			if (em.getTransaction().isActive()) em.getTransaction().rollback();
		}
	}

	private void unlock(Item owner) throws LockException {
		em.getTransaction().begin();
		try {
			manager.unlock(owner, document);
			em.getTransaction().commit();
		} finally {
			if (em.getTransaction().isActive()) em.getTransaction().rollback();
		}
	}

	private void assertRefused(Item owner, LockTypeEnum type, String message) {
		try {
			lock(owner, type);
			fail();
		} catch (LockException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
