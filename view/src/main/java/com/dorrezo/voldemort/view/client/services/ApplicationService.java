/*
 * Declares a GWT RPC service bound to the relative path "applicationService". It has one call that
 * takes no arguments and may throw ApplicationViewException.
 */
package com.dorrezo.voldemort.view.client.services;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.dorrezo.voldemort.view.client.exception.ApplicationViewException;

@RemoteServiceRelativePath("applicationService")
public interface ApplicationService extends RemoteService {

    void dummy() throws ApplicationViewException;

}
