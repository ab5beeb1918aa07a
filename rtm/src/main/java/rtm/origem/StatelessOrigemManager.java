/*
 * Manages Origem entities through the injected EntityManager of unit rtm: it creates root origins
 * and child origins, renames them, changes their subtype, looks them up, lists them and removes
 * them. Every create and rename first checks that the name is not blank and that the named query
 * origemByNome finds no row, which keeps names unique. A child can only be attached when the
 * parent's TipoOrigemEnum lists the child's type as a direct child. Removal is refused while
 * documents, templates or users reference the origin, or while it still has children.
 */
package rtm.origem;

import static javax.ejb.TransactionAttributeType.NOT_SUPPORTED;
import static javax.ejb.TransactionAttributeType.REQUIRED;
import static javax.ejb.TransactionAttributeType.SUPPORTS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

@Stateless(name="rtm/StatelessOrigemManager")
@Remote(OrigemManager.class)
public class StatelessOrigemManager implements OrigemManager {

	private static Logger logger = Logger.getLogger(StatelessOrigemManager.class.getName());

	/**
	 * Shared by all methods, which join, start or suspend a transaction according to their
	 * TransactionAttribute.
	 */
	@PersistenceContext(unitName="rtm")
	protected EntityManager em;

	@Override
	@TransactionAttribute(REQUIRED)
	/**
	 * Método para criar origem sem subtipo
	 * e sem origemPai
	 * @param nome
	 * @param tipoOrigem
	 */
	public Integer criarOrigem(String nome, TipoOrigemEnum tipoOrigem) throws OrigemInvalidaException, OrigemJahExisteException {
		// A null subtype skips the subtype compatibility check in the overload below.
		return criarOrigem(nome, tipoOrigem, null);
	}
	
	@Override
	@TransactionAttribute(REQUIRED)
	/**
	 * Método para criar origem sem origemPai
	 * e SUBTIPO deve ser NULL caso tipoOrigem NÃO for INSTALACAO
	 * @param nome
	 * @param tipoOrigem
	 * @param subTipo
	 */
	public Integer criarOrigem(String nome, TipoOrigemEnum tipoOrigem, SubTipoOrigemEnum subTipo) throws OrigemInvalidaException, OrigemJahExisteException {
		// Checks run in this order, so a blank name is reported before a duplicate, and a
		// duplicate before a subtype mismatch; nothing is saved if any check fails.
		if(nome == null || nome.trim().equals("")) {
			throw new OrigemInvalidaException("Nome do(a) "+tipoOrigem+" é inválido(a)!");
		}
		if(existeOrigem(nome)) {
			throw new OrigemJahExisteException(tipoOrigem+" '"+nome+"' já existe!");
		}
		// Every SubTipoOrigemEnum constant belongs to INSTALACAO, so only INSTALACAO accepts a
		// non-null subtype; for example, EMPRESA with SE fails because SE.getTipoOrigem() is
		// INSTALACAO.
		if(subTipo!=null && subTipo.getTipoOrigem()!=tipoOrigem) {
			throw new OrigemInvalidaException("Subtipo " + subTipo +" não é compatível com "+tipoOrigem+"!");
		}
		Origem origem = new Origem();
		origem.setNome(nome);
		origem.setTipo(tipoOrigem);
		origem.setSubTipo(subTipo);
		
		// The new entity has a null id, so salvar persists it and returns the id the entity then
		// holds.
		Integer idOrigem  = salvar(origem);
		logger.info("Origem "+origem+" ("+idOrigem+") criada com sucesso!");
		return idOrigem;
	}
	
	@Override
	@TransactionAttribute(REQUIRED)
	/**
	 * Método para associar uma origem filha ao seu pai
	 * 
	 * @param idOrigemPai id da origem ao qual a origem filha sera associada
	 * @param tipoOrigemPai tipo da origem ao qual a origem filha sera associada
	 * @param nome nome da origem filha
	 * @param tipoOrigemFilho tipo da origem filha
	 * @return id origem filha criada
	 * @throws OrigemException 
	 */
	public Integer criarOrigemEm(Integer idOrigemPai, TipoOrigemEnum tipoOrigemPai, String nome, TipoOrigemEnum tipoOrigemFilho) throws OrigemException {
		return criarOrigemEm(idOrigemPai, tipoOrigemPai, nome, tipoOrigemFilho, null);
	}
	
