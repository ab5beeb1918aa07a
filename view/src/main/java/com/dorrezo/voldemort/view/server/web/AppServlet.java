/*
 * Base servlet with static helpers that read the logged-in user, or that user's login or password,
 * from the request's session.
 */
package com.dorrezo.voldemort.view.server.web;

import com.dorrezo.voldemort.core.authentication.User;
import com.dorrezo.voldemort.view.client.exception.ExpiredSessionException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

public abstract class AppServlet extends HttpServlet {

	private static final long serialVersionUID = 4202740579476514022L;

	/*
	 * Session user
	 */

	public static User getSessionUser(HttpServletRequest request)
			throws ExpiredSessionException {
		// getSession() creates a session when none exists. Such a new session holds no user, so
		// ExpiredSessionException is thrown, and the login and password helpers pass it on.
		return SessionUtils.getSessionUser(request.getSession());
	}

	public static String getSessionUserLogin(HttpServletRequest request)
			throws ExpiredSessionException {
		return getSessionUser(request).getLogin();
	}

	public static String getSessionUserPassword(HttpServletRequest request)
			throws ExpiredSessionException {
		return getSessionUser(request).getPassword();
	}
}
