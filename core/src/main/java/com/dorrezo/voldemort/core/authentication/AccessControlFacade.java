/*
 * Gives the access-control entry points: a concrete subclass supplies permission validation, user
 * lookup and object loading, and every public check forwards to an AccessControlManager that calls
 * back into those three methods. Credential checks go through findUser, permission checks through
 * the user's own hasPermissions, and authorization checks run the AuthorizationRule objects that a
 * caller passes or that an object returns for an access type. Each check reports denial by
 * throwing AccessControlException rather than by returning a flag.
 */
package com.dorrezo.voldemort.core.authentication;

import com.dorrezo.voldemort.core.exception.ApplicationException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public abstract class AccessControlFacade
{
	protected AccessControlManager accessManager;

	public AccessControlFacade() {
		// The manager keeps this facade and calls its abstract methods later, so a subclass must
		// be able to answer them once construction finishes.
		this.accessManager = new AccessControlManager(this);
	}

	public abstract boolean isValidPermission(String permissionAcronym) throws ApplicationException;

	public abstract User findUser(String login) throws ApplicationException;

	public abstract <T> T getObjectById(Class<?> objectType, Serializable identifier) throws ApplicationException;

	public User checkCredentials(String login, String password) throws AccessControlException {
		return this.accessManager.checkCredentials(login, password);
	}

	public <T extends User> void checkPermissions(T user, String ... permissions) throws AccessControlException {
		this.accessManager.checkPermissions(user, permissions);
	}

	public <T extends User> void checkAuthorization(T user,	AuthorizationRule<T> ... rules) throws AccessControlException {
		this.accessManager.checkAuthorizationRules(user, Arrays.asList(rules));
	}

	public <T extends User> void checkAuthorization(T user, List<? extends AuthorizationRule<T>> rules) throws AccessControlException {
		this.accessManager.checkAuthorizationRules(user, rules);
	}

	public <T extends User> void checkAuthorization(T user, HasAuthorizationRules<T> object, AccessType accessType) throws AccessControlException {
		this.accessManager.checkAuthorizationRules(user, object, accessType);
	}

	public <T extends User> void checkAuthorization(T user, Class<? extends HasAuthorizationRules<T>> objectType, Serializable identifier, AccessType accessType) throws AccessControlException {
		this.accessManager.checkAuthorizationRules(user, objectType, identifier, accessType);
	}

	public <T extends User> void checkAuthorization(T user, List<? extends HasAuthorizationRules<T>> objects, AccessType accessType) throws AccessControlException {
		// Objects are checked in list order and the first failing rule ends the loop; the manager
		// skips null elements.
		for (HasAuthorizationRules<T> object : objects) {
			this.accessManager.checkAuthorizationRules(user, object, accessType);
		}
	}

}