	@Override
	@TransactionAttribute(REQUIRED)
	/**
	 * Método para associar uma origem filha ao seu pai
	 * 
	 * @param idOrigemPai id da origem ao qual a origem filha sera associada
	 * @param tipoOrigemPai tipo da origem ao qual a origem filha sera associada
	 * @param nome nome da origem filha
	 * @param tipoOrigemFilho tipo da origem filha
	 * @param subTipo subTipo da origem filha
	 * @return id origem filha criada
	 * @throws OrigemException 
	 */
	public Integer criarOrigemEm(Integer idOrigemPai, TipoOrigemEnum tipoOrigemPai, String nome, TipoOrigemEnum tipoOrigemFilho, SubTipoOrigemEnum subTipo) throws OrigemException {
		// The parent is looked up first, by id alone, so a missing parent raises
		// OrigemNaoEncontradaException before the name is checked; tipoOrigemPai appears only in
		// that exception's message.
		Origem origem = getOrigemById(idOrigemPai,tipoOrigemPai);
		if(nome == null || nome.trim().equals("")) {
			throw new OrigemInvalidaException("Nome do(a) "+tipoOrigemFilho+" é inválido(a)!");
		}
		if(existeOrigem(nome)) {
			throw new OrigemJahExisteException(tipoOrigemFilho+" '"+nome+"' já existe!");
		}
		
		// Only direct children count: a SERVICO_DE_OPERACAO parent accepts an INSTALACAO child,
		// but an EMPRESA parent rejects INSTALACAO because isOrigemPai does not look past the
		// first level.
		if(origem.getTipo().getTiposOrigemFilhos()==null || !origem.getTipo().isOrigemPai(tipoOrigemFilho)) {
			throw new OrigemInvalidaException(""+tipoOrigemFilho+" não pode ser associado a uma entidade do tipo "+origem.getTipo() + "!");
		}

		if(subTipo!=null && subTipo.getTipoOrigem()!=tipoOrigemFilho) {
			throw new OrigemInvalidaException("Subtipo " + subTipo +" não é compatível com "+tipoOrigemFilho+"!");
		}
		
		Origem subOrigem = new Origem();
		subOrigem.setNome(nome);
		subOrigem.setTipo(tipoOrigemFilho);
		subOrigem.setSubTipo(subTipo);
		// Both sides of the parent-child link are set before saving, so the parent's collection
		// and the child's parent reference agree; the child is saved first and its id is returned,
		// then the parent is saved.
		origem.addSubOrigem(subOrigem);
		subOrigem.setOrigemPai(origem);
		Integer id = salvar(subOrigem);
		salvar(origem);
		logger.info(" Origem "+subOrigem.getNome()+" ("+id+") criada como suborigem de "+ origem.getNome());
		return id;
	}
		
	@Override
	@TransactionAttribute(REQUIRED)
	public void alterarNomeOrigem(Integer id, TipoOrigemEnum tipoOrigem, String novoNome) throws OrigemException {
		// The name checks run before the lookup, and the uniqueness check does not exclude this
		// origin, so renaming an origin to its current name throws OrigemJahExisteException.
		if(novoNome == null || novoNome.trim().equals("")) {
			throw new OrigemInvalidaException("Nome do(a) "+tipoOrigem+" é inválido(a)!");
		}
		if(existeOrigem(novoNome)) {
			throw new OrigemJahExisteException(tipoOrigem+" '"+novoNome+"' já existe!");
		}
		Origem origem = getOrigemById(id, tipoOrigem);
		String nomeAntigo = origem.getNome();
		origem.setNome(novoNome);
		salvar(origem);
		logger.info("Origem ("+origem.getTipo()+") teve seu nome alterado de "+nomeAntigo+" para "+novoNome);
	}
	
	@Override
	@TransactionAttribute(REQUIRED)
	public void alterarSubTipoOrigem(Integer id, TipoOrigemEnum tipoOrigem, SubTipoOrigemEnum subTipo) throws OrigemException {
		Origem origem = getOrigemById(id, tipoOrigem);
		SubTipoOrigemEnum subTipoAntigo = origem.getSubTipo();
		origem.setSubTipo(subTipo);
		salvar(origem);
		// toString() devolve a descricao; subtipos nulos sao aceitos
		logger.info("Origem ("+origem.getNome()+") teve seu subtipo alterado de "+subTipoAntigo+" para "+subTipo);
	}
	
