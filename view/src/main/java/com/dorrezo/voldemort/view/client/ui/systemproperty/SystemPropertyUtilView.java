package com.dorrezo.voldemort.view.client.ui.systemproperty;

import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.widget.core.client.container.Container;
import com.sencha.gxt.widget.core.client.form.Field;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.dorrezo.voldemort.view.client.model.field.FieldType;
import com.dorrezo.voldemort.view.client.model.field.FormFieldDescriptor;
import com.dorrezo.voldemort.view.client.model.field.FormFieldDescriptorGWT;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;

public class SystemPropertyUtilView {

    private static final int FIELD_WIDTH = 200;

    /**
     * Maximum size given to every generated form field descriptor.
     */
    private static final long FIELD_MAX_SIZE = 2048;

    /**
     * Busca o campo com o {@link String} <code>name</code> informado.
     * @param container
     * @param name
     * @return {@link Field}
     */
    public static Field<?> getField(Container container, String name) {
        for (Field<?> field : WidgetUtils.getFieldWidgets(container)) {
            // Fields without a name are skipped, and a null name matches nothing, so the lookup
            // returns null instead of throwing.
            boolean isNotNull = (field.getName() != null) && (name != null);
            if (isNotNull && field.getName().equals(name)) { 
                return field;
            }
        }
        // Null when no field in the container carries the given name.
        return null;
    }

    /**
     * Cria uma nova instância de {@link FieldLabel} com largura de label de <code>200px</code> setada e
     * vinculado ao {@link Field} informado.
     * @param widget - sendo o field do label.
     * @param label - nome do field
     * @return {@link FieldLabel}
     */
    public static FieldLabel createSimpleFieldLabel(Widget widget, String label) {
        FieldLabel fieldLabel = new FieldLabel(widget, label);
        fieldLabel.setLabelWidth(FIELD_WIDTH);
        return fieldLabel;
    }

    /**
     * Cria uma instância de {@link FormFieldDescriptor} com os parametros da {@link SystemPropertyGWT}.
     * @param systemProperty
     * @return {@link FormFieldDescriptor}
     */
    public static FormFieldDescriptor createFormFieldDescriptor(SystemPropertyGWT systemProperty) {
        // The property name fills the first two descriptor arguments; the type, both flags and the
        // maximum size are the same for every property.
        return new FormFieldDescriptorGWT(systemProperty.getName(), systemProperty.getName(), 
                systemProperty.getDescription(), FieldType.TEXT, Boolean.TRUE, Boolean.FALSE, FIELD_MAX_SIZE);
    }

    /**
     * Cria um campo de entrada com base nos parâmetros do {@link SystemPropertyGWT}.
     * @param systemProperty
     * @return {@link Field}
     */
    public static Field<?> createField(SystemPropertyGWT systemProperty) {

        TextField textField = new TextField();
        textField.setWidth(FIELD_WIDTH);
        // getId() must not be null here, or toString throws; the field id is taken from the
        // property id.
        textField.setId(systemProperty.getId().toString());
        // The field name is the property name; getField and updateProperties find the field again
        // by this name.
        textField.setName(systemProperty.getName());
        textField.setValue(systemProperty.getValue());
        // The description serves both as tooltip and as placeholder text.
        textField.setToolTip(systemProperty.getDescription());
        textField.setEmptyText(systemProperty.getDescription());
        return textField;
    }

}
