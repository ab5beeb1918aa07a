/*
 * Renders one document section as a collapsible panel. Its header shows the section number
 * followed by the title with context, and its bottom area holds a nested collection layout of the
 * section's child elements. While editing, a labelled text field for the title is added to the
 * content. The element menu adds entries that insert or paste sibling sections before or after
 * this one through the parent collection. It also adds a check item that sends the number-elements
 * choice through the section handler; the callback copies each returned child's numbered flag onto
 * the matching child layout and renumbers the children.
 */
package com.dorrezo.voldemort.view.client.ui.document;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.widget.core.client.event.CheckChangeEvent;
import com.sencha.gxt.widget.core.client.form.FormPanel;
import com.sencha.gxt.widget.core.client.form.IsField;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.menu.CheckMenuItem;
import com.sencha.gxt.widget.core.client.menu.Menu;
import com.sencha.gxt.widget.core.client.menu.MenuItem;
import com.sencha.gxt.widget.core.client.menu.SeparatorMenuItem;
import com.dorrezo.voldemort.view.client.model.document.DocumentElementGWT;
import com.dorrezo.voldemort.view.client.model.document.SectionGWT;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayMode;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayModeEnum;
import com.dorrezo.voldemort.view.client.ui.editablecontent.FormFieldLabel;
import com.dorrezo.voldemort.view.client.ui.util.TableContentLayout;
import com.dorrezo.voldemort.view.client.ui.util.TableContentLayoutData;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationCssStyles;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

/**
 * Defines a layout for section of document content
 */
public class SectionLayout extends DocumentElementLayout<SectionGWT> implements HasElementCollection {
	/**
	 * Built only in the editing branch of buildLayout and stays null otherwise, so getSectionTitle
	 * needs an editing build to have run first.
	 */
	protected FormFieldLabel<String> fieldLabelTitle;
	/**
	 * Child collection layout, created once in the constructor and placed as the bottom layout of
	 * this section.
	 */
	protected DocumentElementCollectionLayout elements;
	/**
	 * Created lazily by createItemNumberElements and returned again on later calls, so its checked
	 * state is kept; isNumberElements needs it to exist.
	 */
	protected CheckMenuItem itemNumberElements;

	public SectionLayout(DocumentLayout<?> documentLayout, SectionGWT editableElement, DisplayMode documentDisplayMode, DisplayMode defaultDisplayMode) {
		super(documentLayout, editableElement, documentDisplayMode, defaultDisplayMode);
		this.setBodyBorderOptions(TableContentLayout.BorderOption.NO_BORDERS);
		// Header gets top and bottom borders while the body has none, so the nested children blend
		// into the surrounding document.
		this.setHeaderBorderOptions(TableContentLayout.BorderOption.BOTTOM, TableContentLayout.BorderOption.TOP);
		this.setCollapsible(true);
		this.setHeaderStyleName(ApplicationCssStyles.INSTANCE.applicationCss().sectionHeader());
		this.addHeaderToolButton(getElementToolButton());
		// Children are built with the content display mode, not the section's own mode.
		createElementsLayout();
	}

	public SectionLayoutHandler getHandler() {
		// Looked up on every call through the document layout's handler rather than cached.
		return getDocumentLayout().getHandler().getSectionLayoutHandler();
	}

	@Override
	public Integer getContentId() {
		return getEditableElement().getId();
	}

	@Override
	public DocumentElementCollectionLayout getElements() {
		return elements;
	}

	public String getSectionTitle() {
		return fieldLabelTitle.getFieldValue();
	}

	public boolean isNumberElements() {
		return itemNumberElements.isChecked();
	}

	@Override
	protected Widget getClickableArea() {
		// Only the header serves as this element's clickable area; the body holds the child
		// elements.
		return headerLayout;
	}

	@Override
	public void switchDisplayMode() {
		super.switchDisplayMode();
		// Expanding after the switch keeps a collapsed section from hiding its content when its
		// mode changes.
		expand();
	}

	@Override
	protected void updateNumber() {
		updateTitle();
		// Children receive this section's formatted number as a prefix, so their own numbers can
		// be built from it.
		getElements().setNumberPreffix(formatNumber());
	}

