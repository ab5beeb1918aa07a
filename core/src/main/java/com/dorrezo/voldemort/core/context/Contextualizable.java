/*
 * Lets a Context be attached to an object and read back.
 */
package com.dorrezo.voldemort.core.context;

public interface Contextualizable {
    public void setContext(Context context);
    public Context getContext();
}
