/*
 * Manages APP elements (the ATIVIDADE, EFEITO, EQUIPAMENTO, MEDIDA_PREVENTIVA and PERIGO kinds) as
 * a stateless EJB backed by JPA named queries. Creation resolves the given origin to its related
 * operation service, rejects empty or duplicate descriptions, and saves through salvar, which also
 * clears the cached route views for that origin. Renaming to a description that already exists
 * merges the edited element into the existing one. Each App using the edited element is repointed,
 * and if that makes it equal to another App, its APPM items move to that App. Removal is refused
 * while any App still references the element.
 */
package rtm.app;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import oracle.j2ee.ejb.StatelessDeployment;

import rtm.app.exception.ElementoDeAppNaoEncontradoException;
import rtm.app.exception.ElementoDeAppNaoPodeSerRemovidoException;
import rtm.app.exception.ImpossivelCriarElementoDeAppException;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.SubTipoOrigemEnum;
import rtm.roteiro.cache.CacheRoteiroVisualizacao;

@Stateless(name = "rtm/StatelessElementoDeAppManager")
@StatelessDeployment(transactionTimeout=100)
@Remote(ElementoDeAppManager.class)
public class StatelessElementoDeAppManager implements ElementoDeAppManager {

	private static final Logger logger = Logger.getLogger(StatelessElementoDeAppManager.class.getName());

	/**
	 * Used only during merges, to find an App that already has the same five element ids and
	 * subtype.
	 */
	@EJB
	private AppManager appManager;
	
    @PersistenceContext(unitName = "rtm")
    protected EntityManager em;
    
    /**
     * Runs outside any transaction. The named query matches only type, status and subtype, so
     * every such element is loaded and then filtered in memory by its origin relation.
     */
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<ElementoDeApp> getListaDeElementosDeApp(Origem origem, ElementoDeAppEnum tipo, ElementoDeAppStatusEnum status, SubTipoOrigemEnum subTipoOrigem) throws OrigemException {
		// A null subtype returns an empty list without querying.
		if (subTipoOrigem == null) {
			return Collections.emptyList();
		}
    	Query query = em.createNamedQuery("elementoDeAppByTipoAndStatus").setParameter("tipo", tipo).setParameter("status", status)
    	.setParameter("subTipoOrigem", subTipoOrigem);
    	List<ElementoDeApp> resultado = getElementosRelacionadosCom(origem, query.getResultList());
    	// Sorts by ElementoDeApp's natural order; this changes only the new filtered list, not the
    	// query result.
    	Collections.sort(resultado);
    	return resultado;
    }

