/*
 * Top-aligned form label whose inner widget is chosen by display mode through the abstract
 * getWidget. The widget is installed on first attach, or at once when the mode changes on a label
 * that is already rendered, and it gets a style class before the layout is redone.
 */
package com.dorrezo.voldemort.view.client.ui.editablecontent;

import com.google.gwt.user.client.ui.IsWidget;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.FormPanel;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationCssStyles;

/**
 * Label made aware of its widgets and their changing depending on its display
 * mode (view or edition).
 */
public abstract class WidgetLabel extends FieldLabel {
	protected DisplayMode displayMode;
	protected String label;

	public WidgetLabel(DisplayMode displayMode, String label) {
		this.label = label;
		this.displayMode = displayMode;
		setText(label);
		setLabelAlign(FormPanel.LabelAlign.TOP);
		// Records the mode and installs the widget only if the label is already rendered;
		// otherwise onAfterFirstAttach installs it.
		setWidgetDisplayMode(displayMode);
		setLabelSeparator("");
		addStyleName(ApplicationCssStyles.INSTANCE.applicationCss().fieldLabel());
	}

	@Override
	protected void onAfterFirstAttach() {
		super.onAfterFirstAttach();
		setWidget(displayMode);
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Returns the widget fitting the given display mode.
	 */
	protected abstract IsWidget getWidget(DisplayMode displayMode);

	protected void setWidgetDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		if (this.isRendered()) {
			setWidget(displayMode);
		}
	}

	private void setWidget(DisplayMode displayMode) {
		IsWidget widget = getWidget(displayMode);
		setWidget(widget);
		if (widget != null) {
			widget.asWidget().addStyleName(ApplicationCssStyles.INSTANCE.applicationCss().fieldLabelWidget());
		}
		// Lays the label out again so the swapped widget is sized and placed.
		forceLayout();
	}
}