	@Override
	@TransactionAttribute(SUPPORTS)
	public Origem getOrigemById(Integer id, TipoOrigemEnum tipoOrigem) throws OrigemNaoEncontradaException {
		// em.find looks up by primary key only; tipoOrigem does not filter the result and only
		// shapes the not-found message.
		Origem origem = em.find(Origem.class, id);
		if(origem==null) {
			throw new OrigemNaoEncontradaException(tipoOrigem+" não foi encontrado(a)!");
		}
		return origem;
	}
	
	@Override
	@TransactionAttribute(SUPPORTS)
	public Origem getOrigemById(Integer id) throws OrigemNaoEncontradaException {
		Origem origem = em.find(Origem.class, id);
		if(origem==null) {
			throw new OrigemNaoEncontradaException("Origem não foi encontrada!");
		}
		return origem;
	}
	
	@Override
	@TransactionAttribute(NOT_SUPPORTED)
	public List<Origem> getOrigens(TipoOrigemEnum tipo) {
		// Runs outside any transaction; the result is sorted in place by Origem's natural ordering
		// before being returned.
		Query query = em.createNamedQuery("allOrigensByTipo").setParameter("tipo", tipo);
		@SuppressWarnings("unchecked")
		List<Origem> origens = query.getResultList();
		Collections.sort(origens);
		return origens;
	}
	
	@Override
	@TransactionAttribute(NOT_SUPPORTED)
	public Origem getOrigemByNome(String nome) throws OrigemNaoEncontradaException {
		Query query = em.createNamedQuery("origemByNome").setParameter("nome", nome);
		@SuppressWarnings("unchecked")
		List<Origem> origens = query.getResultList();
		// When several rows match, only the first one the query returns is used.
		if(origens.isEmpty()) {
			throw new OrigemNaoEncontradaException("Nenhuma origem foi encontrada com nome '"+nome+"'!");			
		}
		return origens.get(0);
	}
	
	@Override
	@TransactionAttribute(NOT_SUPPORTED)
	public List<Origem> getSubOrigens(Integer idOrigem, TipoOrigemEnum tipoOrigem, TipoOrigemEnum tipoSubOrigem) throws OrigemException {
		// Keeps only direct children whose type equals tipoSubOrigem: for an EMPRESA origin with
		// CENTRO_DE_OPERACAO and DOMO children, asking for DOMO returns just the DOMO children,
		// sorted.
		Origem origem = getOrigemById(idOrigem, tipoOrigem);
		List<Origem> subOrigensSelecionadas = new ArrayList<Origem>();
		for (Origem subOrigem : origem.getSubOrigens()) {
			if(subOrigem.getTipo()==tipoSubOrigem) {
				subOrigensSelecionadas.add(subOrigem);
			}
		}
		Collections.sort(subOrigensSelecionadas);
		return subOrigensSelecionadas;
	}

	
	private Integer salvar(Origem origem) {
		// A null id means the entity was never stored, so it is persisted; otherwise merge copies
		// its state into the context, and the id is read from the argument.
		if(origem.getId() == null) {
			em.persist(origem);
		}
		else {
			em.merge(origem);
		}
		return origem.getId();
	}
	
	private boolean existeOrigem(String nome) {
		// True when origemByNome returns at least one row; create and rename call this before
		// making any change.
		Query query = em.createNamedQuery("origemByNome").setParameter("nome", nome);
		return !query.getResultList().isEmpty();
	}
	
	@Override
	@TransactionAttribute(REQUIRED)
	public void removerOrigens() {
		// Deletes every row returned by allOrigens in one transaction, without the usage or child
		// checks that removerOrigem applies.
		Query query = em.createNamedQuery("allOrigens");
		for(Object origem : query.getResultList()) {
			em.remove(origem);
		}
		logger.info("Todas as origens foram removidas.");
	}

