/*
 * A document section with a title, a second title variant, a flag for numbering its child
 * elements, and a collection of child elements. The children may include further sections, so
 * sections can nest to any depth.
 */
package com.dorrezo.voldemort.view.client.model.document;

import com.dorrezo.voldemort.view.client.util.CollectionUtils;

import java.util.Collection;
import java.util.List;

public class SectionGWT extends DocumentElementGWT {

	private static final long serialVersionUID = 1950328562037856154L;

	public static final String FIELD_TITLE = "title";
	public static final String FIELD_TITLE_WITH_CONTEXT = "titleWithContext";
	public static final String FIELD_ELEMENTS = "elements";
	public static final String FIELD_NUMBER_ELEMENTS = "numberElements";

	public String getTitle() {
		return getValue(FIELD_TITLE);
	}

	public String getTitleWithContext() {
		return getValue(FIELD_TITLE_WITH_CONTEXT);
	}

	/**
	 * The stored collection holds any DocumentElementGWT subtype, including nested sections.
	 */
	public List<DocumentElementGWT> getElements() {
		// Child elements come back through CollectionUtils.toSortedList; they compare by position,
		// as defined in DocumentElementGWT.
		return CollectionUtils.toSortedList(this.<Collection<DocumentElementGWT>> getValue(FIELD_ELEMENTS));
	}

	public Boolean isNumberElements() {
		return getValue(FIELD_NUMBER_ELEMENTS);
	}

	@Override
	public String[] getConvertibleProperties() {
		return new String[] {FIELD_ID, FIELD_POSITION, FIELD_NUMBERED, FIELD_TITLE, FIELD_TITLE_WITH_CONTEXT, FIELD_ELEMENTS, FIELD_NUMBER_ELEMENTS};
	}
	
}
