/*
 * Declares what the access-control code needs from an account: a login and password for credential
 * checks, its roles, and a check that it holds every listed permission code.
 */
package com.dorrezo.voldemort.core.authentication;

import com.dorrezo.voldemort.core.persistence.dao.Identifiable;

import java.util.Set;

public interface User extends Identifiable
{

	public String getName();

	public void setName(String name);

	public String getEmail();

	public void setEmail(String email);

	public String getLogin();

	public void setLogin(String login);

	public String getPassword();

	public void setPassword(String password);

	public Set<? extends Role> getRoles();

	public boolean hasPermissions(String... permissionCodes);
}