	/**
	 * Convenience overload that creates the element with status DEFINITIVO.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer criarElementoDeApp(Origem origem, String descricao, ElementoDeAppEnum tipo, SubTipoOrigemEnum subTipoOrigem) throws ImpossivelCriarElementoDeAppException, OrigemException {
    	return criarElementoDeApp(origem, descricao, tipo, ElementoDeAppStatusEnum.DEFINITIVO, subTipoOrigem);
    }

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer criarElementoDeApp(Origem origem, String descricao, ElementoDeAppEnum tipo, ElementoDeAppStatusEnum status, SubTipoOrigemEnum subTipoOrigem) throws ImpossivelCriarElementoDeAppException, OrigemException {
    	ElementoDeApp elemento = new ElementoDeApp();
    	// The origin is swapped for its related operation service before validation, so the
    	// duplicate check and the stored origin both use that service rather than the caller's
    	// origin.
    	origem = origem.getServicoDeOperacaoRelacionado();
    	validarParaCriacao(origem, descricao, tipo, subTipoOrigem);
    	elemento.setOrigem(origem);
    	elemento.setDescricao(descricao);
    	elemento.setTipo(tipo);
    	elemento.setStatus(status);
    	elemento.setSubTipoOrigem(subTipoOrigem);
    	// Returns the id the element holds once salvar has persisted it.
    	return salvar(elemento);
    }

    /**
     * Matches exact description, type, subtype and the origin's related operation service, the
     * same origin form that creation stores; true when at least one row matches.
     */
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public boolean existeElementoDeApp(Origem origem, String descricao, ElementoDeAppEnum tipo, SubTipoOrigemEnum subTipoOrigem) throws OrigemException {
    	Query query = em.createNamedQuery("elementoDeAppByDescricaoTipoOrigem")
    		.setParameter("tipo", tipo)
    		.setParameter("descricao", descricao)
    		.setParameter("origem", origem.getServicoDeOperacaoRelacionado())
    		.setParameter("subTipoOrigem", subTipoOrigem);
    	return !query.getResultList().isEmpty();
    }

    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public ElementoDeApp getElementoDeAppByDescricao(Origem origem, String descricao, ElementoDeAppEnum tipo, SubTipoOrigemEnum subTipoOrigem) throws ElementoDeAppNaoEncontradoException, OrigemException {
    	// A null description is reported as not found instead of being sent to the query.
    	if (descricao == null) {
    		throw new ElementoDeAppNaoEncontradoException(tipo + " não pode ser nulo!");
    	}
    	
    	// Unlike existeElementoDeApp this query has no origin parameter; origin matching is done
    	// afterwards in memory with estahRelacionadoCom.
    	Query query = em.createNamedQuery("elementoDeAppByDescricaoTipo")
    		.setParameter("tipo", tipo)
    		.setParameter("descricao", descricao)
    		.setParameter("subTipoOrigem", subTipoOrigem);
    	
    	List<ElementoDeApp> resultado = getElementosRelacionadosCom(origem, query.getResultList());
    	
    	if (resultado.isEmpty()) {
    		throw new ElementoDeAppNaoEncontradoException("Descrição '" + descricao + "' do tipo '" + tipo + "' não foi encontrada!");
    	} else {
    		// When several related elements share the description, the first one in query order is
    		// returned.
    		return resultado.get(0);
    	}
	}

    
	/**
	 * A null id means a new entity, which is persisted; any other element is merged. Afterwards
	 * the route view cache for the element's operation service is cleared so that views do not
	 * keep the old data.
	 */
	private Integer salvar(ElementoDeApp elemento) {
		if (elemento.getId() == null) {
    		em.persist(elemento);
    	} else {
    		em.merge(elemento);
    	}
    	try {
			CacheRoteiroVisualizacao.getInstancia().clearCacheByOrigem(elemento.getOrigem().getServicoDeOperacaoRelacionado());
		} catch (OrigemException e) {
			// A failure to resolve the origin only skips the cache clear; the save itself stands
			// and the id is still returned.
			logger.warning("Nunca deve ser lançado! Erro: " + e.getMessage());
		}
    	return elemento.getId();
	}

    @TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void alterarElementoDeApp(Usuario usuario, Integer id, String descricao, ElementoDeAppEnum tipo) throws ElementoDeAppNaoEncontradoException, ImpossivelCriarElementoDeAppException, OrigemException {
    	// Throws ElementoDeAppNaoEncontradoException when the id does not exist; the type is used
    	// only in the message.
    	ElementoDeApp elemento = getElementoDeAppById(id, tipo);
    	
		if (!usuario.possuiOrigemRelacionada(elemento.getOrigem())) {
			throw new OrigemException("Usuário sem permissão para alterar dados do " + elemento.getOrigem() + "!");
		}
    	
		// This check trims, while validarParaCriacao does not, so a description made only of
		// spaces can be created but is refused here.
		if (descricao == null || "".equals(descricao.trim())) {
    		throw new ImpossivelCriarElementoDeAppException(elemento.getTipo() + " não pode ser nulo ou vazio!");
    	}

		// Renaming to the current description skips the existence check and simply saves. Example:
		// renaming "A" to "B" when "B" already exists for the same origin, type and subtype merges
		// "A" into "B" instead of saving "A" under the new name.
		if (!descricao.equals(elemento.getDescricao()) && existeElementoDeApp(elemento.getOrigem(), descricao, elemento.getTipo(), elemento.getSubTipoOrigem())) {
			logger.warning(elemento.getTipo() + " '" + descricao + "' já está cadastrado! Vai unificar os elementos.");
    		
    		ElementoDeApp elementoJaExistente = getElementoDeAppByDescricao(elemento.getOrigem(), descricao, elemento.getTipo(), elemento.getSubTipoOrigem());
    		// After the merge the edited element is removed, so the id passed in no longer exists.
    		unificarElementosDeApp(elemento, elementoJaExistente);
    	} else {
    		elemento.setDescricao(descricao);
    		salvar(elemento);
    	}
    }

