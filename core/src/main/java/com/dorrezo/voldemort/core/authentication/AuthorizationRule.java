package com.dorrezo.voldemort.core.authentication;

/**
 * Regra de autorização.
 * 
 */
public abstract interface AuthorizationRule<T extends User>
{
	/**
	 * Método de checagem da regra.
	 * 
	 * @throws AccessControlException Se a regra não for satisfatória
	 */
	public void check(T user) throws AccessControlException;
}
