/*
 * Checks that ReflectionUtils.createInstance passes the boxed argument 3 to Counter's constructor
 * taking an int.
 */
package com.dorrezo.voldemort.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReflectionUtilsTest {

	public static class Counter {
		int count;

		public Counter(int count) {
			this.count = count;
		}
	}

	@Test
	public void aNumberReachesAConstructorTakingAPrimitive() throws Exception {
		assertEquals(3, ReflectionUtils.createInstance(Counter.class, 3).count);
	}
}
