/*
 * Servlet filter for HTTP requests with multipart content: it parses the body once by wrapping the
 * request in FileUploadWrapper, then passes the wrapper down the chain. Any other request
 * continues as it arrived.
 */
package com.dorrezo.voldemort.view.server.web;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Passes multipart requests on as FileUploadWrapper, which BaseUploadServlet needs. Map it to the
 * upload servlets' URLs; other requests go on unchanged.
 */
public class FileUploadFilter implements Filter {

	private Logger logger = Logger.getLogger(FileUploadFilter.class.getName());

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		logger.info("File Upload Filter initialized.");
	}

	@Override
	public void destroy() {
		logger.info("File Upload Filter destroyed.");
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		if (request instanceof HttpServletRequest && ServletFileUpload.isMultipartContent((HttpServletRequest) request)) {
			try {
				// Parsing reads the request body, so later code must use the wrapper's items
				// rather than the input stream.
				request = new FileUploadWrapper((HttpServletRequest) request);
			} catch (FileUploadException e) {
				// A parse failure becomes a ServletException, and the chain is not called for that
				// request.
				throw new ServletException(e);
			}
		}
		chain.doFilter(request, response);
	}
}
