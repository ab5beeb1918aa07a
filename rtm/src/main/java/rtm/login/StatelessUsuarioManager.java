/*
 * Manages user accounts as a remote stateless EJB. It creates, looks up, updates and removes users
 * and their roles and origins through JPA, and keeps a shared user cache in front of lookups by
 * login. Lookups by login check the cache first and, on a miss, query usuarioByLogin. Each update
 * goes through salvar, which persists or merges the user and registers a transaction callback.
 * After commit the callback puts the user in the cache; after any other outcome it drops the
 * login. Removal instead evicts the login at once, then deletes the entity and removes its email
 * from the mailing lists.
 */
package rtm.login;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.TransactionSynchronizationRegistry;

import rtm.email.EmailException;
import rtm.email.EmailManager;
import rtm.email.util.EmailUtils;
import rtm.login.cache.CacheUsuario;
import rtm.login.exception.LoginException;
import rtm.login.exception.PapelIncompativelComUsuarioException;
import rtm.login.exception.UsuarioException;
import rtm.origem.Origem;
import rtm.origem.OrigemManager;
import rtm.origem.OrigemNaoEncontradaException;
import rtm.origem.TipoOrigemEnum;

@Stateless(name = "rtm/StatelessUsuarioManager")
@Remote(UsuarioManager.class)
public class StatelessUsuarioManager implements UsuarioManager
{
	private static Logger logger = Logger.getLogger(StatelessUsuarioManager.class.getName());
	
	@EJB
	private OrigemManager origemManager;
	
	@EJB
	private EmailManager emailManager;
	
	/**
	 * Keyed by login. existeUsuario and getUsuario read it, getUsuario and salvar fill it, and
	 * salvar and remover evict from it.
	 */
	private CacheUsuario cache = CacheUsuario.getInstancia();
	
	/**
	 * Used only by salvar, to defer cache updates until the current transaction ends.
	 */
	@Resource
	private TransactionSynchronizationRegistry txRegistry;
	
