/*
 * Generic form label holding a value of type T, an optional input field for edit mode and an extra
 * object of type O. The constructors funnel into the last one, which stores all three and copies
 * the value into the field when there is one. getWidget picks the field when the display mode
 * allows editing and the view widget otherwise. By default the view widget is the object cast to a
 * widget, so O must be a widget type unless a subclass overrides getDefaultObjectAsWidget.
 */
package com.dorrezo.voldemort.view.client.ui.editablecontent;

import com.google.gwt.user.client.ui.IsWidget;
import com.sencha.gxt.widget.core.client.form.IsField;
import com.dorrezo.voldemort.view.client.model.field.FieldDescriptor;
import com.dorrezo.voldemort.view.client.ui.field.FieldWidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;

/**
 * Label made aware of its object type
 */
public class ObjectLabel<O, T> extends WidgetLabel {
	protected T value;
	protected IsField<T> field;
	protected O object;

	public ObjectLabel(String label, T value) {
		// The null is cast to O to pick the overload that takes an object rather than a field.
		this(label, value, (O) null);
	}

	public ObjectLabel(String label, T value, O object) {
		this(DisplayModeEnum.VIEW, label, value, (IsField<T>) null, object);
	}

	public ObjectLabel(DisplayMode displayMode, FieldDescriptor descriptor, T value) {
		this(displayMode, descriptor, value, FieldWidgetUtils.<T> createField(descriptor), (O) null);
	}

	public ObjectLabel(DisplayMode displayMode, FieldDescriptor descriptor, T value, O object) {
		this(displayMode, descriptor, value, FieldWidgetUtils.<T> createField(descriptor), object);
	}

	public ObjectLabel(DisplayMode displayMode, FieldDescriptor descriptor, T value, IsField<T> field) {
		this(displayMode, descriptor, value, field, (O) null);
	}

	public ObjectLabel(DisplayMode displayMode, FieldDescriptor descriptor, T value, IsField<T> field, O object) {
		this(displayMode, descriptor.getName(), value, field, object);
	}

	public ObjectLabel(DisplayMode displayMode, String label, T value, IsField<T> field) {
		this(displayMode, label, value, field, (O) null);
	}

	public ObjectLabel(DisplayMode displayMode, String label, T value, IsField<T> field, O object) {
		super(displayMode, label);
		this.value = value;
		this.field = field;
		this.object = object;
		if (field != null) {
			// Pushes the starting value into the field so edit mode opens showing it.
			setFieldValue(value, field);
		}
	}

	public IsField<T> getField() {
		return field;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
		if (field != null) {
			setFieldValue(value, field);
		}
	}

	public T getFieldValue() {
		// Reads through the field, so the result can differ from the stored value.
		return WidgetUtils.getFieldValue(getField());
	}

	protected void setFieldValue(T value, IsField<T> field) {
		try {
			// A field that refuses setValue throws UnsupportedOperationException; it is ignored,
			// so the field keeps its old content while value holds the new one.
			field.setValue(value);
		} catch (java.lang.UnsupportedOperationException e) {
			/*
			 * TODO how can this problem be properly handled ?
			 */
		}
	}

	@Override
	protected IsWidget getWidget(DisplayMode displayMode) {
		// With editing enabled and no field, the label gets a null widget.
		if (displayMode.isEditionEnabled()) {
			return getField();
		} else {
			return getDefaultObjectAsWidget();
		}
	}

	/**
	 * @return the widget representing this entity in view mode.
	 */
	protected IsWidget getDefaultObjectAsWidget() {
		return (IsWidget) object;
	}
}
