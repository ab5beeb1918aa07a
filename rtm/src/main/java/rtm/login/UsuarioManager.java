/*
 * Contract for managing Usuario entities, mostly addressed by login: creation with origin ids
 * returning the new id, lookups, changes to password, name, email, origins and roles, removal,
 * password and permission validation, and listings of users, roles and origins related to a user's
 * origin or sub-origins. Failures surface as checked exceptions, not as return values.
 */
package rtm.login;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import rtm.email.EmailException;
import rtm.login.exception.LoginException;
import rtm.login.exception.UsuarioException;
import rtm.origem.Origem;
import rtm.origem.OrigemNaoEncontradaException;

public interface UsuarioManager {

	/**
	 * Origins are passed as ids, and OrigemNaoEncontradaException is declared for ids that resolve
	 * to no origin. The Integer returned is the created user's id.
	 */
	public Integer criar(String login, String nomeCompleto, String senha, String email,
			Collection<Integer> idsOrigens)
			throws LoginException, OrigemNaoEncontradaException;

	public boolean existeUsuario(String login);
	
	public Usuario getById(Integer id) throws LoginException;
	
	public void setSenha(String login, String novaSenha) throws LoginException;
	
	public void addPapelAoUsuario(String login, Papel papel) 
		throws LoginException;
	
	public void setNomeCompleto(String login, String nomeCompleto) throws LoginException;

	public void setOrigens(String login, Collection<Integer> idsOrigens) 
			throws LoginException, OrigemNaoEncontradaException;
	
	/**
	 * All three removal methods declare EmailException, so removing a user may involve sending
	 * email.
	 */
	public void removerUsuario(String login) throws LoginException, EmailException;

	public void remover(Usuario usuario) throws EmailException;
	
	public void removerTodos() throws EmailException;

	public Usuario getUsuario(String login) throws LoginException;

	public Set<Usuario> getUsuarios();

	/**
	 * Returns nothing: a wrong login or password is signalled only by LoginException.
	 */
	public void validaSenhaUsuario(String login, String senha)
			throws LoginException;

	/**
	 * Like validaSenhaUsuario, it succeeds silently and reports a missing power by throwing
	 * LoginException.
	 */
	public void verificarPermissao(String usuario, PoderEnum poder) 
		throws LoginException;
	
	public boolean papelEhReferenciadoPorPapeis(Integer id);

	public void removerPapel(String login, Papel papel)
			throws LoginException;
	
	public List<Papel> getPapeisRelacionadosComSubOrigemDoUsuario(Usuario usuario) throws UsuarioException;
	
	public List<Origem> getOrigensRelacionadasComSubOrigemDoUsuario(Usuario usuario) throws UsuarioException;
	
	public List<Papel> getPapeisRelacionadosComOrigemDoUsuario(Usuario usuario);

	public List<Origem> getOrigensRelacionadasComOrigemDoUsuario(Usuario usuario);

	public List<Usuario> getUsuariosRelacionadosComSubOrigemDoUsuario(Usuario usuario) throws UsuarioException;

	public List<Usuario> getUsuariosRelacionadosComOrigemDoUsuario(Usuario usuario);

	public List<Usuario> getUsuariosRelacionadosComOrigem(
			String nomeOrigemDoUsuario) throws OrigemNaoEncontradaException;

	public List<Usuario> getUsuariosByPapel(String nomePapel);

	void setEmail(String login, String email) throws LoginException;
	String getEmail(String login) throws LoginException;
}
