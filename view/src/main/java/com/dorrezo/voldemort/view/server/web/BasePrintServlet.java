/*
 * Streams generated content to the client on GET. A subclass reads a content object of type C from
 * the request, names its content type and supplies an input stream, and the base class sets
 * no-cache headers and copies the stream into the response. The abstract methods run in that
 * order, and each later step gets the object that readContent returned.
 */
package com.dorrezo.voldemort.view.server.web;

import com.dorrezo.voldemort.core.util.file.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class BasePrintServlet<C> extends HttpServlet {

	private static final long serialVersionUID = -8955635026246474308L;

	private static final Logger LOGGER = Logger.getLogger(BasePrintServlet.class.getName());

	/*
	 * Servlet
	 */

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		try {
			print(request, response);
		} catch (Throwable t) {
			// Failures are only logged and no error status is sent, so the client may get an empty
			// or partial body.
			LOGGER.log(Level.WARNING, "Print failure.", t);
		}
	}

	/*
	 * Print
	 */

	protected void print(HttpServletRequest request, HttpServletResponse response) throws Exception {
		C content = readContent(request, response);
		String contentType = getContentType(content, request);
		InputStream inputStream = getInputStream(content, request);
		ServletOutputStream outputStream = response.getOutputStream();

		response.setContentType(contentType);
		configureResponse(content, response);
		// Both streams are closed in finally even when the copy fails part way through.
		try {
			FileUtils.copyStream(inputStream, outputStream);
		} finally {
			FileUtils.close(inputStream);
			FileUtils.close(outputStream);
		}
	}

	/**
	 * Subclasses may override this, but they should call super to keep these headers. Expires 0 is
	 * the epoch, which marks the response as already stale.
	 */
	protected void configureResponse(C content, HttpServletResponse response) throws Exception {
		response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
	}

	/*
	 * Abstract
	 */

	protected abstract C readContent(HttpServletRequest request, HttpServletResponse response) throws Exception;

	protected abstract String getContentType(C content, HttpServletRequest request) throws Exception;

	protected abstract InputStream getInputStream(C content, HttpServletRequest request) throws Exception;
}
