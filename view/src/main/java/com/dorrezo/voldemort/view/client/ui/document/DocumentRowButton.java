/*
 * Gives a document element collection a row menu for inserting a new paragraph, section, image or
 * table, or pasting clipboard content. Each insert action builds a fresh element model and passes
 * it to onInsertElement. That method puts the element at index 0 of the collection when there is
 * no reference element, and right after the reference otherwise; paste uses the same placement
 * rule. A new Menu is built on every getMenu call, so the section label and the paste item's
 * enabled state are computed from the button's enclosing widgets and clipboard at that moment.
 */
package com.dorrezo.voldemort.view.client.ui.document;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.resources.client.ImageResource;
import com.sencha.gxt.widget.core.client.menu.Menu;
import com.sencha.gxt.widget.core.client.menu.MenuItem;
import com.sencha.gxt.widget.core.client.menu.SeparatorMenuItem;
import com.dorrezo.voldemort.view.client.model.document.DocumentElementGWT;
import com.dorrezo.voldemort.view.client.model.document.ImageGWT;
import com.dorrezo.voldemort.view.client.model.document.ParagraphGWT;
import com.dorrezo.voldemort.view.client.model.document.SectionGWT;
import com.dorrezo.voldemort.view.client.model.document.TableGWT;
import com.dorrezo.voldemort.view.client.model.util.wiki.WikiTableGWT;
import com.dorrezo.voldemort.view.client.ui.util.RowButton;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

public class DocumentRowButton
		extends RowButton {

	/**
	 * Element after which new content is placed; null means insertion at the top of the
	 * collection, index 0.
	 */
	protected DocumentElementLayout<?> reference;

	protected DocumentElementCollectionLayout collectionLayout;

	public DocumentRowButton(DocumentElementCollectionLayout layout) {
		this(layout, null);
	}

	/**
	 * reference may be null; the one-argument constructor passes null to get top-of-collection
	 * placement.
	 */
	public DocumentRowButton(DocumentElementCollectionLayout collectionLayout, DocumentElementLayout<?> reference) {
		this.collectionLayout = collectionLayout;
		this.reference = reference;
	}

	@Override
	public Menu getMenu() {
		Menu menu = new Menu();
		menu.add(createInsertParagraphItem());
		menu.add(createInsertSectionItem());
		menu.add(createInsertImageItem());
		menu.add(createInsertTableItem());
		menu.add(new SeparatorMenuItem());
		menu.add(createPasteItem());
		return menu;
	}

	public void onInsertParagraph() {
		onInsertElement(new ParagraphGWT());
	}

	/**
	 * rows and columns come from the CreateTablePrompt opened in createInsertTableItem and are
	 * passed to WikiTableGWT unchanged.
	 */
	public void onInsertTable(int rows, int columns) {
		onInsertElement(new TableGWT(new WikiTableGWT(rows, columns)));
	}

	public void onInsertSection() {
		onInsertElement(new SectionGWT());
	}

	public void onInsertImage() {
		onInsertElement(new ImageGWT());
	}

	/**
	 * Same placement rule as onInsertElement: with no reference the clipboard content goes to
	 * index 0, otherwise right after the reference element.
	 */
	public void onPaste() {
		if (reference == null) {
			collectionLayout.pasteOn(0);
		} else {
			collectionLayout.pasteAfter(reference);
		}
	}

	public void onInsertElement(DocumentElementGWT element) {
		if (reference == null) {
			collectionLayout.insertOn(0, element);
		} else {
			collectionLayout.insertAfter(reference, element);
		}
	}

	protected MenuItem createInsertParagraphItem() {
		return createItem(
				ApplicationMessages.INSTANCE.insertParagraphMenuItem(),
				ApplicationIcons.INSTANCE.paragraph(),
				new SelectionHandler<MenuItem>() {
					@Override
					public void onSelection(SelectionEvent<MenuItem> event) {
						onInsertParagraph();
					}
				});
	}

	protected MenuItem createInsertImageItem() {
		return createItem(
				ApplicationMessages.INSTANCE.insertImageMenuItem(),
				ApplicationIcons.INSTANCE.image(),
				new SelectionHandler<MenuItem>() {
					@Override
					public void onSelection(SelectionEvent<MenuItem> event) {
						onInsertImage();
					}
				});
	}

	protected MenuItem createInsertTableItem() {
		return createItem(
				ApplicationMessages.INSTANCE.insertTableMenuItem(),
				ApplicationIcons.INSTANCE.table(),
				new SelectionHandler<MenuItem>() {
					@Override
					public void onSelection(SelectionEvent<MenuItem> event) {
						// The table is inserted only from onValidOk, which then hides the prompt;
						// nothing is inserted when the prompt is opened.
						new CreateTablePrompt() {

							@Override
							protected void onValidOk() {
								DocumentRowButton.this.onInsertTable(getNumberOfRows(), getNumberOfColumns());
								hide();
							}
						}.show();
					}
				});
	}

	protected MenuItem createInsertSectionItem() {
		return createItem(
				hasParentSection() ?
						ApplicationMessages.INSTANCE.insertSubsectionMenuItem() :
						ApplicationMessages.INSTANCE.insertSectionMenuItem(),
				ApplicationIcons.INSTANCE.section(),
				new SelectionHandler<MenuItem>() {
					@Override
					public void onSelection(SelectionEvent<MenuItem> event) {
						onInsertSection();
					}
				});
	}

	protected MenuItem createPasteItem() {
		MenuItem menuItem =
				createItem(
						ApplicationMessages.INSTANCE.pasteMenuItem(),
						ApplicationIcons.INSTANCE.paste(),
						new SelectionHandler<MenuItem>() {
							@Override
							public void onSelection(SelectionEvent<MenuItem> event) {
								onPaste();
							}
						});
		// Evaluated once, when the menu is built: the item is disabled when no clipboard manager
		// is found or it holds no transfer.
		menuItem.setEnabled(hasClipboardTransfer());
		return menuItem;
	}

	protected MenuItem createItem(String text, ImageResource icon, SelectionHandler<MenuItem> handler) {
		MenuItem item = new MenuItem(text, handler);
		item.setIcon(icon);
		return item;
	}

	protected boolean hasClipboardTransfer() {
		ClipboardManager clipboard = getClipboard();
		// A null manager, from a button with no HasClipboard around it, counts as having no
		// transfer.
		return clipboard == null ? false : clipboard.hasTransfer();
	}

	protected boolean hasParentSection() {
		return (DocumentViewUtils.getElementCollection(this) instanceof SectionLayout);
	}

	protected ClipboardManager getClipboard() {
		// Finds the nearest enclosing HasClipboard, for example a DocumentLayout, whose
		// getClipboard creates its ClipboardManager on first use.
		HasClipboard hasClipboard = DocumentViewUtils.getClipboard(this);
		return (hasClipboard == null ? null : hasClipboard.getClipboard());
	}
}
