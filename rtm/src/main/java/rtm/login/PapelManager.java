/*
 * Storage contract for roles. FacadeLogin creates, finds, changes and removes roles through it,
 * and asks whether any role still holds a power before that power is deleted.
 */
package rtm.login;

import java.util.List;
import java.util.Set;

import rtm.login.exception.LoginException;
import rtm.origem.TipoOrigemEnum;

public interface PapelManager {

	public Integer criar(String nome, TipoOrigemEnum tipoOrigem) throws LoginException;

	public Set<Papel> getPapeis();

	public Papel getById(Integer idPapel) throws LoginException;

	public boolean existePapel(String string);

	public List<Poder> listarPoderes(Integer id) throws LoginException;

	public void inserirPoder(Integer id, Poder poder) throws LoginException;

	public void removerPoder(Integer id, Poder poder) throws LoginException;

	/**
	 * Two removal forms: one takes the entity, the other takes an id and can fail with
	 * LoginException.
	 */
	public void remover(Papel papel);

	public void remover(Integer idPapel) throws LoginException;

	public void removerTodos();

	public boolean poderEhReferenciadoPorPapeis(Integer idPo);
}
