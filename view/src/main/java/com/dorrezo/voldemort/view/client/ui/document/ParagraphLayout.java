package com.dorrezo.voldemort.view.client.ui.document;

import com.google.gwt.user.client.ui.Label;
import com.sencha.gxt.core.client.util.Margins;
import com.sencha.gxt.widget.core.client.event.CheckChangeEvent;
import com.sencha.gxt.widget.core.client.menu.CheckMenuItem;
import com.sencha.gxt.widget.core.client.menu.Menu;
import com.sencha.gxt.widget.core.client.menu.MenuItem;
import com.sencha.gxt.widget.core.client.menu.SeparatorMenuItem;
import com.dorrezo.voldemort.view.client.model.document.ParagraphGWT;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayMode;
import com.dorrezo.voldemort.view.client.ui.editablecontent.FormFieldLabel;
import com.dorrezo.voldemort.view.client.ui.util.RichTextField;
import com.dorrezo.voldemort.view.client.ui.util.TableContentLayout;
import com.dorrezo.voldemort.view.client.ui.util.TableContentLayoutData;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationCssStyles;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

/**
 * The paragraph element view.
 * 
 */
public class ParagraphLayout
		extends DocumentElementLayout<ParagraphGWT> {

	/** The form label to show the paragraph content. */
	protected FormFieldLabel<String> fieldLabelText;

	/** The option in the tool menu to select if a paragraph is numbered or not. */
	protected CheckMenuItem itemNumberParagraph;

	/**
	 * Instantiates a new paragraph.
	 * 
	 * @param documentLayout
	 *            the parent document layout
	 * @param elementData
	 *            the paragraph content
	 * @param documentDisplayMode
	 *            the document's display mode
	 * @param defaultDisplayMode
	 *            the paragraph's default display mode
	 */
	public ParagraphLayout(
			DocumentLayout<?> documentLayout,
			ParagraphGWT elementData, DisplayMode documentDisplayMode,
			DisplayMode defaultDisplayMode) {
		super(documentLayout, elementData, documentDisplayMode, defaultDisplayMode);
		setBodyBorderOptions(TableContentLayout.BorderOption.NO_BORDERS);
		setHeaderVisible(false);
		setMargins(new Margins(3));
		addStyleName(ApplicationCssStyles.INSTANCE
				.applicationCss().acceptBullets());
	}

	/**
	 * Gets the paragraph layout handler.
	 * 
	 * @return the handler
	 */
	@Override
	public ParagraphLayoutHandler getHandler() {
		return getDocumentLayout().getHandler().getParagraphLayoutHandler();
	}

	/**
	 * Gets the text.
	 * 
	 * @return the text
	 */
	public String getText() {
		return fieldLabelText.getFieldValue();
	}

	/**
	 * Checks if is numbered.
	 * 
	 * @return true, if is numbered
	 */
	public boolean isNumbered() {
		return itemNumberParagraph.isChecked();
	}

	@Override
	protected void updateNumber() {
		// This can run before buildLayout has created contentLayout, in which case it does
		// nothing. buildLayout calls it again as its last step.
		if (contentLayout != null) {
			// A null or empty number hides column 0 entirely.
			boolean hasNumber =
					(getNumber() != null && getNumber().length() > 0);
			contentLayout.getFlexCellFormatter().setVisible(0, 0, hasNumber);
			if (hasNumber) {
				final Label label = new Label(formatNumber());
				contentLayout.setWidget(0, 0, label);
			}
		}
	}

	@Override
	protected void buildLayout() {
		RichTextField editor = new RichTextField();
		setFocusWidget(editor);
		// View mode shows the text with its context. The other modes edit the plain text.
		fieldLabelText =
				new FormFieldLabel<String>(
						getCurrentDisplayMode(),
						"",
						getCurrentDisplayMode().isViewMode() ?
								getEditableElement().getTextWithContext() :
								getEditableElement().getText(),
						editor);
		// Cell layout: column 0 holds the number (35 wide, no wrapping), column 1 the text and
		// column 2 the tool button.
		contentLayout.getFlexCellFormatter().setWidth(0, 0, "35");
		contentLayout.getFlexCellFormatter().setWordWrap(0, 0, false);
		setFormFieldLabel(0, 1, fieldLabelText, "text",
				new TableContentLayoutData(true));
		if (isEditionEnabled() && !isEditing()) {
			contentLayout.setWidget(0,
					2,
					getElementToolButton(),
					new TableContentLayoutData("20", true));
		}
		// Runs last so that column 0 is filled and shown or hidden for the number the element
		// already has.
		updateNumber();
	}

	/**
	 * Do the submission to (un)set the paragraph as numbered.
	 */
	protected void onSubmitNumberParagraph() {
		getHandler().submitNumber(
				getDocumentLayout().getContentId(),
				getEditableElement().getId(),
				this,
				createCallbackNumberParagraph());
	}

	@Override
	protected Menu createElementMenu() {
		Menu menu = super.createElementMenu();
		menu.add(new SeparatorMenuItem());
		menu.add(createItemNumberParagraph());
		return menu;
	}

	/**
	 * Creates the option to (un)set the paragraph as numbered in the tools menu.
	 * 
	 * @return the menu item
	 */
	protected MenuItem createItemNumberParagraph() {
		// The item is created once and reused, so its checked state carries over between menu
		// openings.
		if (itemNumberParagraph == null) {
			itemNumberParagraph =
					new CheckMenuItem(ApplicationMessages.INSTANCE.numberParagraphMenuItem());
			// A null numbered flag is shown as unchecked.
			itemNumberParagraph
					.setChecked(
					getEditableElement().isNumbered() != null &&
							getEditableElement().isNumbered());
			itemNumberParagraph
					.addCheckChangeHandler(
					new CheckChangeEvent.CheckChangeHandler<CheckMenuItem>() {
						@Override
						public void onCheckChange(CheckChangeEvent<CheckMenuItem> event) {
							// Every check change is submitted to the server at once. The new state
							// is read back through isNumbered().
							onSubmitNumberParagraph();
						}
					});
		}
		return itemNumberParagraph;
	}

	/**
	 * Creates the callback to the handler using in order to update the view after the (un)set of the numbered opion.
	 * 
	 * @return the callback
	 */
	protected ApplicationCallback<Void> createCallbackNumberParagraph() {
		return new ApplicationCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				// The element's flag is updated only after the server call succeeds. The numbers
				// of the whole parent collection are then recomputed.
				getEditableElement().setValue(
						"numbered", isNumbered());
				getParentElements().updateNumbers();
				notifyChange();
				WaitingScreen.close();
			}
		};
	}

}
