/*
 * Posts hand-written GWT RPC payloads over HTTP to a session-aware service in an embedded Jetty,
 * then checks both the encoded answer and the records the servlet logs. setUp starts the server on
 * a free port and hooks a capturing handler to the logger. post carries the session cookie of one
 * call into the next, so login followed by getLogin goes through the session user. A call with no
 * cookie takes the expired-session path instead.
 */
package com.dorrezo.voldemort.view.server.services;

import com.google.gwt.user.server.rpc.SerializationPolicy;
import com.dorrezo.voldemort.core.authentication.Role;
import com.dorrezo.voldemort.core.authentication.UserImpl;
import com.dorrezo.voldemort.view.client.exception.ApplicationViewException;
import com.dorrezo.voldemort.view.client.exception.ExpiredSessionException;
import com.dorrezo.voldemort.view.client.services.ApplicationService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * GWT RPC calls posted to an ApplicationServiceImpl in an embedded Jetty.
 */
public class ApplicationServiceImplTest {

	/**
	 * Interface that HEADER names; login keeps a user in the http session and getLogin reads its
	 * login back.
	 */
	public interface SessionService extends ApplicationService {
		void login(String login);

		String getLogin() throws ApplicationViewException;
	}

	public static class SessionServiceImpl extends ApplicationServiceImpl implements SessionService {
		private static final long serialVersionUID = 1L;

		/**
		 * Logging is on so that each call produces the records the tests inspect.
		 */
		@Override
		public boolean isServletLoggingEnabled() {
			return true;
		}

		public void login(String login) {
			// An anonymous subclass supplies getRoles with an empty set; the tests need only the
			// login.
			UserImpl user = new UserImpl() {
				private static final long serialVersionUID = 1L;

				public Set<? extends Role> getRoles() {
					return Collections.emptySet();
				}
			};
			user.setLogin(login);
			setSessionUser(user);
		}

		public String getLogin() throws ApplicationViewException {
			return getSessionUserLogin();
		}

		/**
		 * Stands in for the policy file the GWT compiler writes, which would list these types.
		 */
		@Override
		protected SerializationPolicy doGetSerializationPolicy(HttpServletRequest request, String moduleBaseURL, String strongName) {
			// Fields of every class but Object are read and written, and no class is rejected, so
			// the strings and exceptions of these calls pass.
			return new SerializationPolicy() {
				public boolean shouldDeserializeFields(Class<?> clazz) {
					return clazz != Object.class;
				}

				public boolean shouldSerializeFields(Class<?> clazz) {
					return clazz != Object.class;
				}

				public void validateDeserialize(Class<?> clazz) {
				}

				public void validateSerialize(Class<?> clazz) {
				}
			};
		}
	}

	/**
	 * Common start of every payload, declaring a string table of six entries. The first three are
	 * the module base URL, the strong name also sent as X-GWT-Permutation, and the service
	 * interface; each call appends the other three.
	 */
	private static final String HEADER = "7|0|6|http://127.0.0.1/app/|0123ABCD|" + SessionService.class.getName() + "|";

	private Server server;
	private String url;
	// held here: the log manager keeps loggers weakly, and a collected one loses the handler
	private Logger servletLogger = Logger.getLogger("sessionService");
	/**
	 * Records published to servletLogger during a test, oldest first.
	 */
	private List<LogRecord> records = new LinkedList<LogRecord>();
	private Handler handler = new Handler() {
		public void publish(LogRecord record) {
			records.add(record);
		}

		public void flush() {
		}

		public void close() {
		}
	};

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, which is read back from the connector once
		// the server runs.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		// SESSIONS gives the context http sessions, which login needs to keep the user between
		// calls.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/app");
		context.addServlet(new ServletHolder("sessionService", new SessionServiceImpl()), "/sessionService");
		server.setHandler(context);
		server.start();
		url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app/sessionService";
		servletLogger.addHandler(handler);
	}

	@After
	public void tearDown() throws Exception {
		// The logger is shared by name, so without removal each test would leave another handler
		// attached to it.
		servletLogger.removeHandler(handler);
		server.stop();
	}

	@Test
	public void sessionUserLoginIsReturnedAndTheCallLogged() throws Exception {
		// No cookie yet; response[1] holds the cookie of the session this call opens.
		String[] response = post(HEADER + "login|java.lang.String/2004016611|joao|1|2|3|4|1|5|6|", null);
		assertTrue(response[0], response[0].startsWith("//OK"));

		// getLogin takes no arguments, so two filler strings complete the six-entry table.
		String login = post(HEADER + "getLogin|x|x|1|2|3|4|0|", response[1])[0];

		assertTrue(login, login.startsWith("//OK") && login.contains("\"joao\""));
		String logged = records.get(records.size() - 1).getMessage();
		assertTrue(logged, logged.contains("[joao]") && logged.contains("getLogin"));
	}

	@Test
	public void expiredSessionReachesTheClientAsExpiredSessionException() throws Exception {
		// With no cookie there is no session user, so the call fails with ExpiredSessionException.
		String response = post(HEADER + "getLogin|x|x|1|2|3|4|0|", null)[0];

		assertTrue(response, response.startsWith("//EX"));
		assertTrue(response, response.contains(ExpiredSessionException.class.getName() + "/"));
		assertTrue(response, response.contains("\"Expired session\""));
		// LoggableRPC hands the exception to logExceptionDetails, between request and response lines
		LogRecord logged = records.get(records.size() - 2);
		assertTrue(logged.getMessage(), logged.getMessage().startsWith("Servlet Exception: [{no session}]"));
		assertTrue(logged.getThrown() instanceof ExpiredSessionException);
	}

	/**
	 * Returns the response body and the session cookie.
	 */
	private String[] post(String payload, String cookie) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/x-gwt-rpc; charset=utf-8");
		connection.setRequestProperty("X-GWT-Permutation", "0123ABCD");
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		OutputStream out = connection.getOutputStream();
		out.write(payload.getBytes("UTF-8"));
		out.close();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		in.close();
		String setCookie = connection.getHeaderField("Set-Cookie");
		// Keeps only the name=value part of Set-Cookie and falls back to the cookie passed in, so
		// a chain of calls stays in one session.
		return new String[] { body.toString("UTF-8"), setCookie == null ? cookie : setCookie.split(";")[0] };
	}
}
