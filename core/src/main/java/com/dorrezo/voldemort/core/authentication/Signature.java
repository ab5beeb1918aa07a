package com.dorrezo.voldemort.core.authentication;

import com.dorrezo.voldemort.core.persistence.dao.Identifiable;

/**
 * Usado para representar um usuário que efetuou uma determinada operação na
 * aplicação (criar, atualizar, deletar o objeto).
 *
 */
public interface Signature extends Identifiable
{
	public User getUser();

	public void setUser(User user);
}
