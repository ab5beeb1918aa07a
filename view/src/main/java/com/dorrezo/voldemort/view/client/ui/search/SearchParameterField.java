/*
 * Provides a repeating input for one searchable field, where each repeated entry is a
 * ParameterField that pairs a comparison operation with the widgets that hold its values. A
 * ParameterField builds its inner widgets from its operation and turns their values into a
 * SearchParameterGWT. The options button on each entry opens a menu of the operations valid for
 * the field's type. Choosing one swaps in a new ParameterField at the same position and carries
 * the old raw values across. Subclasses fill each value widget through fillField.
 */
package com.dorrezo.voldemort.view.client.ui.search;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.widget.core.client.container.Container;
import com.sencha.gxt.widget.core.client.container.HBoxLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.form.AdapterField;
import com.sencha.gxt.widget.core.client.form.Field;
import com.sencha.gxt.widget.core.client.form.IsField;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.menu.CheckMenuItem;
import com.sencha.gxt.widget.core.client.menu.Item;
import com.sencha.gxt.widget.core.client.menu.Menu;
import com.dorrezo.voldemort.view.client.model.field.FieldType;
import com.dorrezo.voldemort.view.client.model.search.AutoCompleteValue;
import com.dorrezo.voldemort.view.client.model.search.ComparisonOperationEnumGWT;
import com.dorrezo.voldemort.view.client.model.search.SearchFieldDescriptor;
import com.dorrezo.voldemort.view.client.model.search.SearchParameterGWT;
import com.dorrezo.voldemort.view.client.ui.field.FieldWidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.RepeatingField;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class SearchParameterField extends RepeatingField<SearchParameterGWT>
{
	/**
	 * The field is an adapter, so its value comes from its inner fields and its clear,
	 * clearInvalid and reset calls reach them.
	 */
	private final class ParameterField extends AdapterField<SearchParameterGWT>
	{
		private ComparisonOperationEnumGWT operation;
		private List<IsField> fields;

		private ParameterField(ComparisonOperationEnumGWT operation)
		{
			// The widget can only be set once operation and fields exist, because buildFieldLayout
			// iterates fields and buildFields reads operation.
			super((Widget) null);

			this.operation = operation;
			this.fields = buildFields();

			setWidget(buildFieldLayout());
		}

		@Override
		public SearchParameterGWT getValue()
		{
			ComparisonOperationEnumGWT operation = getOperation();
			List<Serializable> values = getValues();

			// Operations that take no values always give a parameter, even when the value list is
			// empty.
			if (operation.compareWithoutValues())
			{
				return new SearchParameterGWT(operation, values);
			}
			// For other operations one missing value discards the whole entry, because getValues
			// then returns an empty list.
			return values.isEmpty() ? null : new SearchParameterGWT(operation, values);
		}

		@Override
		public void setValue(SearchParameterGWT parameter)
		{
			setRawValues(parameter == null ? null : parameter.getComparisonValues());
		}

		public ComparisonOperationEnumGWT getOperation()
		{
			return operation;
		}

		/**
		 * Returns an empty list as soon as any field is null, so a two-field entry with only its
		 * first field filled gives no values at all. AutoCompleteValue entries are replaced by
		 * their search value.
		 */
		public List<Serializable> getValues()
		{
			List<Serializable> values = new LinkedList<Serializable>();
			for (Serializable value : getRawValues())
			{
				if (value == null)
				{
					return Collections.emptyList();
				}

				if (value instanceof AutoCompleteValue)
				{
					AutoCompleteValue autoCompleteValue = (AutoCompleteValue) value;
					values.add(autoCompleteValue.getSearchValue());
				}
				else
				{
					values.add(value);
				}
			}
			return values;
		}

		/**
		 * Unlike getValues this keeps nulls and AutoCompleteValue objects as they are. Every field
		 * value must be Serializable, or the cast throws ClassCastException.
		 */
		public List<Serializable> getRawValues()
		{
			List<Serializable> values = new LinkedList<Serializable>();
			for (Object value : WidgetUtils.getFieldValues(fields))
			{
				values.add((Serializable) value);
			}
			return values;
		}

		/**
		 * Values are matched to fields by index up to the shorter length: moving three values onto
		 * a one-field operation keeps only the first. Null entries leave their field unchanged,
		 * and a null or empty list clears every field.
		 */
		public void setRawValues(List<Serializable> values)
		{
			if (values == null || values.isEmpty())
			{
				clearFields();
			}
			else
			{
				for (int i = 0; i < Math.min(values.size(), fields.size()); i++)
				{
					IsField field = fields.get(i);
					Object value = values.get(i);
					if (value != null)
					{
						field.setValue(value);
					}
				}
			}
		}

		@Override
		public void clear()
		{
			super.clear();

			clearFields();
		}

		@Override
		public void clearInvalid()
		{
			super.clearInvalid();

			clearFieldsInvalid();
		}

		@Override
		public void reset()
		{
			super.reset();

			resetFields();
		}

		public List<IsField> getFields()
		{
			return fields;
		}

		/**
		 * An operation that takes no values gets one disabled, read-only text field showing its
		 * description as placeholder text. Any other operation gets getNumberOfFields editable
		 * fields, and a count of zero gives no fields.
		 */
		protected List<IsField> buildFields()
		{
			List<IsField> fields = new LinkedList<IsField>();
			if (operation.compareWithoutValues())
			{
				TextField field = new TextField();
				field.setEmptyText(operation.getDescription());
				field.setEnabled(false);
				field.setReadOnly(true);
				fields.add(field);
			}
			else
			{
				for (int i = 0; i < operation.getNumberOfFields(); i++)
				{
					com.sencha.gxt.widget.core.client.form.Field<?> field = buildField();
					fillField(field);
					fields.add(field);
				}
			}
			return fields;
		}

		protected com.sencha.gxt.widget.core.client.form.Field<?> buildField()
		{
			// Uses the enclosing class's descriptor, so every value widget matches the searched
			// field's type and its force-selection setting.
			com.sencha.gxt.widget.core.client.form.Field<?> field = FieldWidgetUtils.createField(descriptor.getFieldDescriptor());
			FieldWidgetUtils.configureFieldForceSelection(descriptor, field);
			return field;
		}

		protected Container buildFieldLayout()
		{
			VerticalLayoutContainer layout = new VerticalLayoutContainer();
			for (IsField<?> field : fields)
			{
				// A width of 1 makes each inner field span the full width, and a height of -1 lets
				// its own height apply.
				layout.add(field, new VerticalLayoutContainer.VerticalLayoutData(1, -1));
			}
			return layout;
		}

		protected void clearFields()
		{
			for (IsField<?> field : fields)
			{
				field.clear();
			}
		}

		protected void clearFieldsInvalid()
		{
			for (IsField<?> field : fields)
			{
				field.clearInvalid();
			}
		}

		protected void resetFields()
		{
			for (IsField<?> field : fields)
			{
				field.reset();
			}
		}
	}

	protected SearchFieldDescriptor descriptor;

	public SearchParameterField(SearchFieldDescriptor descriptor)
	{
		this.descriptor = descriptor;
	}

	@Override
	public IsField<SearchParameterGWT> buildField()
	{
		// Each new entry starts with getValidDefaultOperation, not necessarily with the
		// descriptor's default operation.
		return new ParameterField(getValidDefaultOperation());
	}

	protected abstract void fillField(Field<?> field);

	/**
	 * Recursion gives each inner value widget the same handlers that RepeatingField applies to the
	 * entry itself.
	 */
	@Override
	protected void addHandlers(IsField<?> field)
	{
		super.addHandlers(field);
		if (field instanceof ParameterField)
		{
			ParameterField parameterField = (ParameterField) field;
			for (IsField<?> child : parameterField.getFields())
			{
				addHandlers(child);
			}
		}
	}

	@Override
	protected void addButtons(final HBoxLayoutContainer fieldLayout, final IsField<SearchParameterGWT> field, boolean addDeleteButton)
	{
		super.addButtons(fieldLayout, field, addDeleteButton);

		final Image optionButton = createImageButton(ApplicationIcons.INSTANCE.options());
		optionButton.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent e)
			{
				// The menu is rebuilt on every click, so its checked item always matches the
				// entry's current operation.
				createOperationMenu(fieldLayout, field).show(optionButton);
			}
		});

		addImageButtons(fieldLayout, optionButton);
	}

	protected Menu createOperationMenu(final HBoxLayoutContainer fieldLayout, IsField<SearchParameterGWT> field)
	{
		Menu menu = new Menu();
		for (ComparisonOperationEnumGWT operation : getValidOperations())
		{
			final ComparisonOperationEnumGWT itemOperation = operation;
			// The cast relies on buildField and updateField producing ParameterField for every
			// entry.
			final ParameterField parameterField = (ParameterField) field;

			CheckMenuItem item = new CheckMenuItem();
			item.setText(itemOperation.getDescription());
			item.setChecked(parameterField.getOperation() == itemOperation);
			item.addSelectionHandler(new SelectionHandler<Item>()
			{
				@Override
				public void onSelection(SelectionEvent<Item> e)
				{
					updateField(fieldLayout, itemOperation, parameterField);
				}
			});
			menu.add(item);
		}
		return menu;
	}

	/**
	 * A null operation is ignored. Raw values, not getValues, are copied so AutoCompleteValue
	 * objects and partly filled inputs survive the switch. The new entry is inserted at the old
	 * entry's index before the old one is deleted, and the last argument is false only when the
	 * entry was first.
	 */
	protected void updateField(HBoxLayoutContainer fieldLayout, ComparisonOperationEnumGWT operation, ParameterField field)
	{
		if (operation != null)
		{
			int position = getFieldIndex(field);
			ParameterField newField = new ParameterField(operation);
			newField.setRawValues(field.getRawValues());

			insertNewFieldAt(fieldLayout, newField, position, position > 0);
			deleteField(fieldLayout, field);
		}
	}

	/**
	 * Keeps the order of getFieldOperations and adds an operation once when any of its compatible
	 * types equals this field's type. The break stops a second add when the type appears twice.
	 */
	protected List<ComparisonOperationEnumGWT> getValidOperations()
	{
		List<ComparisonOperationEnumGWT> validOperations = new LinkedList<ComparisonOperationEnumGWT>();
		for (ComparisonOperationEnumGWT operation : getFieldOperations())
		{
			for (FieldType type : operation.getCompatibleFieldTypes())
			{
				if (type == getFieldType())
				{
					validOperations.add(operation);
					break;
				}
			}
		}
		return validOperations;
	}

	/**
	 * If a TEXT field's default is CONTAINS and CONTAINS is not compatible with TEXT, the first
	 * valid operation is used instead. With no valid operations the result is null.
	 */
	protected ComparisonOperationEnumGWT getValidDefaultOperation()
	{
		List<ComparisonOperationEnumGWT> validOperations = getValidOperations();
		ComparisonOperationEnumGWT operation = getFieldDefaultOperation();

		if (validOperations.contains(operation))
		{
			return operation;
		}
		return validOperations.isEmpty() ? null : validOperations.get(0);
	}

	protected List<ComparisonOperationEnumGWT> getFieldOperations()
	{
		// With no list on the descriptor, every enum constant is a candidate in declaration order,
		// before the type filter applies.
		if (descriptor.getOperations() == null)
		{
			return Arrays.asList(ComparisonOperationEnumGWT.values());
		}
		return descriptor.getOperations();
	}

	protected ComparisonOperationEnumGWT getFieldDefaultOperation()
	{
		// Without a descriptor default, DATE fields fall back to BETWEEN_DATE, TEXT fields to
		// CONTAINS and every other type to EQUALS. getValidDefaultOperation still checks that
		// fallback against the valid operations.
		if (descriptor.getDefaultComparisonOperation() == null)
		{
			switch (getFieldType())
			{
				case DATE:
				{
					return ComparisonOperationEnumGWT.BETWEEN_DATE;
				}

				case TEXT:
				{
					return ComparisonOperationEnumGWT.CONTAINS;
				}
			}
			return ComparisonOperationEnumGWT.EQUALS;
		}
		return descriptor.getDefaultComparisonOperation();
	}

	protected FieldType getFieldType()
	{
		return descriptor.getFieldDescriptor().getType();
	}
}
