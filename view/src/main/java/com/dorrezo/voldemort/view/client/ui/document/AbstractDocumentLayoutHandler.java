/*
 * A default layout factory for document elements that picks a layout class from the element's
 * runtime type and builds row buttons for element collections. Each element layout is built from
 * the collection's document layout, the collection's content display mode and the caller's default
 * display mode. A subclass can override a single create method to substitute its own layout for
 * one element type.
 */
package com.dorrezo.voldemort.view.client.ui.document;

import com.dorrezo.voldemort.view.client.model.document.DocumentElementGWT;
import com.dorrezo.voldemort.view.client.model.document.DocumentGWT;
import com.dorrezo.voldemort.view.client.model.document.ImageGWT;
import com.dorrezo.voldemort.view.client.model.document.ParagraphGWT;
import com.dorrezo.voldemort.view.client.model.document.SectionGWT;
import com.dorrezo.voldemort.view.client.model.document.TableGWT;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayMode;

public abstract class AbstractDocumentLayoutHandler<D extends DocumentGWT, T extends DocumentLayout<? extends D>> implements DocumentLayoutHandler<D, T> {

	private static final long serialVersionUID = -758731579385627404L;

	@Override
	public DocumentRowButton createDocumentRowButton(DocumentElementCollectionLayout collectionLayout) {
		return new DocumentRowButton(collectionLayout);
	}

	@Override
	public DocumentRowButton createDocumentRowButton(DocumentElementCollectionLayout collectionLayout, DocumentElementLayout<?> reference) {
		return new DocumentRowButton(collectionLayout, reference);
	}

	@Override
	public DocumentElementLayout createDocumentElementLayout(DocumentElementCollectionLayout layout, DocumentElementGWT element, DisplayMode defaultDisplayMode) {
		// The first matching check wins, so an element belonging to several of these types gets
		// the earlier layout. An element of none of them, or a null element, yields null, which
		// callers must handle.
		if (element instanceof ParagraphGWT) {
			return createParagraphLayout(layout, (ParagraphGWT) element, defaultDisplayMode);
		} else if (element instanceof SectionGWT) {
			return createSectionLayout(layout, (SectionGWT) element, defaultDisplayMode);
		} else if (element instanceof ImageGWT) {
			return createImageLayout(layout, (ImageGWT) element, defaultDisplayMode);
		} else if (element instanceof TableGWT) {
			return createTableLayout(layout, (TableGWT) element, defaultDisplayMode);
		}
		return null;
	}

	protected ParagraphLayout createParagraphLayout(DocumentElementCollectionLayout layout, ParagraphGWT paragraph, DisplayMode defaultDisplayMode) {
		// The new layout shares the collection's document layout and inherits its content display
		// mode.
		return new ParagraphLayout(layout.getDocumentLayout(), paragraph, layout.getContentDisplayMode(), defaultDisplayMode);
	}

	protected SectionLayout createSectionLayout(DocumentElementCollectionLayout layout, SectionGWT section, DisplayMode defaultDisplayMode) {
		return new SectionLayout(layout.getDocumentLayout(), section, layout.getContentDisplayMode(), defaultDisplayMode);
	}

	protected ImageLayout createImageLayout(DocumentElementCollectionLayout layout, ImageGWT image, DisplayMode defaultDisplayMode) {
		return new ImageLayout(layout.getDocumentLayout(), image, layout.getContentDisplayMode(), defaultDisplayMode);
	}

	protected TableLayout createTableLayout(DocumentElementCollectionLayout layout, TableGWT table, DisplayMode defaultDisplayMode) {
		return new TableLayout(layout.getDocumentLayout(), table, layout.getContentDisplayMode(), defaultDisplayMode);
	}
}
