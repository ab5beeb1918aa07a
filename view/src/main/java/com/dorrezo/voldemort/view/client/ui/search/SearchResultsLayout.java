/*
 * Shows search results in a grid with a toolbar of update, add, edit and delete buttons, and
 * rebuilds the whole grid and toolbar each time results are loaded. Results come either as a
 * finished list kept in a local store, or as a search type whose rows are paged in from the
 * server. In the second case a PagingLoader built on getProxy and a LiveGridView fetch pages
 * through the abstract fetchResults, using the last search run in the root option of the enclosing
 * SearchWindowLayout. The grid, loader and current handler are fields that all methods share, and
 * updateButtons recomputes button state from them after each selection, search type or layout
 * change. A listener on the application-wide event bus reloads remote results when a result of the
 * current handler's class changes.
 */
package com.dorrezo.voldemort.view.client.ui.search;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.Scheduler.ScheduledCommand;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.core.client.Style.SelectionMode;
import com.sencha.gxt.core.client.resources.ThemeStyles;
import com.sencha.gxt.data.client.loader.RpcProxy;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;
import com.sencha.gxt.data.shared.loader.PagingLoader;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.box.AlertMessageBox;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.event.RowClickEvent;
import com.sencha.gxt.widget.core.client.event.RowClickEvent.RowClickHandler;
import com.sencha.gxt.widget.core.client.event.RowDoubleClickEvent;
import com.sencha.gxt.widget.core.client.event.RowDoubleClickEvent.RowDoubleClickHandler;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent.SelectHandler;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.ColumnModel;
import com.sencha.gxt.widget.core.client.grid.Grid;
import com.sencha.gxt.widget.core.client.grid.LiveGridView;
import com.sencha.gxt.widget.core.client.grid.LiveToolItem;
import com.sencha.gxt.widget.core.client.grid.LiveToolItem.LiveToolItemMessages;
import com.sencha.gxt.widget.core.client.toolbar.FillToolItem;
import com.sencha.gxt.widget.core.client.toolbar.SeparatorToolItem;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;
import com.dorrezo.voldemort.view.client.model.search.SearchCriteriaGWT;
import com.dorrezo.voldemort.view.client.model.search.SearchResult;
import com.dorrezo.voldemort.view.client.model.search.SearchResultColumn;
import com.dorrezo.voldemort.view.client.model.search.SearchResultHandler;
import com.dorrezo.voldemort.view.client.model.search.SearchResultTypeGWT;
import com.dorrezo.voldemort.view.client.model.search.SearchType;
import com.dorrezo.voldemort.view.client.ui.search.event.SearchResultChangedEvent;
import com.dorrezo.voldemort.view.client.ui.search.event.SearchResultChangedEvent.HasSearchResultChangedEvents;
import com.dorrezo.voldemort.view.client.ui.search.event.SearchResultChangedEvent.SearchResultChangedHandler;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;
import com.dorrezo.voldemort.view.client.util.Application;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * H is the handler type of the shown results; currentHandler and the selected search type's
 * handler are cast to it unchecked, so a mismatch only shows where a subclass uses H-specific
 * members.
 */
