/*
 * Stateless EJB that creates, reads and deletes Papel entities through the rtm persistence unit
 * and edits the Poder list each Papel holds. Writes run in REQUIRED transactions and reads in
 * SUPPORTS or NOT_SUPPORTED. Lookups by id go through getById, which turns a missing row into
 * LoginException, and every write passes through salvar or through merge-then-remove. Calls
 * between the bean's own methods go through this, so they share the caller's transaction instead
 * of applying the attribute declared on the callee.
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
import rtm.origem.TipoOrigemEnum;

@Stateless (name="rtm/StatelessPapelManager")
@Remote (PapelManager.class)
public class StatelessPapelManager implements PapelManager {
	
	@PersistenceContext (unitName="rtm")
	protected EntityManager em;
	
	private Logger logger = Logger.getLogger(StatelessPapelManager.class.getName());
	
	// Names are kept unique only by this existePapel check before persisting; a duplicate logs a
	// warning and throws without writing.
	@Override
	@TransactionAttribute (REQUIRED)
	public Integer criar (String nome, TipoOrigemEnum tipoOrigem) throws LoginException {
		// valida se ja existe papel
		if (existePapel(nome)) {
			logger.warning("ERRO: O papel <"+nome+"> não foi criado porque já existe um com este nome!");
			throw new LoginException ("Papel já existente");
		}
		Papel papel = new Papel (nome, tipoOrigem);
		salvar(papel);
		logger.info("Papel <"+nome+"> criado com sucesso com ID '"+papel.getId()+"'.");
		// retorna id do papel criado
		return papel.getId();
	}
	
	// Persists a Papel that has no id yet and merges one that has an id. The id is read back from
	// the passed instance, not from the result of merge.
	private Integer salvar (Papel umPapel) {
		if (umPapel.getId()==null) {
			em.persist(umPapel);
		} else {
			em.merge(umPapel);
		}
		return umPapel.getId();
	}
	
	@Override
	@TransactionAttribute (SUPPORTS)
	public Set<Papel> getPapeis () {
		Query query = em.createNamedQuery("allPapeis");
		return new HashSet<Papel>(query.getResultList());
	}
	
	@Override
	@TransactionAttribute (SUPPORTS)
	public Papel getById (Integer id) throws LoginException {
		// find returns null for an absent id, and this method turns that into LoginException.
		Papel umPapel = em.find(Papel.class, id);
		if (umPapel==null) {
			logger.warning("ERRO: O papel <"+id+"> não existe!");
			throw new LoginException("O papel não existe!");
		}
		return umPapel;
	}
	
	@Override
	@TransactionAttribute (SUPPORTS)
	public boolean existePapel (String nome) {
		Query query = em.createNamedQuery("papelByNome").setParameter("nome", nome);
		return !query.getResultList().isEmpty();
	}
	
	@Override
	@TransactionAttribute (NOT_SUPPORTED)
	public List<Poder> listarPoderes (Integer id) throws LoginException {
		Papel papel = getById(id);
		return papel.getPoderes();
	}
	
	@Override
	@TransactionAttribute (REQUIRED)
	public void inserirPoder (Integer id, Poder poder) throws LoginException {
		// The loaded Papel is managed within the transaction, so the change to its Poder list goes
		// through salvar's merge branch.
		Papel papel = getById(id);
		papel.inserirPoder(poder);
		salvar(papel);
		logger.info("Poder <"+poder.getTipo()+"> inserido com sucesso no papel <"+papel.getNome()+">!");
	}
	
	@Override
	@TransactionAttribute (REQUIRED)
	public void removerPoder (Integer id, Poder poder) throws LoginException {
		Papel papel = getById(id);
		papel.removerPoder(poder);
		salvar(papel);
		logger.info("Poder <"+poder.getTipo()+"> removido com sucesso do papel <"+papel.getNome()+">!");
	}
	
	@Override
	@TransactionAttribute (REQUIRED)
	public void remover (Papel papel) {
		// remove needs a managed instance, so a Papel detached at a remote caller is merged first
		// and the managed copy is removed.
		papel = em.merge(papel);
		em.remove(papel);
	}
	
	@Override
	@TransactionAttribute (REQUIRED)
	public void remover (Integer id) throws LoginException {
		remover(getById(id));
	}
	
	@Override
	@TransactionAttribute (REQUIRED)
	public void removerTodos () {
		// Deletes one Papel at a time inside the single REQUIRED transaction, so a runtime failure
		// on any of them rolls back the whole removal.
		for (Papel papel:getPapeis()) {
			remover(papel);
		}
	}
	
	@Override
	@TransactionAttribute (NOT_SUPPORTED)
	public boolean poderEhReferenciadoPorPapeis (Integer idPoder) {
		// Loads every Papel and checks each of its poderes by id, returning at the first match; a
		// null idPoder never matches and yields false.
		for (Papel papel:getPapeis()) {
			for (Poder poder:papel.getPoderes()) {
				if (poder.getId().equals(idPoder)) return true;
			}
		}
		return false;
	}
	
}
