/*
 * Carries out the checks behind AccessControlFacade and uses the facade only to look up users and
 * load objects by identifier. Credential checks compare the stored login and password with the
 * given ones. Permission checks defer to User.hasPermissions, and authorization checks run each
 * rule, which denies access by throwing.
 */
package com.dorrezo.voldemort.core.authentication;

import com.dorrezo.voldemort.core.exception.ApplicationException;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

public class AccessControlManager
{
	protected AccessControlFacade facade;

	public AccessControlManager(AccessControlFacade facade) {
		this.facade = facade;
	}

	public User checkCredentials(String login, String password) throws AccessControlException {
		User user = null;
		try {
			user = this.facade.findUser(login);
		} catch (ApplicationException e) {
			// Lookup failures and mismatches raise the same message, so callers cannot tell an
			// unknown login from a wrong password.
			throw new AccessControlException("Credenciais inválidas!", e);
		}
		if (!credentialsAreEqual(user, login, password)) {
			throw new AccessControlException("Credenciais inválidas!");
		}

		return user;
	}

	public void checkPermissions(User user, String... permissions) throws AccessControlException {
		if (!user.hasPermissions(permissions)) {
			throw new AccessControlException("Você não tem as permissões necessárias para realizar essa operação!");
		}
	}

	public <T extends User> void checkAuthorizationRules(T user, List<? extends AuthorizationRule<T>> rules) throws AccessControlException {
		// A null rule list allows access; the first rule that throws stops the rest.
		if (rules != null) {
			for (AuthorizationRule<T> rule : rules) {
				rule.check(user);
			}
		}
	}

	public <T extends User> void checkAuthorizationRules(T user, HasAuthorizationRules<T> object, AccessType accessType) throws AccessControlException {
		if (object != null) {
			checkAuthorizationRules(user, object.getAuthorizationRules(accessType));
		}
	}

	public <T extends User> void checkAuthorizationRules(T user, Class<? extends HasAuthorizationRules<T>> objectType, Serializable identifier, AccessType accessType) throws AccessControlException {
		try {
			// A null result from getObjectById passes through to the object variant, which then
			// checks nothing.
			HasAuthorizationRules<User> object = (HasAuthorizationRules<User>) this.facade.getObjectById(objectType, identifier);

			checkAuthorizationRules(user, object, accessType);
		} catch (ApplicationException e) {
			throw new AccessControlException(e);
		}
	}

	protected boolean credentialsAreEqual(User user, String login, String password) {
		// A null login or password becomes an empty string so the equals and getBytes calls below
		// do not fail on it; a null user always yields false.
		password = (password == null ? "" : password);
		login = (login == null ? "" : login);

		return (user != null) && user.getLogin().equals(login)
				&& MessageDigest.isEqual(user.getPassword().getBytes(StandardCharsets.UTF_8), password.getBytes(StandardCharsets.UTF_8));
	}

}