public abstract class SearchResultsLayout<H extends SearchResultHandler<? extends SearchResult>> extends ContentPanel
        implements HasSearchResultChangedEvents {
    /**
     * Replaced by every buildEmptyLayout and buildLayout call, so handlers and settings must be
     * applied to each new instance; configSelectionMode and configColumnSorting do that for
     * selection and sorting.
     */
    protected Grid<SearchResult> grid;
    /**
     * Non-null only in remote mode, when buildLayout gets null results; hasGridLoader tests it,
     * and it decides whether the update button is enabled and whether refreshes do anything.
     */
    protected PagingLoader<PagingLoadConfig, PagingLoadResult<SearchResult>> gridLoader;
    protected ToolBar toolbar;
    protected TextButton updateButton;
    protected TextButton addButton;
    protected TextButton editButton;
    protected TextButton deleteButton;
    /**
     * Set by buildLayout and not cleared by buildEmptyLayout; edit, delete and show consult it,
     * while add uses the handler of the search type selected in the options instead.
     */
    protected H currentHandler;
    protected SearchType currentSearchType;
    protected SelectionMode selectionMode = SelectionMode.SINGLE;
    /**
     * Becomes the live view's cache size in buildLayout and, through it, the limit of the first
     * remote load; a change only applies from the next buildLayout.
     */
    protected int fetchSize = 200;
    protected boolean columnSortingEnabled = true;
    /**
     * Created anew by each buildLayout; refresh reads its cache size when no earlier load config
     * exists.
     */
    protected LiveGridView<SearchResult> liveGridView;
    
    public SearchResultsLayout() {
        setBorders(false);
        setHeadingText(ApplicationMessages.INSTANCE.searchResultsHeaderText());
        buildEmptyLayout(ApplicationMessages.INSTANCE.searchResultsInitialSearchText());
        // Registered on the application-wide bus, so it hears changes raised anywhere, and the
        // returned registration is dropped, so nothing here removes it. The class test is exact,
        // so a result whose handler is a subclass of the current handler's class does not trigger
        // a reload, and safeRefresh makes it a no-op while a local list is shown.
        addSearchResultChangedHandler(new SearchResultChangedHandler() {
            @Override
            public void onChange(SearchResultChangedEvent event) {
                if (getCurrentHandler() != null
                        && (event.getResult().getHandler().getClass() == getCurrentHandler().getClass())) {
                    safeRefresh();
                }
            }
        });
        addStyleName("margin-10");
    }
    
    public boolean isColumnSortingEnabled() {
        return columnSortingEnabled;
    }
    
    /**
     * Sorting flags are applied to the current grid at once, but the loader's remote sort flag is
     * only set in buildLayout, so it follows the new value from the next remote layout.
     */
    public void setColumnSortingEnabled(boolean columnSortingEnabled) {
        this.columnSortingEnabled = columnSortingEnabled;
        configColumnSorting();
    }
    
    public int getFetchSize() {
        return fetchSize;
    }
    
    public void setFetchSize(int fetchSize) {
        this.fetchSize = fetchSize;
    }

    public void setSelectionMode(SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
        // Applied to the current grid at once and again to every grid buildLayout creates later.
        configSelectionMode();
    }

    public SelectionMode getSelectionMode() {
        return selectionMode;
    }
    
    public Grid<SearchResult> getResultsGrid() {
        return grid;
    }

    protected SearchWindowLayout getSearchWindow() {
        return WidgetUtils.getParent(this, SearchWindowLayout.class);
    }
    
    @Override
    public HandlerRegistration addSearchResultChangedHandler(SearchResultChangedHandler handler) {
        return Application.get().addHandler(SearchResultChangedEvent.getType(), handler);
    }

    /**
     * Drops the current grid and loader and shows the initial search prompt instead of the
     * empty-result text.
     */
    public void clearResults() {
        buildEmptyLayout(ApplicationMessages.INSTANCE.searchResultsInitialSearchText());
    }
    
    /**
     * The handler is taken from the first result, so all results are assumed to share it; an empty
     * list yields no handler and ends in the empty layout with the empty-result text. The list
     * must not be null, since isEmpty is called on it; remote loading goes through the SearchType
     * overload instead.
     */
    public void loadResults(List<SearchResult> results) {
        clear();
        SearchResultHandler<SearchResult> handler = null;
        if (!results.isEmpty()) {
            handler = (SearchResultHandler<SearchResult>) results.get(0).getHandler();
        }
        loadResults(results, handler);
    }
    
    public void loadResults(SearchType searchType) {
        // Null results select remote mode in buildLayout, where rows are paged in by the loader
        // once the grid is attached.
        loadResults(null, (SearchResultHandler<SearchResult>) searchType.getHandler());
    }
    
    public SearchType getCurrentSearchType() {
        return currentSearchType;
    }

    public void setCurrentSearchType(SearchType currentSearchType) {
        // Stored before updateButtons because the update button is only enabled while a current
        // search type is set.
        this.currentSearchType = currentSearchType;
        updateButtons();
    }
    
    /**
     * Called by the proxy for every page the live view requests; an implementation must pass the
     * page for loadConfig's offset, limit and sort to callback, since the loader waits on it.
     */
    protected abstract void fetchResults(SearchType searchType, List<SearchCriteriaGWT> criteria, PagingLoadConfig loadConfig,
            AsyncCallback<PagingLoadResult<SearchResult>> callback);
    
    /**
     * Shows a placeholder grid: one column with no value provider, an empty store and hidden
     * headers, so only emptyText is visible. Clearing gridLoader disables the update button and
     * turns later refreshes into no-ops, and the toolbar gets no live status item.
     */
    protected void buildEmptyLayout(String emptyText) {
        List<ColumnConfig<SearchResult, ?>> configs = new ArrayList<ColumnConfig<SearchResult, ?>>();
        configs.add(new ColumnConfig(null));
        ColumnModel<SearchResult> columns = new ColumnModel<SearchResult>(configs);
        grid = new Grid<SearchResult>(new ListStore<SearchResult>(null), columns);
        grid.getView().setEmptyText(emptyText);
        grid.getView().setForceFit(true);
        grid.setHideHeaders(true);
        gridLoader = null;

        VerticalLayoutContainer vlc = new VerticalLayoutContainer();
        vlc.setBorders(true);
        vlc.add(grid, new VerticalLayoutData(1, 1));
        vlc.add(buildToolbar(false), new VerticalLayoutData(1, -1));
        setWidget(vlc);
        
        // Buttons are recomputed because the previous grid's selection no longer exists.
        updateButtons();
        forceLayout();
    }

    protected void loadResults(List<SearchResult> results, SearchResultHandler<SearchResult> handler) {
        // Removes the previous widget before either layout replaces it.
        clear();

        // Without a handler or result type there are no columns to build, so the empty-result text
        // is shown rather than the initial prompt used by clearResults.
        if (handler == null || handler.getSearchResultType() == null) {
            buildEmptyLayout(ApplicationMessages.INSTANCE.searchResultsEmptyResultSearchText());
            return;
        }

        buildLayout(results, handler);
    }

    /**
     * Order matters here: gridLoader and liveGridView must be set before createGrid, which checks
     * hasGridLoader to attach them, and the grid field must hold the new grid before buildToolbar,
     * whose LiveToolItem binds to it.
     */
    protected void buildLayout(List<SearchResult> results, SearchResultHandler<SearchResult> handler) {
        currentHandler = (H)handler;
        ColumnModel<SearchResult> columns = buildColumns(handler.getSearchResultType());
        ListStore<SearchResult> listStore = null;
        // Remote mode: the store starts empty and the loader fills it through getProxy, and remote
        // sorting follows columnSortingEnabled so a sort click reaches fetchResults in the load
        // config.
        if (results == null) {
            RpcProxy<PagingLoadConfig, PagingLoadResult<SearchResult>> proxy = getProxy();
            gridLoader = new PagingLoader<PagingLoadConfig, PagingLoadResult<SearchResult>>(proxy);
            gridLoader.setRemoteSort(columnSortingEnabled);
            listStore = getListStore();
        } else {
            // A finished list is shown as is with no loader, so update and refresh do nothing for
            // it.
            gridLoader = null;
            listStore = buildStore(results, handler.getSearchResultType());
        }

        liveGridView = new LiveGridView<SearchResult>();
        liveGridView.setForceFit(true);

        // With the default fetch size of 200 the view caches 200 rows and the first load asks for
        // offset 0, limit 200; the 0.1 prefetch factor and 500 ms load delay govern when further
        // pages are requested while scrolling.
        liveGridView.setCacheSize(getFetchSize());
        liveGridView.setPrefetchFactor(0.1);
        liveGridView.setLoadDelay(500);
        
        grid = createGrid(listStore, columns);
        // Clicks change the selection, and the edit and delete buttons depend on the selected row.
        grid.addRowClickHandler(new RowClickHandler() {
            @Override
            public void onRowClick(RowClickEvent event) {
                updateButtons();
            }
        });
        // Opens the row through onShowResult, which checks canShow first.
        grid.addRowDoubleClickHandler(new RowDoubleClickHandler() {
            @Override
            public void onRowDoubleClick(RowDoubleClickEvent event) {
                onShowResult();
            }
        });
        // Reapplied because the new grid does not take over the settings of the one it replaces.
        configSelectionMode();
        configColumnSorting();

        VerticalLayoutContainer vlc = new VerticalLayoutContainer();
        vlc.setBorders(true);
        vlc.add(grid, new VerticalLayoutData(1, 1));
        vlc.add(buildToolbar(hasGridLoader()), new VerticalLayoutData(1, -1));
        setWidget(vlc);
        
        updateButtons();
        forceLayout();
    }

    protected void configSelectionMode() {
        if (grid != null) {
            grid.getSelectionModel().setSelectionMode(selectionMode);
        }
    }

    /**
     * A column is sortable only when sorting is enabled and it has a value provider with a path;
     * the placeholder column of buildEmptyLayout, having no value provider, is never sortable.
     */
    protected void configColumnSorting() {
        if (grid != null) {
            grid.getView().setSortingEnabled(columnSortingEnabled);
            for (ColumnConfig<?, ?> config : grid.getColumnModel().getColumns()) {
                config.setSortable(columnSortingEnabled && (config.getValueProvider() != null)
                        && (config.getValueProvider().getPath() != null));
            }
        }
    }
    
    /**
     * Null when no row is selected.
     */
    protected SearchResult getSelectedResult() {
        return grid.getSelectionModel().getSelectedItem();
    }
    
    protected void updateButtons() {
        updateButtons(getSelectedResult());
    }
    
    /**
     * The update button needs remote mode and a current search type; add asks the handler of the
     * search type selected in the options, which can differ from the results shown; edit and
     * delete need a selected row and ask the current handler about that row.
     */
    protected <T extends SearchResult> void updateButtons(T selected) {
        if (updateButton != null) {
            updateButton.setEnabled((currentSearchType != null) && hasGridLoader());
        }

        if (addButton != null) {
            H selectedSearchTypeHandler = getSelectedSearchTypeHandler();
            addButton.setEnabled((selectedSearchTypeHandler != null) && selectedSearchTypeHandler.canAdd());
        }

        if (editButton != null) {
            editButton.setEnabled(selected != null && getCurrentHandler() != null && getConvertedHandler().canEdit(selected));
        }

        if (deleteButton != null) {
            deleteButton.setEnabled(selected != null && getCurrentHandler() != null && getConvertedHandler().canDelete(selected));
        }
    }

    /**
     * Unchecked cast so the handler accepts any SearchResult subtype; returns null without a
     * current handler, so callers test getCurrentHandler first.
     */
    protected <T extends SearchResult> SearchResultHandler<T> getConvertedHandler() {
        return getCurrentHandler() == null ? null : (SearchResultHandler<T>)getCurrentHandler();
    }

    protected H getCurrentHandler() {
        return currentHandler;
    }
    
    /**
     * Null when there is no enclosing window, no root option or no selected search type.
     */
    protected H getSelectedSearchTypeHandler() {
        SearchType selectedSearchType = getSelectedSearchType();
        return (selectedSearchType == null) ? null : (H) selectedSearchType.getHandler();
    }
    
    /**
     * Walks from the enclosing window's options to its root option, returning null at the first
     * missing link.
     */
    protected SearchType getSelectedSearchType() {
        SearchOptionsLayout searchOptions = getSearchOptions();
        if (searchOptions == null) {
            return null;
        }

        SearchOptionLayout rootOption = searchOptions.getRootOption();
        if (rootOption == null) {
            return null;
        }

        return rootOption.getSelectedSearchType();
    }
    
    /**
     * The new toolbar goes into the field before createToolbarButtons, which adds to that field.
     * The fill item pushes the live status item to the right end; liveGrid must only be true once
     * the grid field holds a grid with the live view and loader.
     */
    protected ToolBar buildToolbar(boolean liveGrid) {
        toolbar = new ToolBar();
        toolbar.addStyleName(ThemeStyles.get().style().borderTop());
        toolbar.getElement().getStyle().setProperty("borderBottom", "none");

        createToolbarButtons();
        toolbar.add(new FillToolItem());

        if (liveGrid) {
            LiveToolItem liveItem = new LiveToolItem(grid);
            liveItem.setWidth(200);
            liveItem.setMessages(new LiveToolItemMessages() {
                @Override
                public String displayMessage(int start, int end, int total) {
                    return ApplicationMessages.INSTANCE.searchResultsStatusText(start, end, total);
                }
            });
            toolbar.add(liveItem);
        }
        return toolbar;
    }
    
    /**
     * Each create method also stores its button in a field that updateButtons reads; updateButtons
     * skips any button whose field is null.
     */
    protected void createToolbarButtons() {
        toolbar.add(createUpdateButton());
        toolbar.add(new SeparatorToolItem());
        toolbar.add(createAddButton());
        toolbar.add(new SeparatorToolItem());
        toolbar.add(createEditButton());
        toolbar.add(createDeleteButton());
    }
    
    /**
     * Reloads remote results through updateResults; its enabled state comes only from
     * updateButtons.
     */
    protected TextButton createUpdateButton() {
        updateButton = new TextButton();
        updateButton.setIcon(ApplicationIcons.INSTANCE.update());
        updateButton.setToolTip(ApplicationMessages.INSTANCE.searchOptionsUpdateButtonText());
        updateButton.addSelectHandler(new SelectHandler() {
            @Override
            public void onSelect(SelectEvent event) {
                updateResults();
            }
        });
        return updateButton;
    }
    
    protected TextButton createAddButton() {
        addButton = new TextButton();
        addButton.setToolTip(ApplicationMessages.INSTANCE.addButtonText());
        addButton.setIcon(ApplicationIcons.INSTANCE.add());
        addButton.addSelectHandler(new SelectHandler() {
            @Override
            public void onSelect(SelectEvent event) {
                onAdd();
            }
        });
        return addButton;
    }
    
    protected TextButton createEditButton() {
        editButton = new TextButton();
        editButton.setToolTip(ApplicationMessages.INSTANCE.editButtonText());
        editButton.setIcon(ApplicationIcons.INSTANCE.edit());
        editButton.addSelectHandler(new SelectHandler() {
            @Override
            public void onSelect(SelectEvent event) {
                onEdit();
            }
        });
        return editButton;
    }
    
    protected TextButton createDeleteButton() {
        deleteButton = new TextButton();
        deleteButton.setToolTip(ApplicationMessages.INSTANCE.deleteButtonText());
        deleteButton.setIcon(ApplicationIcons.INSTANCE.delete());
        deleteButton.addSelectHandler(new SelectHandler() {
            @Override
            public void onSelect(SelectEvent event) {
                onDelete();
            }
        });
        return deleteButton;
    }
    
    /**
     * A null result type gives a column model with no columns.
     */
    protected ColumnModel<SearchResult> buildColumns(SearchResultTypeGWT searchResultType) {
        List<ColumnConfig<SearchResult, ?>> configs = new ArrayList<ColumnConfig<SearchResult, ?>>();
        if (searchResultType != null) {
            for (SearchResultColumn<?> column : searchResultType.getColumns()) {
                configs.add(buildColumn(column));
            }
        }
        
        return new ColumnModel<SearchResult>(configs);
    }
    
    /**
     * The value provider feeds the cell, and its path decides sortability in configColumnSorting;
     * a formatter, when given, replaces the default cell, and hidden columns stay in the model.
     */
    protected <N extends Serializable> ColumnConfig<SearchResult, N> buildColumn(SearchResultColumn<N> column) {
        ColumnConfig<SearchResult, N> config = new ColumnConfig<SearchResult, N>(column.getValueProvider(),
                column.getWidth(), column.getName());
        if (column.getValueFormatter() != null) {
            config.setCell(column.getValueFormatter());
        }
        config.setHidden(column.isHideFromGrid());

        return config;
    }
    
    /**
     * The key provider is null when the result type is null.
     */
    protected ListStore<SearchResult> buildStore(List<SearchResult> results, SearchResultTypeGWT searchResultType) {
        ModelKeyProvider<SearchResult> keyProvider = null;
        if (searchResultType != null) {
            keyProvider = searchResultType.getKeyProvider();
        }
        ListStore<SearchResult> store = new ListStore<SearchResult>(keyProvider);
        store.addAll(results);
        return store;
    }
    
    /**
     * Reloads always use the root option's last search type and parameters, not its current field
     * values. Success and failure are forwarded here to the loader's callback.
     */
    protected RpcProxy<PagingLoadConfig, PagingLoadResult<SearchResult>> getProxy() {
        return new RpcProxy<PagingLoadConfig, PagingLoadResult<SearchResult>>() {
            @Override
            public void load(final PagingLoadConfig loadConfig, final AsyncCallback<PagingLoadResult<SearchResult>> callback) {
                // The option is read anew on every load, so pages fetched later while scrolling
                // use whatever search was last run there at that moment.
                SearchOptionLayout option = getSearchWindow().getSearchOptions().getRootOption();
                SearchType lastSearchType = (option == null) ? null : option.getLastSearchType();
                List<SearchCriteriaGWT> parameters = (option == null) ? null : option.getLastSearchParameters();
                // With no root option or no search run yet, an alert is shown and fetchResults is
                // not called.
                if (option == null || lastSearchType == null) {
                    showEmptySearchError();
                } else {
                    final ApplicationCallback<PagingLoadResult<SearchResult>> applicationCallback = new ApplicationCallback<PagingLoadResult<SearchResult>>() {
                        @Override
                        public void onSuccess(PagingLoadResult<SearchResult> result) {
                            callback.onSuccess(result);
                        }
                    };
                    fetchResults(lastSearchType, parameters, loadConfig, new AsyncCallback<PagingLoadResult<SearchResult>>() {
                        @Override
                        public void onSuccess(PagingLoadResult<SearchResult> result) {
                            applicationCallback.onSuccess(result);
                        }

                        @Override
                        public void onFailure(Throwable caught) {
                            // The ApplicationCallback handles the error first, then the loader
                            // callback is told so the loader learns the load ended.
                            applicationCallback.onFailure(caught);
                            callback.onFailure(caught);
                        }
                    });
                }
            }
        };
    }
    
    /**
     * Bound to the update button; does nothing while a local list is shown.
     */
    protected void updateResults() {
        safeRefresh();
    }
    
    /**
     * Guards refresh so local lists and the placeholder grid are never reloaded.
     */
    protected void safeRefresh() {
        if (hasGridLoader()) {
            refresh();
        }
    }
    
    public boolean hasGridLoader() {
        return getGridLoader() != null;
    }
    
    /**
     * Deferred through the GWT scheduler, so it runs after the current event handling;
     * hasGridLoader is checked again when it runs because a layout rebuilt in between may have
     * dropped the loader. Reusing the last load config keeps offset and sort; before any load it
     * asks for offset 0 and the cache size, for example rows 0 to 200.
     */
    protected void refresh() {
        Scheduler.get().scheduleDeferred(new ScheduledCommand() {
            @Override
            public void execute() {
                if (hasGridLoader()) {
                    PagingLoadConfig lastLoadConfig = getGridLoader().getLastLoadConfig();
                    if (lastLoadConfig != null) {
                        getGridLoader().load(lastLoadConfig);
                    } else {
                        getGridLoader().load(0, liveGridView.getCacheSize());
                    }
                }
            }
        });
    }
    
    /**
     * Shown by the proxy when the root option has no last search.
     */
    protected void showEmptySearchError() {
        new AlertMessageBox(ApplicationMessages.INSTANCE.errorBoxHeaderText(),
                ApplicationMessages.INSTANCE.searchResultsUpdateErrorEmptyLastSearchText()).show();
    }

    /**
     * Remote-mode store: each row's key comes from the key provider of its own handler's result
     * type, and string concatenation turns that key into the String the store needs.
     */
    protected ListStore<SearchResult> getListStore() {
        return new ListStore<SearchResult>(new ModelKeyProvider<SearchResult>() {
            @Override
            public String getKey(SearchResult selectResult) {
                return selectResult.getHandler().getSearchResultType().getKeyProvider().getKey(selectResult) + "";
            }
        });
    }

    /**
     * The anonymous grid starts the first remote load once it is attached, through refresh, which
     * does nothing for a local list. Loader, load mask and live view are attached only in remote
     * mode, so a local list keeps the grid's default view.
     */
    protected Grid<SearchResult> createGrid(ListStore<SearchResult> listStore, ColumnModel<SearchResult> columns) {
        Grid<SearchResult> grid = new Grid<SearchResult>(listStore, columns) {
            @Override
            protected void onAfterFirstAttach() {
                super.onAfterFirstAttach();
                SearchResultsLayout.this.refresh();
            }
        };
        if (hasGridLoader()) {
            grid.setLoader(getGridLoader());
            grid.setLoadMask(true);
            grid.setView(liveGridView);
        }
        grid.getView().setColumnLines(true);
        grid.getView().setAutoFill(true);
        grid.getView().setForceFit(true);
        grid.getView().setEmptyText(ApplicationMessages.INSTANCE.searchResultsEmptyResultSearchText());

        return grid;
    }
    
    protected PagingLoader<PagingLoadConfig, PagingLoadResult<SearchResult>> getGridLoader() {
        return gridLoader;
    }

    /**
     * Unlike the proxy's direct call to getSearchWindow, this returns null when there is no
     * enclosing window.
     */
    protected SearchOptionsLayout getSearchOptions() {
        SearchWindowLayout window = WidgetUtils.getParent(this, SearchWindowLayout.class);
        return (window == null) ? null : window.getSearchOptions();
    }
    
    /**
     * Uses the handler of the search type selected in the options, not the current results'
     * handler; the add button is only enabled while that handler exists and canAdd holds.
     */
    protected void onAdd() {
        getSelectedSearchTypeHandler().add();
    }

    protected void onEdit() {
        SearchResult selected = getSelectedResult();
        if (selected != null && getCurrentHandler() != null) {
            getConvertedHandler().edit(selected);
        }
    }
    
    protected void onDelete() {
        SearchResult selected = getSelectedResult();
        if (selected != null && getCurrentHandler() != null) {
            getConvertedHandler().delete(selected);
        }
    }
    
    /**
     * Passes the current search type along with the row; canShow is checked here because a
     * double-click is not guarded by any button state.
     */
    protected void onShowResult() {
        SearchResult result = getSelectedResult();
        if ((result != null) && (getCurrentHandler() != null) && getConvertedHandler().canShow(result)) {
            getConvertedHandler().show(getCurrentSearchType(), result);
        }
    }
}
