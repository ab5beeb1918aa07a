package smart.model.watchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import smart.model.util.SmartModelProperties;

/**
 * The watchdog's topology reload rule with the shipped smartmodel.properties: its interval (in
 * seconds, as run() sleeps) is shorter than the quiet time a reload waits for, and a marker file
 * is reported once the SDE and ALR logging has been quiet that long.
 */
public class WatchdogTest {

	@Test
	public void reportsTheTopologyChangeOnceAfterTheQuietTime() throws Exception {
		Watchdog watchdog = Watchdog.getInstance();
		assertTrue(watchdog.getSleepTime() * 1000L < watchdog.getTimeWithoutLoggingForTopologyReloading());

		File marker = new File(SmartModelProperties.getTopologyChangeFilename());
		try {
			assertTrue(marker.createNewFile());
			assertEquals(WatchdogStatusEnum.NORMAL, watchdog.getStatus());

			watchdog.setTimeWithoutLogForTopologyReloading(0);
			assertEquals(WatchdogStatusEnum.TOPOLOGYHASCHANGED_WARNING, watchdog.getStatus());
			assertFalse(marker.exists());
			assertEquals(WatchdogStatusEnum.NORMAL, watchdog.getStatus());
		} finally {
			marker.delete();
		}
	}
}
