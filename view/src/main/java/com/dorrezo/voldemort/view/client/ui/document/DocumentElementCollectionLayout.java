/*
 * Shows an ordered list of document elements as rows, each row built by the document's handler,
 * and keeps the displayed numbers in step with the list. Numbering counts separately per element
 * class, and each number is prefixed with numberPreffix. The numbers are recomputed after
 * building, deletion, creation, paste and prefix changes. A paste is submitted through the
 * clipboard handler with a target position. On success the pasted element is added as a view row
 * and then handled like a newly created one. When a created element's layout is itself an element
 * collection, the saved rows after it, up to the next collection, are removed from this list.
 */
package com.dorrezo.voldemort.view.client.ui.document;

import com.dorrezo.voldemort.view.client.model.document.DocumentElementGWT;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayMode;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayModeEnum;
import com.dorrezo.voldemort.view.client.ui.editablecontent.EditableElementLayout;
import com.dorrezo.voldemort.view.client.ui.editablecontent.EditableElementListLayout;
import com.dorrezo.voldemort.view.client.ui.util.BlankRow;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;
import com.dorrezo.voldemort.view.client.util.ObjectUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DocumentElementCollectionLayout extends EditableElementListLayout<DocumentElementGWT> {

	// Components
	protected DocumentLayout<?> documentLayout;
	
	// Auxiliar fields
	protected String numberPreffix = "";	

	public DocumentElementCollectionLayout(DocumentLayout<?> documentLayout, List<DocumentElementGWT> documentElementCollection, DisplayMode documentDisplayMode) {
		super(documentElementCollection, documentDisplayMode);
		
		this.documentLayout = documentLayout;
		
		// Set top layout
		setTopLayout();
	}
	
	public DocumentLayout<?> getDocumentLayout() {
		return documentLayout;
	}

	public String getNumberPreffix() {
		return numberPreffix;
	}

	public void setNumberPreffix(String numberPreffix) {
		// Changing the prefix renumbers every row at once. For example, prefix "3." turns the
		// labels "1" and "2" into "3.1" and "3.2".
		this.numberPreffix = numberPreffix;
		
		// Update numbers
		updateNumbers();
	}

	@Override
	public boolean equals(DocumentElementGWT element1, DocumentElementGWT element2) {
		// Rows are matched by id, not by identity, so two element objects with the same id count
		// as the same row.
		return ObjectUtils.equals(element1.getId(), element2.getId());
	}

	@SuppressWarnings("unchecked")
	public void updateNumbers() {
		DocumentElementLayout<?> layout;
		Integer number;
		// The counters are keyed by the element's runtime class. For example, with prefix "2." and
		// numbered rows [Paragraph, Table, Paragraph], the labels are "2.1", "2.1" and "2.2". Rows
		// that should not be numbered get null and leave every counter unchanged.
		Map<Class<?>, Integer> elementsNumber = new HashMap<Class<?>, Integer>();
		
		for (DocumentElementGWT element : getElements()) {
			layout = getElementWidget(element);
			
			if (layout.shouldNumber()) {
				number = elementsNumber.get(element.getClass());
				if (number == null) {
					number = 1;
				}

				// The post-increment puts the current value in the label and stores the next value
				// back for that class.
				layout.setNumber(numberPreffix + number++);
				elementsNumber.put(element.getClass(), number);
			} else {
				layout.setNumber(null);
			}
		}
	}
	
	public void pasteOn(Integer position) {
		ClipboardManager clipboard = getClipboard();
		HasElementCollection collection = getParentElementCollection();
		if ((collection != null) && (clipboard != null)) {
			DocumentLayout<?> document = getDocumentLayout();
			
			// When the parent collection is the document itself, only the document content id is
			// sent. Otherwise the collection's content id is sent too, so the paste lands in the
			// nested collection.
			if (document == collection) {
				getClipboard().getHandler().submitPaste(
						document.getContentId(), ((DocumentElementGWT) clipboard.getClipboardElement().getEditableElement()).getId(),
						position, clipboard.getClipboardTransferType(), createPasteCallback(position));
			} else {
				getClipboard().getHandler().submitPaste(
						document.getContentId(), collection.getContentId(), ((DocumentElementGWT) clipboard.getClipboardElement().getEditableElement()).getId(),
						position, clipboard.getClipboardTransferType(), createPasteCallback(position));
			}
		}
	}
	
	public void pasteAfter(DocumentElementLayout<?> reference) {
		pasteOn(getRowAfter(reference));
	}
	
	public void pasteBefore(DocumentElementLayout<?> reference) {
		pasteOn(getRowBefore(reference));
	}
	
	public void insertOn(Integer position, DocumentElementGWT element) {
		// New rows start in CREATE mode, so getCurrentPosition and the numbering skip them until
		// they are saved.
		addElementLayout(position, element, DisplayModeEnum.CREATE);
	}
	
	public void insertAfter(DocumentElementLayout<? extends DocumentElementGWT> reference, DocumentElementGWT element) {
		addElementLayoutAfter(reference, element, DisplayModeEnum.CREATE);
	}
	
	public void insertBefore(DocumentElementLayout<? extends DocumentElementGWT> reference, DocumentElementGWT element) {
		addElementLayoutBefore(reference, element, DisplayModeEnum.CREATE);
	}
	
	/**
	 * Counts only the rows not in create mode that come before the element, which is matched by
	 * identity. For example, rows [A, new B, C] give C position 1. An element that is not found
	 * yields the count of all saved rows.
	 */
	public int getCurrentPosition(DocumentElementGWT element) {
		int position = 0;
		for (EditableElementLayout<DocumentElementGWT> layout : getElementWidgets()) {
			if (layout.getEditableElement() == element) {
				break;
			}
			if (!layout.isCreateMode()) {
				position++;
			}
		}
		
		return position;
	}
	
	@Override
	protected boolean canEditElement() {
		return true;
	}
	
	@Override
	protected void buildLayout() {
		// Add elements
		if (getEditableElement() != null) {
			for (DocumentElementGWT element : getEditableElement()) {
				// Existing elements are shown in VIEW mode, and the numbering runs once after
				// every row is added.
				addElementLayout(element, DisplayModeEnum.VIEW);
			}
		}
		
		// Update numbers
		updateNumbers();
	}
	
	@Override
	protected DocumentElementLayout<DocumentElementGWT> createElementWidget(DocumentElementGWT element, DisplayMode defaultDisplayMode) {
		return getDocumentLayout().getHandler().createDocumentElementLayout(this, element, defaultDisplayMode);
	}

	protected void setTopLayout() {
		// Build a button to add a new element at the top
		setTopLayout(isEditionEnabled() ? getDocumentLayout().getHandler().createDocumentRowButton(this) : new BlankRow());
	}
	
	protected DocumentElementLayout<?> getElementWidget(DocumentElementGWT element) {
		int row = getElementRow(element);
		// Returns null when the element has no row in this list.
		return (DocumentElementLayout<?>) (row >= 0 ? getElementWidget(row) : null);
	}
	
	protected void afterDelete(DocumentElementGWT element) {
		// The element is removed from the interface
		removeElementRow(element);
		
		updateNumbers();
	}

	protected void afterPaste(Integer position, DocumentElementGWT element) {
		// The element is added to the interface
		addElementLayout(position, element, DisplayModeEnum.VIEW);
		
		// Call afterCreate function
		afterCreate(element);
		
		// Empty the clipboard
		getClipboard().clear();
	}

	protected void afterCreate(DocumentElementGWT element) {
		DocumentElementLayout<?> layout = getElementWidget(element);

		if (layout instanceof HasElementCollection) {
			// Move elements to that collection
			List<EditableElementLayout<DocumentElementGWT>> transferredElements = new LinkedList<EditableElementLayout<DocumentElementGWT>>();
			// The scan starts right after the new collection's row and stops at the next row whose
			// layout is a collection. It collects only saved rows. For example, rows [X, NewColl,
			// a, b, Coll2] give a and b.
			int row = getElementRow(element) + 1;// starting after the created collection
			EditableElementLayout<DocumentElementGWT> elementWidget;
			while (row < getNumberOfElements()) {
				// Get elementWidget
				elementWidget = getElementWidget(row);
				if (elementWidget instanceof HasElementCollection) {
					break;
				} else if ((elementWidget != null) && (!elementWidget.isCreateMode())) {
					// Move element to the collection
					transferredElements.add(elementWidget);
				}
				
				row++;	
			}

			// Remove elements from the master collection
			for (EditableElementLayout<DocumentElementGWT> transferredElement : transferredElements) {
				removeElementRow(transferredElement.getEditableElement());
			}
		}
		
		// Update the numbers
		updateNumbers();
		
		// Update the layout number
		layout.updateNumber();
	}
	
	protected ApplicationCallback<DocumentElementGWT> createPasteCallback(final Integer position) {
		return new ApplicationCallback<DocumentElementGWT>() {
			@Override
			public void onSuccess(DocumentElementGWT result) {
				// The order is: add the row and renumber, notify the change, then close the
				// waiting screen.
				afterPaste(position, result);
				notifyChange();
				
				WaitingScreen.close();		
			}
		};
	}

	protected ClipboardManager getClipboard() {
		// DocumentViewUtils finds the enclosing clipboard holder. When there is none, the result
		// is null and pasteOn does nothing.
		HasClipboard hasClipboard = DocumentViewUtils.getClipboard(this);
		return (hasClipboard == null ? null : hasClipboard.getClipboard());
	}
	
	protected HasElementCollection getParentElementCollection() {
		return DocumentViewUtils.getElementCollection(this);
	}
	
}