	@PersistenceContext(unitName="rtm")
	protected EntityManager em;
	
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer criar(String login, String nomeCompleto, String senha, String email, Collection<Integer> idsOrigens) throws LoginException, OrigemNaoEncontradaException
	{
		// A call through this does not pass through the container, so existeUsuario runs in this
		// method's transaction and its NOT_SUPPORTED attribute does not apply.
		if (this.existeUsuario(login))
		{
			logger.warning("ERRO: Usuário <" + login + "> já cadastrado!");
			throw new LoginException("Usuário " + login + " já cadastrado!");
		}
		else if (!EmailUtils.ehEmailValido(email))
		{
			logger.warning("ERRO: Email <" + email + "> é inválido!");
			throw new LoginException("Email " + email + " é inválido!");
		}
		Usuario user = new Usuario(login, nomeCompleto, senha, email);
		
		setOrigens(user, idsOrigens);
		salvar(user);
		
		logger.info("Usuário <" + login + "> foi criado com sucesso!");
		
		return user.getId();
	}

	
	/**
	 * A null id marks a new entity to persist; otherwise merge copies its state onto the managed
	 * instance. Callers in this class ignore the returned id.
	 */
	private Integer salvar(Usuario user)
	{
		if (user.getId() == null)
		{
			em.persist(user);
		}
		else
		{
			em.merge(user);
		}
		
		final Usuario salvo = user;
		// Registering requires an active transaction. Every public caller is declared REQUIRED,
		// and the private helpers run inside those callers.
		this.txRegistry.registerInterposedSynchronization(new Synchronization()
		{
			public void beforeCompletion()
			{
			}
			
			// The callback holds the object passed to salvar, not the merged copy, so that same
			// object goes into the cache. Example: if the commit fails, the status is not
			// STATUS_COMMITTED, so a user changed in memory is evicted and the next getUsuario
			// reloads it from the database.
			public void afterCompletion(int status)
			{
				if (status == Status.STATUS_COMMITTED)
					cache.put(salvo);
				else
					cache.remove(salvo.getLogin());
			}
		});
		
		return user.getId();
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public boolean existeUsuario(String login)
	{
		// A cache hit answers without a query. On a miss the result is only tested for emptiness
		// and nothing is cached, unlike in getUsuario.
		if (cache.containsUser(login))
			return true;
		
		Query query = em.createNamedQuery("usuarioByLogin")
			.setParameter("login", login);
		
		return !(query.getResultList().isEmpty());
		
	}

	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Usuario getById(Integer id) throws LoginException
	{
		// Lookups by id bypass the cache. An unknown id makes find return null, which becomes
		// LoginException.
		Usuario usuario = em.find(Usuario.class, id);
		
		if (usuario == null)
		{
			logger.warning("ERRO: Usuario <" + id + "> não existe!");
			throw new LoginException("O usuário não existe!");
		}
			
		
		return usuario;
	}
	
	/**
	 * An unknown login raises LoginException from getUsuario before anything changes. The save
	 * goes through salvar, so the cache is refreshed only after commit.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void setSenha(String login, String newPassword) throws LoginException
	{
		getUsuario(login).setSenha(newPassword);
		salvar(getUsuario(login));
		logger.info("Senha do usuário <" + login + "> alterada com sucesso!");
		
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void setEmail(String login, String newEmail) throws LoginException
	{
		// The address is validated before the lookup, so an invalid email is reported even for an
		// unknown login.
		if (!EmailUtils.ehEmailValido(newEmail))
		{
			logger.warning("ERRO: Email <" + newEmail + "> é inválido!");
			throw new LoginException("Email " + newEmail + " é inválido!");
		}
		
		getUsuario(login).setEmail(newEmail);
		salvar(getUsuario(login));
		
		logger.info("Email do usuário <" + login + "> alterado com sucesso!");
		
	}
	

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void addPapelAoUsuario(String login, Papel papel) throws LoginException
	{
		Usuario usuario = getUsuario(login);
		
		TipoOrigemEnum tipoOrigemUsuario = usuario.getTipoOrigem();
		
		// The role's origin type must equal the user's. Example: a role typed for one origin type,
		// offered to a user whose origins are of another type, raises
		// PapelIncompativelComUsuarioException and nothing is saved.
		if (!papel.getTipoOrigem().equals(tipoOrigemUsuario))
		{
			throw new PapelIncompativelComUsuarioException("Papel não pode ser associado a usuário de " + tipoOrigemUsuario + "!");
		}
		
		usuario.addPapel(papel);
		
		salvar(usuario);
		
		logger.info("Papel <" + papel.getNome() + "> adicionado ao usuário <" + usuario.getLogin() + "> com sucesso!");
		
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void setNomeCompleto(String login, String novoNome) throws LoginException
	{
		getUsuario(login).setNomeCompleto(novoNome);
		salvar(getUsuario(login));
		logger.info("Nome completo do usuário <" + login + "> alterado com sucesso!");
		
	}
	
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void setOrigens(String login, Collection<Integer> idsOrigens) throws LoginException, OrigemNaoEncontradaException
	{
		Usuario usuario = getUsuario(login);
		setOrigens(usuario, idsOrigens);
		
		salvar(usuario);
		
		logger.info("Origens do usuário <" + login + "> alteradas com sucesso!");

	}
	
	
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void setOrigens(Usuario usuario, Collection<Integer> idsOrigens) throws OrigemNaoEncontradaException, LoginException
	{
		// Refusing null or empty input guarantees that checkOrigensValidas always receives at
		// least one origin to take a type from.
		if (idsOrigens == null || idsOrigens.isEmpty())
			throw new LoginException("Usuário deve possuir pelo menos uma origem!");
		
		Set<Origem> origensNovas = new HashSet<Origem>();
		
		for (Integer idOrigem : idsOrigens)
		{
			// OrigemManager throws OrigemNaoEncontradaException for an unknown id, which aborts
			// the method before the user is touched.
			origensNovas.add(this.origemManager.getOrigemById(idOrigem));
		}
		
		this.checkOrigensValidas(origensNovas, usuario);
		
		// The user's origins are replaced only after every id has been resolved and checked, so
		// any failure leaves them unchanged.
		usuario.setOrigens(origensNovas);
		
	}
	
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void checkOrigensValidas(Set<Origem> origens, Usuario usuario) throws LoginException
	{
		// If the user already reports a type, every new origin must match it. A user without one,
		// such as a new user, takes the type of whichever origin the set's iterator yields first.
		// Example: a new user given origins of types X and Y fails, because one of them always
		// differs from the first one taken.
		TipoOrigemEnum tipoOrigemUsuario = usuario.getTipoOrigem();
		if (tipoOrigemUsuario == null)
			tipoOrigemUsuario = origens.iterator().next().getTipo();
		
		for (Origem origem : origens)
		{
			// Enum constants are single instances, so != is an exact type comparison.
			if (origem.getTipo() != tipoOrigemUsuario)
			{
				throw new LoginException("Origens do usuário devem ser do mesmo tipo (" + tipoOrigemUsuario + ")!");
			}
		}
	}

	
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void removerUsuario(String login) throws LoginException, EmailException
	{
		// The existence check may be answered by the cache; getUsuario then supplies the instance
		// to delete.
		if (!existeUsuario(login))
		{
			logger.warning("ERRO: Usuário <" + login + "> não cadastrado!");
			throw new LoginException("Usuário " + login + " não existe!");
		}
		
		remover(getUsuario(login));
		logger.info("O usuário <" + login + "> foi removido com sucesso!");
	}
	
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void removerTodos() throws EmailException
	{
		for (Usuario usuario : this.getUsuarios())
		{
			this.remover(usuario);
		}
	}
	
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void remover(Usuario user) throws EmailException
	{
		// Eviction happens immediately rather than at commit. If the transaction rolls back, the
		// next getUsuario reloads the user from the database.
		this.cache.remove(user.getLogin());
		// remove accepts only managed entities, so a detached instance, such as one from the cache
		// or getUsuarios, is merged first.
		user = em.merge(user);
		em.remove(user);
		this.emailManager.removerEmailDeListas(user.getEmail());

	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Usuario getUsuario(String login) throws LoginException
	{
		// A cached user is returned as is. On a miss only the first row of usuarioByLogin is used
		// and cached, and no row raises LoginException.
		if (cache.containsUser(login))
			return cache.get(login);
		
		Query query = em.createNamedQuery("usuarioByLogin")
			.setParameter("login", login);
		
		@SuppressWarnings("unchecked")
		List<Usuario> list = query.getResultList();
		
		if (!list.isEmpty())
		{
			Usuario usuario = list.get(0);
			
			cache.put(usuario);
			
			return usuario;
		}
		else
			throw new LoginException("Usuário " + login + " não existe!");
		
	}


	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Set<Usuario> getUsuarios()
	{
		Query query = em.createNamedQuery("allUsuarios");
		// Copying the rows into a HashSet drops the query's order and merges rows that are equal
		// by Usuario.equals.
		return new HashSet<Usuario>(query.getResultList());
	}


	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void validaSenhaUsuario(String login, String senha) throws LoginException
	{
		Usuario usuario = this.getUsuario(login);
		// Exact, case-sensitive String.equals comparison. An unknown login fails earlier with
		// LoginException from getUsuario.
		if (!usuario.getSenha().equals(senha))
		{
			throw new LoginException("Senha inválida!");	
		}
	}


	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void verificarPermissao(String login, PoderEnum poderProcurado) throws LoginException
	{
		// A null power is refused before the system-login shortcut, so even that login gets an
		// exception for null.
		if (poderProcurado == null)
		{
			throw new LoginException("Usuário " + login + " sem permissão");
		}
		
		// o usuário do sistema possui todas as permissões
		if (login.equals("sisrtm"))
			return;
		
		Usuario usuario = getUsuario(login);
		Set<Papel> papeis = usuario.getPapeis();
		
		// Returns on the first role that grants the power. Example: with roles R1 granting [P1]
		// and R2 granting [P2], a request for P2 is found in R2, logged, and the method returns;
		// reaching the end of both loops means no role grants it.
		for (Papel papel : papeis)
		{
			for (Poder poder : papel.getPoderes())
			{
				PoderEnum poderEnum = poder.getTipo();
				
				if (poderEnum == poderProcurado)
				{
					logger.info("O usuario <" + login + "> possui permissao para a operacao <" + poderProcurado+ ">.");
					return;
				}
			}
		}
		throw new LoginException("Usuário " + login + " sem permissão");
		
	}


	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public boolean papelEhReferenciadoPorPapeis(Integer idPapel)
	{
		for (Usuario usuario : this.getUsuarios())
		{
			for (Papel papel : usuario.getPapeis())
			{
				if (papel.getId().equals(idPapel))
					return true;
			}
		}
		
		return false;
	}


	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void removerPapel(String loginUsuario, Papel papel)	throws LoginException
	{
		Usuario usuario = getUsuario(loginUsuario);
		usuario.removerPapel(papel);
		salvar(usuario);
		
		logger.info("Papel <" + papel.getNome() + "> removido com sucesso do usuário <" + usuario.getLogin() + ">!");
	}


	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<Papel> getPapeisRelacionadosComSubOrigemDoUsuario(Usuario usuario) throws UsuarioException
	{
		// A type without children raises UsuarioException. Otherwise the roles of each child type
		// are queried one type at a time, merged, and sorted by Papel's natural order.
		TipoOrigemEnum tipo = usuario.getTipoOrigem();
		if (tipo.naoPossuiFilhos())
			throw new UsuarioException("Usuário não possui suborigem!");
		
		
		List<Papel> papeis = new ArrayList<Papel>();
		for (TipoOrigemEnum tipoOrigemFilho : tipo.getTiposOrigemFilhos())
		{
			Query query = em.createNamedQuery("papelByTipoOrigem")
				.setParameter("tipoOrigem", tipoOrigemFilho);
				
			papeis.addAll(query.getResultList());
		}
		
		Collections.sort(papeis);
		return papeis;
	}


	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<Origem> getOrigensRelacionadasComSubOrigemDoUsuario(Usuario usuario) throws UsuarioException
	{
		TipoOrigemEnum tipo = usuario.getTipoOrigem();
		if (tipo.naoPossuiFilhos())
			throw new UsuarioException("Usuário não possui suborigem!");
		
		// Sub-origins come from a fresh OrigemManager lookup rather than the user's own origin
		// objects. The set merges a sub-origin shared by several origins before the result is
		// sorted.
		Set<Origem> origens = new HashSet<Origem>();
		for (Origem origem : usuario.getOrigens())
		{
			try
			{
				origens.addAll(this.origemManager.getOrigemById(origem.getId()).getSubOrigens());
			}
			catch (OrigemNaoEncontradaException e)
			{
				logger.info(" Origem do usuario " + usuario.getNomeCompleto() + "(" + origem + ", " + origem.getId() + ")" + " não encontrada! ");
				throw new UsuarioException("Origem do usuário inválida");
			}
		}
		
		
		List<Origem> listaOrigens = new ArrayList<Origem>(origens);
		Collections.sort(listaOrigens);
		return listaOrigens;
	}


	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<Papel> getPapeisRelacionadosComOrigemDoUsuario(Usuario usuario)
	{
		// Lists roles whose origin type equals the user's, not just the roles the user holds,
		// sorted.
		Query query = em.createNamedQuery("papelByTipoOrigem")
				.setParameter("tipoOrigem", usuario.getTipoOrigem());
			
		List<Papel> papeis = new ArrayList<Papel>(query.getResultList());
		
		Collections.sort(papeis);
		return papeis;
	}


	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<Origem> getOrigensRelacionadasComOrigemDoUsuario(Usuario usuario)
	{
		// Lists every origin of the user's type, not only the user's own origins, sorted.
		Query query = em.createNamedQuery("allOrigensByTipo")
			.setParameter("tipo", usuario.getTipoOrigem());
		
		List<Origem> origens = new ArrayList<Origem>(query.getResultList());
		
		Collections.sort(origens);
		return origens;	

	}


	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<Usuario> getUsuariosRelacionadosComSubOrigemDoUsuario(	Usuario usuario) throws UsuarioException
	{
		// Runs one allUsuariosByOrigem query per sub-origin of each of the user's origins. The set
		// collects users found under several sub-origins once, and the result is sorted.
		TipoOrigemEnum tipo = usuario.getTipoOrigem();
		if (tipo.naoPossuiFilhos())
			throw new UsuarioException("Usuário não possui suborigem!");
		
		Set<Usuario> usuarios = new HashSet<Usuario>();
		for (Origem origem : usuario.getOrigens())
		{
			try
			{
				origem = this.origemManager.getOrigemById(origem.getId());
			}
			catch (OrigemNaoEncontradaException e)
			{
				logger.info(" Origem do usuario " + usuario.getNomeCompleto() + "(" + origem + ", " + origem.getId() + ")" + " não encontrada! ");
				throw new UsuarioException("Origem do usuário inválida");
			}
			for (Origem subOrigem : origem.getSubOrigens())
			{
				Query query = em.createNamedQuery("allUsuariosByOrigem")
					.setParameter("origem", subOrigem);
			
				usuarios.addAll(query.getResultList());
			}
		}
		
		List<Usuario> listaUsuarios = new ArrayList<Usuario>(usuarios);
		Collections.sort(listaUsuarios);
		
		return listaUsuarios;
	}


	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<Usuario> getUsuariosRelacionadosComOrigemDoUsuario(	Usuario usuario)
	{
		return this.getUsuariosRelacionadosComOrigens(usuario.getOrigens());
	}


	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<Usuario> getUsuariosRelacionadosComOrigem(String nomeOrigem) throws OrigemNaoEncontradaException
	{
		Origem origem = this.origemManager.getOrigemByNome(nomeOrigem);
		return this.getUsuariosRelacionadosComOrigens(Arrays.asList(origem));
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private List<Usuario> getUsuariosRelacionadosComOrigens(Collection<Origem> origens)
	{
		Set<Usuario> usuarios = new HashSet<Usuario>();
		for (Origem origem : origens)
		{
			Query query = em.createNamedQuery("allUsuariosByOrigem")
				.setParameter("origem", origem);
			
			usuarios.addAll(query.getResultList());
		}
		
		List<Usuario> listaUsuarios = new ArrayList<Usuario>(usuarios);
		Collections.sort(listaUsuarios);
		
		return listaUsuarios;
	}


	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<Usuario> getUsuariosByPapel(String nomePapel)
	{
		Query query = em.createNamedQuery("allUsuariosByPapel")
			.setParameter("papel", nomePapel);
		
		List<Usuario> usuarios = new ArrayList<Usuario>(query.getResultList());
		
		Collections.sort(usuarios);
		return usuarios;
	}


	/**
	 * Carries no attribute, so the container's default for EJB 3, REQUIRED, applies. The email
	 * comes from getUsuario, which may return the cached instance.
	 */
	public String getEmail(String login) throws LoginException
	{
		Usuario usuario = getUsuario(login);
		return usuario.getEmail();
	}	
	
}
