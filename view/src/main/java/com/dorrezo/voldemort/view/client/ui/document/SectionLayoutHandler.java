/*
 * Extends the generic element handler with one call that submits a section's number-elements
 * setting and hands the updated section to the callback.
 */
package com.dorrezo.voldemort.view.client.ui.document;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.dorrezo.voldemort.view.client.model.document.SectionGWT;

/**
 * Defines a container managing section layout
 */
public interface SectionLayoutHandler extends DocumentElementLayoutHandler<SectionGWT, SectionLayout> {
	void submitNumberElements(Integer parentContentId, Integer sectionId, SectionLayout container, AsyncCallback<SectionGWT> callback);
}
