/*
 * Lays out a search desktop window with the search options on the left and the results in the
 * centre, both built by subclass factories. SearchResultsLayout finds this window as its parent to
 * read the options' root option, and refreshSearchResults keeps the results in step with the
 * search type chosen in the options.
 */
package com.dorrezo.voldemort.view.client.ui.search;

import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer;
import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer.BorderLayoutData;
import com.dorrezo.voldemort.view.client.model.search.SearchResultHandler;
import com.dorrezo.voldemort.view.client.model.search.SearchType;
import com.dorrezo.voldemort.view.client.ui.desktop.DesktopWindow;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

public abstract class SearchWindowLayout extends DesktopWindow {
    public static final int WIDTH = 950;
    public static final int HEIGHT = 600;
    public static final int OPTIONS_SIZE = 345;

    protected SearchOptionsLayout searchOptions;
    protected SearchResultsLayout<? extends SearchResultHandler<?>> searchResults;
    
    /**
     * buildLayout runs in this constructor and calls the abstract factories, so a subclass's own
     * fields are not yet initialized while they run.
     */
    public SearchWindowLayout() {
        super();

        getHeader().setIcon(ApplicationIcons.INSTANCE.search());
        setHeadingText(ApplicationMessages.INSTANCE.searchWindowHeaderText());
        buildLayout();
    }
    
    public SearchOptionsLayout getSearchOptions() {
        return searchOptions;
    }

    public SearchResultsLayout<? extends SearchResultHandler<?>> getSearchResults() {
        return searchResults;
    }
    
    public void updateRootOptionFields() {
        getSearchOptions().getRootOption().updateFields();
    }

    protected abstract SearchOptionsLayout createSearchOptions();
    
    protected abstract SearchResultsLayout<? extends SearchResultHandler<?>> createSearchResults();
    
    protected void buildLayout() {
        // Results are created before options, and both fields are set before the layout uses them.
        searchResults = createSearchResults();
        searchOptions = createSearchOptions();

        // The options column starts 345 px wide, can be collapsed and resized, but cannot shrink
        // below 345.
        BorderLayoutData optionsWidgetData = new BorderLayoutData(OPTIONS_SIZE);
        optionsWidgetData.setCollapsible(true);
        optionsWidgetData.setSplit(true);
        optionsWidgetData.setFloatable(false);
        optionsWidgetData.setMinSize(OPTIONS_SIZE);

        BorderLayoutContainer layout = new BorderLayoutContainer();
        layout.setBorders(true);
        layout.setWestWidget(searchOptions, optionsWidgetData);
        layout.setCenterWidget(searchResults);

        setWidget(layout);
    }
    
    /**
     * Results are cleared when the selection is empty or its name differs from the current type; a
     * type with the same name keeps them. The type is stored either way, which also recomputes the
     * buttons.
     */
    protected void refreshSearchResults(SearchType selectedSearchType) {
        if (selectedSearchType == null) {
            getSearchResults().clearResults();
        } else if ((getSearchResults().getCurrentSearchType() != null) 
                && !selectedSearchType.getName().equals(getSearchResults().getCurrentSearchType().getName())) {
            getSearchResults().clearResults();
        }
        getSearchResults().setCurrentSearchType(selectedSearchType);    
    }

    @Override
    protected void adjustSize() {
        // Fixes the window at 950 by 600 pixels and forbids resizing below that.
        setPixelSize(WIDTH, HEIGHT);
        setMinWidth(WIDTH);
        setMinHeight(HEIGHT);
    }
}
