/*
 * A dialog that lets the signed-in user change their password: mountLayout builds three password
 * fields, and onOk checks them locally before sending the current and new values to the service's
 * changePasswordUser. The checks run in order: first every field must hold at least two non-space
 * characters, then the new password and its confirmation must be equal. Each failed check shows
 * its own message box and leaves the dialog open. On success, the returned user replaces the
 * application's current user and the dialog is hidden.
 */
package smart.viewer.client.ui.user;

import com.sencha.gxt.widget.core.client.box.MessageBox;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.FormPanel;
import com.sencha.gxt.widget.core.client.form.PasswordField;
import com.sencha.gxt.widget.core.client.form.validator.MinLengthValidator;
import com.dorrezo.voldemort.view.client.util.Application;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import smart.viewer.client.model.user.UserGWT;
import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.util.Prompt;

public class ChangePasswordUserForm extends Prompt {

	private PasswordField textBoxPasswordOld;
	private PasswordField textBoxPasswordNew;
	private PasswordField textBoxPasswordNewConfirm;

	private FormPanel formPanel;

	/**
	 * Creating an instance opens the dialog at once.
	 */
	public ChangePasswordUserForm() {
		show();
	}
	
	@Override
	protected void onOk() {
		if (verifyForm()) {
			// the server checks the current password
			if (verifyNewPassword()) {
				// Only the current and new values are sent; the confirmation field is used only
				// for the local equality check. The dialog stays open until onSuccess runs.
				ViewerServices.getInstance().getService().changePasswordUser(textBoxPasswordOld.getValue(),
						textBoxPasswordNew.getValue(), new ApplicationCallback<UserGWT>() {

							@Override
							public void onSuccess(UserGWT user) {
								// Storing the returned user keeps the application's copy of the
								// user in step with the server after the change.
								Application.get().setUser(user);
								new MessageBox("Informação", "Senha alterada com sucesso!").show();
								hide();
							}

						});
			} else {
				new MessageBox("Erro", "Senhas não são iguais!").show();
			}
		} else {
			(new MessageBox("Atenção", "Preencha todos os campos corretamente!")).show();
		}
	}

	@Override
	protected void mountLayout() {
		setHeadingText("Alterar Senha");
		VerticalLayoutContainer p = new VerticalLayoutContainer();
		add(p);

		textBoxPasswordOld = new PasswordField();
		textBoxPasswordOld.setAllowBlank(false);
		textBoxPasswordOld.setWidth(150);
		// These validators mark fields in the UI, but onOk does not consult them; verifyForm
		// applies its own rule to the trimmed text.
		textBoxPasswordOld.addValidator(new MinLengthValidator(2));
		p.add(new FieldLabel(textBoxPasswordOld, "Senha Atual"), new VerticalLayoutData(1, -1));

		textBoxPasswordNew = new PasswordField();
		textBoxPasswordNew.setAllowBlank(false);
		textBoxPasswordNew.setWidth(150);
		textBoxPasswordNew.addValidator(new MinLengthValidator(2));
		p.add(new FieldLabel(textBoxPasswordNew, "Nova Senha"), new VerticalLayoutData(1, -1));

		textBoxPasswordNewConfirm = new PasswordField();
		textBoxPasswordNewConfirm.setAllowBlank(false);
		textBoxPasswordNewConfirm.setWidth(150);
		textBoxPasswordNewConfirm.addValidator(new MinLengthValidator(2));
		p.add(new FieldLabel(textBoxPasswordNewConfirm, "Confirmação da Nova Senha"), new VerticalLayoutData(1, -1));

		formPanel = new FormPanel();
		formPanel.setBorders(false);
		formPanel.setLabelWidth(150);
		formPanel.add(p);
		add(formPanel);
		setFocusWidget(textBoxPasswordOld);
	}

	private boolean verifyForm() {
		// Characters are counted after trimming, so "a" fails and " ab " passes. A field holding "
		// a " satisfies the two-character validator but still fails here.
		return textBoxPasswordNew.getValue() != null && textBoxPasswordNew.getValue().trim().length() > 1
				&& textBoxPasswordOld.getValue() != null && textBoxPasswordOld.getValue().trim().length() > 1
				&& textBoxPasswordNewConfirm.getValue() != null
				&& textBoxPasswordNewConfirm.getValue().trim().length() > 1;
	}

	private boolean verifyNewPassword() {
		// The values are compared untrimmed, so "abc" and "abc " count as different.
		return textBoxPasswordNewConfirm.getValue() != null && textBoxPasswordNew.getValue() != null
				&& textBoxPasswordNewConfirm.getValue().equals(textBoxPasswordNew.getValue());
	}
}
