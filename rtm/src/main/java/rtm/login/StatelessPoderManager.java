/*
 * Stateless EJB that creates, finds and deletes Poder entities through the rtm persistence unit,
 * with criar keeping one record per PoderEnum value. criar checks existePoder before persisting.
 * getByTipo and existePoder both read the poderByTipo named query, and removal merges before
 * removing, as in the Papel manager.
 */
package rtm.login;

import static javax.ejb.TransactionAttributeType.*;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import rtm.login.exception.LoginException;

@Stateless (name="rtm/StatelessPoderManager")
@Remote (PoderManager.class)
public class StatelessPoderManager implements PoderManager {
	
	@PersistenceContext (unitName="rtm")
	protected EntityManager em;
	
	private Logger logger = Logger.getLogger(StatelessPoderManager.class.getName());

	@Override
	@TransactionAttribute (REQUIRED)
	public Integer criar(String tipo) throws LoginException {
		// Converts the name with PoderEnum.getPoderEnum(String), so an unknown name fails with
		// PoderEnumNaoEncontradoException before any database access.
		return criar(PoderEnum.getPoderEnum(tipo));
	}
	
	// A second call with the same tipo logs a warning and throws LoginException without writing
	// anything.
	@Override
	@TransactionAttribute (REQUIRED)
	public Integer criar(PoderEnum tipo) throws LoginException {
		// valida se já existe poder
		if (existePoder(tipo)) {
			logger.warning("ERRO: O poder <"+tipo+"> não foi criado porque já existe um com este tipo!");
			throw new LoginException("Já existe um poder com este tipo!");
		}
		// cria poder
		Poder poder = new Poder(tipo);
		// salva poder
		salvar(poder);
		logger.info("Poder <"+tipo+"> criado com sucesso!");
		// retorna id
		return poder.getId();
	}

	// Persists a Poder that has no id and merges one that has an id, then returns the id held by
	// the passed instance.
	private Integer salvar (Poder poder) {
		if (poder.getId()==null) {
			em.persist(poder);
		} else {
			em.merge(poder);
		}
		return poder.getId();
	}

	@Override
	@TransactionAttribute (NOT_SUPPORTED)
	public boolean existePoder(PoderEnum tipo) {
		// Called directly from criar, so in that path it runs inside criar's transaction;
		// NOT_SUPPORTED takes effect only for calls made through the bean's remote interface.
		Query query = em.createNamedQuery("poderByTipo").setParameter("tipo", tipo);
		return !query.getResultList().isEmpty();
	}
	
	@Override
	@TransactionAttribute (SUPPORTS)
	public Poder getById(Integer id) throws LoginException {
		Poder poder = em.find(Poder.class, id);
		if (poder==null) {
			logger.warning("ERRO: O poder <"+id+"> não existe!");
			throw new LoginException("O poder não existe!");
		}
		return poder;
	}

	@Override
	@TransactionAttribute (NOT_SUPPORTED)
	public Poder getByTipo(PoderEnum tipo) throws LoginException {
		// o tipo não é a chave primária, por isso busca pela consulta nomeada
		List<?> resultado = em.createNamedQuery("poderByTipo").setParameter("tipo", tipo).getResultList();
		// If several rows match, only the first one the query returns is used.
		Poder poder = resultado.isEmpty() ? null : (Poder) resultado.get(0);
		if (poder==null) {
			logger.warning("ERRO: O poder <"+tipo+"> não existe!");
			throw new LoginException("O poder <"+tipo+"> não existe!");
		}
		return poder;
	}

	@Override
	@TransactionAttribute (SUPPORTS)
	public Set<Poder> getPoderes() {
		Query query = em.createNamedQuery("allPoderes");
		return new HashSet<Poder>(query.getResultList());
	}

	@Override
	@TransactionAttribute (REQUIRED)
	public void remover(Poder poder) {
		// The Poder may arrive detached from a remote caller, so it is merged to get a managed
		// instance that remove accepts.
		poder = em.merge(poder);
		em.remove(poder);
	}

	@Override
	@TransactionAttribute (REQUIRED)
	public void remover(Integer id) throws LoginException {
		remover(getById(id));
	}

	@Override
	@TransactionAttribute (REQUIRED)
	public void removerTodos() {
		// Removes each Poder inside the single REQUIRED transaction, so a runtime failure partway
		// through undoes all of the removals.
		for (Poder poder:getPoderes()) {
			remover(poder);
		}
	}
	
}
