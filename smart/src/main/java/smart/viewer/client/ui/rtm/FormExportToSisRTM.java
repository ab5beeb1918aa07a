/*
 * Collects a program name and a source from the user, then sends them with the script's id to the
 * export service and opens the URL it returns. The constructor stores the script and the source
 * list before init shows the dialog, and mountLayout fills the source combo from listSources. onOk
 * validates the form, reads both fields into nomePgm and origem and makes the asynchronous call.
 * Its success handler closes the waiting screen, opens the window and hides the dialog.
 */
package smart.viewer.client.ui.rtm;

import com.sencha.gxt.cell.core.client.form.ComboBoxCell;
import com.sencha.gxt.data.shared.LabelProvider;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.FormPanel;
import com.sencha.gxt.widget.core.client.form.SimpleComboBox;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import java.util.List;

import smart.viewer.client.model.command.ActionGWT;
import smart.viewer.client.model.command.ScriptGWT;
import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.util.MessageBoxUtil;
import smart.viewer.client.ui.util.Prompt;

/**
 * Dialog that asks for a PGM name and a source, exports the current script with them, and shows
 * the returned URL in a desktop window, which posts its parameters.
 */
public class FormExportToSisRTM extends Prompt {
	private TextField textBoxPGM;
	private SimpleComboBox<String> sources;

	private String nomePgm;
	private List<ActionGWT> actions;
	private String procedure;
	private String login;
	private String origem;
	private String password;
	private ScriptGWT scriptGWT;
	private List<String> listSources;
	
	
	/**
	 * The script and the sources are stored before init calls show(), so both are set before the
	 * dialog is displayed.
	 */
	public FormExportToSisRTM(final List<ActionGWT> actions, final ScriptGWT scriptGWT, final List<String> sources) {
		setScriptGWT(scriptGWT);
		listSources = sources;
		init(actions);
	}

	public void init(final List<ActionGWT> actions) {
		this.actions = actions;
		show();
	}
	
	@Override
	protected void onOk() {
		// Nothing is sent unless verifyForm passes. The entered values are copied into nomePgm and
		// origem only here, so getPGM and getSourceResult return null until a valid OK.
		if(verifyForm()) {
			WaitingScreen.open("Exportando");
			origem = sources.getValue();
			nomePgm = textBoxPGM.getValue();
			ViewerServices.getInstance().getService().exportToSisRTM(nomePgm, origem, scriptGWT.getId(), new ApplicationCallback<String>() {
				@Override
				public void onSuccess(String url) {
					WaitingScreen.close();
					// The window name is the entered name with a prefix: for example, the name ABC
					// gives PGM-ABC. The dialog hides only inside onSuccess, so it stays open
					// unless the export succeeds.
					openSisRtmWindow(url, "PGM-" + nomePgm);
					hide();
				}
			});
		} else {
			MessageBoxUtil.info("Atenção", "Preencha todos os campos corretamente!");
		}
	}

	@Override
	protected void mountLayout() {
		setPixelSize(400, 150);
		
		setHeadingText("Informações do PGM");

		final FormPanel formPanel = new FormPanel();
		formPanel.setBorders(false);
		formPanel.setLabelWidth(90);
		// GXT 3's FormPanel holds one widget: the fields go in one column inside it
		VerticalLayoutContainer fields = new VerticalLayoutContainer();
		formPanel.add(fields);
		
		textBoxPGM = new TextField();
		textBoxPGM.setAllowBlank(false);
		textBoxPGM.setWidth(225);
		fields.add(new FieldLabel(textBoxPGM, "Nome"));
		
		sources = new SimpleComboBox<String>(new LabelProvider<String>() {
			@Override
			public String getLabel(String item) {
				return item;
			}
		});
		sources.setWidth(275);
		// The widget allows a blank value, but verifyForm still rejects a null source. Because the
		// combo is not editable, the user can only pick a value from listSources.
		sources.setAllowBlank(true);
		sources.setEditable(false);
		sources.setTriggerAction(ComboBoxCell.TriggerAction.ALL);
		// With exactly one source, it is preselected and the user only types the name. With
		// several sources, none is chosen. With none, the combo stays empty and verifyForm can
		// never pass.
		if(listSources.size()==1) {
			sources.add(listSources);
			sources.setValue(listSources.get(0));
		} else {
			sources.add(listSources);
		}
		fields.add(new FieldLabel(sources, "Origem"));
		
		add(formPanel);

		setFocusWidget(textBoxPGM);		
	}

	private void openSisRtmWindow(String url, String name) {
		RTMWindow sisRtmWindow = new RTMWindow(url, name);
		sisRtmWindow.openInDesktop();
	}
	
	public String getPGM() {
		return nomePgm;
	}

	public void setPGM(String pGM) {
		this.nomePgm = pGM;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getProcedure() {
		return procedure;
	}

	public void setProcedure(String procedure) {
		this.procedure = procedure;
	}

	public List<ActionGWT> getCommands() {
		return actions;
	}

	public void setCommands(List<ActionGWT> commands) {
		this.actions = commands;
	}

	private void setScriptGWT(ScriptGWT scriptGWT) {
		this.scriptGWT = scriptGWT;	
	}

	public String getSourceResult() {
		return origem;
	}

	public void setSourceResult(String sourceResult) {
		this.origem = sourceResult;
	}

	/**
	 * Returns false when no source is selected or the name is null or only whitespace; for
	 * example, three spaces trim to length 0.
	 */
	private boolean verifyForm() {
		if(this.textBoxPGM.getValue() == null || 
				this.sources.getValue() == null ||
				this.textBoxPGM.getValue().trim().length() == 0)
		return false;
		
		return true;
	}

}
