/*
 * Wraps an ImageConfigurationEditor as a GXT form field whose value is an ImageConfiguration read
 * live from the editor.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.sencha.gxt.widget.core.client.form.AdapterField;
import com.sencha.gxt.widget.core.client.form.IsField;
import com.dorrezo.voldemort.view.client.model.document.AlignmentEnumGWT;

public class ImageConfigurationField extends AdapterField<ImageConfiguration> implements IsField<ImageConfiguration> {

	
	protected ImageConfigurationEditor imageEditor;
	
	
	public ImageConfigurationField(String url, ImageConfiguration defaultValue) {
		// defaultValue must be non-null; only its width, height and alignment are used, to seed
		// the editor.
		super(new ImageConfigurationEditor(url, defaultValue.getWidth(), defaultValue.getHeight(), defaultValue.getAlignment()) );
		imageEditor = (ImageConfigurationEditor) getWidget();
	}

	public ImageConfigurationField(String url, Integer width, Integer height, AlignmentEnumGWT alignment) {
		this(url, new ImageConfiguration(width, height, alignment));
	}
	
	@Override
	public ImageConfiguration getValue() {
		// Builds a fresh configuration on each call from the editor's current image size and
		// pressed alignment button.
		return new ImageConfiguration(imageEditor.getWidth(), imageEditor.getHeight(), imageEditor.getAlignment());
	}

	@Override
	public void setValue(ImageConfiguration value) {
		// not supported
	}
	

}
