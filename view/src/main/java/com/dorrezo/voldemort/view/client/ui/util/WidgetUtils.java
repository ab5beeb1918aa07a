/*
 * Static helpers for GXT form code. The shared cells and formatters render booleans, numbers,
 * dates and times in the fixed patterns below, and getFormattedValue reuses any cell to turn a
 * value into text. The form helpers find the Field widgets of a container through FormPanelHelper
 * and then attach handlers, read values, change presentation or force errors and focus. getParent
 * walks up from a widget and findWidgets walks down through HasWidgets containers, both steered by
 * the filter interfaces at the end. Class matching in these walks follows only the superclass
 * chain.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.DateCell;
import com.google.gwt.editor.client.Editor;
import com.google.gwt.editor.client.EditorError;
import com.google.gwt.editor.client.HasEditorErrors;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.core.client.dom.XElement;
import com.sencha.gxt.widget.core.client.form.ComboBox;
import com.sencha.gxt.widget.core.client.form.Field;
import com.sencha.gxt.widget.core.client.form.FormPanelHelper;
import com.sencha.gxt.widget.core.client.form.IsField;
import com.sencha.gxt.widget.core.client.form.TextArea;
import com.sencha.gxt.widget.core.client.form.ValueBaseField;
import com.sencha.gxt.widget.core.client.form.error.DefaultEditorError;
import com.sencha.gxt.widget.core.client.tips.ToolTipConfig;
import com.dorrezo.voldemort.view.client.ui.util.date.DateTimeFormatter;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Has no instance state; every field is a static final formatter or cell built once when the class
 * loads and shared by all callers.
 */
public class WidgetUtils {
	
	/**
	 * Pattern "0.00" always prints two fractional digits, for example 2.5 gives "2.50" and 7 gives
	 * "7.00".
	 */
	public static final NumberFormat TWO_DIGIT_FORMATTER = NumberFormat.getFormat("0.00");
	/**
	 * Same as above with one fractional digit, for example 7 gives "7.0".
	 */
	public static final NumberFormat ONE_DIGIT_FORMATTER = NumberFormat.getFormat("0.0");
	public static final String DATE_PATTERN = "dd/MM/yyyy";
	public static final String TIME_PATTERN = "HH:mm";
	/**
	 * Gives "dd/MM/yyyy HH:mm", day first and a 24-hour clock.
	 */
	public static final String DATETIME_PATTERN = DATE_PATTERN + " " + TIME_PATTERN; 
	public static final DateCell DATE_CELL_FORMATTER = new DateCell(DateTimeFormat.getFormat(DATE_PATTERN));
	public static final DateCell DATETIME_CELL_FORMATTER = new DateCell(DateTimeFormat.getFormat(DATETIME_PATTERN));
	/**
	 * Renders "Sim" or "Não"; a null value renders nothing.
	 */
	public static final Cell<Boolean> BOOLEAN_CELL_FORMATTER = new AbstractCell<Boolean>() {
		@Override
		public void render(Context context, Boolean value, SafeHtmlBuilder sb) {
			if (value != null)
				sb.appendEscaped(value ? "Sim" : "Não");
		};
	};
	/**
	 * Always two decimals, for example 3.14159 gives "3.14". The decimal separator follows the
	 * locale.
	 */
	public static final Cell<Number> TWO_DIGIT_NUMBER_FORMATTER = new AbstractCell<Number>() {
		@Override
		public void render(Context context, Number value, SafeHtmlBuilder sb) {
			if (value != null)
				sb.appendEscaped(TWO_DIGIT_FORMATTER.format(value));
		};
	};
	
	/**
	 * Built from the same patterns as the cells above, so cell output and formatter output use one
	 * layout.
	 */
	public static final DateTimeFormatter DATE_FORMATTER = new DateTimeFormatter(DATE_PATTERN);
	public static final DateTimeFormatter DATETIME_FORMATTER = new DateTimeFormatter(DATETIME_PATTERN);
	
	/**
	 * Only Field instances from getFieldWidgets get the handler; other IsField editors in the
	 * container are passed over.
	 */
	public static <H extends EventHandler> void addHandlerToFields(HasWidgets container, H handler, GwtEvent.Type<H> type) {
		for(Field<?> field : getFieldWidgets(container)) {
			field.addHandler(handler, type);
		}
	}
	
	/**
	 * Text areas are skipped so that Enter still inserts a newline there. Only Field instances get
	 * the handler, through getFieldWidgets.
	 */
	public static <H extends EventHandler> void addEnterKeyHandlerToFields(HasWidgets container, final Command command) {
		for(Field<?> field : getFieldWidgets(container)) {
			if(field instanceof TextArea)
				continue;
			
			field.addHandler(new KeyDownHandler() {
				@Override
				public void onKeyDown(KeyDownEvent event) {
					// Compares the native key code on key down, so the command runs once for each
					// Enter press, including auto-repeat while the key is held.
					if(event.getNativeEvent().getKeyCode() == KeyCodes.KEY_ENTER) {
						command.execute();
					}
				}
			}, KeyDownEvent.getType());
		}
	}
	
