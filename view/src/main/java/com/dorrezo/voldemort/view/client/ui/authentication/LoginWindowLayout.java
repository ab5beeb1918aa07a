/*
 * Builds a fixed-size modal login window with login and password fields and two buttons, OK and
 * clean. The user cannot close, resize, minimize or drag the window. Subclasses must supply
 * validateFields and onLogin. The constructor configures the window and then calls buildLayout,
 * which creates the fields, the buttons and the key handlers. Every key press in a field re-checks
 * whether OK should be enabled, and Enter fires OK. OK runs onLogin only after validateFields
 * succeeds. Clean empties the enabled fields, restores focus and recomputes the button state.
 */
package com.dorrezo.voldemort.view.client.ui.authentication;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.sencha.gxt.widget.core.client.Window;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.form.Field;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.PasswordField;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

public abstract class LoginWindowLayout extends Window {
	protected TextField loginField;
	protected PasswordField passwordField;
	protected TextButton okButton;
	protected TextButton cleanButton;

	private static final int WIDTH = 300;
	private static final int HEIGHT = 120;

	public LoginWindowLayout() {
		setModal(true);
		setClosable(false);
		setMinimizable(false);
		setMaximizable(false);
		setResizable(false);
		setDraggable(false);

		setPixelSize(WIDTH, HEIGHT);

		getHeader().setIcon(ApplicationIcons.INSTANCE.login());

		// buildLayout is called from the constructor, so any subclass override of buildLayout,
		// addButtons or updateButtons runs before that subclass's own field initializers have
		// executed.
		buildLayout();
	}

	public abstract boolean validateFields();

	public String getLogin() {
		return loginField.getCurrentValue();
	}

	public String getPassword() {
		return passwordField.getCurrentValue();
	}

	protected abstract void onLogin();

	protected void onCleanFields() {
		// Only enabled fields are cleared, so a field that a subclass has disabled keeps its
		// value.
		if (loginField.isEnabled()) {
			loginField.setValue("");
		}

		if (passwordField.isEnabled()) {
			passwordField.setValue("");
		}

		// Focus returns to the focus widget, which buildLayout sets to the login field.
		if (getFocusWidget() != null && getFocusWidget() instanceof Field<?>) {
			((Field<?>) getFocusWidget()).focus();
		}

		updateButtons();
	}

	protected void buildLayout() {
		KeyDownHandler keyDownHandler = new KeyDownHandler() {
			@Override
			public void onKeyDown(KeyDownEvent event) {
				updateButtons();

				// Enter fires the same select event as a click, so it passes through the same
				// validateFields check before onLogin runs.
				if (event.getNativeEvent().getKeyCode() == KeyCodes.KEY_ENTER) {
					okButton.fireEvent(new SelectEvent());
				}
			}
		};

		KeyUpHandler keyUpHandler = new KeyUpHandler() {
			@Override
			public void onKeyUp(KeyUpEvent event) {
				updateButtons();
			}
		};

		loginField = new TextField();
		// Automatic validation is off, so the rule that blocks blank input applies only when
		// validation is run explicitly.
		loginField.setAutoValidate(false);
		loginField.setAllowBlank(false);

		passwordField = new PasswordField();
		passwordField.setAutoValidate(false);
		passwordField.setAllowBlank(false);

		okButton = new TextButton(ApplicationMessages.INSTANCE.loginOkText(), new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				if (validateFields()) {
					onLogin();
				}
			}
		});

		cleanButton = new TextButton(ApplicationMessages.INSTANCE.loginCleanText(), new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				onCleanFields();
			}
		});

		FieldLabel loginLabel = new FieldLabel(loginField, ApplicationMessages.INSTANCE.loginFieldLabel());
		loginLabel.setLabelWidth(60);

		FieldLabel passwordLabel = new FieldLabel(passwordField, ApplicationMessages.INSTANCE.passwordFieldLabel());
		passwordLabel.setLabelWidth(60);

		VerticalLayoutContainer container = new VerticalLayoutContainer();
		// A width of 1 makes each labelled field span the full container width, and a height of -1
		// lets the field use its own height.
		container.add(loginLabel, new VerticalLayoutContainer.VerticalLayoutData(1, -1));
		container.add(passwordLabel, new VerticalLayoutContainer.VerticalLayoutData(1, -1));

		// Both handlers are registered for the fields inside the container through WidgetUtils, so
		// typing in either field updates the OK button.
		WidgetUtils.addHandlerToFields(container, keyDownHandler, KeyDownEvent.getType());
		WidgetUtils.addHandlerToFields(container, keyUpHandler, KeyUpEvent.getType());

		setWidget(container);
		setFocusWidget(loginField);

		setButtonAlign(BoxLayoutContainer.BoxLayoutPack.CENTER);
		addButtons();
		// This initial call leaves OK disabled while both fields are still empty.
		updateButtons();
	}

	protected void addButtons() {
		addButton(okButton);
		addButton(cleanButton);
	}

	protected void updateButtons() {
		// For example, login "a" with an empty password gives false for hasPassword, so OK stays
		// disabled until a password is typed.
		okButton.setEnabled(hasLogin() && hasPassword());
	}

	protected boolean hasLogin() {
		return getLogin() != null && getLogin().length() > 0;
	}

	protected boolean hasPassword() {
		return getPassword() != null && getPassword().length() > 0;
	}
}
