/*
 * Shows one search result in a modal window of fixed width with action buttons. The constructor
 * takes the handler from the result and sizes the window from its column count before building a
 * content panel around a SearchResultContentLayout. Add, Delete and Edit buttons appear only when
 * the handler allows them, and Close is always added last. Each action calls the handler and then
 * hides the window.
 */
package com.dorrezo.voldemort.view.client.ui.search;

import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.Window;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer;
import com.sencha.gxt.widget.core.client.container.MarginData;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.dorrezo.voldemort.view.client.model.search.SearchResult;
import com.dorrezo.voldemort.view.client.model.search.SearchResultHandler;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

public abstract class SearchResultPromptLayout<T extends SearchResult, H extends SearchResultHandler<T>> extends Window
{
	private static final int WIDTH = 600;
	private static final int MAX_HEIGHT = 600;

	protected T result;
	protected H handler;

	public SearchResultPromptLayout(T result)
	{
		this.result = result;
		// The cast to H is unchecked because of erasure, so a handler of the wrong type fails only
		// where it is used as H. handler must be set before estimateHeight runs.
		this.handler = (H) result.getHandler();

		setModal(true);
		setResizable(false);
		setMaximizable(false);
		setMinimizable(false);
		setClosable(true);
		setButtonAlign(BoxLayoutContainer.BoxLayoutPack.CENTER);
		setPixelSize(WIDTH, estimateHeight());
		getHeader().setIcon(ApplicationIcons.INSTANCE.view());
		setHeadingText(ApplicationMessages.INSTANCE.searchResultPromptHeaderText());

		buildLayout();
	}

	public T getResult()
	{
		return result;
	}

	protected void buildLayout()
	{
		ContentPanel cp = new ContentPanel();
		cp.add(new SearchResultContentLayout(result), new MarginData(10));
		cp.setHeaderVisible(false);
		add(cp);

		createButtons();
	}

	protected void createButtons()
	{
		createOptionalButtons();

		addButton(createCloseButton());
	}

	/**
	 * Without a handler no action buttons are added, and the window offers only Close.
	 */
	protected void createOptionalButtons()
	{
		if (handler != null)
		{
			if (handler.canAdd())
			{
				addButton(createAddNewButton());
			}

			if (handler.canDelete(result))
			{
				addButton(createDeleteButton());
			}

			if (handler.canEdit(result))
			{
				addButton(createEditButton());
			}
		}
	}

	protected TextButton createAddNewButton()
	{
		TextButton addNewButton = new TextButton(ApplicationMessages.INSTANCE.addNewButtonText());
		addNewButton.setIcon(ApplicationIcons.INSTANCE.add());
		addNewButton.addSelectHandler(new SelectEvent.SelectHandler()
		{
			@Override
			public void onSelect(SelectEvent event)
			{
				onAdd();
				// The window hides after the handler call returns, and it also hides when that
				// call fails to complete the action.
				hide();
			}
		});
		return addNewButton;
	}

	protected TextButton createDeleteButton()
	{
		TextButton deleteButton = new TextButton(ApplicationMessages.INSTANCE.deleteButtonText());
		deleteButton.setIcon(ApplicationIcons.INSTANCE.delete());
		deleteButton.addSelectHandler(new SelectEvent.SelectHandler()
		{
			@Override
			public void onSelect(SelectEvent event)
			{
				onDelete();
				hide();
			}
		});
		return deleteButton;
	}

	protected TextButton createCloseButton()
	{
		TextButton closeButton = new TextButton(ApplicationMessages.INSTANCE.closeButtonText());
		closeButton.setIcon(ApplicationIcons.INSTANCE.quit());
		closeButton.addSelectHandler(new SelectEvent.SelectHandler()
		{
			@Override
			public void onSelect(SelectEvent event)
			{
				hide();
			}
		});
		return closeButton;
	}

	protected TextButton createEditButton()
	{
		TextButton editButton = new TextButton(ApplicationMessages.INSTANCE.editButtonText());
		editButton.setIcon(ApplicationIcons.INSTANCE.edit());
		editButton.addSelectHandler(new SelectEvent.SelectHandler()
		{
			@Override
			public void onSelect(SelectEvent event)
			{
				onEdit();
				hide();
			}
		});
		return editButton;
	}

	protected void onAdd()
	{
		handler.add();
	}

	protected void onEdit()
	{
		handler.edit(result);
	}

	protected void onDelete()
	{
		handler.delete(result);
	}

	/**
	 * Allows 200 pixels plus 30 for each column, capped at MAX_HEIGHT: 5 columns give 350, and 14
	 * columns would give 620, which is capped to 600.
	 */
	protected int estimateHeight()
	{
		// a result without handler has no columns to show
		int columnCount = handler == null ? 0 : handler.getSearchResultType().getColumns().length;
		return Math.min(200 + 30 * columnCount, MAX_HEIGHT);
	}
}
