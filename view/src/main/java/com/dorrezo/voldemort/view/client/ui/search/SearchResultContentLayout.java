/*
 * Shows a search result as label and value rows, one for each column of the result's type, once
 * the widget is first attached. Each row pairs the column name with the column's value for the
 * result, formatted by that column's formatter. The ValueProvider overloads find the column
 * through the result's handler and add nothing when the result has no handler.
 */
package com.dorrezo.voldemort.view.client.ui.search;

import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.dorrezo.voldemort.view.client.model.search.SearchResult;
import com.dorrezo.voldemort.view.client.model.search.SearchResultColumn;
import com.dorrezo.voldemort.view.client.ui.util.DataLayout;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;

public class SearchResultContentLayout extends DataLayout
{
	private SearchResult result;

	/**
	 * With this constructor result stays null, so buildLayout adds nothing and rows come only from
	 * explicit addDataLabel calls.
	 */
	public SearchResultContentLayout()
	{}

	public SearchResultContentLayout(SearchResult result)
	{
		this.result = result;
	}

	public void addDataLabel(SearchResultColumn<?> column, SearchResult result)
	{
		addDataLabel(column, result, getDefaultVerticalLayoutData());
	}

	@SuppressWarnings("unchecked")
	public void addDataLabel(SearchResultColumn<?> column, SearchResult result, VerticalLayoutContainer.VerticalLayoutData layoutData)
	{
		String label = column.getName();
		Object value = column.getValueProvider().getValue(result);
		addDataLabel(label, WidgetUtils.getFormattedValue(column.getValueFormatter(), value), layoutData);
	}

	public void addDataLabel(ValueProvider<?, ?> provider, SearchResult result)
	{
		addDataLabel(provider, result, getDefaultVerticalLayoutData());
	}

	public void addDataLabel(ValueProvider<?, ?> provider, SearchResult result, VerticalLayoutContainer.VerticalLayoutData layoutData)
	{
		if (result.getHandler() != null)
		{
			// The column is found through the handler's result type, and its return value is cast
			// to SearchResultColumn.
			SearchResultColumn<?> column = (SearchResultColumn<?>) result.getHandler().getSearchResultType().getColumnByProvider(provider);
			addDataLabel(column, result, layoutData);
		}
	}

	protected void buildLayout()
	{
		if (result != null && result.getHandler() != null)
		{
			for (SearchResultColumn<?> column : result.getHandler().getSearchResultType().getColumns())
			{
				addColumnLabel(column);
			}
		}
	}

	protected void addColumnLabel(SearchResultColumn<?> column)
	{
		addDataLabel(column, result);
	}

	/**
	 * Rows are added after the first attach and not in the constructor, and this hook is not
	 * repeated on later attaches.
	 */
	@Override
	protected void onAfterFirstAttach()
	{
		super.onAfterFirstAttach();
		buildLayout();
	}
}
