/*
 * Handles multipart POST uploads. Each named file item is passed to the subclass's write method,
 * and for each one the client gets text pairing the decoded file name with the URI that write
 * returned. Any failure is sent back as text starting with "Error: ".
 */
package com.dorrezo.voldemort.view.server.web;

import com.dorrezo.voldemort.view.client.util.UploadUtils;

import java.io.IOException;
import java.text.Normalizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.lang.StringEscapeUtils;

public abstract class BaseUploadServlet extends HttpServlet {

	private static final long serialVersionUID = -8799610071650666555L;

	private static final Logger LOGGER = Logger.getLogger(BaseUploadServlet.class.getName());

	/*
	 * Servlet
	 */

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		try {
			upload(request, response);
		} catch (Throwable t) {
			LOGGER.log(Level.WARNING, "Upload failure.", t);
		}
	}

	protected void upload(HttpServletRequest request, HttpServletResponse response) throws IOException {
		try {
			// The request must already be a FileUploadWrapper. Otherwise the cast throws and the
			// client gets the "Error: " reply.
			FileUploadWrapper wrapper = (FileUploadWrapper) request;
			if ((wrapper.getFileItems() == null) || (wrapper.getFileItems().isEmpty())) {
				throw new RuntimeException("File not found!");
			}
			response.setContentType("text/html; charset=UTF-8");
			for (FileItem uploadedItem : wrapper.getFileItems()) {
				// Items with no file name are skipped, such as plain form fields or empty file
				// inputs.
				if ((uploadedItem.getName() == null) || (uploadedItem.getName().isEmpty())) {
					continue;
				}

				String uri = write(request, uploadedItem);
				// The size includes skipped items. A lone item is printed without a newline, while
				// several items get one line each.
				if (wrapper.getFileItems().size() == 1) {
					response.getWriter().print(getFieldsAsString(getUtf8FileName(uploadedItem.getName()), uri));
				} else {
					response.getWriter().println(getFieldsAsString(getUtf8FileName(uploadedItem.getName()), uri));
				}
			}
		} catch (Throwable e) {
			LOGGER.log(Level.WARNING, "Upload failure.", e);
			response.getWriter().print("Error: " + e.getMessage());
		}
	}

	/**
	 * Decodes HTML entities and then normalizes to NFC, so an "e" followed by a combining accent
	 * becomes a single "é".
	 */
	public String getUtf8FileName(String fileName) {
		return Normalizer.normalize(StringEscapeUtils.unescapeHtml(fileName), Normalizer.Form.NFC);
	}

	/*
	 * Utils
	 */

	protected String getFieldsAsString(String fileName, String uri) {
		return UploadUtils.getFieldsAsString(fileName, uri);
	}

	/*
	 * Abstract
	 */

	protected abstract String write(HttpServletRequest request, FileItem uploadedItem) throws IOException;
}
