/*
 * Builds GXT form field widgets from field descriptors and applies descriptor options to existing
 * fields. createField picks a widget class from the descriptor type, attaches the description and
 * returns it cast to the caller's value type, and createFieldLabel wraps that field with the
 * descriptor name as its label. Each configure method applies one option through WidgetUtils and
 * does nothing when the descriptor or field is null. The enabled, uppercase, max length and
 * force-selection methods also skip when their option is off or null.
 */
package com.dorrezo.voldemort.view.client.ui.field;

import com.sencha.gxt.widget.core.client.form.DateField;
import com.sencha.gxt.widget.core.client.form.DateTimePropertyEditor;
import com.sencha.gxt.widget.core.client.form.Field;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.IsField;
import com.sencha.gxt.widget.core.client.form.NumberField;
import com.sencha.gxt.widget.core.client.form.NumberPropertyEditor;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.dorrezo.voldemort.view.client.model.field.FieldDescriptor;
import com.dorrezo.voldemort.view.client.model.field.FieldType;
import com.dorrezo.voldemort.view.client.model.field.FormFieldDescriptor;
import com.dorrezo.voldemort.view.client.model.search.SearchFieldDescriptor;
import com.dorrezo.voldemort.view.client.ui.util.SuggestionComboBox;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.YesNoComboBox;

/**
 * Utility class for creating various field widgets.
 */
public class FieldWidgetUtils {

	/**
	 * The label text is the descriptor name, and the wrapped field already carries the description
	 * set in createField.
	 */
	public static FieldLabel createFieldLabel(FieldDescriptor fieldDescriptor) {
		return new FieldLabel(createField(fieldDescriptor), fieldDescriptor.getName());
	}
	
	/**
	 * The cast to Field<T> is unchecked because the widget class is chosen at runtime; the
	 * caller's T must match the widget's value type, e.g. Double for a DOUBLE descriptor, since a
	 * mismatch is not caught here.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Field<T> createField(FieldDescriptor fieldDescriptor) {
		// If the type matches no branch, widget stays null, configureFieldDescription skips it and
		// null is returned.
		Object widget = null;
		if (fieldDescriptor.getType() == FieldType.TEXT) {
			widget = new TextField();
		} else if (fieldDescriptor.getType() == FieldType.DOUBLE) {
			// The three fractional types share TWO_DIGIT_FORMATTER from WidgetUtils, while the
			// integral types below use their property editors' default format.
			widget = new NumberField(new NumberPropertyEditor.DoublePropertyEditor(WidgetUtils.TWO_DIGIT_FORMATTER));
		} else if (fieldDescriptor.getType() == FieldType.FLOAT) {
			widget = new NumberField(new NumberPropertyEditor.FloatPropertyEditor(WidgetUtils.TWO_DIGIT_FORMATTER));
		} else if (fieldDescriptor.getType() == FieldType.DECIMAL) {
			widget = new NumberField(new NumberPropertyEditor.BigDecimalPropertyEditor(WidgetUtils.TWO_DIGIT_FORMATTER));
		} else if (fieldDescriptor.getType() == FieldType.INTEGER) {
			widget = new NumberField(new NumberPropertyEditor.IntegerPropertyEditor());
		} else if (fieldDescriptor.getType() == FieldType.LONG) {
			widget = new NumberField(new NumberPropertyEditor.LongPropertyEditor());
		} else if (fieldDescriptor.getType() == FieldType.SHORT) {
			widget = new NumberField(new NumberPropertyEditor.ShortPropertyEditor());
		} else if (fieldDescriptor.getType() == FieldType.DATE) {
			// Dates are read and shown in a day, month, four-digit year pattern separated by
			// slashes.
			widget = new DateField(new DateTimePropertyEditor("dd/MM/yyyy"));
		} else if (fieldDescriptor.getType() == FieldType.COMBO) {
			widget = new SuggestionComboBox();
		} else if (fieldDescriptor.getType() == FieldType.BOOLEAN) {
			widget = new YesNoComboBox();
		}
		// Runs before the cast, so every widget created here gets its description whatever its
		// type.
		configureFieldDescription(fieldDescriptor, (IsField<?>) widget);
		return (Field<T>) widget;
	}
	
	/**
	 * Handles "editable" option for the field. 
	 */
	public static void configureFieldEnabled(FormFieldDescriptor descriptor, IsField<?> field) {
		// Only a descriptor marked not editable changes the field; an editable one leaves the
		// field as it is, so this never turns a read-only field back on.
		if (	   (descriptor != null)
				&&(field != null)
				&&(descriptor.isEditable() == false)) {
			WidgetUtils.setFieldReadOnly(field);
		}
	}
	
	/**
	 * Handles "uppercase" option for the field. 
	 */
	public static void configureFieldUppercase(FormFieldDescriptor descriptor, IsField<String> field) {
		if (	   (descriptor != null)
				&&(field != null)
				&&(descriptor.isUpperCase() == true)) {
			WidgetUtils.setFieldUppercase(field);
		}
	}
	
	/**
	 * Handles "max length" option for the field. 
	 */
	public static void configureFieldMaxLength(FormFieldDescriptor descriptor, IsField<String> field) {
		// A null max length leaves the field's current length limit unchanged.
		if (	   (descriptor != null)
				&&(field != null)
				&&(descriptor.getMaxLength() != null)) {
			WidgetUtils.setFieldMaxLength(field, descriptor.getMaxLength());
		}
	}
	
	public static void configureFieldDescription(FieldDescriptor descriptor, IsField<?> field) {
		if (	   (descriptor != null)
				&&(field != null)) {
			// Unlike the other configure methods, the description is passed on even when it is
			// null.
			WidgetUtils.setFieldDescription(field, descriptor.getDescription());
		}
	}

	/**
	 * isForceSelection is a nullable Boolean: null leaves the field's setting alone, while both
	 * true and false are applied.
	 */
	public static void configureFieldForceSelection(SearchFieldDescriptor descriptor, IsField<?> field) {
		if (	   (descriptor != null)
				&&(field != null)
				&&(descriptor.isForceSelection() != null)) {
			WidgetUtils.setForceSelection(field, descriptor.isForceSelection());
		}
	}
	
}
