package com.dorrezo.voldemort.core.authentication;

import com.dorrezo.voldemort.core.persistence.dao.Identifiable;

import java.util.Set;

/**
 * Represent a role (papel) that defines the authorization of a given user or
 * system. It is a set of permission codes that identifies the user authority on
 * system.
 * 
 */
public interface Role extends Identifiable
{
	public abstract String getName();

	public abstract String getDescription();

	public abstract Set<String> getPermissions();

	public abstract String getDetails();

	/**
	 * Checks if this role has the given permission code.
	 */
	public boolean hasPermission(String permissionCode);
}
