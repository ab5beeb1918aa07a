/*
 * Declares the operations for creating, finding and removing persisted Poder records, each
 * identified either by its Integer id or by its PoderEnum type.
 */
package rtm.login;

import java.util.Set;

import rtm.login.exception.LoginException;

public interface PoderManager {
	
	Integer criar (String tipo) throws LoginException;
	
	Integer criar (PoderEnum tipo) throws LoginException;
	
	Set<Poder> getPoderes();
	
	Poder getById (Integer id) throws LoginException;
	
	Poder getByTipo (PoderEnum tipo) throws LoginException;
	
	boolean existePoder (PoderEnum tipo);
	
	void remover (Poder poder);
	
	void remover (Integer id) throws LoginException;
	
	void removerTodos ();

}
