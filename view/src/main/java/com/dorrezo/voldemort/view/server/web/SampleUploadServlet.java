/*
 * Upload servlet that saves each file under the web application's root folder, as resolved by the
 * servlet context, and returns the name the client sent.
 */
package com.dorrezo.voldemort.view.server.web;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class SampleUploadServlet extends BaseUploadServlet {

	private static final long serialVersionUID = -5425312805558225995L;

	/*
	 * Sample upload
	 */

	@Override
	protected String write(HttpServletRequest request, FileItem uploadedItem) throws IOException {
		String fileName = uploadedItem.getName();
		// Only the base name is used so the client cannot choose a directory
		FileOutputStream fileOutputStream = new FileOutputStream(getServletContext().getRealPath(
				FilenameUtils.getName(fileName)));
		// get() reads the whole item into memory, and it is written in one call. The stream is
		// closed even if the write fails.
		try {
			IOUtils.write(uploadedItem.get(), fileOutputStream);
		} finally {
			fileOutputStream.close();
		}

		return fileName;
	}
}