	@Override
	protected void buildLayout() {
		// The tool button is shown only when editing is allowed and the section is not currently
		// being edited.
		getElementToolButton().setVisible(isEditionEnabled() && !isEditing());
		// In create mode the header is hidden.
		setHeaderVisible(!isCreateMode());
		if (isEditing()) {
			TextField titleField = new TextField();
			setFocusWidget(titleField);
			// View mode shows the title with context; any other mode uses the plain title.
			fieldLabelTitle = new FormFieldLabel<String>(
					getCurrentDisplayMode(),
					ApplicationMessages.INSTANCE.sectionTitleText(),
					getCurrentDisplayMode().isViewMode() ? getEditableElement().getTitleWithContext() : getEditableElement().getTitle(),
					(IsField) titleField
			);
			fieldLabelTitle.setLabelAlign(FormPanel.LabelAlign.LEFT);
			fieldLabelTitle.setLabelWidth(50);
			// Placed at row 0, column 0 under the key "title", spanning the row.
			setFormFieldLabel(0, 0, fieldLabelTitle, "title", new TableContentLayoutData(true));
		}
		// The header text is refreshed on every build, including editing builds.
		updateTitle();
		// Only a move out of create mode reloads the child collection from the model's current
		// element list; other mode changes keep the existing child layouts.
		if (getPreviousDisplayMode() != null && getPreviousDisplayMode().isCreateMode()) {
			getElements().update(getEditableElement().getElements());
		}
	}

	protected void updateTitle() {
		// If formatNumber gives "2.1" and the title with context is "Scope", the header reads "2.1
		// Scope"; with no such title, only "2.1" is shown.
		String title = formatNumber();
		if (getEditableElement() != null && getEditableElement().getTitleWithContext() != null) {
			title = title + " " + getEditableElement().getTitleWithContext();
		}
		setHeaderText(title);
	}

	protected DocumentElementCollectionLayout createElementsLayout() {
		elements = new DocumentElementCollectionLayout(
				getDocumentLayout(),
				getEditableElement().getElements(),
				getContentDisplayMode()
		);
		return elements;
	}

	@Override
	protected void setBottomLayout() {
		// Puts the child collection below the section content.
		setBottomLayout(getElements());
	}

	protected void onInsertSectionAbove() {
		// A new empty section goes into the parent collection just before this one, in create
		// mode; onInsertSectionBelow does the same just after.
		getParentElements().addElementLayoutBefore(this, new SectionGWT(), DisplayModeEnum.CREATE);
	}

	protected void onInsertSectionBelow() {
		getParentElements().addElementLayoutAfter(this, new SectionGWT(), DisplayModeEnum.CREATE);
	}

	protected void onPasteAsSectionAbove() {
		// Pasting is delegated to the parent collection; the menu items are enabled only when the
		// clipboard holds a section layout.
		getParentElements().pasteBefore(this);
	}

	protected void onPasteAsSectionBelow() {
		getParentElements().pasteAfter(this);
	}

	protected void onSubmitNumberElements() {
		// Sends the document's content id and this section's id together with this layout; the
		// result reaches the callback from createCallbackNumberElements.
		getHandler().submitNumberElements(
				getDocumentLayout().getContentId(),
				getEditableElement().getId(),
				this,
				createCallbackNumberElements()
		);
	}

	@Override
	protected Menu createElementMenu() {
		Menu menu = super.createElementMenu();
		// Separators split the menu into inherited items, insert items, paste items and the
		// numbering toggle.
		menu.add(new SeparatorMenuItem());
		menu.add(createItemAddSectionAbove());
		menu.add(createItemAddSectionBelow());
		menu.add(new SeparatorMenuItem());
		menu.add(createItemPasteAsSectionAbove());
		menu.add(createItemPasteAsSectionBelow());
		menu.add(new SeparatorMenuItem());
		menu.add(createItemNumberElements());
		return menu;
	}

