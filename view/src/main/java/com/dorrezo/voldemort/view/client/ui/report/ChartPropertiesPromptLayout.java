/*
 * Shows a dialog of input fields for one chart type's properties and reads the entered values back
 * as a map keyed by property name. Only properties whose minimum column count is met by the query
 * result get a field. buildBody lays out the mandatory fields first, then one collapsible field
 * set per optional group that still has fields after filtering. Each field built by
 * createFieldLabel is recorded in fields, which getProperties walks later. The class is abstract;
 * the export prompt subclasses it inline to act on OK.
 */
package com.dorrezo.voldemort.view.client.ui.report;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Label;
import com.sencha.gxt.cell.core.client.form.ComboBoxCell;
import com.sencha.gxt.core.client.dom.ScrollSupport;
import com.sencha.gxt.data.shared.StringLabelProvider;
import com.sencha.gxt.widget.core.client.container.Container;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.FieldSet;
import com.sencha.gxt.widget.core.client.form.SimpleComboBox;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.form.ValueBaseField;
import com.dorrezo.voldemort.view.client.model.report.ChartPropertyEnumGWT;
import com.dorrezo.voldemort.view.client.model.report.ChartTypeGWT;
import com.dorrezo.voldemort.view.client.model.report.QueryResultGWT;
import com.dorrezo.voldemort.view.client.ui.report.util.ChartUtils;
import com.dorrezo.voldemort.view.client.ui.util.PromptLayout;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class ChartPropertiesPromptLayout extends PromptLayout {

	private static final int WIDTH = 450;
	private static final int HEIGHT = 225;

	/**
	 * Filled only by createFieldLabel while the body is built, keyed by the property's enum
	 * constant name.
	 */
	protected Map<String, ValueBaseField<String>> fields = new HashMap<String, ValueBaseField<String>>();

	protected ChartTypeGWT type;
	protected QueryResultGWT queryResult;

	public ChartPropertiesPromptLayout(ChartTypeGWT type, QueryResultGWT queryResult) {
		this.type = type;
		this.queryResult = queryResult;

		setClosable(true);
		setPixelSize(WIDTH, HEIGHT);
		setHeadingText(type.getDescription());
		getHeader().setIcon(ChartUtils.getIcon(type));
	}

	/**
	 * Every recorded field yields an entry, and an empty or null value becomes a null value under
	 * the same key rather than a missing key. For example, a column combo left unselected gives
	 * its property name mapped to null. Before any field is created the map is empty.
	 */
	public Map<String, String> getProperties() {
		Map<String, String> properties = new HashMap<String, String>();
		for (String property : fields.keySet()) {
			ValueBaseField<String> field = fields.get(property);
			String value = WidgetUtils.getCurrentFieldValue(field);
			properties.put(property, (value == null || value.equals("") ? null : value));
		}
		return properties;
	}

	@Override
	protected Container buildBody() {
		VerticalLayoutContainer vlc = new VerticalLayoutContainer();
		vlc.setScrollMode(ScrollSupport.ScrollMode.AUTOY);
		vlc.getElement().getStyle().setPadding(10, Style.Unit.PX);
		vlc.setScrollMode(ScrollSupport.ScrollMode.AUTOY);
		vlc.setBorders(true);

		// mandatory properties
		for (ChartPropertyEnumGWT property : filterValidProperties(type.getMandatoryProperties())) {
			// Mandatory fields are 250 px wide with 150 px labels; optional ones below are 10 px
			// narrower on both counts.
			vlc.add(createFieldLabel(property, true, 250, 150));
		}

		// optional properties and groups
		for (ChartPropertyEnumGWT[] propertiesGroup : type.getOptionalPropertiesGroups()) {
			List<ChartPropertyEnumGWT> optionalProperties = filterValidProperties(propertiesGroup);
			// A group whose properties all fail the column check adds no empty field set.
			if (!optionalProperties.isEmpty()) {
				FieldSet optionalFieldSet = new FieldSet();
				optionalFieldSet.setCollapsible(true);
				optionalFieldSet.setExpanded(true);
				optionalFieldSet.setHeadingText(ApplicationMessages.INSTANCE.optionalFieldText());
				VerticalLayoutContainer fieldsContainer = new VerticalLayoutContainer();
				fieldsContainer.setBorders(false);
				for (ChartPropertyEnumGWT property : optionalProperties) {
					fieldsContainer.add(createFieldLabel(property, false, 240, 140));
				}
				optionalFieldSet.add(fieldsContainer);
				// Width 0.975 is a fraction of the container's width, and height -1 leaves the
				// field set at its own height.
				vlc.add(optionalFieldSet, new VerticalLayoutContainer.VerticalLayoutData(0.975, -1));
			}
		}

		// information if no any properties exist
		if (vlc.getWidgetCount() == 0) {
			vlc.add(new Label(ApplicationMessages.INSTANCE.emptyProperties()));
		}

		return vlc;
	}

	/**
	 * Keeps input order, so fields appear in the order the chart type lists its properties.
	 */
	protected List<ChartPropertyEnumGWT> filterValidProperties(ChartPropertyEnumGWT[] properties) {
		List<ChartPropertyEnumGWT> filteredProperties = new LinkedList<ChartPropertyEnumGWT>();
		for (ChartPropertyEnumGWT property : properties) {
			if (shouldInsertProperty(property)) {
				filteredProperties.add(property);
			}
		}
		return filteredProperties;
	}

	/**
	 * For example, a result with 2 columns and a property needing at least 3 gets no field; with 3
	 * or more columns it does.
	 */
	protected boolean shouldInsertProperty(ChartPropertyEnumGWT property) {
		return queryResult.getColumns().size() >= property.getMinimumColumnNumber();
	}

	/**
	 * Mandatory fields reject blank input and optional ones allow it. If the same property is
	 * passed twice, the later field replaces the earlier one in fields, so only its value is read.
	 */
	protected FieldLabel createFieldLabel(ChartPropertyEnumGWT property, boolean mandatory, int width, int labelWidth) {
		ValueBaseField<String> field = createField(property);
		field.setWidth(width);
		field.setAllowBlank(!mandatory);
		FieldLabel fieldLabel = new FieldLabel(field, property.getDescription());
		fieldLabel.setLabelWidth(labelWidth);
		fields.put(property.name(), field);
		return fieldLabel;
	}

	protected ValueBaseField<String> createField(ChartPropertyEnumGWT property) {
		if (property.isUseResultColumn()) {
			// creating combo box filled with result columns
			SimpleComboBox<String> comboColumns = new SimpleComboBox<String>(new StringLabelProvider<String>());
			// Forced selection keeps the value to one of the listed column names instead of free
			// text.
			comboColumns.setForceSelection(true);
			comboColumns.add(queryResult.getColumns());
			// Trigger action ALL lists every column when the trigger is clicked, not just those
			// matching typed text.
			comboColumns.setTriggerAction(ComboBoxCell.TriggerAction.ALL);
			return comboColumns;
		} else {
			return new TextField();
		}
	}

}
