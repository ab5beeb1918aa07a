/*
 * Binds a free local port first, points smart.viewer.port at it, and expects
 * SmartViewerServer.main to throw an IOException. Facade's warnings staying null shows that
 * Bootstrap's init never ran.
 */
package smart.viewer.server;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

/**
 * SmartViewerServer on a port another server holds.
 */
public class SmartViewerServerTest {

	@Test
	public void portInUseEndsTheStartBeforeTheWebApplication() throws Exception {
		ServerSocket other = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		System.setProperty("smart.viewer.port", String.valueOf(other.getLocalPort()));
		try {
			SmartViewerServer.main(new String[0]);
			fail("started on a port in use");
		} catch (IOException e) {
			// Bootstrap did not run: no warnings were listed
			assertNull(Facade.INSTANCE.getWarnings());
		} finally {
			// Cleared so that later code in this JVM gets the default port again.
			System.clearProperty("smart.viewer.port");
			other.close();
		}
	}
}
