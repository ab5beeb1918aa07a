/*
 * Exposes the login features of the system (powers, roles, users, and permission checks for
 * scripts and documents) as one facade over five managers fetched from a JNDI context when it is
 * built. Most methods pass their arguments straight to a manager. Methods that take ids first turn
 * them into entities through the private getters, then pass those entities on. Permission checks
 * run in a fixed order: the password is validated before the power is checked. For script and
 * document operations, the required power is first derived from the operation and the item's type.
 * Removing a power or role first checks whether anything still references it.
 */
package rtm.login;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import rtm.doc.DocManager;
import rtm.doc.TipoDocEnum;
import rtm.doc.exception.DocException;
import rtm.email.EmailException;
import rtm.facade.exception.RTMException;
import rtm.login.exception.LoginException;
import rtm.login.exception.UsuarioException;
import rtm.origem.Origem;
import rtm.origem.OrigemNaoEncontradaException;
import rtm.origem.TipoOrigemEnum;
import rtm.roteiro.RoteiroManager;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.ElementoResultadoOperacao;
import rtm.util.web.ElementoResultadoDeBusca;

public class FacadeLogin {

	/**
	 * Assigned only in the constructor and never reassigned, so every public method reaches
	 * storage through these references.
	 */
	private UsuarioManager gerenciadorUsuario;
	private PapelManager gerenciadorPapel;
	private PoderManager gerenciadorPoder;
	private RoteiroManager gerenciadorRoteiro;
	private DocManager gerenciadorDoc;

	/**
	 * Each lookup casts its result. A missing name raises NamingException and an object of the
	 * wrong type raises ClassCastException, so no facade is built unless all five lookups succeed.
	 */
	public FacadeLogin(InitialContext ctx) throws NamingException {
		gerenciadorPapel = (PapelManager) ctx.lookup("rtm/StatelessPapelManager");
		gerenciadorPoder = (PoderManager) ctx.lookup("rtm/StatelessPoderManager");
		gerenciadorUsuario = (UsuarioManager) ctx.lookup("rtm/StatelessUsuarioManager");
		gerenciadorRoteiro = (RoteiroManager) ctx.lookup("rtm/StatelessRoteiroManager");
		gerenciadorDoc = (DocManager) ctx.lookup("rtm/StatelessDocManager");
	}

	public Integer criarPoder(String tipo) throws LoginException {
		return gerenciadorPoder.criar(tipo);
	}

	public String getTipoPoder(Integer idPoder) throws LoginException {
		// Yields the string form of the power's PoderEnum type, not its id.
		return getPoder(idPoder).getTipo().toString();
	}

	private Poder getPoder(Integer idPoder) throws LoginException {
		return gerenciadorPoder.getById(idPoder);
	}

	public Integer criarPapel(String nome, TipoOrigemEnum tipoOrigem)
			throws LoginException {
		return gerenciadorPapel.criar(nome, tipoOrigem);
	}

	public List<Poder> listarPoderesDoPapel(Integer idPapel) throws LoginException {
		return gerenciadorPapel.listarPoderes(idPapel);
	}

	public void inserirPoderNoPapel(Integer idPapel, Integer idPoder)
			throws LoginException {
		// The power is resolved by id before the role is touched, so a failed lookup throws
		// LoginException and leaves the role unchanged.
		gerenciadorPapel.inserirPoder(idPapel, getPoder(idPoder));
	}

	public void removerPoderDoPapel(Integer idPapel, Integer idPoder)
			throws LoginException {
		gerenciadorPapel.removerPoder(idPapel, getPoder(idPoder));
	}

	/* Rotinas de manutenção da base de dados. */

	public void zerarPapeis() {
		gerenciadorPapel.removerTodos();
	}

	public void zerarPoderes() {
		gerenciadorPoder.removerTodos();
	}

	/**
	 * This is the only reset that can raise EmailException, which it passes on from the user
	 * manager.
	 */
	public void zerarUsuarios() throws EmailException {
		gerenciadorUsuario.removerTodos();
	}

	public Integer criarUsuario(String login, String nomeCompleto,
			String senha, String email, Collection<Integer> idsOrigens)
			throws LoginException, OrigemNaoEncontradaException {
		return gerenciadorUsuario.criar(login, nomeCompleto, senha, email, idsOrigens);
	}
	
	/**
	 * Variant used by forms with a confirmation field. For example, senha "abc" with confirmaSenha
	 * "abd" throws "Senha não confere." before any user is created.
	 */
	public Integer criarUsuario(String login, String nomeCompleto,
			String senha, String confirmaSenha, String email,
			Collection<Integer> idsOrigens) throws LoginException, OrigemNaoEncontradaException {
		if(!senha.equals(confirmaSenha)) {
			throw new LoginException("Senha não confere.");
		}
		return criarUsuario(login, nomeCompleto, senha, email, idsOrigens);
	}