	/**
	 * Rejects null or exactly empty descriptions, then any element already stored with the same
	 * origin, description, type and subtype.
	 */
	private void validarParaCriacao(Origem origem, String descricao, ElementoDeAppEnum tipo, SubTipoOrigemEnum subTipoOrigem) throws ImpossivelCriarElementoDeAppException, OrigemException {
    	if (descricao == null || "".equals(descricao)) {
    		throw new ImpossivelCriarElementoDeAppException(tipo + " não pode ser nulo ou vazio!");
    	}
    	
    	if (existeElementoDeApp(origem, descricao, tipo, subTipoOrigem)) {
    		logger.warning(tipo + " '" + descricao + "' já está cadastrado!");
    		throw new ImpossivelCriarElementoDeAppException(tipo + " '" + descricao + "' já está cadastrado(a)!");
    	}
    }

    /**
     * Repoints every App that uses the edited element to the existing one. Each App is then either
     * merged as is or folded into an identical App. The edited element is removed only at the end,
     * once no App refers to it.
     */
    private void unificarElementosDeApp(ElementoDeApp elementoEditado, ElementoDeApp elementoJaExistente) {
    	List<App> apps = getAppsRelacionadasComElemento(elementoEditado.getId(), elementoEditado.getTipo());
    	
    	for (App app : apps) {
    		setElementoDeApp(app, elementoJaExistente);
    		
    		// The lookup runs after setElementoDeApp, so the replaced slot already carries the
    		// existing element's id; the result is the App this one would now duplicate, or null.
    		App appJaExistente = appManager.getAppByIdElementos(app.getEquipamento().getId(), app.getAtividade().getId(), app.getPerigo().getId(), app.getEfeito().getId(), app.getMedidaPreventiva().getId(), app.getSubTipoOrigem());
    		if (appJaExistente == null) {
    			em.merge(app);
    		} else {
    			unificarApps(app, appJaExistente);
    		}
    	}
    	
    	em.remove(elementoEditado);
	}

	@SuppressWarnings("unchecked")
	private void unificarApps(App app, App appJaExistente) {
		// Each APPM that contains the App being folded gets its item pointed at the surviving App.
		// When the APPM already holds that App, the item is dropped from the list and deleted
		// instead.
		List<Appm> appms = em.createNamedQuery("appmByApp").setParameter("idApp", app.getId()).getResultList();
		for (Appm appm : appms) {
			ItemDeAppm itemAppm = appm.getItemDeAppmByIdApp(app.getId());
				
			if (!appm.possuiApp(appJaExistente.getId())) {
				itemAppm.setApp(appJaExistente);
			} else {
				// Não pode ter um item de APP com uma mesma APP
				appm.getItensDeAppm().remove(itemAppm);
				em.remove(itemAppm);
			}
			em.merge(appm);
		}
		
		// The folded App is removed only after no APPM item refers to it.
		em.remove(app);
	}

	private void setElementoDeApp(App app, ElementoDeApp elemento) {
		// The slot to replace follows the element's own type; a type with no case here leaves the
		// App unchanged.
		switch (elemento.getTipo()) {
		case ATIVIDADE:
			app.setAtividade(elemento);
			break;
		case EFEITO:
			app.setEfeito(elemento);
			break;
		case EQUIPAMENTO:
			app.setEquipamento(elemento);
			break;
		case MEDIDA_PREVENTIVA:
			app.setMedidaPreventiva(elemento);
			break;
		case PERIGO:
			app.setPerigo(elemento);
			break;
		}
	}

