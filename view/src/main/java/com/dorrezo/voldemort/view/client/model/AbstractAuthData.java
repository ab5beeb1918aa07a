/*
 * Holds three nullable permission flags for a data object on top of the property map inherited
 * from AbstractData. A flag that was never set, or was set to null, reads back as TRUE, so objects
 * allow delete, edit and view by default.
 */
package com.dorrezo.voldemort.view.client.model;

import com.dorrezo.voldemort.view.client.model.authentication.HasAuthorization;

public abstract class AbstractAuthData extends AbstractData implements HasAuthorization {

	private static final long serialVersionUID = -1090767515329609196L;

	/**
	 * Null means unset, and the getters turn it into TRUE rather than returning null.
	 */
	protected Boolean deletable;
	protected Boolean editable;
	protected Boolean viewable;

	@Override
	public Boolean isDeletable() {
		return deletable == null ? Boolean.TRUE : deletable;
	}

	@Override
	public void setDeletable(Boolean deletable) {
		this.deletable = deletable;
	}

	@Override
	public Boolean isEditable() {
		return editable == null ? Boolean.TRUE : editable;
	}

	@Override
	public void setEditable(Boolean editable) {
		this.editable = editable;
	}


	@Override
	public Boolean isViewable() {
		return viewable == null ? Boolean.TRUE : viewable;
	}

	@Override
	public void setViewable(Boolean viewable) {
		this.viewable = viewable;
	}
}
