/*
 * Checks, with a recording proxy as BackupHandler, the calls ApplicationBackupManager makes when
 * doBackup fails: the failure must reach the caller and the outcome is still persisted afterwards.
 */
package com.dorrezo.voldemort.core.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dorrezo.voldemort.core.backup.base.BackupHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ApplicationBackupManagerTest {

	@Test
	public void theOutcomeIsPersistedWhenTheBackupFails() throws Exception {
		final List<String> calls = new ArrayList<String>();
		BackupHandler<Object, Object, Object> handler = (BackupHandler<Object, Object, Object>) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { BackupHandler.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						calls.add(method.getName());
						// Only doBackup throws; every other call returns null.
						if (method.getName().equals("doBackup")) throw new IllegalStateException("disk full");
						return null;
					}
				});

		try {
			new ApplicationBackupManager<Object, Object, Object>(handler).backup(null);
			fail();
		} catch (IllegalStateException e) {
			// persistBackup appears twice, once before doBackup and once after its failure; fail()
			// throws AssertionError, which this catch does not swallow.
			assertEquals(Arrays.asList("setBackupInProgress", "persistBackup", "doBackup", "persistBackup"), calls);
		}
	}
}
