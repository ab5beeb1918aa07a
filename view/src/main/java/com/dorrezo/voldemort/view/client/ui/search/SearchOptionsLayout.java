/*
 * Holds a scrollable vertical stack of search option rows above a centred bar with Search and
 * Clear buttons. The constructor builds the layout. loadOptions stores the search types and runs
 * the before, on and after hooks in that order: the on hook makes a fresh root SearchOptionLayout
 * the only row, and the after hook selects the single type when there is exactly one.
 * addSearchOption and removeSearchOption insert or remove further rows around the root. onSearch
 * reads the root row's selected type and asks the enclosing SearchWindowLayout to load results for
 * it.
 */
package com.dorrezo.voldemort.view.client.ui.search;

import com.sencha.gxt.core.client.dom.ScrollSupport;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.box.AlertMessageBox;
import com.sencha.gxt.widget.core.client.button.ButtonBar;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer;
import com.sencha.gxt.widget.core.client.container.HBoxLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.dorrezo.voldemort.view.client.model.search.SearchFieldDescriptor;
import com.dorrezo.voldemort.view.client.model.search.SearchType;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

import java.util.LinkedList;
import java.util.List;

public abstract class SearchOptionsLayout extends ContentPanel
{
	protected BorderLayoutContainer body;
	protected VerticalLayoutContainer optionsContainer;
	protected TextButton searchButton;
	protected TextButton clearButton;
	protected TextButton updateButton;

	/**
	 * Stays null until loadOptions runs, and hasOptions, onClear and selectOption test it for that
	 * reason.
	 */
	protected SearchOptionLayout rootOption;
	/**
	 * loadOptions replaces this with the caller's list itself, so later changes the caller makes
	 * to that list show up here.
	 */
	protected List<SearchType> searchTypes = new LinkedList<SearchType>();

	public SearchOptionsLayout()
	{
		setBorders(false);
		setBodyBorder(false);
		setHeadingText(ApplicationMessages.INSTANCE.searchOptionsHeaderText());
		setButtonAlign(BoxLayoutContainer.BoxLayoutPack.CENTER);

		// Runs inside the constructor, so a subclass override of buildLayout or getButtonsBar runs
		// before the subclass's own field initializers.
		buildLayout();
	}

	public void onSearch()
	{
		SearchOptionLayout option = getRootOption();
		// A missing root row and a root row with no selected type both lead to the alert branch.
		SearchType searchType = option != null ? option.getSelectedSearchType() : null;
		if (option != null && searchType != null)
		{
			// The search is stored on the root row before results are requested, so the load
			// starts only after the row has kept its input.
			option.storeSearch();

			getSearchWindow().getSearchResults().loadResults(searchType);
		}
		else
		{
			AlertMessageBox alert = new AlertMessageBox(ApplicationMessages.INSTANCE.errorBoxHeaderText(), ApplicationMessages.INSTANCE.searchOptionsErrorEmptySearchTypeText());
			alert.show();
		}
	}

	public void onClear()
	{
		// Does nothing until loadOptions has run, because rootOption stays null until then.
		if (hasOptions())
		{
			getRootOption().clearFieldsValues(true);
		}
	}

	public SearchOptionLayout getRootOption()
	{
		return rootOption;
	}

	public abstract void onGetComboBoxValues(SearchOptionLayout option, List<SearchFieldDescriptor> fields);

	public boolean hasOptions()
	{
		return getRootOption() != null;
	}

	public List<SearchType> getSearchTypes()
	{
		return searchTypes;
	}

	public void loadOptions(List<SearchType> options)
	{
		this.searchTypes = options;

		// The hooks run only after searchTypes is replaced, so each of them sees the new list.
		beforeLoadOptions();
		onLoadOptions();
		afterLoadOptions();
	}

	public void selectOption(SearchType option)
	{
		if (hasOptions())
		{
			rootOption.setSelectedSearchType(option);
		}
	}

