/*
 * A JUnit test case whose single test method is empty.
 */
package smart.alarms.facade;

import java.io.Serializable;

import junit.framework.TestCase;

import org.junit.Test;

public class RemoteFacadeSmartAlarmsTest extends TestCase implements Serializable {

	@Test
	public void test() {
	}
}