	public void adicionarPapelAoUsuario(Integer idUsuario, Integer idPapel)
			throws LoginException {
		// The user manager adds roles by login, so the user id is first resolved to its Usuario to
		// read the login.
		gerenciadorUsuario.addPapelAoUsuario(getUsuario(idUsuario).getLogin(),
				getPapel(idPapel));
	}

	private Usuario getUsuario(Integer idUsuario) throws LoginException {
		return gerenciadorUsuario.getById(idUsuario);
	}

	public Usuario getUsuario(String login) throws LoginException {
		return gerenciadorUsuario.getUsuario(login);
	}

	private Papel getPapel(Integer idPapel) throws LoginException {
		return gerenciadorPapel.getById(idPapel);
	}

	public void alterarSenhaUsuario(String login, String novaSenha)
			throws LoginException {
		gerenciadorUsuario.setSenha(login, novaSenha);
	}

	public void alterarNomeCompletoUsuario(String login, String nomeCompleto)
			throws LoginException {
		gerenciadorUsuario.setNomeCompleto(login, nomeCompleto);
	}

	public void alterarOrigensUsuario(String login,
			Collection<Integer> idsOrigens) throws LoginException, OrigemNaoEncontradaException {
		gerenciadorUsuario.setOrigens(login, idsOrigens);
	}

	public Set<Papel> getPapeisUsuario(String login) throws LoginException {
		return gerenciadorUsuario.getUsuario(login).getPapeis();
	}

	public String getSenhaUsuario(String login) throws LoginException {
		return gerenciadorUsuario.getUsuario(login).getSenha();
	}

	public String getNomeCompletoUsuario(String login) throws LoginException {
		return gerenciadorUsuario.getUsuario(login).getNomeCompleto();
	}

	/**
	 * Copies the origins into a list so they can be sorted by Origem's natural order without
	 * touching the user's collection. The result is the list's bracketed, comma-separated text,
	 * not a collection.
	 */
	public String getOrigensUsuario(String login) throws LoginException {
		List<Origem> origens = new ArrayList<Origem>(
				gerenciadorUsuario.getUsuario(login).getOrigens());
		Collections.sort(origens);
		return origens.toString();
	}

	public void removerUsuario(String login) throws LoginException, EmailException {
		gerenciadorUsuario.removerUsuario(login);
	}

	/**
	 * The password check runs before the permission check. Both return nothing, so a failure in
	 * either can only surface as an exception, which ends the method.
	 */
	public void validaPoderUsuario(PoderEnum poder, String login, String senha)
			throws LoginException {
		gerenciadorUsuario.validaSenhaUsuario(login, senha);
		gerenciadorUsuario.verificarPermissao(login, poder);
	}

	public Set<Poder> listarPoderesArmazenadosNoBanco() {
		return gerenciadorPoder.getPoderes();
	}

	public Set<Papel> listarPapeisArmazenadosNoBanco() {
		return gerenciadorPapel.getPapeis();
	}

	/**
	 * Sorts a copy so the manager's collection is left untouched and callers get users in
	 * Usuario's natural order.
	 */
	public List<Usuario> listarUsuariosArmazenadosNoBanco() {
		List<Usuario> usuarios = new ArrayList<Usuario>(
				gerenciadorUsuario.getUsuarios());
		Collections.sort(usuarios);
		return usuarios;
	}

	public void removerPoder(Integer idPoder) throws LoginException {
		// The guard must run first; skipping it would let a power still held by some role be
		// deleted.
		this.verificaPossibilidadeDeRemocaoPoder(idPoder);
		gerenciadorPoder.remover(idPoder);
	}

	public void removerPapel(Integer idPapel) throws LoginException {
		this.verificaPossibilidadeDeRemocaoPapel(idPapel);
		gerenciadorPapel.remover(idPapel);
	}

	private void verificaPossibilidadeDeRemocaoPoder(Integer idPoder)
			throws LoginException {
		// Asks the role manager whether any role still holds this power id.
		if (gerenciadorPapel.poderEhReferenciadoPorPapeis(idPoder)) {
			throw new LoginException("Não é possível remover o poder.");
		}
	}

	private void verificaPossibilidadeDeRemocaoPapel(Integer idPapel)
			throws LoginException {
		// Role references are checked through the user manager, because it is users that hold
		// roles.
		if(gerenciadorUsuario.papelEhReferenciadoPorPapeis(idPapel)) {
			throw new LoginException("Não é possível remover o papel.");
		}
	}

