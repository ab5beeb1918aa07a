/*
 * Defines a GWT event that announces a change to a search result and carries the result plus
 * whether it was added, deleted or edited. Every instance reports the one static TYPE, so handlers
 * registered under getType() receive all of these events, and dispatch hands each event to the
 * handler's onChange.
 */
package com.dorrezo.voldemort.view.client.ui.search.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.dorrezo.voldemort.view.client.model.search.SearchResult;

public class SearchResultChangedEvent extends GwtEvent<SearchResultChangedEvent.SearchResultChangedHandler> {

    public interface HasSearchResultChangedEvents {
        HandlerRegistration addSearchResultChangedHandler(SearchResultChangedHandler handler);
    }

    public interface SearchResultChangedHandler extends EventHandler {
        void onChange(SearchResultChangedEvent event);
    }

    public enum ChangeType {
        ADD,
        DELETE,
        EDIT
    }

    /**
     * One shared key for the whole class, created once when the class loads. Registering with any
     * other Type would not receive these events.
     */
    private static final Type<SearchResultChangedHandler> TYPE = new Type<SearchResultChangedHandler>();

    private ChangeType changeType;

    private SearchResult result;

    public SearchResultChangedEvent(ChangeType changeType, SearchResult result) {
        this.changeType = changeType;
        this.result = result;
    }

    public ChangeType getChangeType() {
        return changeType;
    }

    public SearchResult getResult() {
        return result;
    }

    /**
     * Returns the shared static type rather than a per-instance one, which is how the event bus
     * routes every instance to the same handlers.
     */
    @Override
    public Type<SearchResultChangedHandler> getAssociatedType() {
        return getType();
    }

    @Override
    protected void dispatch(SearchResultChangedHandler handler) {
        handler.onChange(this);
    }

    public static Type<SearchResultChangedHandler> getType() {
        return TYPE;
    }

}
