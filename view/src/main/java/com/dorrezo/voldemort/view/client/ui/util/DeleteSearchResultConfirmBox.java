/*
 * Confirmation dialog that, once confirmed, hands a success callback to the subclass's onDelete.
 * When that callback succeeds, the box hides and the afterDelete hook runs. The waiting screen
 * then closes, and a DELETE SearchResultChangedEvent carrying the result is fired on the
 * application bus.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.dorrezo.voldemort.view.client.model.search.SearchResult;
import com.dorrezo.voldemort.view.client.ui.search.event.SearchResultChangedEvent;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;
import com.dorrezo.voldemort.view.client.util.Application;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

public abstract class DeleteSearchResultConfirmBox<T extends SearchResult> extends ConfirmBox {

    protected T searchResult;

    public DeleteSearchResultConfirmBox(String message, T element) {
        this(ApplicationMessages.INSTANCE.attentionBoxHeader(), message, element);
    }

    public DeleteSearchResultConfirmBox(String header, String message, T searchResult) {
        super(header, message);
        this.searchResult = searchResult;
    }

    public T getSearchResult() {
        return searchResult;
    }

    @Override
    protected void onConfirm() {
        onDelete(getDeleteCallback());
    }

    protected abstract void onDelete(ApplicationCallback<Void> callback);

    protected ApplicationCallback<Void> getDeleteCallback() {
        return new ApplicationCallback<Void>() {
            // Only the success path is overridden here; afterDelete runs before the waiting screen
            // closes and before listeners hear of the deletion.
            @Override
            public void onSuccess(Void result) {
                DeleteSearchResultConfirmBox.this.hide();
                afterDelete();
                WaitingScreen.close();
                fireEvent();
            }
        };
    }

    protected void afterDelete() {
        // do nothing by default
    }

    /**
     * Listeners receive the same search result instance that was passed to the constructor.
     */
    protected void fireEvent() {
        Application.get().fireEvent(
                new SearchResultChangedEvent(SearchResultChangedEvent.ChangeType.DELETE, searchResult));
    }

}
