/*
 * Runs TemporaryUploadServlet behind FileUploadFilter in an embedded Jetty, with FileUtils pointed
 * at a fresh temporary directory. It posts a two-part form and checks that the response gives the
 * uploaded file's name and a relative path whose file holds the sent content.
 */
package com.dorrezo.voldemort.view.server.web;

import com.dorrezo.voldemort.core.util.file.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A multipart form posted through FileUploadFilter to TemporaryUploadServlet in an embedded Jetty.
 */
public class TemporaryUploadServletTest {

	private Server server;
	private File base;

	@Before
	public void setUp() throws Exception {
		base = Files.createTempDirectory("upload").toFile();
		// FileUtils receives the directory with a trailing separator; tearDown resets it to the
		// empty string.
		FileUtils.setBasePath(base.getPath() + "/");
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		// The filter is mapped to the servlet's path for REQUEST dispatches, so the servlet
		// receives the parsed FileUploadWrapper.
		context.addFilter(FileUploadFilter.class, "/upload", EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(TemporaryUploadServlet.class, "/upload");
		server.setHandler(context);
		server.start();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		FileUtils.setBasePath("");
		// Deletes the temporary directory together with the uploaded file inside it.
		org.apache.commons.io.FileUtils.deleteDirectory(base);
	}

	@Test
	public void uploadedFileIsWrittenToTemporaryFolderAndItsUriReturned() throws Exception {
		String boundary = "----limite";
		// A plain field followed by one file part, in multipart syntax. Each part opens with the
		// boundary after two dashes, and the closing boundary ends with two more.
		String body = "--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"descricao\"\r\n\r\nsem arquivo\r\n"
				+ "--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"path0\"; filename=\"nota.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nconteúdo\r\n"
				+ "--" + boundary + "--\r\n";
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
				+ ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/upload").openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = connection.getOutputStream();
		// Encoded as UTF-8, so the non-ASCII content checks that the bytes are stored unchanged.
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream response = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0;) {
			response.write(buffer, 0, n);
		}
		in.close();

		// one line per part of the form; the plain field gives none
		String[] fields = response.toString("UTF-8").trim().split("\\|");
		// Expects exactly two fields: the original file name and its stored path.
		assertEquals(response.toString("UTF-8"), 2, fields.length);
		assertEquals("nota.txt", fields[0]);
		// The stored path lies under temp/ and keeps the original .txt extension.
		assertTrue(fields[1], fields[1].startsWith("temp/") && fields[1].endsWith(".txt"));
		assertEquals("conteúdo", new String(Files.readAllBytes(new File(base, fields[1]).toPath()), "UTF-8"));
	}
}
