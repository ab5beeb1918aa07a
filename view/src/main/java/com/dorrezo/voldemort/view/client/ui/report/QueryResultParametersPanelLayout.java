/*
 * Builds a scrolling form with one labelled text field per query parameter name, pre-filled from
 * an optional map of defaults. getParameters reads the fields back as a name-to-value map. The
 * constructor stores both inputs before calling buildLayout, because the layout loops over the
 * names and looks up the defaults.
 */
package com.dorrezo.voldemort.view.client.ui.report;

import com.google.gwt.dom.client.Style;
import com.sencha.gxt.core.client.dom.ScrollSupport;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.form.ValueBaseField;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryResultParametersPanelLayout extends ContentPanel {

    /**
     * Keyed by parameter name; if a name appears twice, two fields are shown but the later one
     * replaces the earlier here, so only its value is read back.
     */
    protected Map<String, ValueBaseField<String>> fields = new HashMap<String, ValueBaseField<String>>();
    protected List<String> parameterNames;
    protected Map<String, String> defaultParameters;

    public QueryResultParametersPanelLayout(List<String> parameterNames) {
        this(parameterNames, null);
    }

    public QueryResultParametersPanelLayout(List<String> parameterNames, Map<String, String> defaultParameters) {
        super();

        this.parameterNames = parameterNames;
        this.defaultParameters = defaultParameters;

        setHeadingText(ApplicationMessages.INSTANCE.queryResultParametersPanelHeaderText());
        buildLayout();
    }

    /**
     * With no defaults map, or no entry for the name, the field starts with a null value.
     */
    public String getDefaultValue(String parameterName) {
        return defaultParameters == null ? null : defaultParameters.get(parameterName);
    }

    /**
     * Builds a fresh map on each call, with one entry per parameter name and the value taken from
     * that field's current state.
     */
    public Map<String, String> getParameters() {
        Map<String, String> parameters = new HashMap<String, String>();
        for (String name : parameterNames) {
            ValueBaseField<String> field = fields.get(name);
            String value = WidgetUtils.getCurrentFieldValue(field);
            parameters.put(name, value);
        }
        return parameters;
    }

    protected void buildLayout() {
        VerticalLayoutContainer vlc = new VerticalLayoutContainer();
        vlc.getElement().getStyle().setPadding(10, Style.Unit.PX);
        vlc.setScrollMode(ScrollSupport.ScrollMode.AUTOY);

        for (String name : parameterNames) {
            ValueBaseField<String> field = new TextField();
            field.setWidth(350);
            field.setValue(getDefaultValue(name));

            FieldLabel fieldLabel = new FieldLabel(field, name);
            fieldLabel.setLabelWidth(150);

            vlc.add(fieldLabel);
            fields.put(name, field);
        }

        add(vlc);
    }

}
