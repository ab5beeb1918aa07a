/*
 * Shows a dialog that collects a name and a description and, when snapshot editing is allowed, a
 * choice between two snapshot sources. The constructor creates and fills the text fields and then
 * calls show(). mountLayout arranges the fields and builds the radios only when canEditSnapshot is
 * set. onOk checks the form with verifyForm and, if it passes, gives the values and both radios to
 * the subclass's actionButtonOk before hiding.
 */
package smart.viewer.client.ui.treinament;

import com.google.gwt.user.client.ui.VerticalPanel;
import com.sencha.gxt.core.client.util.ToggleGroup;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.FormPanel;
import com.sencha.gxt.widget.core.client.form.Radio;
import com.sencha.gxt.widget.core.client.form.TextArea;
import com.sencha.gxt.widget.core.client.form.TextField;

import smart.viewer.client.ui.util.MessageBoxUtil;
import smart.viewer.client.ui.util.Prompt;

public abstract class FormTreinament extends Prompt {
	private TextField textBoxName;
	private TextArea textBoxDescription;
	private Radio radioRealTime;
	private Radio radioFromSavedSnapshot;
	private FormPanel formPanel;
	private String title;
	/**
	 * When false, no radios are built, so radioRealTime and radioFromSavedSnapshot stay null.
	 */
	private boolean canEditSnapshot;

	public FormTreinament(
			String title, 
			String labelOkButton,
			boolean showCancelButton, 
			String name,
			String description, 
			boolean readOnly, 
			boolean canEditSnapshot)
	{
		super();

		this.title = title;
		this.canEditSnapshot = canEditSnapshot;

		// Instanciar componentes
		textBoxName = new TextField();
		// The text fields are created here rather than in mountLayout, which only configures and
		// adds them, so they must already exist when it runs.
		textBoxDescription = new TextArea();

		textBoxName.setValue(name);
		textBoxName.setReadOnly(readOnly);

		textBoxDescription.setValue(description);
		textBoxDescription.setReadOnly(readOnly);

		show();
	}


	@Override
	protected void onOk() {
		if (verifyForm()) {
			// The radios are passed as widgets, not as a chosen value, and both are null when
			// canEditSnapshot is false.
			actionButtonOk(	textBoxName.getValue(), 
							textBoxDescription.getValue(), 
							radioRealTime,
					radioFromSavedSnapshot);
			hide();
		} else {
			MessageBoxUtil.info("Atenção", "Preencha todos os campos corretamente!");
		}
	}

	public abstract void actionButtonOk(
			String name, 
			String description,
			Radio radioRealTime, 
			Radio radioFromSavedSnapshot);

	@Override
	protected void mountLayout() {
		// This is the base size; it grows to 400x220 below when the snapshot row is added.
		setPixelSize(400, 180);
		setHeadingText(title);

		formPanel = new FormPanel();
		formPanel.setBorders(false);
		formPanel.setLabelWidth(90);
		// GXT 3's FormPanel holds one widget: the fields go in one column inside it
		VerticalLayoutContainer fields = new VerticalLayoutContainer();
		formPanel.add(fields);
 
		// This marks the field as required for its own display; the OK button relies on verifyForm
		// instead.
		textBoxName.setAllowBlank(false);
		textBoxName.setWidth(225);

		textBoxDescription.setPreventScrollbars(true);

		fields.add(new FieldLabel(textBoxName, "Nome"));
		fields.add(new FieldLabel(textBoxDescription, "Descrição"));

		// Radios de recuperação do snapshot
		if (canEditSnapshot) {
			radioRealTime = new Radio();
			radioRealTime.setBoxLabel("Recuperar do tempo real");

			radioFromSavedSnapshot = new Radio();
			radioFromSavedSnapshot.setBoxLabel("Salvo previamente");

			// The ToggleGroup lets only one radio be checked at a time; neither starts checked, so
			// the user must pick one to pass verifyForm.
			ToggleGroup snapshotGroup = new ToggleGroup();
			snapshotGroup.add(radioRealTime);
			snapshotGroup.add(radioFromSavedSnapshot);

			VerticalPanel radioPanel = new VerticalPanel();
			radioPanel.add(radioRealTime);
			radioPanel.add(radioFromSavedSnapshot);

			fields.add(new FieldLabel(radioPanel, "Snapshot"));
			setPixelSize(400, 220);
		}

		add( formPanel );
		setFocusWidget(textBoxName);

	}

	/**
	 * Returns true only if both texts are non-null and not blank after trimming and, with snapshot
	 * editing on, one radio is checked; !canEditSnapshot is tested first so null radios are never
	 * read. Example: name "  " fails, while name "A" and description "B" pass when canEditSnapshot
	 * is false.
	 */
	private boolean verifyForm() {
		boolean result = false;

		if (textBoxDescription.getValue() != null 
			&& textBoxName.getValue() != null 
			&& !textBoxDescription.getValue().trim().isEmpty() 
			&& !textBoxName.getValue().trim().isEmpty() 
			&& ( !canEditSnapshot 
					|| radioRealTime.getValue()
					|| radioFromSavedSnapshot.getValue())
			 )
			result = true;

		return result;
	}
	
	
	
	public TextField getTextBoxName() {
		return textBoxName;
	}
	
	
	
	public TextArea getTextAreaDescription() {
		return textBoxDescription;
	}

}