    /**
     * Looks the element up by id, checks that the user is related to its origin, and refuses
     * removal while any App references it.
     */
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void removerElementoDeApp(Usuario usuario, Integer id, ElementoDeAppEnum tipoElementoDeApp) throws ElementoDeAppNaoEncontradoException, ElementoDeAppNaoPodeSerRemovidoException, OrigemException {
		ElementoDeApp elemento = getElementoDeAppById(id, tipoElementoDeApp);
    	
		if (!usuario.possuiOrigemRelacionada(elemento.getOrigem())) {
			throw new OrigemException("Usuário sem permissão para remover dados do " + elemento.getOrigem() + "!");
		}
		
    	if (existeElementoDeAppRelacionadoComApp(id, tipoElementoDeApp)) {
    		throw new ElementoDeAppNaoPodeSerRemovidoException("Remoção não permitida! " + tipoElementoDeApp.getDescricao() +  " está sendo usado por APP!");
    	}
    	
    	em.remove(elemento);
    }

    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public boolean existeElementoDeAppRelacionadoComApp(Integer id, ElementoDeAppEnum tipoElementoDeApp) {
    	return !getAppsRelacionadasComElemento(id, tipoElementoDeApp).isEmpty();
    }
	
	/**
	 * Each element type has its own named query and parameter name for the App slot that holds
	 * that element.
	 */
	private List<App> getAppsRelacionadasComElemento(Integer idElemento, ElementoDeAppEnum tipoElemento) {
		Query query = null;
    	if (tipoElemento == ElementoDeAppEnum.EQUIPAMENTO) {
    		query = em.createNamedQuery("getAppByIdEquipamento").setParameter("idEquipamento", idElemento);
    	} else if (tipoElemento == ElementoDeAppEnum.ATIVIDADE) {
    		query = em.createNamedQuery("getAppByIdAtividade").setParameter("idAtividade", idElemento);
    	} else if (tipoElemento == ElementoDeAppEnum.PERIGO) {
    		query = em.createNamedQuery("getAppByIdPerigo").setParameter("idPerigo", idElemento);
    	} else if (tipoElemento == ElementoDeAppEnum.EFEITO) {
    		query = em.createNamedQuery("getAppByIdEfeito").setParameter("idEfeito", idElemento);
    	} else if (tipoElemento == ElementoDeAppEnum.MEDIDA_PREVENTIVA) {
    		query = em.createNamedQuery("getAppByIdMedidaPreventiva").setParameter("idMedidaPreventiva", idElemento);
    	}
    	
		return query.getResultList();
	}

    /**
     * Deletes every element returned by allElementosDeApp one at a time in a single transaction,
     * with no permission or usage check and no cache clearing.
     */
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void removerElementosDeApp() {
    	Query query = em.createNamedQuery("allElementosDeApp");
    	for (ElementoDeApp elemento : (List<ElementoDeApp>) query.getResultList()) {
    		em.remove(elemento);
    	}

	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public ElementoDeApp getElementoDeAppById(Integer id, ElementoDeAppEnum tipo) throws ElementoDeAppNaoEncontradoException {
		// Looks up by primary key only; the type is not compared with the element's own type and
		// appears only in the exception message.
		ElementoDeApp elemento = em.find(ElementoDeApp.class, id);
		
		if (elemento == null) {
			throw new ElementoDeAppNaoEncontradoException(tipo + " inexistente!");
		}
		
		return elemento;
	}

	/**
	 * Keeps the elements whose origin estahRelacionadoCom the given origin, in their original
	 * order, and returns them in a new list.
	 */
	private List<ElementoDeApp> getElementosRelacionadosCom(Origem origem, List<ElementoDeApp> elementos) {
		List<ElementoDeApp> elementosFiltrados = new ArrayList<ElementoDeApp>();
		for (ElementoDeApp elementoDeApp : elementos) {
			if (elementoDeApp.getOrigem().estahRelacionadoCom(origem)) {
				elementosFiltrados.add(elementoDeApp);
			}
		}
		return elementosFiltrados;
	}
	
}
