package com.dorrezo.voldemort.view.client.model.authentication;

/**
 * Implemented by objects that carry a login and password pair.
 */
public interface Authenticable {

	/**
	 * Returns objects login.
	 *
	 * @return object login
	 */
	String getLogin();

	/**
	 * Returns objects password.
	 *
	 * @return object password
	 */
	String getPassword();
}
