/*
 * End-to-end checks of the viewer's RPC service. deploy starts the SmartModel mock, writes a
 * temporary settings folder pointing at it with edited sample screens, and starts Jetty with
 * Bootstrap and the Service subclass. Each test then builds raw GWT-RPC payloads with Call and
 * asserts on the reply text, where //OK marks success and //EX a thrown exception. All tests share
 * the one server and mock, started once and stopped in undeploy.
 */
package smart.viewer.server.services;

import com.google.gwt.user.server.Base64Utils;
import com.google.gwt.user.server.rpc.SerializationPolicy;
import com.google.gwt.user.server.rpc.impl.SerializabilityUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadConfigBean;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

import rtm.util.Criptografia;
import smart.model.rest.SmartModelMockServer;
import smart.viewer.client.model.error.ErrorTypeGWT;
import smart.viewer.client.model.error.VoltageLevelGWT;
import smart.viewer.client.model.user.UserActionTypeGWT;
import smart.viewer.client.model.user.UserTypeGWT;
import smart.viewer.client.services.GWTViewerService;
import smart.viewer.server.Bootstrap;

/**
 * GWTViewerServiceImpl deployed with its Bootstrap listener in an embedded Jetty, over the web
 * application's settings (smart/src/main/webapp) and the sample screens as unifilares/, with
 * the SmartModel of the sample grid served by SmartModelMockServer. The calls are posted as the
 * browser's GWT-RPC proxy writes them.
 */
public class GWTViewerServiceImplTest {

	private static final int SMARTMODEL_PORT = 9313;
	private static final String MODULE = "http://127.0.0.1/smartviewer/";
	/**
	 * String's type signature. In call's pairs, a declared type equal to it makes the value go as
	 * a bare string reference.
	 */
	private static final String STRING = "java.lang.String/2004016611";

	/**
	 * Stands in for the policy file the GWT compiler writes next to the module.
	 */
	public static class Service extends GWTViewerServiceImpl {
		private static final long serialVersionUID = 1L;

		/**
		 * Every request gets POLICY, whatever module base or strong name it names.
		 */
		@Override
		protected SerializationPolicy doGetSerializationPolicy(HttpServletRequest request, String moduleBaseURL, String strongName) {
			return POLICY;
		}
	}