	public void removerPapelDoUsuario(String loginUsuario, Integer idPapel) throws LoginException {
		gerenciadorUsuario.removerPapel(loginUsuario, getPapel(idPapel));
	}

	public List<Papel> getPapeisRelacionadosComSubOrigemDoUsuario(Usuario usuario)
			throws LoginException, UsuarioException {
		return gerenciadorUsuario.getPapeisRelacionadosComSubOrigemDoUsuario(usuario);
	}

	public List<Origem> getOrigensRelacionadasComSubOrigemDoUsuario(Usuario usuario)
			throws LoginException, UsuarioException {
		return gerenciadorUsuario.getOrigensRelacionadasComSubOrigemDoUsuario(usuario);
	}

	public List<Papel> getPapeisRelacionadosComOrigemDoUsuario(Usuario usuario) throws LoginException {
		return gerenciadorUsuario.getPapeisRelacionadosComOrigemDoUsuario(usuario);
	}

	public List<Origem> getOrigensRelacionadasComOrigemDoUsuario(Usuario usuario) throws LoginException {
		return gerenciadorUsuario.getOrigensRelacionadasComOrigemDoUsuario(usuario);
	}

	public List<Usuario> getUsuariosRelacionadosComSubOrigemDoUsuario(
			Usuario usuario) throws UsuarioException {
		return gerenciadorUsuario.getUsuariosRelacionadosComSubOrigemDoUsuario(usuario);
	}

	public List<Usuario> getUsuariosRelacionadosComOrigemDoUsuario(Usuario usuario) {
		return gerenciadorUsuario.getUsuariosRelacionadosComOrigemDoUsuario(usuario);
	}

	public void validaSenhaUsuario(String login, String senha) throws LoginException {
		gerenciadorUsuario.validaSenhaUsuario(login, senha);
	}

	public void alterarSenhaUsuario(String login, String senhaUsuario,
			String confirmarSenhaUsuario) throws LoginException {
		if(!senhaUsuario.equals(confirmarSenhaUsuario)) {
			throw new LoginException("Senha não confere.");
		}
		// Runs the same comparison as the creation overload, then delegates to the two-argument
		// version that stores the password.
		alterarSenhaUsuario(login, senhaUsuario);
	}
	
	public List<Usuario> getUsuariosRelacionadosComOrigem(String nomeOrigem) throws OrigemNaoEncontradaException {
		return gerenciadorUsuario.getUsuariosRelacionadosComOrigem(nomeOrigem);
	}

	public String getEmail(String login) throws LoginException {
		return gerenciadorUsuario.getEmail(login);
	}

	public void setEmail(String login, String novoEmail) throws LoginException {
		gerenciadorUsuario.setEmail(login, novoEmail);
	}

	/**
	 * The required power comes from PoderEnum.getPoderEnum using both the operation and the
	 * script's stored type, then goes through the same password and permission check as any other
	 * power.
	 */
	public void validaOperacaoRoteiro(OperacaoEnum operacao, Integer idRoteiro,
			String login, String senha) throws LoginException, RoteiroException {
		TipoRoteiroEnum tipoRoteiro = gerenciadorRoteiro.getTipoRoteiro(idRoteiro);
		PoderEnum poder = PoderEnum.getPoderEnum(operacao, tipoRoteiro);
		validaPoderUsuario(poder, login, senha);
	}

	/**
	 * Batch form: each element is checked on its own, so one failure does not stop the rest. Only
	 * failures are returned, each with the element's id, name, the exception message and false. An
	 * empty result means every element passed, and an empty input gives an empty result.
	 */
	public List<ElementoResultadoOperacao> validaOperacaoRoteiro(OperacaoEnum operacao,
			List<ElementoResultadoDeBusca> elementos, String login, String senha) {
		List<ElementoResultadoOperacao> elementosSemSucesso = new LinkedList<ElementoResultadoOperacao>();
		for(ElementoResultadoDeBusca elemento : elementos) {
			try {
				validaOperacaoRoteiro(operacao, elemento.getId(), login, senha);
			} catch (RTMException e) {
				elementosSemSucesso.add(new ElementoResultadoOperacao(elemento.getId(), elemento.getNome(),
						e.getMessage(), false));
			}
		}
		return elementosSemSucesso;
	}

	/**
	 * Same flow as the script check, but the power is derived from the document's TipoDocEnum
	 * type.
	 */
	public void validaOperacaoDoc(OperacaoEnum operacao, Integer idDoc,
			String login, String senha) throws LoginException, DocException {
		TipoDocEnum tipoDoc = gerenciadorDoc.getTipoDoc(idDoc);
		PoderEnum poder = PoderEnum.getPoderEnum(operacao, tipoDoc);
		validaPoderUsuario(poder, login, senha);
	}
}
