/*
 * Stores the logged-in user as a session attribute under one fixed key and reads it back.
 */
package com.dorrezo.voldemort.view.server.web;

import com.dorrezo.voldemort.core.authentication.User;
import com.dorrezo.voldemort.view.client.exception.ExpiredSessionException;

import javax.servlet.http.HttpSession;

public class SessionUtils {

	/*
	 * Consts
	 */

	private static final String SESSION_USER = "user";

	/*
	 * User
	 */

	public static void setSessionUser(HttpSession session, User user) {
		session.setAttribute(SESSION_USER, user);
	}

	public static User getSessionUser(HttpSession session) throws ExpiredSessionException {
		Object object = session.getAttribute(SESSION_USER);
		// A missing user, as in a newly created session, is reported as ExpiredSessionException
		// instead of returning null.
		if (object == null) {
			throw new ExpiredSessionException();
		}
		return (User) object;
	}
}