	/**
	 * Allows the fields of every class but Object and validates nothing. sig computes type
	 * signatures under it too, so client and server signatures agree.
	 */
	private static final SerializationPolicy POLICY = new SerializationPolicy() {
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

	private static Server server;
	private static File settings;
	private static String url;

	@BeforeClass
	public static void deploy() throws Exception {
		// Started first so that the SmartModel address written into the settings is already
		// served.
		SmartModelMockServer.getInstance().start("127.0.0.1", SMARTMODEL_PORT);
		// the web application's settings, with the SmartModel of this test
		settings = new File(FileUtils.getTempDirectory(), "viewer-test-" + System.nanoTime());
		String properties = FileUtils.readFileToString(new File("smart/src/main/webapp/config/smartswitch.properties"), "UTF-8");
		FileUtils.writeStringToFile(new File(settings, "config/smartswitch.properties"),
				properties.replace("127.0.0.1:9095", "127.0.0.1:" + SMARTMODEL_PORT), "UTF-8");
		// the sample screens, with LGN's switch 34D1-4 renamed 34D1-9 (missing from the topology)
		// and its line end linked to a screen that does not exist
		File screens = new File(settings, "unifilares");
		FileUtils.copyDirectory(new File("smart/src/main/resources/sample/unifilares"), screens);
		File lgn = new File(screens, "leste/se/LGN");
		// The two replacements make the topology error and the broken link that
		// errorsOfAScreenAndOfTheTopology looks for.
		FileUtils.writeStringToFile(lgn, FileUtils.readFileToString(lgn, "UTF-8").replace("LGN:34D1-4", "LGN:34D1-9")
				.replace("$TELAS//leste/lt/MRG-LGN", "$TELAS//leste/lt/NADA"), "UTF-8");

		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		// As in SmartViewerServer, the first resource holding a file wins, so the test's config
		// and unifilares override those of the web application and the sample.
		context.setBaseResource(new ResourceCollection(new Resource[] { Resource.newResource(settings),
				Resource.newResource(new File("smart/src/main/webapp")), Resource.newResource(new File("smart/src/main/resources/sample")) }));
		// Added by hand because a ServletContextHandler reads no web.xml; it runs when the context
		// starts.
		context.addEventListener(new Bootstrap());
		context.addServlet(new ServletHolder("viewerService", new Service()), "/smartviewer/gwtViewerService");
		server.setHandler(context);
		server.start();
		url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/smartviewer/gwtViewerService";
	}

	@AfterClass
	public static void undeploy() throws Exception {
		server.stop();
		SmartModelMockServer.getInstance().stop();
		FileUtils.deleteDirectory(settings);
	}

	@Test
	public void knownAddressIsSignedInAndAUserLogsInWithItsPasswordOnly() throws Exception {
		// access.xml: 127.0.0.1 enters as the operators' group
		Call auto = new Call(null);
		assertOk(auto.call("getLoggedUser"), "COS-LESTE");

		Call session = new Call(null);
		// The enum goes as its ordinal after the signature from sig. An empty expected string
		// makes assertOk check only the //OK prefix.
		assertOk(session.call("createUser", STRING, "viewer-teste", STRING, "segredo", sig(UserTypeGWT.class), UserTypeGWT.ADMIN), "");
		String refused = session.call("login", STRING, "viewer-teste", STRING, "errada");
		assertTrue(refused, refused.startsWith("//EX") && refused.contains("ApplicationViewException"));
		assertOk(session.call("login", STRING, "viewer-teste", STRING, "segredo"), "viewer-teste");
		assertOk(session.call("getLoggedUser"), "viewer-teste");

		// the users and the log-ins, a page of each
		String page = PagingLoadConfig.class.getName();
		// The declared type is PagingLoadConfig by plain name, while value() writes the actual
		// PagingLoadConfigBean field by field.
		assertOk(session.call("getUserSSW", page, new PagingLoadConfigBean(0, 10), STRING, "viewer-teste"), "viewer-teste");
		// Both Long bounds are null, and each is written as a single 0 token.
		assertOk(session.call("findUserActions", page, new PagingLoadConfigBean(0, 10), "java.lang.Long/4227064769", null,
				"java.lang.Long/4227064769", null, sig(UserActionTypeGWT.class), UserActionTypeGWT.LOGIN), "viewer-teste");
	}

	@Test
	public void aPageOfUsersCarriesNoPassword() throws Exception {
		Call session = new Call(null);
		assertOk(session.call("createUser", STRING, "viewer-lista", STRING, "segredo", sig(UserTypeGWT.class), UserTypeGWT.VISITANTE), "");
		String page = assertOk(session.call("getUserSSW", PagingLoadConfig.class.getName(), new PagingLoadConfigBean(0, 10), STRING, "viewer-lista"),
				"viewer-lista");
		// The page must not contain the form Criptografia.criptografar gives for the password.
		assertTrue(page, !page.contains(Criptografia.criptografar("segredo")));
	}

	@Test
	public void theSignedInUserCarriesNoPasswordAndTheServerChecksTheCurrentOne() throws Exception {
		Call session = new Call(null);
		assertOk(session.call("createUser", STRING, "viewer-senha", STRING, "segredo", sig(UserTypeGWT.class), UserTypeGWT.VISITANTE), "");
		String user = assertOk(session.call("login", STRING, "viewer-senha", STRING, "segredo"), "viewer-senha");
		assertTrue(user, !user.contains("segredo"));
		String refused = session.call("changePasswordUser", STRING, "errada", STRING, "outra-senha");
		assertTrue(refused, refused.startsWith("//EX") && refused.contains("Senha antiga incorreta"));
		user = assertOk(session.call("changePasswordUser", STRING, "segredo", STRING, "outra-senha"), "viewer-senha");
		assertTrue(user, !user.contains("outra-senha"));
	}

	@Test
	public void catalogueScreenAndLiberateSequence() throws Exception {
		Call session = new Call(null);
		// Its reply is not checked; the calls after it run in the same Call, and so with any
		// cookie it received.
		session.call("getLoggedUser");

		String empresa = session.call("getEmpresa");
		assertOk(empresa, "Morro Grande");
		assertTrue(empresa, empresa.contains("\"leste/se/MRG\"") && empresa.contains("\"LESTE\""));

		// firstLong decodes the first single-quoted token, GWT-RPC's base64 form of a long, here
		// the new snapshot's id.
		long snapshot = firstLong(assertOk(session.call("createSnapshot"), ""));
		// The states id is the first entry of the reply's string table, and it is sent back as a
		// String.
		String states = firstString(assertOk(session.call("createStates", "java.lang.Long/4227064769", snapshot), ""));

		String screen = assertOk(session.call("getUnifilar", STRING, "LESTE", STRING, "leste/se/MRG", STRING, states), "14V1-MRG");
		assertTrue(screen, screen.contains("smart.viewer.client.model.equipment.BreakerGWT/") && screen.contains("SE MORRO GRANDE 500/230 kV"));

		long script = firstLong(assertOk(session.call("createScript", "java.lang.Long/4227064769", null), ""));
		assertOk(session.call("createProcedure", STRING, states, "java.lang.Long/4227064769", script, STRING, "Liberar 04V1"), "");
		// Both Lists go as java.util.ArrayList. The first has one String element; the second, a
		// LinkedList, has size 0 and no elements.
		String sequence = session.call("liberar", "java.util.List", Arrays.asList("04V1-MRG/LGN"), STRING, states,
				"java.lang.Long/4227064769", script, "java.util.List", new LinkedList<Object>());
		assertOk(sequence, "SwitchingSequenceGWT");
		// the breakers open first
		assertOk(session.call("getScript", "java.lang.Long/4227064769", script), "14V1-MRG");
	}

	@Test
	public void errorsOfAScreenAndOfTheTopology() throws Exception {
		Call session = new Call(null);
		String type = sig(ErrorTypeGWT.class);
		String voltage = sig(VoltageLevelGWT.class);

		// Null arguments go as a 0 token. LGN, where the renamed switch lives, must appear, and
		// MRG must not.
		String locations = assertOk(session.call("getErrorLocations", type, ErrorTypeGWT.MODEL, STRING, null, voltage, null), "LGN");
		assertTrue(locations, !locations.contains("MRG"));
		assertOk(session.call("getErrorSubTypes", type, ErrorTypeGWT.MODEL, "java.util.List", Arrays.asList("LGN"), voltage, null),
				"Equipamento não modelado na topologia");
		assertOk(session.call("getErrorVoltageLevels", type, ErrorTypeGWT.MODEL, "java.util.List", null, STRING, "EQUIPAMENTO_NAO_ENCONTRADO"),
				"VoltageLevelGWT");
		assertOk(session.call("getErrors", type, ErrorTypeGWT.MODEL, "java.util.List", Arrays.asList("LGN"), STRING, null, voltage, null),
				"34D1-9-LGN");
		String none = assertOk(session.call("getErrors", type, ErrorTypeGWT.MODEL, "java.util.List", Arrays.asList("MRG"), STRING, null, voltage, null), "");
		assertTrue(none, !none.contains("34D1-9-LGN"));

		assertOk(session.call("getErrorSubTypes", type, ErrorTypeGWT.DIAGRAM, "java.util.List", null, voltage, null), "Link quebrado");
		assertOk(session.call("getErrors", type, ErrorTypeGWT.DIAGRAM, "java.util.List", null, STRING, "Link quebrado", voltage, null),
				"leste/lt/NADA");
	}

	/**
	 * Type signature as the client writes it: the class name, a slash, then GWT's serialization
	 * signature for the class under POLICY.
	 */
	private static String sig(Class<?> clazz) {
		return clazz.getName() + "/" + SerializabilityUtil.getSerializationSignature(clazz, POLICY);
	}

	/**
	 * Checks the //OK prefix and that expected occurs anywhere in the reply, then returns the
	 * reply for further checks.
	 */
	private static String assertOk(String response, String expected) {
		assertTrue(response, response.startsWith("//OK") && response.contains(expected));
		return response;
	}

	private static long firstLong(String response) {
		Matcher matcher = Pattern.compile("'([^']*)'").matcher(response);
		assertTrue(response, matcher.find());
		return Base64Utils.longFromBase64(matcher.group(1));
	}

	private static String firstString(String response) {
		// The first string after [", the start of a reply's string table.
		Matcher matcher = Pattern.compile("\\[\"([^\"]*)\"").matcher(response);
		assertTrue(response, matcher.find());
		return matcher.group(1);
	}

	/**
	 * One browser session: its cookie, and the request as the GWT-RPC proxy (version 7) writes it.
	 */
	private static class Call {
		/**
		 * Null sends no Cookie header until a reply sets one; each Set-Cookie replaces it.
		 */
		private String cookie;
		private List<String> strings;
		private StringBuilder body;

		Call(String cookie) {
			this.cookie = cookie;
		}

		/**
		 * Arguments in pairs: the declared parameter type's signature, then the value.
		 */
		String call(String method, Object... typesAndValues) throws Exception {
			strings = new LinkedList<String>();
			body = new StringBuilder();
			// Version 7 header order: module base, permutation, service interface, method,
			// argument count, each declared type, then all values.
			token(index(MODULE));
			token(index("0123ABCD"));
			token(index(GWTViewerService.class.getName()));
			token(index(method));
			// Half the array length is the argument count; an odd length fails on the missing
			// value.
			token(typesAndValues.length / 2);
			for (int i = 0; i < typesAndValues.length; i += 2) {
				token(index((String) typesAndValues[i]));
			}
			for (int i = 0; i < typesAndValues.length; i += 2) {
				value(typesAndValues[i].equals(STRING), typesAndValues[i + 1]);
			}
			// Example: call("getEmpresa") gives
			// 7|0|4|<module>|0123ABCD|<service>|getEmpresa|1|2|3|4|0|, with the string count and
			// table ahead of the references.
			StringBuilder payload = new StringBuilder("7|0|" + strings.size() + "|");
			for (String s : strings) {
				payload.append(s).append('|');
			}
			return post(payload.append(body).toString());
		}

		/**
		 * null becomes 0 whatever its type, and a value declared String becomes a bare string
		 * reference. Otherwise its runtime type goes first, then its data: a Long in base64, a
		 * PagingLoadConfigBean's limit, offset and sort info, or a List's size and elements. Any
		 * other value must be an enum, sent by ordinal.
		 */
		private void value(boolean declaredString, Object value) {
			if (value == null) {
				token(0);
			} else if (declaredString) {
				token(index((String) value));
			} else if (value instanceof String) {
				token(index(STRING));
				token(index((String) value));
			} else if (value instanceof Long) {
				token(index("java.lang.Long/4227064769"));
				body.append(Base64Utils.toBase64((Long) value)).append('|');
			} else if (value instanceof PagingLoadConfigBean) {
				// its fields, then those of ListLoadConfigBean
				token(index(sig(PagingLoadConfigBean.class)));
				token(((PagingLoadConfigBean) value).getLimit());
				token(((PagingLoadConfigBean) value).getOffset());
				value(false, ((PagingLoadConfigBean) value).getSortInfo());
			} else if (value instanceof List) {
				token(index("java.util.ArrayList/4159755760"));
				token(((List<?>) value).size());
				for (Object element : (List<?>) value) {
					value(false, element);
				}
			} else {
				token(index(sig(value.getClass())));
				token(((Enum<?>) value).ordinal());
			}
		}

		/**
		 * 1-based position of s in the string table, added if absent, so repeated strings such as
		 * STRING in login's pairs share one entry.
		 */
		private int index(String s) {
			if (!strings.contains(s)) {
				strings.add(s);
			}
			return strings.indexOf(s) + 1;
		}

		private void token(int value) {
			body.append(value).append('|');
		}

		private String post(String payload) throws Exception {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/x-gwt-rpc; charset=utf-8");
			connection.setRequestProperty("X-GWT-Permutation", "0123ABCD");
			connection.setRequestProperty("X-GWT-Module-Base", MODULE);
			if (cookie != null) {
				connection.setRequestProperty("Cookie", cookie);
			}
			OutputStream out = connection.getOutputStream();
			out.write(payload.getBytes("UTF-8"));
			out.close();
			// Replies with status 400 or above are read from the error stream, where
			// getInputStream would throw.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				response.write(buffer, 0, n);
			}
			in.close();
			String setCookie = connection.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				// Keeps only the name=value part, dropping attributes such as Path.
				cookie = setCookie.split(";")[0];
			}
			return response.toString("UTF-8");
		}
	}
}
