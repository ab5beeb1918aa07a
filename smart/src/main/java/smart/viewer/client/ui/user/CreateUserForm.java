/*
 * An abstract dialog for registering a user. It collects a login, a password and an access level
 * chosen with two radio buttons, and sends all three through the service's createUser. Subclasses
 * supply action_button_ok, which runs after a successful save and before the dialog hides. If the
 * input fails the check, a message is shown and the dialog stays open.
 */
package smart.viewer.client.ui.user;

import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.FormPanel;
import com.sencha.gxt.widget.core.client.form.PasswordField;
import com.sencha.gxt.widget.core.client.form.Radio;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import smart.viewer.client.model.user.UserTypeGWT;
import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.util.MessageBoxUtil;
import smart.viewer.client.ui.util.Prompt;
import smart.viewer.client.ui.util.resources.ViewerIcons;

public abstract class CreateUserForm extends Prompt {

	private TextField textBoxLogin;
	private PasswordField textBoxPassword;

	private FormPanel formPanel;
	private Radio radioUserVisitor;
	private Radio radioUserAdmin;

	public CreateUserForm() {
		// The dialog opens as soon as a subclass instance is created.
		show();
	}

	@Override
	protected void onOk() {
		if (verifyForm()) {
			ViewerServices.getInstance().getService().createUser(textBoxLogin.getValue(), textBoxPassword.getValue(),
					getPerfilUser(), new ApplicationCallback<Void>() {

						@Override
						public void onSuccess(Void result) {
							MessageBoxUtil.info("Informação", "Usuário cadastrado com sucesso!");
							// The subclass hook runs after the success message and before hide,
							// while the fields still hold the entered values.
							action_button_ok();
							hide();
						}

					});
		} else {
			MessageBoxUtil.info("Atenção", "Campos login e senha precisam ser preenchidos!");
		}
	}

	private UserTypeGWT getPerfilUser() {
		// Any state other than the admin radio being selected maps to VISITANTE, including the
		// case where both radios are selected.
		if (radioUserAdmin.getValue()) {
			return UserTypeGWT.ADMIN;
		} else {
			return UserTypeGWT.VISITANTE;
		}
	}

	@Override
	protected void mountLayout() {
		setPixelSize(400, 180);
		this.getHeader().setIcon(ViewerIcons.INSTANCE.formImage());
		setHeadingText("Cadastro Usuário");

		textBoxLogin = new TextField();
		textBoxLogin.setAllowBlank(false);
		textBoxLogin.setWidth(150);

		textBoxPassword = new PasswordField();
		textBoxPassword.setAllowBlank(false);
		textBoxPassword.setWidth(150);

		formPanel = new FormPanel();
		formPanel.setBorders(false);
		formPanel.setLabelWidth(150);
		// GXT 3's FormPanel holds one widget: the fields go in one column inside it
		VerticalLayoutContainer fields = new VerticalLayoutContainer();
		formPanel.add(fields);
		fields.add(new FieldLabel(textBoxLogin, "Login"));
		fields.add(new FieldLabel(textBoxPassword, "Senha"));

		radioUserVisitor = new Radio();
		radioUserVisitor.setBoxLabel("Visitante");
		// Visitor is preselected, so a fresh form defaults to VISITANTE.
		radioUserVisitor.setValue(true);

		radioUserAdmin = new Radio();
		radioUserAdmin.setBoxLabel("Admin");

		VerticalLayoutContainer vPanelRadioButton = new VerticalLayoutContainer();
		vPanelRadioButton.add(radioUserVisitor);
		vPanelRadioButton.add(radioUserAdmin);

		fields.add(new FieldLabel(vPanelRadioButton, "Nível de Acesso"));

		add(formPanel);
		setFocusWidget(textBoxLogin);
	}

	private boolean verifyForm() {
		// Login and password each need at least one non-space character, which is a looser rule
		// than the password dialog's two. At least one of the two radios must also be selected.
		return (textBoxLogin.getValue() != null && textBoxPassword.getValue() != null
				&& textBoxLogin.getValue().trim().length() > 0 && textBoxPassword.getValue().trim().length() > 0
				&& (radioUserAdmin.getValue() || radioUserVisitor.getValue()));
	}

	/**
	 * Called only from the success callback of createUser.
	 */
	public abstract void action_button_ok();
}