	protected MenuItem createItemAddSectionAbove() {
		// The label reads "subsection" when this section sits inside another section.
		return createItem(
				hasParentSection() ? ApplicationMessages.INSTANCE.insertSubsectionAboveMenuItem() : ApplicationMessages.INSTANCE.insertSectionAboveMenuItem(),
				ApplicationIcons.INSTANCE.sectionUp(),
				new SelectionHandler<MenuItem>() {
					@Override
					public void onSelection(SelectionEvent<MenuItem> event) {
						onInsertSectionAbove();
					}
				}
		);
	}

	protected MenuItem createItemAddSectionBelow() {
		return createItem(
				hasParentSection() ? ApplicationMessages.INSTANCE.insertSubsectionBelowMenuItem() : ApplicationMessages.INSTANCE.insertSectionBelowMenuItem(),
				ApplicationIcons.INSTANCE.sectionDown(),
				new SelectionHandler<MenuItem>() {
					@Override
					public void onSelection(SelectionEvent<MenuItem> event) {
						onInsertSectionBelow();
					}
				}
		);
	}

	protected MenuItem createItemPasteAsSectionAbove() {
		MenuItem item = createItem(
				hasParentSection() ? ApplicationMessages.INSTANCE.pasteAsSubsectionAboveMenuItem() : ApplicationMessages.INSTANCE.pasteAsSectionAboveMenuItem(),
				ApplicationIcons.INSTANCE.sectionUp(),
				new SelectionHandler<MenuItem>() {
					@Override
					public void onSelection(SelectionEvent<MenuItem> event) {
						onPasteAsSectionAbove();
					}
				}
		);
		// Checked once, when the item is created, so the clipboard state at that moment decides
		// whether the item is enabled.
		item.setEnabled(getClipboard() != null && (getClipboard().getClipboardElement() instanceof SectionLayout));
		return item;
	}

	protected MenuItem createItemPasteAsSectionBelow() {
		MenuItem item = createItem(
				hasParentSection() ? ApplicationMessages.INSTANCE.pasteAsSubsectionBelowMenuItem() : ApplicationMessages.INSTANCE.pasteAsSectionBelowMenuItem(),
				ApplicationIcons.INSTANCE.sectionDown(),
				new SelectionHandler<MenuItem>() {
					@Override
					public void onSelection(SelectionEvent<MenuItem> event) {
						onPasteAsSectionBelow();
					}
				}
		);
		item.setEnabled(getClipboard() != null && (getClipboard().getClipboardElement() instanceof SectionLayout));
		return item;
	}

	protected MenuItem createItemNumberElements() {
		if (itemNumberElements == null) {
			itemNumberElements = new CheckMenuItem(ApplicationMessages.INSTANCE.numberElementsMenuItem());
			// A null number-elements flag on the model counts as unchecked.
			itemNumberElements.setChecked(getEditableElement().isNumberElements() != null && getEditableElement().isNumberElements());
			// The handler is attached after the initial setChecked, so setting the starting state
			// does not submit anything.
			itemNumberElements.addCheckChangeHandler(new CheckChangeEvent.CheckChangeHandler<CheckMenuItem>() {
				@Override
				public void onCheckChange(CheckChangeEvent<CheckMenuItem> event) {
					// Each check change submits the new setting at once.
					onSubmitNumberElements();
				}
			});
		}
		return itemNumberElements;
	}

	protected boolean hasParentSection() {
		// A parent collection that is itself a SectionLayout means this section is nested.
		return getParentElementCollection() instanceof SectionLayout;
	}

	protected ApplicationCallback<SectionGWT> createCallbackNumberElements() {
		return new ApplicationCallback<SectionGWT>() {
			@Override
			public void onSuccess(SectionGWT result) {
				// Each child of the returned section is matched to its existing layout; children
				// with no layout here are skipped.
				for (DocumentElementGWT element : result.getElements()) {
					DocumentElementLayout<?> layout = getElements().getElementWidget(element);
					if (layout != null) {
						((DocumentElementGWT) layout.getEditableElement()).setValue("numbered", element.isNumbered());
					}
				}
				// Renumbering runs after all numbered flags are copied, so every child's number
				// reflects the new setting before listeners are notified.
				getElements().updateNumbers();
				SectionLayout.this.notifyChange();
				WaitingScreen.close();
			}
		};
	}
}
