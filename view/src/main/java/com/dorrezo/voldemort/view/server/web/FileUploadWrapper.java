package com.dorrezo.voldemort.view.server.web;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Multipart request already parsed into its items (FileUploadFilter creates it), so upload
 * servlets read the files without parsing the body again.
 */
public class FileUploadWrapper extends HttpServletRequestWrapper {

	private List<FileItem> fileItems;

	public FileUploadWrapper(HttpServletRequest request) throws FileUploadException {
		super(request);
		fileItems = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request);
	}

	/**
	 * Every part of the form in sending order; plain form fields come with a null name.
	 */
	public List<FileItem> getFileItems() {
		return fileItems;
	}
}