	/**
	 * Scans the list in order and returns the first match; types with a null id are skipped, a
	 * null id argument never matches, and no match gives null.
	 */
	public SearchType getSearchTypeById(String id)
	{
		for (SearchType type : getSearchTypes())
		{
			if (type.getId() != null && type.getId().equals(id))
			{
				return type;
			}
		}
		return null;
	}

	protected void onLoadOptions()
	{
		// A new root row is built each time, and clear removes every row, including child rows
		// that addSearchOption added for the old root.
		rootOption = new SearchOptionLayout(searchTypes);
		optionsContainer.clear();
		optionsContainer.add(getRootOption(), new VerticalLayoutContainer.VerticalLayoutData(1, -1));
		forceLayout();
	}

	protected void beforeLoadOptions()
	{}

	protected void afterLoadOptions()
	{
		loadDefaultOption();
	}

	protected void loadDefaultOption()
	{
		// Only a single type is selected by default; with zero or several types nothing is
		// selected and onSearch shows the alert until the user picks one.
		if (getSearchTypes().size() == 1)
		{
			selectOption(getSearchTypes().get(0));
		}
	}

	protected SearchWindowLayout getSearchWindow()
	{
		return WidgetUtils.getParent(this, SearchWindowLayout.class);
	}

	protected void removeSearchOption(SearchOptionLayout searchOption)
	{
		optionsContainer.remove(searchOption);
		optionsContainer.forceLayout();
	}

	protected void addSearchOption(SearchOptionLayout parent, SearchOptionLayout child)
	{
		// The child goes directly below its parent: with the parent at index 2 the child is
		// inserted at 3 and earlier rows at 3 and after move down. Several children of one parent
		// therefore end up in reverse order of adding.
		int index = optionsContainer.getWidgetIndex(parent);
		optionsContainer.insert(child, index + 1, new VerticalLayoutContainer.VerticalLayoutData(1, -1));
		optionsContainer.forceLayout();
	}

	protected void buildLayout()
	{
		optionsContainer = new VerticalLayoutContainer();
		optionsContainer.setBorders(false);
		optionsContainer.setAdjustForScroll(true);
		optionsContainer.setScrollMode(ScrollSupport.ScrollMode.AUTOY);

		body = new BorderLayoutContainer();
		body.getElement().getStyle().setBackgroundColor("white");
		body.setCenterWidget(optionsContainer);
		// The button bar takes a fixed 70-pixel south region, and the options stack fills the
		// rest.
		body.setSouthWidget(getButtonsBar(), new BorderLayoutContainer.BorderLayoutData(70));
		body.setBorders(false);

		add(body);
	}

	protected TextButton getSearchButton()
	{
		// Each call builds a new button and overwrites searchButton, so only the button from the
		// latest call is kept in the field.
		searchButton = new TextButton(ApplicationMessages.INSTANCE.searchOptionsSearchButtonText());
		searchButton.setIcon(ApplicationIcons.INSTANCE.search());
		searchButton.setToolTip(ApplicationMessages.INSTANCE.searchOptionsSearchButtonToolTip());
		searchButton.addSelectHandler(new SelectEvent.SelectHandler()
		{
			public void onSelect(SelectEvent event)
			{
				onSearch();
			}
		});
		return searchButton;
	}

	protected TextButton getClearButton()
	{
		clearButton = new TextButton(ApplicationMessages.INSTANCE.searchOptionsClearButtonText());
		clearButton.setIcon(ApplicationIcons.INSTANCE.clear());
		clearButton.setToolTip(ApplicationMessages.INSTANCE.searchOptionsClearButtonToolTip());
		clearButton.addSelectHandler(new SelectEvent.SelectHandler()
		{
			public void onSelect(SelectEvent event)
			{
				onClear();
			}
		});
		return clearButton;
	}

	protected ButtonBar getButtonsBar()
	{
		ButtonBar buttonBar = new ButtonBar();
		buttonBar.setHBoxLayoutAlign(HBoxLayoutContainer.HBoxLayoutAlign.MIDDLE);
		buttonBar.setPack(BoxLayoutContainer.BoxLayoutPack.CENTER);
		buttonBar.add(getSearchButton());
		buttonBar.add(getClearButton());

		return buttonBar;
	}
}