	/**
	 * FormPanelHelper collects the IsField widgets found inside the container, and the other field
	 * helpers here build on this list.
	 */
	public static List<IsField<?>> getFields(HasWidgets container) {
		return FormPanelHelper.getFields(container);
	}
	
	/**
	 * Form parts that are not Field instances are left out.
	 */
	public static List<Field<?>> getFieldWidgets(HasWidgets container) {
		List<Field<?>> fields = new ArrayList<Field<?>>();
		for (IsField<?> field : getFields(container)) {
			if(field instanceof Field<?>)
				fields.add((Field<?>) field);
		}
		return fields;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T getParent(Widget widget, WidgetFilter filter) {
		T parent = null;
		Widget current = widget.getParent();
		while(current != null && parent == null) {
			if(filter.isValid(current)) {
				parent = (T) current;
			}else {
				current = current.getParent();
			}
		}
		return parent;
	}
	
	public static <T> T getParent(final Widget widget, final Class<T> parentClass) {
		return getParent(widget, new WidgetFilter() {
			@Override
			public boolean isValid(IsWidget widget) {
				// Goes through assignableFrom, so the class or a superclass must match exactly. A
				// match through an interface is never found.
				return assignableFrom(parentClass, widget.getClass());
			}
		});
	}
	
	/**
	 * Results come in depth-first order, each parent before its children, as the recursive
	 * overload adds them.
	 */
	public static <T> List<T> findWidgets(IsWidget source, WidgetSearchFilter filter) {
		List<T> widgets = new LinkedList<T>();
		findWidgets(source, filter, widgets);
		return widgets;
	}
	
	/**
	 * Searches the whole subtree, including the source widget itself.
	 */
	public static <T> List<T> findWidgets(IsWidget source, final Class<T> widgetClass) {
		return findWidgets(source, new WidgetSearchFilter() {
			@Override
			public boolean isValid(final IsWidget widget) {
				return assignableFrom(widgetClass, widget.getClass());
			}
			@Override
			public boolean continueIfNotValid(final IsWidget widget) {
				return true;
			}
		});
	}
	
	@SuppressWarnings({ "unchecked" })
	public static <T> T getFieldValue(final IsField<T> field) {
		if(field == null)
			return null;
		if(field instanceof Field<?> && !((Field<?>) field).isEnabled())
			return null;
		if(field instanceof ValueBaseField<?>) {
			return getCurrentFieldValue((ValueBaseField<T>) field);
		}else {
			return field.getValue();
		}
	}
	
	@SuppressWarnings("unchecked")
	public static <T> List<T> getFieldValues(final List<IsField> fields) {
		final List<T> values = new LinkedList<T>();
		for(IsField<?> field : fields) {
			values.add((T) getFieldValue(field));
		}
		return values;
	}
	
	public static <T> T getCurrentFieldValue(final ValueBaseField<T> field) {
		if(field == null || !field.isEnabled()) {
			return null;
		}else {
			return field.getCurrentValue();
		}
	}
	
	/**
	 * A null field, a disabled field or a null value all give "". Any other value gives its
	 * toString, for example the number 5 gives "5".
	 */
	public static <T> String getFieldRawValue(final ValueBaseField<T> field, final Long maxLength) {
		final T value = getCurrentFieldValue(field);
		return (value == null) ? "" : value.toString();
	}
	
	/**
	 * Writes the HTML maxLength attribute on the input element, so the browser limits typing.
	 * Fields that are not ValueBaseField are ignored.
	 */
	public static <T> void setFieldMaxLength(IsField<T> field, Long maxLength) {
		if(field != null && field instanceof ValueBaseField<?>) {
			final ValueBaseField<T> valueBaseField = (ValueBaseField<T>) field;
			XElement fieldInputEl = getFieldInputEl(valueBaseField);
			if(fieldInputEl != null) {
				fieldInputEl.setAttribute("maxLength", String.valueOf(maxLength));
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public static <T> void setFieldDescription(IsField<T> field, String description) {
		if(field != null && field instanceof ValueBaseField<?>) {
			final ValueBaseField<T> valueBaseField = (ValueBaseField<T>) field;
			// The description becomes the placeholder text. A tooltip with the same text is added
			// only when it is non-empty, shown after a 2000 ms delay.
			valueBaseField.setEmptyText(description);
			if(description != null && description.length() > 0) {
				ToolTipConfig config = new ToolTipConfig();
				config.setShowDelay(2000);
				config.setBodyText(description);
				valueBaseField.setToolTipConfig(config);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public static <T> void setFieldUppercase(final IsField<String> field) {
		if(field != null && field instanceof ValueBaseField<?>) {
			final ValueBaseField<String> valueBaseField = (ValueBaseField<String>) field; 
			valueBaseField.addValueChangeHandler(new ValueChangeHandler<String>() {
				@Override
				public void onValueChange(ValueChangeEvent<String> event) {
					// Replaces the new value with its upper-case form. A null value becomes "".
					valueBaseField.setValue((field.getValue() == null) ? "" : field.getValue().toUpperCase());
					// The displayed text is set as well so that the input shows the upper-case
					// form. A call to setValue without a flag fires no ValueChangeEvent, so this
					// handler does not run again.
					valueBaseField.setText(field.getValue());
				}
			});
		}
	}
	
	@SuppressWarnings("unchecked")
	public static void setFieldReadOnly(IsField<?> field) {
		if(field != null && field instanceof Field<?>) {
			final Field<?> tooltipField = (Field<?>) field;
			ToolTipConfig config = new ToolTipConfig();
			config.setTitleHtml(ApplicationMessages.INSTANCE.notEditableField());
			// The tooltip follows the mouse and explains that the field cannot be edited. The
			// field is also set read-only, so it still shows its value.
			config.setTrackMouse(true);
			tooltipField.setToolTipConfig(config);
			tooltipField.setReadOnly(true);
		}
	}
	
	@SuppressWarnings("unchecked")
	public static void setForceSelection(IsField<?> field, boolean forceSelection) {
		// Forcing a selection also makes the combo box non-editable, and turning it off makes it
		// editable again.
		if(field != null && field instanceof ComboBox<?>) {
			final ComboBox<?> comboBox = (ComboBox<?>) field;
			comboBox.setForceSelection(forceSelection);
			comboBox.setEditable(!forceSelection);
		}
	}
	
	@SuppressWarnings("rawtypes")
	public static String getFormattedValue(Cell valueFormatter, Object value) {
		String formattedValue = "";
		if(value != null) {
			formattedValue = value.toString();
			if(valueFormatter != null) {
				SafeHtmlBuilder sb = new SafeHtmlBuilder();
				valueFormatter.render(null, value, sb);
				formattedValue = sb.toSafeHtml().asString();
			}
		}
		return formattedValue;
	}
	
	public static HTML getHtmlText() {
		HTML html = new HTML();
		// The pre-wrap style keeps line breaks and repeated spaces in the text.
		html.getElement().getStyle().setProperty("whiteSpace", "pre-wrap");
		return html;
	}
	
	public static HTML getHtmlText(String text) {
		HTML html = getHtmlText();
		// The text goes in through setHTML, so the "&nbsp;" from getHtmlFormattedValue renders as
		// a space instead of showing literally.
		html.setHTML(getHtmlFormattedValue(text));
		return html;
	}
	
	public static String getHtmlFormattedValue(String formattedValue) {
		// Null or empty text becomes a non-breaking space so that the element does not collapse to
		// zero height.
		return (formattedValue == null || formattedValue.equals("")) ? "&nbsp;" : formattedValue;
	}
	
	protected static <T> XElement getFieldInputEl(final ValueBaseField<T> field) {
		// Asks the field's cell for the input element inside the field's element, which is where
		// the maxLength attribute above is written.
		return XElement.as(field.getCell().getInputElement(field.getElement()));
	}
	
	/**
	 * Compares classes only along the superclass chain, by identity. Interfaces are never checked.
	 */
	protected static boolean assignableFrom(final Class<?> targetType, final Class<?> type) {
		Class<?> current = type;
		while(current != null) {
			if(current == targetType)
				return true;
			current = current.getSuperclass();
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	protected static <T> void findWidgets(final IsWidget source, final WidgetSearchFilter filter, final List<T> widgets) {
		if(source != null) {
			// A matching widget is still searched further. A widget that does not match cuts off
			// its subtree when continueIfNotValid returns false.
			if(filter.isValid(source))
				widgets.add((T) source);
			else if(!filter.continueIfNotValid(source))
				return;
			// Only HasWidgets containers are walked into; any other widget ends this branch of the
			// recursion.
			if(source instanceof HasWidgets) {
				final HasWidgets container = (HasWidgets) source;
				for(Widget child : container) {
					findWidgets((IsWidget) child, filter, widgets);
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public static void forceInvalid(IsField<?> field, String errorMessage) {
		// Field instances show their own error. Other editors get a single DefaultEditorError. Any
		// other type is ignored.
		if(field instanceof Field<?>) {
			Field<?> validatableField = (Field<?>) field;
			validatableField.forceInvalid(errorMessage);
		}else if(field instanceof HasEditorErrors<?>) {
			HasEditorErrors<?> editor = (HasEditorErrors<?>) field;
			List<EditorError> editorErrors = new LinkedList<EditorError>();
			// The error carries the field's current value, so the editor has what it needs to show
			// it.
			editorErrors.add(new DefaultEditorError((Editor) field, errorMessage, (Object) field.getValue()));
			editor.showErrors(editorErrors);
		}
	}
	
	public static void forceFocus(IsField<?> field) {
		// Fields that cannot take focus are ignored.
		if(field instanceof Focusable) {
			Focusable focusable = (Focusable) field;
			focusable.setFocus(true);
		}
	}
	
	/**
	 * getParent uses it to decide which ancestor to stop at.
	 */
	public static interface WidgetFilter {
		boolean isValid(IsWidget widget);
	}
	
	/**
	 * continueIfNotValid decides whether the subtree under a non-matching widget is still
	 * searched; returning true searches the whole tree.
	 */
	public static interface WidgetSearchFilter extends WidgetFilter {
		boolean continueIfNotValid(IsWidget widget);
	}
}
