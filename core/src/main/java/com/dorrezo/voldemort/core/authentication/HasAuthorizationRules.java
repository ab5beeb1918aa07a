package com.dorrezo.voldemort.core.authentication;

import com.dorrezo.voldemort.core.persistence.dao.Identifiable;

import java.util.List;

/**
 * Um objeto que possui regras de autorização.
 *
 */
public interface HasAuthorizationRules<T extends User> extends Identifiable
{
	/**
	 * Obtém a lista de regras de autorização que são aceitas pelo objeto/classe.
	 */
	public List<AuthorizationRule<T>> getAuthorizationRules(AccessType accessType);
}
