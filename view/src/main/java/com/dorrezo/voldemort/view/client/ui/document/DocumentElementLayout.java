/*
 * Base widget for one document element row, linking the generic editable-element flow to the
 * document handler. On first attach it loads the field descriptors for the element's class and
 * installs a bottom row button. Its gear tool button opens a menu for edit, delete, cut and copy.
 * Saving in create mode submits an insert at the element's position among saved siblings; saving
 * in edit mode submits an edit. The success callbacks update the parent collection and close the
 * waiting screen. The parent collection and clipboard are looked up through DocumentViewUtils, and
 * an insert is skipped when no collection is found.
 */
package com.dorrezo.voldemort.view.client.ui.document;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.resources.client.ImageResource;
import com.sencha.gxt.widget.core.client.button.ToolButton;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.menu.Menu;
import com.sencha.gxt.widget.core.client.menu.MenuItem;
import com.sencha.gxt.widget.core.client.menu.SeparatorMenuItem;
import com.dorrezo.voldemort.view.client.model.document.DocumentElementGWT;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayMode;
import com.dorrezo.voldemort.view.client.ui.editablecontent.EditableElementLayout;
import com.dorrezo.voldemort.view.client.ui.editablecontent.FormCallback;
import com.dorrezo.voldemort.view.client.ui.util.BlankRow;
import com.dorrezo.voldemort.view.client.ui.util.ConfirmBox;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;
import com.dorrezo.voldemort.view.client.ui.validation.ValidationCallback;
import com.dorrezo.voldemort.view.client.util.Application;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

public abstract class DocumentElementLayout<T extends DocumentElementGWT> extends EditableElementLayout<T> {
	
	// Components
	protected DocumentLayout<?> documentLayout;
	protected ToolButton toolButton;
	
	// Auxiliar fields
	protected String number = "";
	
	public DocumentElementLayout(DocumentLayout<?> documentLayout, T documentElement, DisplayMode documentDisplayMode) {
		super(documentElement, documentDisplayMode);
		
		this.documentLayout = documentLayout;
	}
	
	public DocumentElementLayout(DocumentLayout<?> documentLayout, T documentElement, DisplayMode documentDisplayMode, DisplayMode defaultDisplayMode) {
		// This form also passes a separate default display mode to the superclass.
		super (documentElement, documentDisplayMode, defaultDisplayMode);
		
		this.documentLayout = documentLayout;
	}

	@Override
	protected void onAfterFirstAttach() {
		// configure runs before super.onAfterFirstAttach, so the descriptors and the bottom layout
		// are in place before the superclass finishes attaching.
		configure();
		
		// Call super layout
		super.onAfterFirstAttach();
	}
	
	public void edit() {
		onEdit();
	}
	
	public DocumentLayout<?> getDocumentLayout() {
		return documentLayout;
	}

	public boolean shouldNumber() {
		// A row is numbered only when it is saved and its isNumbered flag is true. A null flag
		// counts as not numbered.
		return !isCreateMode() && (getEditableElement().isNumbered() != null) && getEditableElement().isNumbered();
	}
	
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		// Null is accepted here, since updateNumbers passes it for rows that are not numbered, and
		// the display refreshes right away.
		this.number = number;
		