	@Override
	@TransactionAttribute(REQUIRED)
	public void removerOrigem(Integer id, TipoOrigemEnum tipo) throws OrigemException {
		Origem origem = getOrigemById(id, tipo);
		
		// Usage is checked before children, so an origin that is in use and also has children
		// reports the usage error; the children error names only the type of the first child in
		// iteration order.
		checkSeOrigemEstahSendoUtilizada(origem);
		
		if(!origem.getSubOrigens().isEmpty()) {
			Origem subOrigem = origem.getSubOrigens().iterator().next();
			logger.info("Origem " + origem.getNome()+"("+origem.getId()+") nao foi removida pois possui suborigens associadas.");
			throw new ImpossivelRemoverOrigemException("Um(a) "+tipo+" só pode ser removido(a) se não possuir nenhum(a) "+
					subOrigem.getTipo() +" relacionado(a)!");	
		}
		em.remove(origem);
		logger.info("Origem " + origem.getNome()+"("+origem.getId()+") foi removida com sucesso.");
	}

	private void checkSeOrigemEstahSendoUtilizada(Origem origem) throws ImpossivelRemoverOrigemException {
		// The three named queries run in order, and the first one with any row decides the
		// message: documents, then templates, then users.
		Query query = em.createNamedQuery("roteirosIdByOrigem").setParameter("origem", origem);
		if(query.getResultList().size()>0) {
			throw new ImpossivelRemoverOrigemException("Não é possível remover "+origem.getNome()+"! Existe algum documento associado! Remova o documento e tente novamente!");
		}
		query = em.createNamedQuery("templateIdByOrigem").setParameter("origem", origem);
		if(query.getResultList().size()>0) {
			throw new ImpossivelRemoverOrigemException("Não é possível remover "+origem.getNome()+"! Existe algum template associado! Remova o template e tente novamente!");
		}
		query = em.createNamedQuery("allUsuariosByOrigem").setParameter("origem", origem);
		if(query.getResultList().size()>0) {
			throw new ImpossivelRemoverOrigemException("Não é possível remover "+origem.getNome()+"! Existe algum usuário associado! Remova o usuário e tente novamente!");
		}
	}

	@Override
	@TransactionAttribute(REQUIRED)
	public void removerSubOrigemEm(Integer idOrigem, TipoOrigemEnum tipoOrigem, Integer idSubOrigem, TipoOrigemEnum tipoSubOrigem) throws OrigemException {
		Origem origem = getOrigemById(idOrigem, tipoOrigem);
		/* fetch this entity just to check if it exists*/
		getOrigemById(idSubOrigem, tipoSubOrigem);
		Origem subOrigemASerRemovida=null;
		// Scans the parent's direct children by id; an id that exists but is not a child of this
		// parent ends in the OrigemException below.
		for (Origem subOrigem : origem.getSubOrigens()) {
			if(subOrigem.getId().equals(idSubOrigem)) {
				subOrigemASerRemovida = subOrigem;
			}
		}
		if(subOrigemASerRemovida==null) {
			throw new OrigemException(tipoSubOrigem+" não está associado ao "+tipoOrigem+"!");
		}
		// These checks repeat those in removerOrigem so that they fail before the parent's
		// collection is changed.
		checkSeOrigemEstahSendoUtilizada(subOrigemASerRemovida);
		if(!subOrigemASerRemovida.getSubOrigens().isEmpty()) {
			Origem subSubOrigem = subOrigemASerRemovida.getSubOrigens().iterator().next();
			throw new ImpossivelRemoverOrigemException("Um(a) "+subOrigemASerRemovida.getTipo()+" só pode ser removido(a) se não possuir nenhum(a) "+
					subSubOrigem.getTipo() +" relacionado(a)!");	
		}
		// The child is taken out of the parent's collection and the parent saved before
		// removerOrigem deletes it, so the parent no longer holds the removed entity;
		// removerOrigem then looks the child up again and repeats its checks.
		origem.getSubOrigens().remove(subOrigemASerRemovida);
		salvar(origem);
		removerOrigem(idSubOrigem, tipoSubOrigem);
	}

	@Override
	@TransactionAttribute(SUPPORTS)
	public List<String> getListaDeNomesOrigens(TipoOrigemEnum tipoOrigem) {
		// Names come back in whatever order the nomesOrigens query gives; unlike getOrigens, no
		// sort is applied here.
		Query query = em.createNamedQuery("nomesOrigens").setParameter("tipo", tipoOrigem);
		@SuppressWarnings("unchecked")
		List<String> nomesOrigens = query.getResultList();
		return nomesOrigens;
	}
	

}
