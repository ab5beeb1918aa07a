/*
 * Application callback whose subclasses must implement onSuccess to receive the new content.
 */
package com.dorrezo.voldemort.view.client.ui.editablecontent;

import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

public abstract class EditableContentWindowCallback<T> extends ApplicationCallback<T> {

    @Override
    public abstract void onSuccess(T newContent);

}