		// Update number
		updateNumber();
	}

	public Integer getCurrentPosition() {
		// The position counts only saved siblings, because the row being inserted is itself still
		// in create mode.
		return getParentElements().getCurrentPosition(getEditableElement());
	}
	
	// Cancelling a newly created element removes it
	@Override
	public void updateAfterCancel() {
		// A row that was never saved has nothing on the server, so cancelling removes it from the
		// list locally without any request.
		if (isCreateMode()) {
			afterDelete();
		} else {
			super.updateAfterCancel();
		}
	}	

	protected abstract <L extends DocumentElementLayout<T>> DocumentElementLayoutHandler<T, L> getHandler();
	
	protected abstract void updateNumber();
	
	protected void configure() {
		// Get the field descriptor map
		getValidationManager().setFieldDescriptionMap(Application.get().getFieldDescriptorManager().getFormFieldDescriptors(getEditableElement().getClass()));
				
		// Set the bottom layout
		setBottomLayout();
	}
	
	@Override
	protected void onEdit(FormCallback<T> callback) {
		// In any mode other than create or edit, nothing is submitted.
		if (isCreateMode()) {
			onSubmitInsert(callback);
		}
		else if (isEditMode()){
			onSubmitEdit(callback);
		}
	}
	
	protected void onSubmitInsert(FormCallback<T> callback) {
		HasElementCollection elementCollection = getParentElementCollection();
		if (elementCollection != null) {
			DocumentLayout<?> document = getDocumentLayout();
			
			// When the parent collection is the document, only its content id is sent. A nested
			// collection adds the document id first.
			if (document == elementCollection) {
				getHandler().submitInsert(elementCollection.getContentId(), getCurrentPosition(),
					this, createSubmitInsertCallback(callback));
			} else {
				getHandler().submitInsert(document.getContentId(), elementCollection.getContentId(), getCurrentPosition(),
					this, createSubmitInsertCallback(callback));
			}
		}
	}
	
	protected void onSubmitEdit(FormCallback<T> callback) {
		getHandler().submitEdit(getDocumentLayout().getContentId(), getEditableElement().getId(),
				this, createEditCallback(callback));
	}
	
	protected void onSubmitDelete() {
		getHandler().submitDelete(getDocumentLayout().getContentId(), getEditableElement().getId(),
				this, createSubmitDeleteCallback());
	}
	
	protected void onEdit() {
		// The mode switches only when the row is not already editing, so a second Edit click does
		// not toggle it back.
		if (!isEditing()) {
			// Switch to edit mode
			switchDisplayMode();
		}	
	}
	
	protected void onCut() {
		transferToClipboard(ClipboardTransferTypeEnum.CUT, this);
	}

	protected void onCopy() {
		transferToClipboard(ClipboardTransferTypeEnum.COPY, this);
	}
	
	protected void afterDelete() {
		getParentElements().afterDelete(getEditableElement());
	}
	
	protected void afterInsert() { }
	
	protected void afterEdit() { }
	
	@Override
	protected boolean canEditElement() {
		// This method is overridden in order to consider some restrictions on document elements
		return getHandler().isEditable(getEditableElement());
	}	
	
	protected void setBottomLayout() {
		// Set bottom layout
		setBottomLayout(isEditionEnabled() ? getDocumentLayout().getHandler().createDocumentRowButton(getParentElements(), this) : new BlankRow());
	}
	
	protected ToolButton getElementToolButton() {
		// The button is built once and reused, while each click builds a fresh menu.
		if (toolButton == null) {
			toolButton = new ToolButton(TOOL_ICONS.tool_gear());
			toolButton.addSelectHandler(new SelectEvent.SelectHandler() {
				@Override
				public void onSelect(SelectEvent event) {
					createElementMenu().show(toolButton);
				}
			});
		}
		
		return toolButton;
	}
	
	protected String formatNumber() {
		// For example, "2.1" becomes "2.1.", and null or "" becomes "".
		return ((getNumber() == null) || (getNumber().length() == 0) ? "" : getNumber() + ".");
	}

	protected Menu createElementMenu() {
		Menu menu = new Menu();		
		menu.add(createEditElementItem());
		menu.add(createDeleteElementItem());
		menu.add(new SeparatorMenuItem());
		menu.add(createCutElementItem());
		menu.add(createCopyElementItem());
		
		return menu;
	}
	
	protected MenuItem createCopyElementItem() {
		return createItem(ApplicationMessages.INSTANCE.copyMenuItem(), ApplicationIcons.INSTANCE.copy(), new SelectionHandler<MenuItem>() {
			@Override
			public void onSelection(SelectionEvent<MenuItem> event) {
				onCopy();
			}
		});
	}

	protected MenuItem createCutElementItem() {
		return createItem(ApplicationMessages.INSTANCE.cutMenuItem(), ApplicationIcons.INSTANCE.cut(), new SelectionHandler<MenuItem>() {
			@Override
			public void onSelection(SelectionEvent<MenuItem> event) {
				onCut();
			}
		});
	}

	protected MenuItem createDeleteElementItem() {
		return createItem(ApplicationMessages.INSTANCE.deleteMenuItem(), ApplicationIcons.INSTANCE.delete(), new SelectionHandler<MenuItem>() {
			@Override
			public void onSelection(SelectionEvent<MenuItem> event) {
				// The delete request goes out only after the user confirms.
				new ConfirmBox(ApplicationMessages.INSTANCE.confirmBoxHeaderText(), ApplicationMessages.INSTANCE.confirmDeleteElementText()) {
					@Override
					protected void onConfirm() {
						onSubmitDelete();
					}
				}.show();
			}
		});
	}

	protected MenuItem createEditElementItem() {
		return createItem(ApplicationMessages.INSTANCE.editMenuItem(), ApplicationIcons.INSTANCE.edit(), new SelectionHandler<MenuItem>() {
			@Override
			public void onSelection(SelectionEvent<MenuItem> event) {
				onEdit();
			}
		});
	}

	protected MenuItem createItem(String text, ImageResource icon, SelectionHandler<MenuItem> handler) {
		MenuItem item = new MenuItem(text, handler);
		item.setIcon(icon);
		
		return item;
	}	
	
	protected void transferToClipboard(ClipboardTransferTypeEnum transferType, DocumentElementLayout<?> elementToTransfer) {
		ClipboardManager clipboard = getClipboard();
		// Without a clipboard holder, cut and copy do nothing.
		if (clipboard != null) {
			clipboard.transferToClipboard(transferType, elementToTransfer);
		}
	}
	
	protected ApplicationCallback<Void> createSubmitDeleteCallback() {
		return new ApplicationCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				// The order is: notify the change, remove the row and renumber, then close the
				// waiting screen.
				notifyChange();
				
				// Update interface
				afterDelete();
				
				WaitingScreen.close();
			}
		};
	}

	protected ApplicationCallback<T> createSubmitInsertCallback(final FormCallback<T> callback) {
		return new ValidationCallback<T>(this) {
			@Override
			public void onSuccess(T result) {
				// Call the FormCallback handler
				callback.onSuccess(result);
				
				// Update interface
				getParentElements().afterCreate(getEditableElement());
				
				// Configure elemement according to its new status
				afterInsert();
				
				WaitingScreen.close();
			}
		};
	}

	protected ApplicationCallback<T> createEditCallback(final FormCallback<T> callback) {
		return new ValidationCallback<T>(this) {
			// An edit leaves the row where it is, so unlike an insert it triggers no renumbering.
			@Override
			public void onSuccess(T result) {
				// Call the FormCallback handler
				callback.onSuccess(result);
				
				// Configure elemement according to its new status
				afterEdit();
				
				WaitingScreen.close();
			}
		};
	}

	protected ClipboardManager getClipboard() {
		HasClipboard hasClipboard = DocumentViewUtils.getClipboard(this);
		return (hasClipboard == null ? null : hasClipboard.getClipboard());
	}
		
	protected HasElementCollection getParentElementCollection() {
		return DocumentViewUtils.getElementCollection(this);
	}
	
	protected DocumentElementCollectionLayout getParentElements() {
		HasElementCollection parentElementCollection = getParentElementCollection();
		// Returns null when no enclosing element collection is found.
		return (parentElementCollection == null ? null : parentElementCollection.getElements());
	}

}
