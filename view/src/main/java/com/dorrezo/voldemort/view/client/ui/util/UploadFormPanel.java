/*
 * A multipart POST form that sends to "upload". It gives each file field its own parameter name
 * and runs one completion handler per submit. It lists the chosen file names without directories
 * and turns the server's reply into a map from original file name to temporary URL.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.event.shared.HandlerRegistration;
import com.sencha.gxt.widget.core.client.event.SubmitCompleteEvent;
import com.sencha.gxt.widget.core.client.form.FileUploadField;
import com.sencha.gxt.widget.core.client.form.FormPanel;
import com.sencha.gxt.widget.core.client.form.IsField;
import com.dorrezo.voldemort.view.client.util.UploadUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UploadFormPanel extends FormPanel {
	
	// Facilita ao quando existirem dois ou mais filefields no mesmo formulario
	protected int registeredId = 0;
	
	public UploadFormPanel() {
		setAction("upload");
		setEncoding(Encoding.MULTIPART);
		setMethod(Method.POST);
	}
	
	private HandlerRegistration registration;
	
	public void submit(SubmitCompleteEvent.SubmitCompleteHandler submitCompleteHandler) {
		// Drops the previous handler, so a repeated submit does not also fire earlier callbacks.
		if(registration != null) {
			registration.removeHandler();
		}
		registration = addSubmitCompleteHandler(submitCompleteHandler);
		submit();
	}
	
	public Collection<String> getUploadFilenames() {
		Collection<String> uploadFilenames = new ArrayList<String>();
		for(IsField<?> field : getFields()) {
			if(field instanceof FileUploadField) {
				String filename = ((FileUploadField) field).getValue();
				// A list is used, so two fields holding files with the same name both appear.
				uploadFilenames.add(stripPath(filename));
			}
		}
		return uploadFilenames;
	}
	
	protected String stripPath(String filename) {
		if (filename != null) {
			// The forward slash is checked first: "/tmp/a.txt" and "C:\docs\a.txt" both give
			// "a.txt", and a name with no separator or a null name is returned unchanged.
			if (filename.contains("/")) {
				return filename.substring(filename.lastIndexOf("/") + 1);
			}
			if (filename.contains("\\")) {
				return filename.substring(filename.lastIndexOf("\\") + 1);
			}
		}
		return filename;
	}
	
	public void registerUploadField(FileUploadField field) {
		// Successive calls give path0, then path1, so several file fields in one form get distinct
		// names.
		field.setName("path" + registeredId++); 
	}
	
	public Map<String, String> parseResults(SubmitCompleteEvent event) {	
		Map<String, String> uploadedTemporaryResults = new HashMap<String, String>();
		for(String result : UploadUtils.getUploadResults(event.getResults())) {
			String[] fields = UploadUtils.getFieldsAsArray(result);
			// Any result that does not split into exactly two fields makes the whole method return
			// null, discarding entries already parsed. A repeated original name overwrites the
			// earlier URL.
			if(fields != null && fields.length == 2) {
				String originalFileName = fields[0];
				String temporaryUrl = fields[1];
				uploadedTemporaryResults.put(originalFileName, temporaryUrl);
			}else {
				return null;
			}
		}
		return uploadedTemporaryResults;
	}
}
