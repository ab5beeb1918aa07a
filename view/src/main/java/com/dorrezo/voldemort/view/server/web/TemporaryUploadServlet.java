/*
 * Upload servlet that saves each file to a temporary path. It returns that path with its base
 * removed, and the client gets that back as the file's URI.
 */
package com.dorrezo.voldemort.view.server.web;

import com.dorrezo.voldemort.core.util.file.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.IOUtils;

public class TemporaryUploadServlet extends BaseUploadServlet {

	private static final long serialVersionUID = -5425312805558225995L;

	/*
	 * Consts
	 */

	private static final String TEMP_UPLOAD_SUFFIX = "tempUpload";

	/*
	 * Temporary upload
	 */

	@Override
	protected String write(HttpServletRequest request, FileItem uploadedItem) throws IOException {
		// Only the extension of the client's file name is kept, so "report.pdf" gives the name
		// "tempUpload.pdf", and FileUtils builds the full path.
		String temporaryPath = FileUtils.getTemporaryFilePath(TEMP_UPLOAD_SUFFIX + "."
				+ FileUtils.getExtension(uploadedItem.getName()));
		FileOutputStream fileOutputStream = new FileOutputStream(temporaryPath);
		try {
			IOUtils.write(uploadedItem.get(), fileOutputStream);
		} finally {
			fileOutputStream.close();
		}

		return FileUtils.getPathWithoutBase(temporaryPath);
	}
}
