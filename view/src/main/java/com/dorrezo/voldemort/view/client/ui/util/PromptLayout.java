/*
 * Base for small fixed-size modal dialogs, where subclasses supply the body and the OK action. The
 * body and the OK and Cancel buttons are built lazily on the first attach. Enter-key handling is
 * wired after the first show, once the body's fields exist, so pressing Enter in a field has the
 * same effect as clicking OK.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.widget.core.client.Window;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer;
import com.sencha.gxt.widget.core.client.container.Container;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

public abstract class PromptLayout extends Window {
	

	private static final int WIDTH = 350;
	private static final int HEIGHT = 160;
	
	
	protected Container body;
	protected Widget sourceLayout;
	protected TextButton okButton;
	protected TextButton cancelButton;
	/**
	 * Guards addKeyHandlers so repeated shows do not add the Enter handler again.
	 */
	private boolean keyHandlersAdded;

	
	public PromptLayout() {
		setModal(true);
		setResizable(false);
		setMaximizable(false);
		setMinimizable(false);
		// No close tool, so the dialog is left through OK or Cancel.
		setClosable(false);
		setButtonAlign(BoxLayoutContainer.BoxLayoutPack.CENTER);

		setPixelSize(WIDTH, HEIGHT);
	}

	@Override
	protected void afterShow() {
		// Runs after each show, once onAttach has built body; key handlers are added on the first show only.
		super.afterShow();
		if (!keyHandlersAdded) {
			keyHandlersAdded = true;
			addKeyHandlers();
		}
	}
	
	/**
	 * Makes the Enter key in the fields of the body fire the OK button.
	 */
	protected void addKeyHandlers() {
		WidgetUtils.addEnterKeyHandlerToFields(body, new Command() {
			@Override
			public void execute() {
				// Firing the select event runs the OK button's own handler, so Enter and a click
				// share one path into onOk.
				okButton.fireEvent(new SelectEvent());
			}
		});
	}


	@Override
	protected void onAttach() {
		// Only the first attach builds anything; a dialog that is hidden and shown again keeps its
		// body and does not get a second set of buttons.
		if (body == null) {
			body = buildBody();
			setWidget(body);
			
			okButton = new TextButton(ApplicationMessages.INSTANCE.okButtonText(), new SelectEvent.SelectHandler() {
				@Override
				public void onSelect(SelectEvent event) {
					onOk();
				}
			});
			okButton.setIcon(ApplicationIcons.INSTANCE.ok());
			
			cancelButton = new TextButton(ApplicationMessages.INSTANCE.cancelButtonText(), new SelectEvent.SelectHandler() {
				@Override
				public void onSelect(SelectEvent event) {
					onCancel();
				}
			});
			cancelButton.setIcon(ApplicationIcons.INSTANCE.cancel());
			
			addButtons();
		}

		super.onAttach();
	}
	
	/**
	 * Overridable to change or extend the buttons; both button fields are set before this runs.
	 */
	protected void addButtons() {
		addButton(okButton);
		addButton(cancelButton);
	}
	
	protected abstract Container buildBody();

	protected abstract void onOk();
	
	protected void onCancel() {
		this.hide();
	};
}
