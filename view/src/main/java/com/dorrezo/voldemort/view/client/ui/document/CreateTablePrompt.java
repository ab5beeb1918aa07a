/*
 * A table-configuration dialog with two integer spinners, one for rows and one for columns, each
 * starting at 1. OK checks that both values are present and greater than zero. Only then is the
 * subclass's onValidOk called; otherwise an alert box is shown and the prompt stays open.
 * buildBody sets the window size, heading and icon and creates the spinners, so the two getters
 * read fields that stay null until buildBody has run.
 */
package com.dorrezo.voldemort.view.client.ui.document;

import com.sencha.gxt.widget.core.client.box.AlertMessageBox;
import com.sencha.gxt.widget.core.client.container.Container;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.NumberPropertyEditor;
import com.sencha.gxt.widget.core.client.form.SpinnerField;
import com.dorrezo.voldemort.view.client.ui.util.PromptLayout;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

public abstract class CreateTablePrompt extends PromptLayout {

	// Constants
	private static final int WIDTH = 300;
	private static final int HEIGHT = 125;

	// Components
	protected SpinnerField<Integer> numberOfRowsField;
	protected SpinnerField<Integer> numberOfColumnsField;
	
	public CreateTablePrompt() { }

	public Integer getNumberOfRows() {
		return WidgetUtils.<Integer>getCurrentFieldValue(numberOfRowsField);
	}

	public Integer getNumberOfColumns() {
		return WidgetUtils.<Integer>getCurrentFieldValue(numberOfColumnsField);
	}
	
	@Override
	protected void onOk() {
		// The null checks come first because the > 0 tests unbox the Integers. For example, a rows
		// value of null goes to the alert instead of throwing.
		if ((getNumberOfColumns() != null) && (getNumberOfRows() != null)
				&& (getNumberOfColumns() > 0) && (getNumberOfRows() > 0)) {
			onValidOk();
		} else {
			// For example, rows 0 with columns 3 fails the > 0 test and ends here, and the
			// subclass is never called.
			new AlertMessageBox(ApplicationMessages.INSTANCE.errorBoxHeaderText(), ApplicationMessages.INSTANCE.createTablePromptErrorBox()).show();
		}
	}
	
	protected abstract void onValidOk();
	
	@Override
	protected Container buildBody() {
		setMaximizable(false);
		setPixelSize(WIDTH, HEIGHT);
		setHeadingText(ApplicationMessages.INSTANCE.configureTable());
		getHeader().setIcon(ApplicationIcons.INSTANCE.table());
		
		numberOfRowsField = createNumberField();
		numberOfColumnsField = createNumberField();
		
		FieldLabel rowsFieldLabel = new FieldLabel(numberOfRowsField, ApplicationMessages.INSTANCE.numberOfRowsFieldLabel());
		// Both labels get the same 120-pixel width inside the 300-pixel window, so the two
		// spinners line up.
		rowsFieldLabel.setLabelWidth(120);
		FieldLabel columnsFieldLabel = new FieldLabel(numberOfColumnsField, ApplicationMessages.INSTANCE.numberOfColumnsFieldLabel());
		columnsFieldLabel.setLabelWidth(120);

		VerticalLayoutContainer c = new VerticalLayoutContainer();
		// Layout data (1, -1) gives each labelled field the full container width and lets its
		// height come from its own size.
		c.add(rowsFieldLabel, new VerticalLayoutContainer.VerticalLayoutData(1, -1));
		c.add(columnsFieldLabel, new VerticalLayoutContainer.VerticalLayoutData(1, -1));
		
		return c;
	}

	protected SpinnerField<Integer> createNumberField() {
		SpinnerField<Integer> numberField = new SpinnerField<Integer>(new NumberPropertyEditor.IntegerPropertyEditor());
		// The spinner refuses negative, blank and decimal input itself. Zero is still accepted,
		// which is why onOk also checks for values above zero.
		numberField.setAllowNegative(false);
		numberField.setAllowBlank(false);
		numberField.setAllowDecimals(false);
		
		numberField.setValue(1);
		
		return numberField;
	}
	
}
