/*
 * Loads, searches, removes and changes the execution state of roteiros (documents) and their
 * procedimentos and ações as a stateless bean over the JPA EntityManager. Search lists for a tipo
 * and origem are built once by getElementoRoteiroResultadoDeBusca(tipo, origem) and kept in a
 * shared cache. Most list methods (subestações, equipamentos, tipos) then filter that cached list
 * using values that RoteiroPatternUtil parses from each roteiro name. Removals and execution state
 * changes check the lock manager first, then change the entity and save it in the caller's
 * transaction. Execution updates write to the database and also to any copy held in the edit
 * cache.
 */
package rtm.roteiro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.hibernate.jpa.TypedParameterValue;
import org.hibernate.type.StringType;

import oracle.j2ee.ejb.StatelessDeployment;

import rtm.auditoria.LocalExecucaoEnum;
import rtm.auditoria.LogDeExecucao;
import rtm.auditoria.LogDeOperacao;
import rtm.auditoria.OrigemDoTempoEnum;
import rtm.auditoria.TipoLogDeExecucaoEnum;
import rtm.auditoria.TipoLogDeOperacaoEnum;
import rtm.auditoria.exception.LogDeExecucaoException;
import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.OrigemNaoEncontradaException;
import rtm.origem.TipoOrigemEnum;
import rtm.roteiro.cache.CacheRoteiroElementoRoteiroResultadoDeBusca;
import rtm.roteiro.cache.CacheRoteiroVisualizacao;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.ElementoProcedimentoResultadoDeBusca;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.roteiro.web.TipoResultadoDeBuscaEnum;
import rtm.tempo.GerenciadorDeTempo;
import rtm.util.Documento;
import rtm.util.FormatadorDeDatas;
import rtm.util.LoggingUtils;
import rtm.util.RoteiroPatternUtil;
import rtm.util.RoteiroPersistenciaUtils;
import rtm.util.StringUtils;
import rtm.util.cache.CacheEdicao;
import rtm.util.exception.ErroValidacaoException;
import rtm.util.lock.LockException;
import rtm.util.lock.LockManager;
import rtm.util.web.CampoEnum;
import rtm.util.web.ElementoErroValidacao;

/**
 * Exposed remotely through RoteiroManager. The bean keeps no state of its own between calls: every
 * method works only from its arguments, the injected EntityManager and lock manager, and the
 * singleton caches reached through getInstancia. The deployment annotation sets a transaction
 * timeout of 100.
 */
@Stateless(name = "rtm/StatelessRoteiroManager")
@Remote(RoteiroManager.class)
@StatelessDeployment(transactionTimeout = 100)
public class StatelessRoteiroManager implements RoteiroManager {

	private static Logger logger = Logger
	        .getLogger(StatelessRoteiroManager.class.getName());

	/**
	 * Persistence context of unit rtm. Every find and named query in this bean goes through it,
	 * and whether a call runs inside a transaction comes from the TransactionAttribute on the
	 * public method that was invoked.
	 */
	@PersistenceContext(unitName = "rtm")
	protected EntityManager em;

	/**
	 * Consulted before every removal and execution state change. checkIfIsLocked is declared to
	 * throw LockException when the roteiro is locked, which stops the operation before anything is
	 * modified.
	 */
	@EJB
	private LockManager lockManager;

	/**
	 * Never reads or writes the visualization cache. Callers that modify and then save the roteiro
	 * therefore work on an entity loaded from the EntityManager, not on a shared cached copy.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public Roteiro getRoteiroById(Integer id) throws RoteiroException {
		return getRoteiroById(id, false);
	}

	/**
	 * Reads the edit cache, not the database. The cast throws ClassCastException if the cached
	 * Documento for this id is some other kind, and a null entry casts to null.
	 */
	public Roteiro getRoteiroEmCacheById(Integer id) throws RoteiroException {
		return (Roteiro) CacheEdicao.getInstancia().get(id);
	}

	/**
	 * With useCache, a hit in the visualization cache is returned before any database access and
	 * before the deleted-state check. On a miss the entity is loaded, checked and then cached.
	 * Without useCache the cache is neither read nor written. For example, an id with no row
	 * throws "Documento não cadastrado!", and a row whose tipo reports isDeletado throws
	 * "Documento removido!".
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public Roteiro getRoteiroById(Integer id, boolean useCache)
	        throws RoteiroException {
		LoggingUtils.TraceData t =
		        new LoggingUtils.TraceData("Get Roteiro Visualizacao " + id);
		Roteiro roteiro = null;
		if (useCache) {
			roteiro = CacheRoteiroVisualizacao.getInstancia().getRoteiro(id);
			if (roteiro != null) {
				LoggingUtils
				        .trace(logger,
				                "Roteiro recuperado da cache com sucesso: "
				                        + roteiro.getLogInfo(), t);
				return roteiro;
			}
			LoggingUtils.trace(logger, "Roteiro nao encontrado na cache", t);
		}
		roteiro = em.find(Roteiro.class, id);
		LoggingUtils.trace(logger,
		        "Consulta para recuperar roteiro do do banco realizada", t);
		if (roteiro == null) {
			throw new RoteiroException("Documento não cadastrado!");
		}
		// Deleted roteiros still have rows, so this check keeps them from being returned. Because
		// it runs before the cache put, a deleted roteiro is never placed in the visualization
		// cache.
		if (roteiro.getTipo().isDeletado()) {
			throw new RoteiroException("Documento removido!");
		}
		if (useCache) {
			CacheRoteiroVisualizacao.getInstancia().put(id, roteiro);
			LoggingUtils.trace(logger,
			        "Roteiro colocado em cache: " + roteiro.getLogInfo(), t);
		}

		LoggingUtils
		        .trace(logger,
		                "Roteiro recuperado do banco com sucesso: "
		                        + roteiro.getLogInfo(), t);
		return roteiro;
	}

	/**
	 * Wraps the roteiro for display. Procedure signatures are generated only when its estado is
	 * executável. That step needs the origem names grouped by tipo, which costs one nomesOrigens
	 * query per TipoOrigemEnum value.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public RoteiroDecorado getRoteiroDecoradoById(Integer id, boolean useCache)
	        throws RoteiroException {
		RoteiroDecorado roteiroDecorado =
		        new RoteiroDecorado(getRoteiroById(id, useCache));
		if (roteiroDecorado.getEstado().isExecutavel()) {
			roteiroDecorado.gerarAssinaturasProcedimentos(
			        getNomesOrigensValidas());
		}
		return roteiroDecorado;
	}

	/**
	 * Builds a map with one entry per TipoOrigemEnum value. Each entry holds the names returned by
	 * the nomesOrigens query for that tipo, so a tipo with no origens maps to an empty list rather
	 * than being left out.
	 */
	private Map<TipoOrigemEnum, Collection<String>> getNomesOrigensValidas() {
		Map<TipoOrigemEnum, Collection<String>> origens =
		        new HashMap<TipoOrigemEnum, Collection<String>>();
		for (TipoOrigemEnum tipoOrigem : TipoOrigemEnum.values()) {
			origens.put(tipoOrigem, getNomesOrigens(tipoOrigem));
		}
		return origens;
	}

	/**
	 * A null id collection yields an empty list. Otherwise results follow the collection's
	 * iteration order. The first id that fails aborts the whole call with its RoteiroException, so
	 * callers never receive a partial list.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<RoteiroDecorado> getRoteirosDecoradosById(
	        Collection<Integer> ids, boolean useCache) throws RoteiroException {
		List<RoteiroDecorado> roteirosDecorados =
		        new ArrayList<RoteiroDecorado>();
		if (ids != null) {
			for (Integer id : ids) {
				roteirosDecorados.add(getRoteiroDecoradoById(id, useCache));
			}
		}
		return roteirosDecorados;
	}

	/**
	 * Procura Procedimento através do Id
	 * 
	 * @param id
	 *            do Procedimento
	 * @return Procedimento - Retorna o procedimento procurado
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public Procedimento getProcedimentoById(Integer id) throws RoteiroException {
		// Unlike getRoteiroById, there is no deleted-state check; any procedimento row found is
		// returned as is.
		Procedimento proc = em.find(Procedimento.class, id);
		if (proc == null) {
			logger.warning("ERRO: O procedimento <" + id
			        + "> não existe!");
			throw new RoteiroException("Procedimento não cadastrado!");
		}
		return proc;
	}

	/**
	 * Procura Acao através do Id
	 * 
	 * @param id
	 *            do Acao
	 * @return Acao - Retorna a acao procurada
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public Acao getAcaoById(Integer id) throws RoteiroException {
		Acao acao = em.find(Acao.class, id);
		if (acao == null) {
			logger.warning("ERRO: A ação <" + id
			        + "> não existe!");
			throw new RoteiroException("Ação não cadastrada!");
		}
		return acao;
	}

	/**
	 * REQUIRED makes this join the caller's transaction. Finalization, interruption, cancellation
	 * and analysis all end here, so their new signature and tipo are written in the same
	 * transaction as the checks that allowed them.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer salvar(Roteiro roteiro) {
		return RoteiroPersistenciaUtils.salvar(em, roteiro);
	}

	/**
	 * Runs outside any transaction and returns whatever getElementoRoteiroResultadoDeBusca(tipo,
	 * origem) gives, cached or freshly built.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<ElementoRoteiroResultadoDeBusca> getRoteiros(
	        TipoRoteiroEnum tipo, Origem origem) throws RoteiroException {
		List<ElementoRoteiroResultadoDeBusca> elementos = getElementoRoteiroResultadoDeBusca(
		        tipo, origem);
		return elementos;
	}

	/**
	 * Removes roteiros in three passes. The first covers every pre-operacional tipo, the second
	 * every operacional tipo, and the third obsoleto, executável and deletado tipos; a tipo
	 * matching none of these predicates is not touched. Each roteiro goes through
	 * removerSemManterObsoletos, so a single locked roteiro throws LockException and stops the
	 * remaining removals.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void removerTodos() throws RoteiroException, LockException {
		for (TipoRoteiroEnum tipo : TipoRoteiroEnum.values()) {
			if (tipo.isPreOperacional()) {
				Query query = em.createNamedQuery("roteirosByEstado")
				        .setParameter("estado", tipo);
				// The query result is copied into a LinkedList so the loop walks a separate list
				// while removals happen inside it.
				for (Roteiro roteiro : new LinkedList<Roteiro>(
				        query.getResultList())) {
					removerSemManterObsoletos(roteiro);
				}
			}
		}
		for (TipoRoteiroEnum tipo : TipoRoteiroEnum.values()) {
			if (tipo.isOperacional()) {
				Query query = em.createNamedQuery("roteirosByEstado")
				        .setParameter("estado", tipo);
				for (Roteiro roteiro : new LinkedList<Roteiro>(
				        query.getResultList())) {
					removerSemManterObsoletos(roteiro);
				}
			}
		}
		for (TipoRoteiroEnum tipo : TipoRoteiroEnum.values()) {
			if (tipo.isObsoleto() || tipo.isExecutavel() || tipo.isDeletado()) {
				Query query = em.createNamedQuery("roteirosByEstado")
				        .setParameter("estado", tipo);
				for (Roteiro roteiro : new LinkedList<Roteiro>(
				        query.getResultList())) {
					removerSemManterObsoletos(roteiro);
				}
			}
		}
	}

	/**
	 * The lock check comes first so a locked roteiro is left untouched. The delete itself, with
	 * whatever it removes along with the roteiro, is done by RoteiroPersistenciaUtils.remover.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void removerSemManterObsoletos(Roteiro roteiro) throws LockException {
		lockManager.checkIfIsLocked(roteiro.getId());
		RoteiroPersistenciaUtils.remover(em, roteiro);
	}

	/**
	 * Loads without the cache, so an unknown id or a deleted roteiro fails with RoteiroException
	 * before the lock is even checked.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void removerSemManterObsoletos(Integer id) throws RoteiroException,
	        LockException {
		removerSemManterObsoletos(getRoteiroById(id));
	}

	/**
	 * Remove um roteiro que possui roteiros obsoletos associados.
	 * 
	 * @param roteiro
	 *            o roteiro a ser removido
	 * @throws LockException
	 *             se o roteiro estiver em lock
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private void removerMantendoObsoletos(Roteiro roteiro) throws LockException {
		// Same lock-first order as removerSemManterObsoletos. The only difference is that the
		// removal goes through RoteiroPersistenciaUtils.removerMantendoObsoletos, which handles
		// the roteiro's associated obsolete roteiros.
		lockManager.checkIfIsLocked(roteiro.getId());
		RoteiroPersistenciaUtils.removerMantendoObsoletos(em, roteiro);
	}

	/**
	 * The textual version is simply Roteiro.toString of the entity loaded without the cache.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public String getVersaoTextual(Integer id) throws RoteiroException {
		Roteiro roteiro = getRoteiroById(id);
		return roteiro.toString();
	}

	/**
	 * The operation log is built before removal, while the roteiro and its tipo name are still
	 * loaded, with a timestamp from the GerenciadorDeTempo clock. It is persisted only after
	 * removerRoteiro returns, so a failed removal persists no log.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void remover(Usuario usuario, Integer id) throws RoteiroException,
	        LockException {
		Roteiro roteiro = getRoteiroById(id);
		LogDeOperacao log = new LogDeOperacao(usuario, roteiro, roteiro
		        .getTipo().name(), GerenciadorDeTempo.getInstancia()
		        .getClock(), TipoLogDeOperacaoEnum.REMOVER);
		removerRoteiro(roteiro);
		em.persist(log);
	}

	/**
	 * Removal is refused while the roteiro still points to an operacional version. Otherwise, a
	 * roteiro with at least one obsolete roteiro uses the variant that keeps them, and one with a
	 * null or empty obsolete set is removed plainly.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private void removerRoteiro(Roteiro roteiro) throws RoteiroException,
	        LockException {
		if (roteiro.getRoteiroOperacional() != null) {
			logger.warning("ERRO: O roteiro <" + roteiro.getNome()
			        + "> não pode ser removido porque também encontra-se em estado OPERACIONAL!");
			throw new RoteiroException(
			        "Este documento não pode ser removido porque também encontra-se em estado OPERACIONAL!");
		}

		if (roteiro.getRoteirosObsoletos() != null
		        && !roteiro.getRoteirosObsoletos().isEmpty()) {
			removerMantendoObsoletos(roteiro);
		}
		else {
			removerSemManterObsoletos(roteiro);
		}
	}

	/**
	 * Unlike the cached search, this runs fresh queries on every call with the name upper-cased
	 * and wrapped in % wildcards. An empty result is an error here, not an empty list.
	 * getRoteirosRelacionadosComInstalacao calls it with an empty name, which gives the pattern
	 * %%.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorNome(
	        String nomeRoteiro, TipoRoteiroEnum tipo, Origem origem)
	        throws RoteiroException {
		List<ElementoRoteiroResultadoDeBusca> elementos = getElementoRoteiroResultadoDeBusca(
		        tipo, origem, nomeRoteiro);
		if (elementos.isEmpty()) {
			throw new RoteiroException("Documento não cadastrado!");
		}
		return elementos;
	}

	/**
	 * Filters the cached list in memory by the equipment type that RoteiroPatternUtil parses from
	 * each element's name. The comparison is an exact, case-sensitive String.equals, and no match
	 * gives an empty list rather than an exception.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorTipo(
	        String tipoEquip, TipoRoteiroEnum tipoRoteiro, Origem origem)
	        throws RoteiroException {
		List<ElementoRoteiroResultadoDeBusca> resultado = new ArrayList<ElementoRoteiroResultadoDeBusca>();
		List<ElementoRoteiroResultadoDeBusca> elementos = getElementoRoteiroResultadoDeBusca(
		        tipoRoteiro, origem);
		for (ElementoRoteiroResultadoDeBusca elemento : elementos) {
			if (RoteiroPatternUtil.getInstancia().getTipoEquipamentoRoteiro(
			        elemento.getNome(), tipoRoteiro).equals(tipoEquip)) {
				resultado.add(elemento);
			}
		}
		return resultado;
	}

	/**
	 * Keeps elements whose parsed subestação list contains the given subestação. Unlike the
	 * equipment-type filter, the origem is also passed to the parser here.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorSubestacao(
	        String subestacao, TipoRoteiroEnum tipoRoteiro, Origem origem)
	        throws RoteiroException {
		List<ElementoRoteiroResultadoDeBusca> resultado = new ArrayList<ElementoRoteiroResultadoDeBusca>();
		List<ElementoRoteiroResultadoDeBusca> elementos = getElementoRoteiroResultadoDeBusca(
		        tipoRoteiro, origem);
		for (ElementoRoteiroResultadoDeBusca elemento : elementos) {
			if (RoteiroPatternUtil.getInstancia()
			        .getSubestacoesEmpresaRoteiro(elemento.getNome(),
			                tipoRoteiro, origem).contains(subestacao)) {
				resultado.add(elemento);
			}
		}
		return resultado;
	}

	/**
	 * Keeps only elements that pass both the subestação filter and the equipment-type filter.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorSubestacaoETipo(
	        String subestacao, String tipoEquipamento,
	        TipoRoteiroEnum tipoRoteiro, Origem origem) throws RoteiroException {
		List<ElementoRoteiroResultadoDeBusca> resultado = new ArrayList<ElementoRoteiroResultadoDeBusca>();
		List<ElementoRoteiroResultadoDeBusca> elementos = getElementoRoteiroResultadoDeBusca(
		        tipoRoteiro, origem);
		for (ElementoRoteiroResultadoDeBusca elemento : elementos) {
			if (RoteiroPatternUtil.getInstancia()
			        .getSubestacoesEmpresaRoteiro(elemento.getNome(),
			                tipoRoteiro, origem).contains(subestacao)
			        && RoteiroPatternUtil.getInstancia()
			                .getTipoEquipamentoRoteiro(elemento.getNome(),
			                        tipoRoteiro).equals(tipoEquipamento)) {
				resultado.add(elemento);
			}
		}
		return resultado;
	}

	/**
	 * Uses the same subestação filter but excludes the given equipment type. Within one
	 * subestação, this method and buscarRoteirosPorSubestacaoETipo together return every element,
	 * with none in both results.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorSubestacaoETipoDiferenteDe(
	        String subestacao, String tipoEquipamento,
	        TipoRoteiroEnum tipoRoteiro, Origem origem) throws RoteiroException {
		List<ElementoRoteiroResultadoDeBusca> resultado = new ArrayList<ElementoRoteiroResultadoDeBusca>();
		List<ElementoRoteiroResultadoDeBusca> elementos = getElementoRoteiroResultadoDeBusca(
		        tipoRoteiro, origem);
		for (ElementoRoteiroResultadoDeBusca elemento : elementos) {
			if (RoteiroPatternUtil.getInstancia()
			        .getSubestacoesEmpresaRoteiro(elemento.getNome(),
			                tipoRoteiro, origem).contains(subestacao)
			        && !RoteiroPatternUtil.getInstancia()
			                .getTipoEquipamentoRoteiro(elemento.getNome(),
			                        tipoRoteiro).equals(tipoEquipamento)) {
				resultado.add(elemento);
			}
		}
		return resultado;
	}

	/**
	 * Returns the first element, in the cached list's sorted order, whose equipment equals the
	 * name exactly. Later elements with the same equipment are never reached, and no match throws
	 * instead of returning null.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public ElementoRoteiroResultadoDeBusca buscarRoteiroPorEquipamento(
	        String nomeEquipamento, TipoRoteiroEnum tipoRoteiro, Origem origem)
	        throws RoteiroException {
		List<ElementoRoteiroResultadoDeBusca> elementos = getElementoRoteiroResultadoDeBusca(
		        tipoRoteiro, origem);
		for (ElementoRoteiroResultadoDeBusca elemento : elementos) {
			if (elemento.getEquipamento().equals(nomeEquipamento)) {
				return elemento;
			}
		}
		throw new RoteiroException("Documento não cadastrado!");
	}

	/**
	 * Every element query binds the same three parameters: tipoAssinatura from the tipo's search
	 * signature, estado as the tipo itself, and origem. Only the pre-operacional queries also
	 * declare assinaturaAprovacao, so the flag must match the named query; JPA throws
	 * IllegalArgumentException when a parameter name is not in the query.
	 */
	private Query montaConsultaBuscarElementosRoteiro(String nomeConsulta,
	        TipoRoteiroEnum tipo, Origem origem,
	        boolean utilizaaAssinaturaAprovacao) {
		Query query = em.createNamedQuery(nomeConsulta).setParameter(
		        "tipoAssinatura", tipo.getTipoAssParaBusca())
		        .setParameter("estado", tipo).setParameter("origem",
		                origem);
		if (utilizaaAssinaturaAprovacao) {
			TipoAssinaturaEnum assinaturaAprovacao = tipo.getTipoDeAssinatura(
			        OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO);
			query.setParameter("assinaturaAprovacao", assinaturaAprovacao);
		}
		return query;
	}

	/**
	 * Central source of the search lists used by most methods here. For a pre-operacional tipo,
	 * four named queries run, and each group is tagged with its own TipoResultadoDeBuscaEnum; any
	 * other tipo uses one query tagged RESULTADO_RTM_COMDATA. The
	 * buscarElementosRoteiroSemAssinatura rows are then added for every tipo, tagged
	 * RESULTADO_RTM_SEMDATA.
	 */
	private List<ElementoRoteiroResultadoDeBusca> getElementoRoteiroResultadoDeBusca(
	        TipoRoteiroEnum tipo, Origem origem) throws RoteiroException {
		List<ElementoRoteiroResultadoDeBusca> resultado = CacheRoteiroElementoRoteiroResultadoDeBusca
		        .getInstancia().get(tipo, origem);
		// Any non-null cached list, even an empty one, counts as a hit; only null triggers the
		// queries.
		if (resultado != null) {
			return resultado;
		}

		resultado = new ArrayList<ElementoRoteiroResultadoDeBusca>();

		if (tipo.isPreOperacional()) {
			Query querySemAprovacao = montaConsultaBuscarElementosRoteiro(
			        "buscarElementosRoteiroPreSemAprovacao", tipo, origem, true);
			Query queryElementosPodeOperacionalizar = montaConsultaBuscarElementosRoteiro(
			        "buscarElementosRoteiroPreComAprovacao", tipo, origem, true);
			Query queryElementosPodeOperacionalizarComAgendamento = montaConsultaBuscarElementosRoteiro(
			        "buscarElementosRoteiroPreComAgendamento", tipo, origem,
			        true);
			Query queryElementosNaoPodeOperacionalizar = montaConsultaBuscarElementosRoteiro(
			        "buscarElementosRoteiroPreComOperacionalizacao", tipo,
			        origem, true);

			resultado
			        .addAll(ElementoRoteiroResultadoDeBusca
			                .getElementos(
			                        querySemAprovacao.getResultList(),
			                        TipoResultadoDeBuscaEnum.RESULTADO_RTM_COMDATA_SEMAPROVACAO));
			resultado
			        .addAll(ElementoRoteiroResultadoDeBusca
			                .getElementos(
			                        queryElementosPodeOperacionalizar
			                                .getResultList(),
			                        TipoResultadoDeBuscaEnum.RESULTADO_RTM_COMDATA_COMAPROVACAO));
			resultado
			        .addAll(ElementoRoteiroResultadoDeBusca
			                .getElementos(
			                        queryElementosPodeOperacionalizarComAgendamento
			                                .getResultList(),
			                        TipoResultadoDeBuscaEnum.RESULTADO_RTM_COMDATA_COMAGENDAMENTO));
			resultado
			        .addAll(ElementoRoteiroResultadoDeBusca
			                .getElementos(
			                        queryElementosNaoPodeOperacionalizar
			                                .getResultList(),
			                        TipoResultadoDeBuscaEnum.RESULTADO_RTM_COMDATA_COMOPERACIONALIZACAO));

		}
		else {
			Query query = montaConsultaBuscarElementosRoteiro(
			        "buscarElementosRoteiro", tipo, origem, false);
			resultado.addAll(ElementoRoteiroResultadoDeBusca.getElementos(query
			        .getResultList(),
			        TipoResultadoDeBuscaEnum.RESULTADO_RTM_COMDATA));
		}

		Query query2 = montaConsultaBuscarElementosRoteiro(
		        "buscarElementosRoteiroSemAssinatura", tipo, origem, false);
		resultado.addAll(ElementoRoteiroResultadoDeBusca.getElementos(query2
		        .getResultList(),
		        TipoResultadoDeBuscaEnum.RESULTADO_RTM_SEMDATA));

		// Sorting happens before caching, so the cached list is already in the elements' natural
		// order and every filter method that walks it keeps that order.
		java.util.Collections.sort(resultado);
		CacheRoteiroElementoRoteiroResultadoDeBusca.getInstancia().put(tipo,
		        origem, resultado);

		return resultado;
	}

	/**
	 * Same bindings as montaConsultaBuscarElementosRoteiro plus nome, which is upper-cased and
	 * wrapped in % on both sides. For nome "abc" the bound value is "%ABC%". A null nome throws
	 * NullPointerException at toUpperCase.
	 */
	private Query montaConsultaBuscarElementosRoteiroByNome(
	        String nomeConsulta, TipoRoteiroEnum tipo, Origem origem,
	        String nome, boolean utilizaAssinaturaAprovacao) {
		Query query = em.createNamedQuery(nomeConsulta).setParameter(
		        "tipoAssinatura", tipo.getTipoAssParaBusca())
		        .setParameter("nome", "%" + nome.toUpperCase() + "%")
		        .setParameter("estado", tipo).setParameter("origem",
		                origem);
		if (utilizaAssinaturaAprovacao) {
			TipoAssinaturaEnum assinaturaAprovacao = tipo.getTipoDeAssinatura(
			        OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO);
			query.setParameter("assinaturaAprovacao", assinaturaAprovacao);
		}
		return query;
	}

	/**
	 * Mirrors the cached builder query for query, adding the name filter. It never reads or writes
	 * the search cache because its results depend on the typed name, but it sorts the merged list
	 * the same way.
	 */
	protected List<ElementoRoteiroResultadoDeBusca> getElementoRoteiroResultadoDeBusca(
	        TipoRoteiroEnum tipo, Origem origem, String nome)
	        throws RoteiroException {
		List<ElementoRoteiroResultadoDeBusca> resultado = new ArrayList<ElementoRoteiroResultadoDeBusca>();
		if (tipo.isPreOperacional()) {
			Query querySemAprovacao = montaConsultaBuscarElementosRoteiroByNome(
			        "buscarElementosRoteiroPreSemAprovacaoByNome", tipo, origem,
			        nome, true);
			Query queryElementosPodeOperacionalizar = montaConsultaBuscarElementosRoteiroByNome(
			        "buscarElementosRoteiroPreComAprovacaoByNome", tipo, origem,
			        nome, true);
			Query queryElementosPodeOperacionalizarComAgendamento = montaConsultaBuscarElementosRoteiroByNome(
			        "buscarElementosRoteiroPreComAgendamentoByNome", tipo,
			        origem, nome, true);
			Query queryElementosNaoPodeOperacionalizar = montaConsultaBuscarElementosRoteiroByNome(
			        "buscarElementosRoteiroPreComOperacionalizacaoByNome",
			        tipo, origem, nome, true);

			resultado
			        .addAll(ElementoRoteiroResultadoDeBusca
			                .getElementos(
			                        querySemAprovacao.getResultList(),
			                        TipoResultadoDeBuscaEnum.RESULTADO_RTM_COMDATA_SEMAPROVACAO));
			resultado
			        .addAll(ElementoRoteiroResultadoDeBusca
			                .getElementos(
			                        queryElementosPodeOperacionalizar
			                                .getResultList(),
			                        TipoResultadoDeBuscaEnum.RESULTADO_RTM_COMDATA_COMAPROVACAO));
			resultado
			        .addAll(ElementoRoteiroResultadoDeBusca
			                .getElementos(
			                        queryElementosPodeOperacionalizarComAgendamento
			                                .getResultList(),
			                        TipoResultadoDeBuscaEnum.RESULTADO_RTM_COMDATA_COMAGENDAMENTO));
			resultado
			        .addAll(ElementoRoteiroResultadoDeBusca
			                .getElementos(
			                        queryElementosNaoPodeOperacionalizar
			                                .getResultList(),
			                        TipoResultadoDeBuscaEnum.RESULTADO_RTM_COMDATA_COMOPERACIONALIZACAO));

		}
		else {
			Query query = montaConsultaBuscarElementosRoteiroByNome(
			        "buscarElementosRoteiroByNome", tipo, origem, nome, false);
			resultado.addAll(ElementoRoteiroResultadoDeBusca.getElementos(query
			        .getResultList(),
			        TipoResultadoDeBuscaEnum.RESULTADO_RTM_COMDATA));
		}

		Query query2 = montaConsultaBuscarElementosRoteiroByNome(
		        "buscarElementosRoteiroByNomeSemAssinatura", tipo, origem, nome,
		        false);
		resultado.addAll(ElementoRoteiroResultadoDeBusca.getElementos(query2
		        .getResultList(),
		        TipoResultadoDeBuscaEnum.RESULTADO_RTM_SEMDATA));

		java.util.Collections.sort(resultado);
		return resultado;

	}

	/**
	 * Starts from the user's own origens and keeps each one related to the base roteiro, judged
	 * against the installation names. An origem is dropped if a roteiro with the renamed name,
	 * target tipo and the base's edição number and year already exists there. The name is first
	 * rewritten for the target tipo. getInstalacoes runs its query again on each loop pass.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<Origem> getOrigensParaEstender(Usuario usuario,
	        Integer idRoteiroOrigem, TipoRoteiroEnum tipoRoteiro)
	        throws RoteiroException {
		Roteiro roteiroBase = getRoteiroById(idRoteiroOrigem);
		String nomeRoteiro =
		        RoteiroPatternUtil.getInstancia().getNomeRoteiro(
		                roteiroBase.getNome(), tipoRoteiro);
		List<Origem> origens = new LinkedList<Origem>();
		for (Origem origem : usuario.getOrigens()) {
			if (RoteiroPatternUtil.getInstancia().estaoRelacionados(
			        origem.getNome(), roteiroBase, getInstalacoes())) {
				if (!existeRoteiroNoBanco(nomeRoteiro, tipoRoteiro, origem,
				        roteiroBase.getNumEdicao(), roteiroBase.getAnoEdicao())) {
					origens.add(origem);
				}
			}
		}

		java.util.Collections.sort(origens);
		return origens;
	}

	/**
	 * When the tipo allows no other roteiro with the same name, any match on name, tipo and origem
	 * counts. Otherwise edição number and year must match too. For example, for a tipo that allows
	 * same-name roteiros, an existing edição 3 of 2010 does not block edição 4 of 2010.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public boolean existeRoteiroNoBanco(String nome, TipoRoteiroEnum tipo,
	        Origem origem, int edicao, int ano) {
		if (!tipo.podeExistirOutroRoteiroComMesmoNome()) {
			return existeRoteiro(nome, tipo, origem);
		}
		return existeRoteiro(nome, tipo, origem, edicao, ano);
	}

	/**
	 * Applies the same name rule as existeRoteiroNoBanco to the loaded roteiro's own fields, and
	 * skips the roteiro itself by comparing ids. Any other matching row counts as a duplicate.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public boolean existeDuplicata(Integer idRoteiro) throws RoteiroException {
		List<Roteiro> roteirosIguais = new LinkedList<Roteiro>();
		Roteiro roteiro = getRoteiroById(idRoteiro);
		if (!roteiro.getTipo().podeExistirOutroRoteiroComMesmoNome()) {
			roteirosIguais =
			        getRoteirosByNomeTipoEOrigem(roteiro.getNome(), roteiro
			                .getTipo(), roteiro.getOrigem());
		}
		else {
			roteirosIguais =
			        getRoteirosByNomeTipoOrigemAnoEEdicao(roteiro.getNome(),
			                roteiro.getTipo(), roteiro.getOrigem(), roteiro
			                        .getNumEdicao(), roteiro.getAnoEdicao());
		}

		for (Roteiro duplicata : roteirosIguais) {
			if (!duplicata.getId().equals(idRoteiro)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Matches the exact nome and estado plus a signature with the same tipo and date as the given
	 * assinatura. The name is bound as given, not upper-cased.
	 */
	public List<Roteiro> getRoteirosByNomeTipoEAssinatura(String nome,
	        TipoRoteiroEnum tipoRoteiro, AssinaturaDigital assinatura) {

		Query query =
		        em.createNamedQuery("roteiroByNomeEstadoEAssinatura")
		                .setParameter("estado", tipoRoteiro)
		                .setParameter("nome", nome).setParameter(
		                        "tipoAssinatura",
		                        assinatura.getTipoAssinatura()).setParameter(
		                        "dataAssinatura", assinatura.getData());

		return query.getResultList();
	}

	/**
	 * First row or null. With several matches, which one comes first depends on the named query's
	 * ordering.
	 */
	public Roteiro getRoteiroByNomeTipoEAssinatura(String nome,
	        TipoRoteiroEnum tipoRoteiro, AssinaturaDigital assinatura) {
		List<Roteiro> roteiros =
		        getRoteirosByNomeTipoEAssinatura(nome, tipoRoteiro, assinatura);
		return roteiros.isEmpty() ? null : roteiros.get(0);
	}

	/**
	 * Same lookup as getRoteirosByNomeTipoEAssinatura with edição number and year added; the ints
	 * are boxed with Integer.valueOf before binding.
	 */
	public List<Roteiro> getRoteirosByNomeTipoAnoEdicaoEAssinatura(String nome,
	        TipoRoteiroEnum tipoRoteiro, int edicao, int ano,
	        AssinaturaDigital assinatura) {
		Query query =
		        em.createNamedQuery("roteiroByNomeEstadoAnoEdicaoEAssinatura")
		                .setParameter("estado", tipoRoteiro).setParameter(
		                        "nome", nome).setParameter("anoEdicao",
		                        Integer.valueOf(ano)).setParameter("numEdicao",
		                        Integer.valueOf(edicao)).setParameter(
		                        "tipoAssinatura",
		                        assinatura.getTipoAssinatura())
		                .setParameter("dataAssinatura", assinatura.getData());

		return query.getResultList();
	}

	/**
	 * Of the name lookups in this bean, only this one upper-cases the name before binding. A null
	 * name throws NullPointerException.
	 */
	public List<Roteiro> getRoteirosByNomeETipo(String nome,
	        TipoRoteiroEnum tipoRoteiro) {

		Query query =
		        em.createNamedQuery("roteiroByNomeEEstado").setParameter(
		                "estado", tipoRoteiro).setParameter("nome",
		                nome.toUpperCase());

		return query.getResultList();
	}

	public Roteiro getRoteiroByNomeTipoAnoEdicaoEAssinatura(String nome,
	        TipoRoteiroEnum tipoRoteiro, int edicao, int ano,
	        AssinaturaDigital assinatura) {
		List<Roteiro> roteiros =
		        getRoteirosByNomeTipoAnoEdicaoEAssinatura(nome, tipoRoteiro,
		                edicao, ano, assinatura);
		return roteiros.isEmpty() ? null : roteiros.get(0);
	}

	/**
	 * Resolves the origem by name first, so an unknown name throws OrigemNaoEncontradaException
	 * before any roteiro query runs.
	 */
	public List<Roteiro> getRoteirosByNomeTipoOrigemAnoEEdicao(String nome,
	        TipoRoteiroEnum tipoRoteiro, String nomeOrigem, int edicao, int ano)
	        throws OrigemNaoEncontradaException {
		return getRoteirosByNomeTipoOrigemAnoEEdicao(nome, tipoRoteiro,
		        getOrigemByNome(nomeOrigem), edicao, ano);
	}

	/**
	 * This named query uses the parameter names ano and edicao, not the anoEdicao and numEdicao of
	 * the signature-based queries, so each binding must follow its own query's definition.
	 */
	public List<Roteiro> getRoteirosByNomeTipoOrigemAnoEEdicao(String nome,
	        TipoRoteiroEnum tipoRoteiro, Origem origem, int edicao, int ano) {
		Query query =
		        em.createNamedQuery("roteiroByNomeEstadoOrigemAnoEdicao")
		                .setParameter("estado", tipoRoteiro).setParameter(
		                        "nome", nome).setParameter("origem", origem).setParameter(
		                        "ano", Integer.valueOf(ano)).setParameter(
		                        "edicao", Integer.valueOf(edicao));

		return query.getResultList();
	}

	/**
	 * First row or null. The by-name-tipo-origem variant below follows the same rule.
	 */
	public Roteiro getRoteiroByNomeTipoOrigemAnoEEdicao(String nome,
	        TipoRoteiroEnum tipoRoteiro, Origem origem, int edicao, int ano) {
		List<Roteiro> roteiros =
		        getRoteirosByNomeTipoOrigemAnoEEdicao(nome, tipoRoteiro, origem,
		                edicao, ano);
		return roteiros.isEmpty() ? null : roteiros.get(0);
	}

	/**
	 * Resolves the origem by name before querying, and throws OrigemNaoEncontradaException if no
	 * origem has that name.
	 */
	public List<Roteiro> getRoteirosByNomeTipoEOrigem(String nome,
	        TipoRoteiroEnum tipoRoteiro, String nomeOrigem)
	        throws OrigemNaoEncontradaException {
		return getRoteirosByNomeTipoEOrigem(nome, tipoRoteiro,
		        getOrigemByNome(nomeOrigem));
	}

	public List<Roteiro> getRoteirosByNomeTipoEOrigem(String nome,
	        TipoRoteiroEnum tipoRoteiro, Origem origem) {
		Query query =
		        em.createNamedQuery("roteiroByNomeEstadoOrigem").setParameter(
		                "estado", tipoRoteiro).setParameter("nome", nome).setParameter(
		                "origem", origem);

		return query.getResultList();
	}

	public Roteiro getRoteiroByNomeTipoEOrigem(String nome,
	        TipoRoteiroEnum tipoRoteiro, Origem origem) {
		List<Roteiro> roteiros =
		        getRoteirosByNomeTipoEOrigem(nome, tipoRoteiro, origem);
		return roteiros.isEmpty() ? null : roteiros.get(0);
	}

	/**
	 * True when at least one row matches; the whole result list is fetched just to test whether it
	 * is empty.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public boolean existeRoteiro(String nome, TipoRoteiroEnum tipo,
	        Origem origem) {
		return !getRoteirosByNomeTipoEOrigem(nome, tipo, origem).isEmpty();
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public boolean existeRoteiro(String nome, TipoRoteiroEnum tipo,
	        Origem origem, int edicao, int ano) {
		return !getRoteirosByNomeTipoOrigemAnoEEdicao(nome, tipo, origem,
		        edicao, ano).isEmpty();
	}

	/**
	 * Checks the pre-operacional, operacional and obsoleto variants of the tipo, in that order,
	 * and stops at the first hit. A name therefore counts as taken in an origem if it exists at
	 * any of those three stages.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public boolean existeRoteiroNaOrigem(String nome, TipoRoteiroEnum tipo,
	        Origem origem) {
		return existeRoteiro(nome, tipo.getTipoRoteiroPreOperacional(), origem)
		        || existeRoteiro(nome, tipo.getTipoRoteiroOperacional(), origem)
		        || existeRoteiro(nome, tipo.getTipoRoteiroObsoleto(), origem);
	}

	/**
	 * Collects distinct subestação names in first-seen order across the cached list. Uniqueness is
	 * checked with List.contains, which scans the whole list on every addition.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<String> getSubestacoes(TipoRoteiroEnum estado, Origem origem)
	        throws RoteiroException {
		List<String> subestacoes = new ArrayList<String>();
		List<ElementoRoteiroResultadoDeBusca> elementos = getElementoRoteiroResultadoDeBusca(
		        estado, origem);
		for (ElementoRoteiroResultadoDeBusca elementoRoteiro : elementos) {
			for (String subestacao : RoteiroPatternUtil.getInstancia()
			        .getSubestacoesEmpresaRoteiro(elementoRoteiro.getNome(),
			                estado, origem)) {
				if (!subestacoes.contains(subestacao)) {
					subestacoes.add(subestacao);
				}
			}
		}
		return subestacoes;
	}

	/**
	 * Same distinct collection as getSubestacoes, restricted to elements whose parsed equipment
	 * type equals tipoEquipamento exactly.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<String> getSubestacoesComTipoEquipamento(
	        TipoRoteiroEnum estado, Origem origem, String tipoEquipamento)
	        throws RoteiroException {
		List<String> subestacoes = new ArrayList<String>();
		List<ElementoRoteiroResultadoDeBusca> elementos = getElementoRoteiroResultadoDeBusca(
		        estado, origem);
		for (ElementoRoteiroResultadoDeBusca elementoRoteiro : elementos) {
			if (RoteiroPatternUtil.getInstancia().getTipoEquipamentoRoteiro(
			        elementoRoteiro.getNome(), estado).equals(tipoEquipamento)) {
				for (String subestacao : RoteiroPatternUtil.getInstancia()
				        .getSubestacoesEmpresaRoteiro(elementoRoteiro.getNome(),
				                estado, origem)) {
					if (!subestacoes.contains(subestacao)) {
						subestacoes.add(subestacao);
					}
				}
			}
		}
		return subestacoes;
	}

	/**
	 * Distinct equipment names in cached-list order; unlike getTiposEquipamentoRoteiro, the result
	 * is not sorted.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<String> getEquipamentos(TipoRoteiroEnum estado, Origem origem)
	        throws RoteiroException {
		List<String> equipamentos = new ArrayList<String>();
		List<ElementoRoteiroResultadoDeBusca> elementos = getElementoRoteiroResultadoDeBusca(
		        estado, origem);
		for (ElementoRoteiroResultadoDeBusca elementoRoteiro : elementos) {
			String equipamento = elementoRoteiro.getEquipamento();
			if (!equipamentos.contains(equipamento)) {
				equipamentos.add(equipamento);
			}
		}
		return equipamentos;
	}

	/**
	 * Keeps elements that belong to the subestação and whose parsed equipment type is not listed
	 * in excecoes, then returns their distinct equipment names. For example, with excecoes {"A",
	 * "B"}, an element of type "C" in that subestação is kept. A null excecoes array makes
	 * Arrays.asList throw NullPointerException.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<String> getEquipamentosComExcecao(TipoRoteiroEnum estado,
	        Origem origem, String subestacao, String[] excecoes)
	        throws RoteiroException {
		List<String> equipamentos = new ArrayList<String>();
		List<ElementoRoteiroResultadoDeBusca> elementos = getElementoRoteiroResultadoDeBusca(
		        estado, origem);
		for (ElementoRoteiroResultadoDeBusca elementoRoteiro : elementos) {
			if (RoteiroPatternUtil.getInstancia().getSubestacoesEmpresaRoteiro(
			        elementoRoteiro.getNome(), estado, origem).contains(
			        subestacao)) {
				if (!Arrays.asList(excecoes).contains(RoteiroPatternUtil.getInstancia()
				        .getTipoEquipamentoRoteiro(elementoRoteiro.getNome(),
				                estado))) {
					String equipamento = elementoRoteiro.getEquipamento();
					if (!equipamentos.contains(equipamento)) {
						equipamentos.add(equipamento);
					}
				}
			}
		}
		return equipamentos;
	}

	/**
	 * Both conditions must hold: the parsed equipment type equals tipoEquipamento and the parsed
	 * subestações include subestacao. Duplicates are dropped while first-seen order is kept.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<String> getEquipamentosPorSubestacaoETipo(
	        TipoRoteiroEnum estado, Origem origem, String subestacao,
	        String tipoEquipamento) throws RoteiroException {

		List<String> equipamentos = new ArrayList<String>();
		List<ElementoRoteiroResultadoDeBusca> elementos = getElementoRoteiroResultadoDeBusca(
		        estado, origem);
		for (ElementoRoteiroResultadoDeBusca elementoRoteiro : elementos) {
			if (RoteiroPatternUtil.getInstancia().getTipoEquipamentoRoteiro(
			        elementoRoteiro.getNome(), estado).equals(tipoEquipamento)
			        && RoteiroPatternUtil.getInstancia()
			                .getSubestacoesEmpresaRoteiro(
			                        elementoRoteiro.getNome(), estado, origem)
			                .contains(subestacao)) {
				String equipamento = elementoRoteiro.getEquipamento();
				if (!equipamentos.contains(equipamento)) {
					equipamentos.add(equipamento);
				}
			}
		}

		return equipamentos;
	}

	/**
	 * Distinct equipment names of the elements whose parsed equipment type equals tipoEquipamento.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<String> getEquipamentosPorTipo(TipoRoteiroEnum tipo,
	        Origem origem, String tipoEquipamento) throws RoteiroException {

		List<String> equipamentos = new ArrayList<String>();
		List<ElementoRoteiroResultadoDeBusca> elementos = getElementoRoteiroResultadoDeBusca(
		        tipo, origem);
		for (ElementoRoteiroResultadoDeBusca elementoRoteiro : elementos) {
			if (RoteiroPatternUtil.getInstancia().getTipoEquipamentoRoteiro(
			        elementoRoteiro.getNome(), tipo).equals(tipoEquipamento)) {
				String equipamento = elementoRoteiro.getEquipamento();
				if (!equipamentos.contains(equipamento)) {
					equipamentos.add(equipamento);
				}
			}
		}
		return equipamentos;
	}

	/**
	 * Distinct parsed equipment types, sorted in String natural order only after all of them have
	 * been collected.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<String> getTiposEquipamentoRoteiro(TipoRoteiroEnum tipo,
	        Origem origem) throws RoteiroException {
		List<String> tiposEquip = new ArrayList<String>();
		List<ElementoRoteiroResultadoDeBusca> elementos = getElementoRoteiroResultadoDeBusca(
		        tipo, origem);
		for (ElementoRoteiroResultadoDeBusca elementoRoteiro : elementos) {
			String tipoEquipamento = RoteiroPatternUtil.getInstancia()
			        .getTipoEquipamentoRoteiro(elementoRoteiro.getNome(), tipo);
			if (!tiposEquip.contains(tipoEquipamento)) {
				tiposEquip.add(tipoEquipamento);
			}
		}
		Collections.sort(tiposEquip);
		return tiposEquip;
	}

	/**
	 * Parses the subestações from one roteiro's name, tipo and origem, with the roteiro loaded
	 * without the cache.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<String> getSubestacoes(Integer idRoteiro)
	        throws RoteiroException {
		Roteiro roteiro = getRoteiroById(idRoteiro);
		return RoteiroPatternUtil.getInstancia()
		        .getSubestacoesEmpresaRoteiro(roteiro.getNome(),
		                roteiro.getTipo(), roteiro.getOrigem());
	}

	/**
	 * Returns the date of the signature of that tipo that Roteiro.getAssinaturaMaisRecente picks
	 * as most recent.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Date getDataAssinaturaRoteiro(Integer idRoteiro,
	        TipoAssinaturaEnum tipoAssinatura) throws RoteiroException {
		return getRoteiroById(idRoteiro).getAssinaturaMaisRecente(
		        tipoAssinatura).getData();
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public String getNomeAssinaturaRoteiro(Integer idRoteiro,
	        TipoAssinaturaEnum tipoAssinatura) throws RoteiroException {
		return getRoteiroById(idRoteiro).getAssinaturaMaisRecente(
		        tipoAssinatura).getNome();
	}

	/**
	 * Runs two queries with identical bindings, the second being the Desatualizados variant. The
	 * lists are concatenated with the first query's rows first, and the boolean passed to
	 * getElementos is false for them and true for the second group. No sorting is applied.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<ElementoProcedimentoResultadoDeBusca> getListaDeProcedimentos(
	        Origem origem, TipoRoteiroEnum tipo) throws RoteiroException {
		Query queryProcedimentos =
		        em.createNamedQuery("buscarElementosProcedimento").setParameter(
		                "estado", tipo).setParameter("origem", origem).setParameter(
		                "tipoAssinaturaDesatualizado",
		                TipoAssinaturaEnum.DESATUALIZADO);
		Query queryProcedimentosDesatualizados =
		        em.createNamedQuery("buscarElementosProcedimentoDesatualizados").setParameter(
		                "estado", tipo).setParameter("origem", origem).setParameter(
		                "tipoAssinaturaDesatualizado",
		                TipoAssinaturaEnum.DESATUALIZADO);
		List<ElementoProcedimentoResultadoDeBusca> elementos =
		        new ArrayList<ElementoProcedimentoResultadoDeBusca>();
		elementos.addAll(ElementoProcedimentoResultadoDeBusca.getElementos(
		        queryProcedimentos.getResultList(), false));
		elementos.addAll(ElementoProcedimentoResultadoDeBusca.getElementos(
		        queryProcedimentosDesatualizados.getResultList(), true));
		return elementos;
	}

	/**
	 * Same two-query scheme as getListaDeProcedimentos, restricted to one roteiro name bound
	 * exactly as given, with no wildcards and no upper-casing.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<ElementoProcedimentoResultadoDeBusca> getListaDeProcedimentosPorRoteiro(
	        Origem origem, TipoRoteiroEnum tipo, String nomeRoteiro)
	        throws RoteiroException {
		Query queryProcedimentos =
		        em.createNamedQuery("buscarElementosProcedimentoPorRoteiro").setParameter(
		                "estado", tipo).setParameter("origem", origem).setParameter(
		                "nome", nomeRoteiro).setParameter(
		                "tipoAssinaturaDesatualizado",
		                TipoAssinaturaEnum.DESATUALIZADO);
		Query queryProcedimentosDesatualizados =
		        em.createNamedQuery("buscarElementosProcedimentoPorRoteiroDesatualizados").setParameter(
		                "estado", tipo).setParameter("origem", origem).setParameter(
		                "nome", nomeRoteiro).setParameter(
		                "tipoAssinaturaDesatualizado",
		                TipoAssinaturaEnum.DESATUALIZADO);
		List<ElementoProcedimentoResultadoDeBusca> elementos =
		        new ArrayList<ElementoProcedimentoResultadoDeBusca>();
		elementos.addAll(ElementoProcedimentoResultadoDeBusca.getElementos(
		        queryProcedimentos.getResultList(), false));
		elementos.addAll(ElementoProcedimentoResultadoDeBusca.getElementos(
		        queryProcedimentosDesatualizados.getResultList(), true));
		return elementos;
	}

	/**
	 * Passes the origem's name and the tipo's enum name as plain strings to the persistence
	 * utility. REQUIRED ensures the number is computed inside a transaction.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public int getProximoNumeroDeEdicaoRoteiro(Origem origem,
	        TipoRoteiroEnum tipo) throws RoteiroException {
		return RoteiroPersistenciaUtils.getProximoNumeroDeEdicao(em, origem
		        .getNome(), tipo.name());
	}

	/**
	 * Recupera a descrição do SubTipo do roteiro.
	 * 
	 * @throws RoteiroException
	 *             se o roteiro não existir
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public String getSubTipoDoRoteiro(Integer idRoteiro)
	        throws RoteiroException {
		return getRoteiroById(idRoteiro).getSubTipo().getDescricao();
	}

	/*
	 * *******************************************************************
	 * ********************** MÉTODOS PARA BUSCAR PGMS
	 * *********************************************************************
	 */

	private Query montaConsultaBuscarPgmsNome(String nomeConsulta,
	        TipoRoteiroEnum tipo, Origem origem, String nome,
	        boolean utilizaAssinaturaAprovacao) {

		// PGM name search: the name becomes an upper-cased %…% pattern, bound with tipoAssinatura,
		// estado and origem. The approval parameter is bound only when the caller asks for it,
		// which the pre-operacional searches always do.
		Query query =
		        em.createNamedQuery(nomeConsulta).setParameter("nome",
		                "%" + nome.toUpperCase() + "%").setParameter(
		                "tipoAssinatura", tipo.getTipoAssParaBusca()).setParameter(
		                "estado", tipo).setParameter("origem", origem);
		if (utilizaAssinaturaAprovacao) {
			TipoAssinaturaEnum assinaturaAprovacao = tipo.getTipoDeAssinatura(
			        OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO);
			query.setParameter("assinaturaAprovacao", assinaturaAprovacao);
		}
		return query;
	}

	private Query montaConsultaBuscarPgmsNomeAnoEdicao(String nomeConsulta,
	        TipoRoteiroEnum tipo, Origem origem, Integer ano,
	        String nomeRoteiro, boolean utilizaAssinaturaAprovacao) {

		// Adds anoEdicao to the name search; the year is the Integer that getInteger parsed from
		// the request parameters.
		Query query =
		        em.createNamedQuery(nomeConsulta).setParameter("nome",
		                "%" + nomeRoteiro.toUpperCase() + "%").setParameter(
		                "tipoAssinatura", tipo.getTipoAssParaBusca()).setParameter(
		                "estado", tipo).setParameter("origem", origem).setParameter(
		                "anoEdicao", ano);

		if (utilizaAssinaturaAprovacao) {
			TipoAssinaturaEnum assinaturaAprovacao = tipo.getTipoDeAssinatura(
			        OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO);
			query.setParameter("assinaturaAprovacao", assinaturaAprovacao);
		}
		return query;
	}

	private Query montaConsultaBuscarPgmsNomeNumEdicao(String nomeConsulta,
	        TipoRoteiroEnum tipo, Origem origem, Integer numEdicao,
	        String nomeRoteiro, boolean utilizaAssinaturaAprovacao) {
		// Adds numEdicao to the name search; the edição number is the Integer that getInteger
		// parsed from the request parameters.
		Query query =
		        em.createNamedQuery(nomeConsulta).setParameter("nome",
		                "%" + nomeRoteiro.toUpperCase() + "%").setParameter(
		                "tipoAssinatura", tipo.getTipoAssParaBusca()).setParameter(
		                "estado", tipo).setParameter("origem", origem).setParameter(
		                "numEdicao", numEdicao);

		if (utilizaAssinaturaAprovacao) {
			TipoAssinaturaEnum assinaturaAprovacao = tipo.getTipoDeAssinatura(
			        OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO);
			query.setParameter("assinaturaAprovacao", assinaturaAprovacao);
		}
		return query;
	}

	private Query montaConsultaBuscarPgmsNomeNumEdicaoAnoEdicao(
	        String nomeConsulta, TipoRoteiroEnum tipo, Origem origem,
	        Integer numEdicao, Integer anoEdicao, String nomeRoteiro,
	        boolean utilizaAssinaturaAprovacao) {

		// Adds both numEdicao and anoEdicao, so both must be present in the named query.
		Query query =
		        em.createNamedQuery(nomeConsulta).setParameter("nome",
		                "%" + nomeRoteiro.toUpperCase() + "%").setParameter(
		                "tipoAssinatura", tipo.getTipoAssParaBusca()).setParameter(
		                "estado", tipo).setParameter("origem", origem).setParameter(
		                "numEdicao", numEdicao).setParameter("anoEdicao",
		                anoEdicao);

		if (utilizaAssinaturaAprovacao) {
			TipoAssinaturaEnum assinaturaAprovacao = tipo.getTipoDeAssinatura(
			        OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO);
			query.setParameter("assinaturaAprovacao", assinaturaAprovacao);
		}
		return query;
	}

	private Query montaConsultaBuscarPgmsPreNomeNumEdicaoAnoEdicao(
	        String nomeConsulta, TipoRoteiroEnum tipo, Origem origem, Date inicio,
	        Date fim, String nomeRoteiro, boolean utilizaAssinaturaAprovacao) {

		// This builder binds a date range, dataInicio and dataFim, rather than edição numbers. It
		// serves the NomeDatas queries of both the pre and the general searches.
		Query query =
		        em.createNamedQuery(nomeConsulta).setParameter("nome",
		                "%" + nomeRoteiro.toUpperCase() + "%").setParameter(
		                "tipoAssinatura", tipo.getTipoAssParaBusca()).setParameter(
		                "estado", tipo).setParameter("origem", origem).setParameter(
		                "dataInicio", inicio)
		                .setParameter("dataFim", fim);

		if (utilizaAssinaturaAprovacao) {
			TipoAssinaturaEnum assinaturaAprovacao = tipo.getTipoDeAssinatura(
			        OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO);
			query.setParameter("assinaturaAprovacao", assinaturaAprovacao);
		}
		return query;
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteiroPrePorParams(
	        String nomeRoteiro, TipoRoteiroEnum tipo, Origem origem,
	        Map<String, String> params) throws RoteiroException,
	        OrigemNaoEncontradaException {

		// A non-empty instalacao parameter replaces the origem argument with the origem that has
		// that name; an unknown name throws OrigemNaoEncontradaException.
		if (existemParams(params, "instalacao")) {
			origem = getOrigemByNome(getValue(params, "instalacao"));
		}

		Query queryElementosSemAprovacao = null;
		Query queryElementosComAprovacao = null;
		Query queryElementosComAgendamento = null;
		Query queryElementosComOperacionalizacao = null;

		logger.fine("Procurando por:"
		        + nomeRoteiro + "->" + params.keySet());

		// The branches are tested in order, and the first match picks one family of four queries
		// from the keys present. naoExistemParams treats any non-null value, even "", as present,
		// while existemParams requires a non-empty one. For example, {anoEdicao=2010} takes the
		// second branch, {numEdicao=5, anoEdicao=2010} the fourth, and both dates the fifth.
		// {dataInicio=…} alone, or {anoEdicao=""}, matches no branch and ends in "Busca
		// inválida!".
		if (naoExistemParams(params, "dataInicio", "dataFim", "numEdicao",
		        "anoEdicao")) {

			queryElementosSemAprovacao =
			        montaConsultaBuscarPgmsNome("buscarPgmsPreSemAprovacaoNome",
			                tipo, origem, nomeRoteiro, true);
			queryElementosComAprovacao =
			        montaConsultaBuscarPgmsNome(
			                "buscarPgmsPreComAprovacaoNome", tipo, origem,
			                nomeRoteiro, true);
			queryElementosComAgendamento =
			        montaConsultaBuscarPgmsNome(
			                "buscarPgmsPreComAgendamentoNome", tipo, origem,
			                nomeRoteiro, true);
			queryElementosComOperacionalizacao =
			        montaConsultaBuscarPgmsNome(
			                "buscarPgmsPreComOperacionalizacaoNome", tipo,
			                origem, nomeRoteiro, true);
		}
		else if (naoExistemParams(params, "dataInicio", "dataFim", "numEdicao")
		        && existemParams(params, "anoEdicao")) {

			// getInteger is called once per query. A malformed anoEdicao therefore throws while
			// the first query is being built, before any query runs.
			queryElementosSemAprovacao =
			        montaConsultaBuscarPgmsNomeAnoEdicao(
			                "buscarPgmsPreSemAprovacaoNomeAnoEdicao", tipo,
			                origem, getInteger(params, "anoEdicao"),
			                nomeRoteiro, true);
			queryElementosComAprovacao =
			        montaConsultaBuscarPgmsNomeAnoEdicao(
			                "buscarPgmsPreComAprovacaoNomeAnoEdicao", tipo,
			                origem, getInteger(params, "anoEdicao"),
			                nomeRoteiro, true);
			queryElementosComAgendamento =
			        montaConsultaBuscarPgmsNomeAnoEdicao(
			                "buscarPgmsPreComAgendamentoNomeAnoEdicao", tipo,
			                origem, getInteger(params, "anoEdicao"),
			                nomeRoteiro, true);
			queryElementosComOperacionalizacao =
			        montaConsultaBuscarPgmsNomeAnoEdicao(
			                "buscarPgmsPreComOperacionalizacaoNomeAnoEdicao",
			                tipo, origem, getInteger(params, "anoEdicao"),
			                nomeRoteiro, true);
		}
		else if (naoExistemParams(params, "dataInicio", "dataFim", "anoEdicao")
		        && existemParams(params, "numEdicao")) {

			queryElementosSemAprovacao =
			        montaConsultaBuscarPgmsNomeNumEdicao(
			                "buscarPgmsPreSemAprovacaoNomeNumEdicao", tipo,
			                origem, getInteger(params, "numEdicao"),
			                nomeRoteiro, true);
			queryElementosComAprovacao =
			        montaConsultaBuscarPgmsNomeNumEdicao(
			                "buscarPgmsPreComAprovacaoNomeNumEdicao", tipo,
			                origem, getInteger(params, "numEdicao"),
			                nomeRoteiro, true);
			queryElementosComAgendamento =
			        montaConsultaBuscarPgmsNomeNumEdicao(
			                "buscarPgmsPreComAgendamentoNomeNumEdicao", tipo,
			                origem, getInteger(params, "numEdicao"),
			                nomeRoteiro, true);
			queryElementosComOperacionalizacao =
			        montaConsultaBuscarPgmsNomeNumEdicao(
			                "buscarPgmsPreComOperacionalizacaoNomeNumEdicao",
			                tipo, origem, getInteger(params, "numEdicao"),
			                nomeRoteiro, true);

		}
		else if (naoExistemParams(params, "dataInicio", "dataFim")
		        && existemParams(params, "numEdicao", "anoEdicao")) {
			queryElementosSemAprovacao =
			        montaConsultaBuscarPgmsNomeNumEdicaoAnoEdicao(
			                "buscarPgmsPreSemAprovacaoNomeNumEdicaoAnoEdicao",
			                tipo, origem, getInteger(params, "numEdicao"),
			                getInteger(params, "anoEdicao"), nomeRoteiro, true);
			queryElementosComAprovacao =
			        montaConsultaBuscarPgmsNomeNumEdicaoAnoEdicao(
			                "buscarPgmsPreComAprovacaoNomeNumEdicaoAnoEdicao",
			                tipo, origem, getInteger(params, "numEdicao"),
			                getInteger(params, "anoEdicao"), nomeRoteiro, true);
			queryElementosComAgendamento =
			        montaConsultaBuscarPgmsNomeNumEdicaoAnoEdicao(
			                "buscarPgmsPreComAgendamentoNomeNumEdicaoAnoEdicao",
			                tipo, origem, getInteger(params, "numEdicao"),
			                getInteger(params, "anoEdicao"), nomeRoteiro, true);
			queryElementosComOperacionalizacao =
			        montaConsultaBuscarPgmsNomeNumEdicaoAnoEdicao(
			                "buscarPgmsPreComOperacionalizacaoNomeNumEdicaoAnoEdicao",
			                tipo, origem, getInteger(params, "numEdicao"),
			                getInteger(params, "anoEdicao"), nomeRoteiro, true);

		}
		else if (naoExistemParams(params, "numEdicao", "anoEdicao")
		        && existemParams(params, "dataInicio", "dataFim")) {
			// Each date is parsed by getData. An unparsable value throws, and the message uses the
			// human label, "data início" or "data fim", rather than the key.
			queryElementosSemAprovacao =
			        montaConsultaBuscarPgmsPreNomeNumEdicaoAnoEdicao(
			                "buscarPgmsPreSemAprovacaoNomeDatas",
			                tipo,
			                origem,
			                getData(params, "dataInicio", "data início"),
			                getData(params, "dataFim", "data fim"),
			                nomeRoteiro,
			                true);
			queryElementosComAprovacao =
			        montaConsultaBuscarPgmsPreNomeNumEdicaoAnoEdicao(
			                "buscarPgmsPreComAprovacaoNomeDatas",
			                tipo,
			                origem,
			                getData(params, "dataInicio", "data início"),
			                getData(params, "dataFim", "data fim"),
			                nomeRoteiro,
			                true);
			queryElementosComAgendamento =
			        montaConsultaBuscarPgmsPreNomeNumEdicaoAnoEdicao(
			                "buscarPgmsPreComAgendamentoNomeDatas", tipo,
			                origem, getData(params, "dataInicio", "data início"),
			                getData(params, "dataFim", "data fim"),
			                nomeRoteiro,
			                true);
			queryElementosComOperacionalizacao =
			        montaConsultaBuscarPgmsPreNomeNumEdicaoAnoEdicao(
			                "buscarPgmsPreComOperacionalizacaoNomeDatas", tipo,
			                origem, getData(params, "dataInicio", "data início"),
			                getData(params, "dataFim", "data fim"),
			                nomeRoteiro,
			                true);
		}
		else {
			logger.warning("Busca invalida para:"
			        + params.keySet());
			throw new RoteiroException("Busca inválida!");
		}

		// The four result groups are concatenated in a fixed order, each tagged with its PGM
		// result type. Unlike the RTM searches, this list is not sorted.
		List<ElementoRoteiroResultadoDeBusca> elementos =
		        ElementoRoteiroResultadoDeBusca
		                .getElementos(
		                        queryElementosSemAprovacao.getResultList(),
		                        TipoResultadoDeBuscaEnum.RESULTADO_PGM_SEMAPROVACAO);
		elementos.addAll(
		        ElementoRoteiroResultadoDeBusca
		                .getElementos(
		                        queryElementosComAprovacao.getResultList(),
		                        TipoResultadoDeBuscaEnum.RESULTADO_PGM_COMAPROVACAO));
		elementos.addAll(
		        ElementoRoteiroResultadoDeBusca
		                .getElementos(
		                        queryElementosComAgendamento.getResultList(),
		                        TipoResultadoDeBuscaEnum.RESULTADO_PGM_COMAGENDAMENTO));
		elementos.addAll(
		        ElementoRoteiroResultadoDeBusca
		                .getElementos(
		                        queryElementosComOperacionalizacao.getResultList(),
		                        TipoResultadoDeBuscaEnum.RESULTADO_PGM_COMOPERACIONALIZACAO));

		// An empty combined result is reported as an exception, never as an empty list.
		if (elementos.isEmpty()) {
			throw new RoteiroException("Documento não cadastrado!");
		}
		return elementos;

	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteiroPorParams(
	        String nomeRoteiro, TipoRoteiroEnum tipo, Origem origem,
	        Map<String, String> params) throws RoteiroException,
	        OrigemNaoEncontradaException {

		// The instalacao override also runs inside buscarRoteiroPrePorParams for pre-operacional
		// tipos. Both calls resolve the same parameter value.
		if (existemParams(params, "instalacao")) {
			origem = getOrigemByNome(getValue(params, "instalacao"));
		}

		// Pre-operacional tipos need the four approval-stage groups, so they are handed over
		// entirely to buscarRoteiroPrePorParams.
		if (tipo.isPreOperacional()) {
			return buscarRoteiroPrePorParams(nomeRoteiro, tipo, origem, params);
		}

		Query query = null;

		logger.warning("Procurando por:"
		        + nomeRoteiro + "->" + params.keySet());

		List<ElementoRoteiroResultadoDeBusca> elementos;

		// The date-by-signature search applies only to executado, interrompido or cancelado tipos,
		// and only when both dates are non-empty. Everything else goes through the same key-driven
		// branches as the pre search, but with one query and no approval parameter. For example,
		// an executado tipo with both dates uses buscarElementosPorData. A tipo that is none of
		// those three, given the same dates, uses buscarPgmsNomeDatas.
		if ((!tipo.isExecutado() && !tipo.isInterrompido() && !tipo.isCancelado())
		        || !existemParams(params, "dataInicio", "dataFim")) {

			if (naoExistemParams(params, "dataInicio", "dataFim", "numEdicao",
			        "anoEdicao")) {

				query =
				        montaConsultaBuscarPgmsNome("buscarPgmsNome", tipo, origem,
				                nomeRoteiro, false);
			}
			else if (naoExistemParams(params, "dataInicio", "dataFim", "numEdicao")
			        && existemParams(params, "anoEdicao")) {

				query =
				        montaConsultaBuscarPgmsNomeAnoEdicao(
				                "buscarPgmsNomeAnoEdicao", tipo, origem,
				                getInteger(params, "anoEdicao"), nomeRoteiro, false);
			}
			else if (naoExistemParams(params, "dataInicio", "dataFim", "anoEdicao")
			        && existemParams(params, "numEdicao")) {

				query =
				        montaConsultaBuscarPgmsNomeNumEdicao(
				                "buscarPgmsNomeNumEdicao", tipo, origem,
				                getInteger(params, "numEdicao"), nomeRoteiro, false);
			}
			else if (naoExistemParams(params, "dataInicio", "dataFim")
			        && existemParams(params, "numEdicao", "anoEdicao")) {
				query =
				        montaConsultaBuscarPgmsNomeNumEdicaoAnoEdicao(
				                "buscarPgmsNomeNumEdicaoAnoEdicao", tipo, origem,
				                getInteger(params, "numEdicao"),
				                getInteger(params, "anoEdicao"), nomeRoteiro, false);

			}
			else if (naoExistemParams(params, "numEdicao", "anoEdicao")
			        && existemParams(params, "dataInicio", "dataFim")) {
				query =
				        montaConsultaBuscarPgmsPreNomeNumEdicaoAnoEdicao(
				                "buscarPgmsNomeDatas",
				                tipo,
				                origem,
				                getData(params, "dataInicio", "data início"),
				                getData(params, "dataFim", "data fim"),
				                nomeRoteiro,
				                false);
			}
			else {
				logger.warning("Busca invalida para:"
				        + params.keySet());
				throw new RoteiroException("Busca inválida!");
			}

			elementos =
			        ElementoRoteiroResultadoDeBusca.getElementos(query
			                .getResultList(),
			                TipoResultadoDeBuscaEnum.RESULTADO_PGM);
		}
		else {

			// The signature tipo to match depends on how execution ended. Finalização is the
			// default, replaced by interrupção for interrompido tipos and by cancelamento for
			// cancelado ones.
			TipoAssinaturaEnum tipoAssinatura = tipo
			        .getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_FINALIZACAO_EXECUCAO);

			if (tipo.isInterrompido()) {
				tipoAssinatura = tipo
				        .getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_INTERRUPCAO_EXECUCAO);
			}
			else if (tipo.isCancelado()) {
				tipoAssinatura = tipo
				        .getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CANCELAMENTO_EXECUCAO);
			}

			// In this branch numEdicao and anoEdicao are ignored even if present.
			// O padrao eh texto comparado ao nome na coluna do enum: vai ligado como string.
			query =
			        em.createNamedQuery("buscarElementosPorData")
			                .setParameter("nome",
			                        "%" + nomeRoteiro.toUpperCase() + "%")
			                .setParameter("estado", tipo)
			                .setParameter("origem", origem)
			                .setParameter("tipoAssinatura", new TypedParameterValue(StringType.INSTANCE,
			                        "%" + tipoAssinatura.name() + "%"))
			                .setParameter("dataInicio",
			                        getData(params, "dataInicio", "data início"))
			                .setParameter("dataFim",
			                        getData(params, "dataFim", "data fim"));
			elementos =
			        ElementoRoteiroResultadoDeBusca
			                .getElementos(
			                        query.getResultList(),
			                        TipoResultadoDeBuscaEnum.RESULTADO_BUSCA_DATA_EXECUCAO);

		}

		if (elementos.isEmpty()) {
			throw new RoteiroException("Documento não cadastrado!");
		}
		return elementos;

	}

	private List<ElementoRoteiroResultadoDeBusca> getPgmsForaDoPrazoPorData(
	        Origem origem, String dataInicio, String dataFim)
	        throws RoteiroException {

		// Limited to PGM_OP roteiros of the origem with intervention type PROGRAMADO and subtipo
		// PR. The date strings are parsed here by FormatadorDeDatas, so callers must pass text it
		// accepts.
		Query query =
		        em
		                .createNamedQuery("buscarPgmsNomeDatasTipoIntervencao")
		                .setParameter("tipoAssinatura",
		                        TipoRoteiroEnum.PGM_OP
		                                .getTipoAssParaBusca())
		                .setParameter("estado", TipoRoteiroEnum.PGM_OP)
		                .setParameter("origem", origem)
		                .setParameter(
		                        "dataInicio",
		                        FormatadorDeDatas.getInstancia().getData(
		                                dataInicio))
		                .setParameter(
		                        "dataFim",
		                        FormatadorDeDatas.getInstancia().getData(dataFim))
		                .setParameter("tipoIntervencao",
		                        TipoIntervencaoEnum.PROGRAMADO)
		                .setParameter("subTipo", SubTipoEnum.PR);

		List<ElementoRoteiroResultadoDeBusca> elementos =
		        ElementoRoteiroResultadoDeBusca.getElementos(query
		                .getResultList(),
		                TipoResultadoDeBuscaEnum.RESULTADO_PGM);

		return elementos;

	}

	public List<ElementoRoteiroResultadoDeBusca> getPgmsForaDoPrazo(
	        Origem origem, Integer hora, Integer minutos, String dataInicio,
	        String dataFim) throws OrigemNaoEncontradaException,
	        RoteiroException {

		// An invalid dataInicio or dataFim is replaced by FormatadorDeDatas' minimum or maximum
		// date string, which widens the range to the formatter's limits on that side.
		List<ElementoRoteiroResultadoDeBusca> todosPgms =
		        getPgmsForaDoPrazoPorData(origem,
		                FormatadorDeDatas.getInstancia().isDataValida(dataInicio) ? dataInicio
		                        : FormatadorDeDatas.getInstancia()
		                                .getDataMinima(),
		                FormatadorDeDatas.getInstancia()
		                        .isDataValida(dataFim) ? dataFim
		                        : FormatadorDeDatas.getInstancia()
		                                .getDataMaxima());

		List<ElementoRoteiroResultadoDeBusca> foraDoPrazo =
		        new ArrayList<ElementoRoteiroResultadoDeBusca>();

		// For each PGM, the deadline is the day that FormatadorDeDatas.getUltimoDiaUtil returns
		// for its first intervention date, at hora:minutos with seconds and milliseconds zeroed. A
		// last modification strictly after that instant marks the PGM as late. With hora 14,
		// minutos 30 and that day being the 9th, a change at 14:30:00.000 on the 9th is on time
		// and one at 14:30:01 is late.
		for (ElementoRoteiroResultadoDeBusca e : todosPgms) {
			Calendar dataUltimoDiaUtil = Calendar.getInstance();
			Date ultimoDiaUtil =
			        FormatadorDeDatas.getInstancia().getUltimoDiaUtil(
			                e.getDataPrimeiraIntervencao());
			dataUltimoDiaUtil.setTime(ultimoDiaUtil);
			// Calendar.getInstance starts from the current time, and set(year, month, day, hour,
			// minute) leaves seconds and milliseconds untouched, so they must be cleared
			// explicitly.
			Calendar dataPermitida = Calendar.getInstance();
			dataPermitida.set(dataUltimoDiaUtil.get(Calendar.YEAR),
			        dataUltimoDiaUtil.get(Calendar.MONTH),
			        dataUltimoDiaUtil.get(Calendar.DAY_OF_MONTH),
			        hora.intValue(), minutos.intValue());
			dataPermitida.set(Calendar.SECOND, 0);
			dataPermitida.set(Calendar.MILLISECOND, 0);

			if (e.getDataUltimaModificacao().compareTo(dataPermitida.getTime()) > 0) {
				foraDoPrazo.add(e);
			}
		}
		return foraDoPrazo;
	}

	/*
	 * *******************************************************************
	 * ********************** FIM MÉTODOS PARA BUSCAR PGMS
	 * *********************************************************************
	 */

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<AssinaturaDigital> getAssinaturasDoRoteiros(Integer id)
	        throws RoteiroException {
		// The signatures are copied into a new list before sorting, so the entity's own collection
		// is not reordered. The order comes from AssinaturaDigital's natural ordering.
		List<AssinaturaDigital> lista =
		        new ArrayList<AssinaturaDigital>(getRoteiroById(id)
		                .getAssinaturas());
		Collections.sort(lista);
		return lista;
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void finalizarExecucaoDoRoteiro(Usuario usuario, Integer idRoteiro)
	        throws RoteiroException, ErroValidacaoException {
		// The executed tipo is chosen automatically. If any ação or sub-ação, at any depth, has an
		// observação, the "with alteração" executed tipo is used; otherwise the "without
		// alteração" one.
		Roteiro roteiro = getRoteiroById(idRoteiro);
		TipoRoteiroEnum tipoRoteiroExecutado =
		        possuiAlteracoesNaExecucao(roteiro) ? roteiro.getTipo()
		                .getTipoRoteiroExecutadoComAlteracao() : roteiro
		                .getTipo().getTipoRoteiroExecutadoSemAlteracao();
		finalizarExecucaoDoRoteiro(usuario, idRoteiro, tipoRoteiroExecutado,
		        roteiro);
	}

	/**
	 * Scans every procedimento, executable or not, and returns true at the first ação tree that
	 * contains an observação.
	 */
	private boolean possuiAlteracoesNaExecucao(Roteiro roteiro) {
		for (Procedimento procedimento : roteiro.getProcedimentos()) {
			if (possuiAlteracoesNaExecucao(procedimento.getAcoes())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Depth-first recursion over sub-ações, ending at ações whose sub-ação collection is empty.
	 */
	private boolean possuiAlteracoesNaExecucao(Collection<Acao> acoes) {
		for (Acao acao : acoes) {
			if (acao.possuiObservacao()) {
				return true;
			}
			if (possuiAlteracoesNaExecucao(acao.getSubAcoes())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finaliza a execução do roteiro.
	 * 
	 * @param usuario
	 *            o usuário que realizou a operação.
	 * @param idRoteiro
	 *            o id do roteiro.
	 * @param tipoRoteiroExecutado
	 *            o tipo do roteiro já executado que o roteiro será transformado
	 *            (deve ser o tipo do roteiro que não teve alteração ou o tipo
	 *            do roteiro que teve alteração na execução).
	 * @throws RoteiroException
	 *             se não for possível finalizar a execução
	 * @throws LockException
	 *             se o roteiro estiver em lock
	 */

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void finalizarExecucaoDoRoteiro(Usuario usuario, Integer idRoteiro,
	        TipoRoteiroEnum tipoRoteiroExecutado) throws RoteiroException,
	        LockException, ErroValidacaoException {
		// Loads without the cache and shares the private implementation with the automatic
		// overload, so both apply the same checks.
		Roteiro roteiro = getRoteiroById(idRoteiro);
		finalizarExecucaoDoRoteiro(usuario, idRoteiro, tipoRoteiroExecutado,
		        roteiro);
	}

	private void finalizarExecucaoDoRoteiro(Usuario usuario, Integer idRoteiro,
	        TipoRoteiroEnum tipoRoteiroExecutado, Roteiro roteiro)
	        throws LockException, RoteiroException, ErroValidacaoException {
		// Checks run in a fixed order, and the first failure throws: lock, executável tipo,
		// allowed executed tipo, not already finalized, every ação finalized, consistency
		// validation, then the installation-user rule. Only when all pass is the roteiro signed,
		// moved to the executed tipo and saved. Nothing on the entity changes before that point.
		lockManager.checkIfIsLocked(idRoteiro);
		TipoRoteiroEnum tipoRoteiro = roteiro.getTipo();
		// Verificações de correção
		if (!tipoRoteiro.isExecutavel()) {
			throw new RoteiroException("Documento "
			        + roteiro.getTipo() + " não é executável!");
		}
		// A null array means the current tipo has no executed form at all. Otherwise the requested
		// tipo must be one of the array's entries.
		TipoRoteiroEnum[] tiposRoteiroExecutado =
		        tipoRoteiro.getTiposRoteiroExecutado();
		if (tiposRoteiroExecutado == null) {
			throw new RoteiroException("Documento "
			        + roteiro.getTipo() + " não pode ser finalizado!");
		}
		if (!Arrays.asList(tiposRoteiroExecutado).contains(
		        tipoRoteiroExecutado)) {
			throw new RoteiroException("Documento "
			        + roteiro.getTipo() + " não pode ser finalizado com o tipo "
			        + tipoRoteiroExecutado + "!");
		}
		// Regras de negócio
		TipoAssinaturaEnum tipoAssinaturaExecutado =
		        tipoRoteiro
		                .getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_FINALIZACAO_EXECUCAO);
		// The finalization signature tipo is taken from the current tipo, and an existing
		// signature of that tipo blocks a second finalization.
		if (roteiro.foiAssinado(tipoAssinaturaExecutado)) {
			throw new RoteiroException("Documento "
			        + roteiro.getTipo() + " já foi executado!");
		}
		if (!podeSerFinalizado(roteiro)) {
			throw new RoteiroException(
			        "Documento não pode ser finalizado pois existem ações que não foram executadas e não possuem observação!");
		}

		/*
		 * Re-validação.
		 */
		List<ElementoErroValidacao> errosConsistencia =
		        checkDadosConsistentesParaFinalizarExecucao(roteiro);
		// All validation errors are gathered first and thrown together in one
		// ErroValidacaoException, so every failing field is reported at once.
		if (!errosConsistencia.isEmpty()) {
			throw new ErroValidacaoException(errosConsistencia);
		}

		// Regras de segurança adicionais
		if (usuario.getTipoOrigem() == TipoOrigemEnum.INSTALACAO) {
			// Installation users may finish only roteiros that have ações related to one of their
			// own origens, judged against all installation names. Users of any other origin type
			// skip this rule.
			if (!RoteiroPatternUtil.getInstancia().possuiAcoesRelacionadas(
			        roteiro, usuario.getOrigens(), getInstalacoes())) {
				throw new RoteiroException(
				        "Usuário de instalação só pode finalizar execução de documentos que possuam ações relacionadas com suas origens!");
			}
		}
		// Operação
		roteiro.assinar(tipoAssinaturaExecutado, usuario);
		roteiro.setTipo(tipoRoteiroExecutado);
		salvar(roteiro);
	}

	/**
	 * Interrompe a execução do roteiro.
	 * 
	 * @param usuario
	 *            o usuário que realizou a operação.
	 * @param idRoteiro
	 *            o id do roteiro.
	 * @param justificativa
	 *            justificativa não pode estar vazia ou nula
	 * @throws RoteiroException
	 *             se não for possível interromper a execução
	 * @throws LockException
	 *             se o roteiro estiver em lock
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void interromperExecucaoDoRoteiro(Usuario usuario,
	        Integer idRoteiro, String justificativa) throws RoteiroException,
	        LockException {
		Roteiro roteiro = getRoteiroById(idRoteiro);
		lockManager.checkIfIsLocked(idRoteiro);
		TipoRoteiroEnum tipoRoteiro = roteiro.getTipo();
		// Verificações de correção
		if (!tipoRoteiro.isExecutavel()) {
			throw new RoteiroException("Documento "
			        + roteiro.getTipo() + " não é executável!");
		}
		// A null interrupted tipo means the current tipo has no interrupted form, so the roteiro
		// cannot be interrupted.
		TipoRoteiroEnum tipoRoteiroInterrompido =
		        tipoRoteiro.getTipoRoteiroInterrompido();
		if (tipoRoteiroInterrompido == null) {
			throw new RoteiroException("Documento "
			        + roteiro.getTipo() + " não pode ser interrompido!");
		}
		// Regras de negócio
		TipoAssinaturaEnum tipoAssinaturaInterrompido =
		        tipoRoteiroInterrompido
		                .getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_INTERRUPCAO_EXECUCAO);
		// The interruption signature tipo comes from the interrupted tipo, whereas finalization
		// takes its signature tipo from the current tipo.
		if (roteiro.foiAssinado(tipoAssinaturaInterrompido)) {
			throw new RoteiroException("Documento "
			        + roteiro.getTipo() + " já foi interrompido!");
		}
		// Interruption is allowed only in the middle state. podeSerCancelado being true means no
		// executable ação is finalized, and podeSerFinalizado being true means all are; either one
		// rejects the call. For example, with three executable ações of which one is finalized,
		// neither holds and interruption proceeds.
		if (podeSerCancelado(roteiro)) {
			throw new RoteiroException(
			        "Documento não pode ser interrompido pois as ações não foram executadas e não possuem observação!");
		}
		if (podeSerFinalizado(roteiro)) {
			throw new RoteiroException(
			        "Documento não pode ser interrompido pois todas as ações foram executadas ou possuem observação!");
		}

		// Regras de segurança adicionais
		if (usuario.getTipoOrigem() == TipoOrigemEnum.INSTALACAO) {
			if (!RoteiroPatternUtil.getInstancia().possuiAcoesRelacionadas(
			        roteiro, usuario.getOrigens(), getInstalacoes())) {
				throw new RoteiroException(
				        "Usuário de instalação só pode interromper execução de documentos que possuam ações relacionadas com suas origens!");
			}
		}
		// The justification is checked after the state and permission rules, so a blank
		// justificativa is reported only when everything else would allow the interruption.
		if (justificativa == null || justificativa.trim().equals("")) {
			throw new RoteiroException("Justificativa não pode estar em branco!");
		}
		roteiro.assinar(tipoAssinaturaInterrompido, usuario);
		roteiro.setTipo(tipoRoteiroInterrompido);
		// The justificativa is attached to the signature that assinar just added, found again as
		// the most recent signature of that tipo.
		roteiro.getAssinaturaMaisRecente(tipoAssinaturaInterrompido)
		        .setJustificativa(justificativa);
		salvar(roteiro);
	}

	/**
	 * Cancela a execução do roteiro.
	 * 
	 * @param usuario
	 *            o usuário que realizou a operação.
	 * @param idRoteiro
	 *            o id do roteiro.
	 * @param justificativa
	 *            justificativa não pode estar vazia ou nula
	 * @throws RoteiroException
	 *             se não for possível cancelar a execução
	 * @throws LockException
	 *             se o roteiro estiver em lock
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void cancelarExecucaoDoRoteiro(Usuario usuario, Integer idRoteiro,
	        String justificativa) throws RoteiroException, LockException {
		Roteiro roteiro = getRoteiroById(idRoteiro);
		lockManager.checkIfIsLocked(idRoteiro);
		TipoRoteiroEnum tipoRoteiro = roteiro.getTipo();
		// Verificações de correção
		if (!tipoRoteiro.isExecutavel()) {
			throw new RoteiroException("Documento "
			        + roteiro.getTipo() + " não é executável!");
		}
		TipoRoteiroEnum tipoRoteiroCancelado =
		        tipoRoteiro.getTipoRoteiroCancelado();
		if (tipoRoteiroCancelado == null) {
			throw new RoteiroException("Documento "
			        + roteiro.getTipo() + " não pode ser cancelado!");
		}
		// Regras de negócio
		TipoAssinaturaEnum tipoAssinaturaCancelamento =
		        tipoRoteiroCancelado
		                .getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CANCELAMENTO_EXECUCAO);
		if (roteiro.foiAssinado(tipoAssinaturaCancelamento)) {
			throw new RoteiroException("Documento "
			        + roteiro.getTipo() + " já foi cancelado!");
		}
		// Cancellation requires that no ação or direct sub-ação of an executable procedimento is
		// finalized, which is the reverse of what finalization requires.
		if (!podeSerCancelado(roteiro)) {
			throw new RoteiroException(
			        "Documento não pode ser cancelado pois as ações foram executadas ou possuem observação!");
		}

		// Regras de segurança adicionais
		if (usuario.getTipoOrigem() == TipoOrigemEnum.INSTALACAO) {
			if (!RoteiroPatternUtil.getInstancia().possuiAcoesRelacionadas(
			        roteiro, usuario.getOrigens(), getInstalacoes())) {
				throw new RoteiroException(
				        "Usuário de instalação só pode cancelar execução de documentos que possuam ações relacionadas com suas origens!");
			}
		}
		// Operação
		if (justificativa == null || justificativa.trim().equals("")) {
			throw new RoteiroException("Justificativa não pode estar em branco!");
		}
		// As with interruption, the roteiro is signed, moved to the cancelled tipo and given the
		// justificativa on that new signature before being saved.
		roteiro.assinar(tipoAssinaturaCancelamento, usuario);
		roteiro.setTipo(tipoRoteiroCancelado);
		roteiro.getAssinaturaMaisRecente(tipoAssinaturaCancelamento)
		        .setJustificativa(justificativa);
		salvar(roteiro);
	}

	/**
	 * Looks only at executable procedimentos, and at ações plus one level of sub-ações; deeper
	 * sub-ações are not examined, unlike the recursive observação scan. A roteiro with no
	 * executable procedimento returns true.
	 */
	private boolean podeSerCancelado(Roteiro roteiro) throws RoteiroException {
		for (Procedimento procedimento : roteiro.getProcedimentos()) {
			if (procedimento.isExecutavel()) {
				for (Acao acao : procedimento.getAcoes()) {
					if (acao.isFinalizada()) {
						return false;
					}
					for (Acao subAcao : acao.getSubAcoes()) {
						if (subAcao.isFinalizada()) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Mirrors podeSerCancelado: true only when every ação and direct sub-ação of every executable
	 * procedimento is finalized. With no executable procedimentos both predicates are true at
	 * once, so interruption is rejected in that case.
	 */
	private boolean podeSerFinalizado(Roteiro roteiro) throws RoteiroException {
		for (Procedimento procedimento : roteiro.getProcedimentos()) {
			if (procedimento.isExecutavel()) {
				for (Acao acao : procedimento.getAcoes()) {
					if (!acao.isFinalizada()) {
						return false;
					}
					for (Acao subAcao : acao.getSubAcoes()) {
						if (!subAcao.isFinalizada()) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Looks up the installation counterpart through the tipo's equivalent installation tipo and
	 * the same name. No equivalent tipo or no matching roteiro gives false, and an anomalia counts
	 * only when its text has non-whitespace content.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public boolean existeAnomaliaNoRoteiroDeInstalacao(Integer idRoteiro)
	        throws RoteiroException {
		Roteiro roteiroCentro = getRoteiroById(idRoteiro);
		Roteiro roteiroInstalacao = getRoteiroInstalacao(roteiroCentro);
		if (roteiroInstalacao == null) {
			return false;
		}
		TextoComTabela anomalia = roteiroInstalacao.getAnomalia();
		return anomalia != null && anomalia.getTexto() != null
		        && anomalia.getTexto().trim().length() > 0;
	}

	/**
	 * Same lookup as existeAnomaliaNoRoteiroDeInstalacao, applied to the armadilha text.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public boolean existeArmadilhaNoRoteiroDeInstalacao(Integer idRoteiro)
	        throws RoteiroException {
		Roteiro roteiroCentro = getRoteiroById(idRoteiro);
		Roteiro roteiroInstalacao = getRoteiroInstalacao(roteiroCentro);
		if (roteiroInstalacao == null) {
			return false;
		}
		TextoComTabela armadilha = roteiroInstalacao.getArmadilha();
		return armadilha != null && armadilha.getTexto() != null
		        && armadilha.getTexto().trim().length() > 0;
	}

	/**
	 * Returns null when the tipo has no installation equivalent or when no roteiro of that tipo
	 * has the same name. The name is upper-cased by getRoteirosByNomeETipo.
	 */
	private Roteiro getRoteiroInstalacao(Roteiro roteiroDeCentro) {
		TipoRoteiroEnum tipoEquivalenteNaInstalacao =
		        roteiroDeCentro.getTipo()
		                .getTipoOperacionalEquivalenteNaInstalacao();
		if (tipoEquivalenteNaInstalacao == null) {
			return null;
		}
		return getRoteiroByNomeETipo(roteiroDeCentro.getNome(),
		        tipoEquivalenteNaInstalacao);
	}

	/* ************************************************
	 * MÉTODOS DE VALIDAÇÃO DE PARÂMETROS
	 * ************************************************
	 */
	private boolean existemParams(Map<String, String> params,
	        String... keys) {
		// True only if every key maps to a non-null, non-empty string. With no keys at all, it is
		// true.
		for (String key : keys) {
			if ((params.get(key) == null) || (params.get(key).equals(""))) {
				return false;
			}
		}
		return true;
	}

	private boolean naoExistemParams(Map<String, String> params,
	        String... keys) {
		// True only if every key is absent or mapped to null. An empty string counts as present
		// here, the opposite of how existemParams treats it.
		for (String key : keys) {
			if (params.get(key) != null) {
				return false;
			}
		}
		return true;
	}

	private String getValue(Map<String, String> params,
	        String key) throws RoteiroException {
		// A missing key makes params.get return null, so toString throws. That exception is turned
		// into a RoteiroException asking for an origem.
		try {
			return params.get(key).toString();
		}
		catch (Exception nfe) {
			throw new RoteiroException("Formato incorreto para "
			        + key + "! Deve ser uma origem!");
		}
	}

	private Integer getInteger(Map<String, String> params,
	        String key) throws RoteiroException {
		// Integer.parseInt throws for null, empty or non-numeric text, and this is reported as a
		// RoteiroException naming the key. "12" gives 12, but " 12" fails because parseInt does
		// not trim.
		try {
			return Integer.parseInt(params.get(key));
		}
		catch (Exception nfe) {
			throw new RoteiroException("Formato incorreto para "
			        + key + "! Deve ser um número!");
		}
	}

	private Date getData(Map<String, String> params,
	        String key, String descricao) throws RoteiroException {
		// Parsing is left to FormatadorDeDatas. Whatever input makes it return null becomes a
		// RoteiroException that quotes the dd/mm/aaaa format and an example.
		Date date =
		        FormatadorDeDatas.getInstancia().getData(params.get(key));
		if (date == null) {
			throw new RoteiroException(
			        "Formato incorreto para "
			                + descricao
			                + "! Deve ser uma data no formato dd/mm/aaaa (ex.: 25/12/2003!)");
		}
		return date;
	}

	private Date getDataFinal(Map<String, String> params,
	        String key, String descricao) throws RoteiroException {
		// When the text has no time part, the parsed date is moved forward by 86,400,000 − 1,000
		// ms, so a date parsed as 00:00:00 becomes 23:59:59 of the same day. The Date returned by
		// getData is modified in place.
		String dataString = params.get(key);
		Date data = getData(params, key, descricao);
		if (!FormatadorDeDatas.getInstancia().containsHora(dataString)) {
			data.setTime(data.getTime()
			        + 24L * 60L * 60L * 1000L
			        - 1L * 1000L);
		}
		return data;
	}

	/* ************************************************
	 * FIM MÉTODOS DE VALIDAÇÃO DE PARÂMETROS
	 * ************************************************
	 */

	public java.util.Set<String> getCodigosOperacionais(Integer idRoteiro)
	        throws RoteiroException, IllegalAccessException {
		// criando uma consulta sobre a lista de origens
		em.createNamedQuery("allOrigens");
		// The codes come from Roteiro.getCodigosOperacionais, given the names of all origens as
		// strings.
		Roteiro roteiro = getRoteiroById(idRoteiro);
		return roteiro.getCodigosOperacionais(getListaOrigens());

	}

	public java.util.Set<String> getCodigosOperacionaisDoProcedimento(
	        Integer idProcedimento) throws RoteiroException {
		// Gathers codes from the procedimento name and, for each ação, from every parâmetro value,
		// the responsável and the texto. The final HashSet removes duplicates and keeps no order,
		// and getListaOrigens runs its query again on every call inside the loops.
		List<String> codigosOperacionais = new ArrayList<String>();
		Procedimento proc = getProcedimentoById(idProcedimento);
		codigosOperacionais.addAll(
				RoteiroPatternUtil.getInstancia().getCodigosOperacionais(
						proc.getNome(), getListaOrigens()));
		for (Acao acao : proc.getAcoes()) {
			for (Parametro p : acao.getParametros()) {
				codigosOperacionais.addAll(
						RoteiroPatternUtil.getInstancia().getCodigosOperacionais(
								p.getValor(), getListaOrigens()));
			}
			codigosOperacionais.addAll(
					RoteiroPatternUtil.getInstancia().getCodigosOperacionais(
							acao.getResponsavel(), getListaOrigens()));
			codigosOperacionais.addAll(
					RoteiroPatternUtil.getInstancia().getCodigosOperacionais(
							acao.getTexto(), getListaOrigens()));
		}
		return new HashSet<String>(codigosOperacionais);
	}

	/**
	 * The upper-cased name is always checked against the pre-operacional variant of the tipo,
	 * whichever stage was passed in.
	 */
	public boolean nomeEstaOk(Usuario usuario,
	        TipoRoteiroEnum tipo, String nome) throws LoginException,
	        RoteiroException, OrigemException {
		return RoteiroPatternUtil.getInstancia().nomeEstaOk(usuario,
		        nome.toUpperCase(), tipo.getTipoRoteiroPreOperacional());
	}

	/**
	 * Each row of allOrigens is turned into text with toString, so the strings are whatever the
	 * row type's toString produces.
	 */
	public List<String> getListaOrigens() {
		List<String> out = new ArrayList<String>();
		Query queryOrigens = em.createNamedQuery("allOrigens");
		for (Object o : queryOrigens.getResultList()) {
			out.add(o.toString());
		}
		return out;
	}

	/**
	 * Installation names only, as used by the relation checks in the extend, finalize, interrupt
	 * and cancel paths.
	 */
	private List<String> getInstalacoes() {
		return getNomesOrigens(TipoOrigemEnum.INSTALACAO);
	}

	/**
	 * Names of all origens of one TipoOrigemEnum, returned as the raw query result list.
	 */
	private List<String> getNomesOrigens(TipoOrigemEnum tipoOrigem) {
		return em.createNamedQuery("nomesOrigens").setParameter("tipo",
		        tipoOrigem).getResultList();
	}

	private Origem getOrigemByNome(String nome)
	        throws OrigemNaoEncontradaException {
		// Exact name match. If several origens share the name, the first row is used; if none has
		// it, OrigemNaoEncontradaException quotes the name.
		Query query =
		        em.createNamedQuery("origemByNome").setParameter("nome", nome);
		List<Origem> origens = query.getResultList();
		if (origens.isEmpty()) {
			throw new OrigemNaoEncontradaException(
			        "Nenhuma origem foi encontrada com nome '"
			                + nome + "'!");
		}
		return origens.get(0);
	}

	private Date getDataCriacao(TipoRoteiroEnum tipoRoteiro,
	        Integer idRoteiro) {
		// Reads the date of the most recent creation signature of the roteiro. getSingleResult
		// throws NoResultException when no row comes back and NonUniqueResultException when more
		// than one does.
		return (Date) (em
		        .createNamedQuery("recuperarAssinaturaMaisRecente")
		        .setParameter("idRoteiro", idRoteiro).setParameter(
		                "tipoAssinatura",
		                tipoRoteiro
		                        .getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CRIACAO))).getSingleResult();
	}

	private boolean isRoteiroRelacionadoComInstalacao(Integer idRoteiro,
	        Origem origemInstalacao) {
		// Counts the roteiro's ações related to the installation, with the installation name
		// wrapped in % wildcards; any non-zero count means related.
		Number resultado =
		        (Number) (em
		                .createNamedQuery("quantidadeAcoesRelacionadasComInstalacao")
		                .setParameter("idRoteiro", idRoteiro).setParameter(
		                        "instalacao",
		                        "%" + origemInstalacao.getNome() + "%"))
		                .getSingleResult();
		return resultado.intValue() != 0;
	}

	/**
	 * First row or null; a missing roteiro never throws here, unlike getRoteiroByEquipamento.
	 */
	public Roteiro getRoteiroByNomeETipo(String nome, TipoRoteiroEnum tipo) {
		List<Roteiro> roteiros = getRoteirosByNomeETipo(nome, tipo);
		if (roteiros.isEmpty()) {
			return null;
		}
		return roteiros.get(0);
	}

	/**
	 * Pure delegation to RoteiroPatternUtil, as is getSugestoes below; neither touches the
	 * database.
	 */
	public String getEquipamentoRoteiro(String nomeRoteiro,
	        TipoRoteiroEnum tipo) throws RoteiroException {
		return RoteiroPatternUtil.getInstancia().getEquipamentoRoteiro(
		        nomeRoteiro, tipo);
	}

	public String[] getSugestoes(String[] valores, String equipamentoOriginal,
	        String equipamentoDestino) {
		return RoteiroPatternUtil.getInstancia().getSugestoes(valores,
		        equipamentoOriginal, equipamentoDestino);
	}

	/**
	 * Lista todos os roteiros operacionais (RTM-OP) que precisam de
	 * atualização.
	 * 
	 * @return lista de roteiros.
	 * @throws RoteiroException
	 */
	public List<ElementoRoteiroResultadoDeBusca> getRoteirosDesatualizados(
	        Origem origem) throws RoteiroException {

		// Always searches the RTM_OP tipo, with origem as the only filter taken from the caller.
		// Elements are tagged RESULTADO_RTM_COMDATA and sorted before return.
		Query query =
		        em.createNamedQuery("roteirosDesatualizados").setParameter(
		                "estado", TipoRoteiroEnum.RTM_OP).setParameter(
		                "origem", origem).setParameter(
		                "tipoAssinaturaDesatualizado",
		                TipoAssinaturaEnum.DESATUALIZADO);
		List<ElementoRoteiroResultadoDeBusca> resultado =
		        ElementoRoteiroResultadoDeBusca.getElementos(query
		                .getResultList(),
		                TipoResultadoDeBuscaEnum.RESULTADO_RTM_COMDATA);

		java.util.Collections.sort(resultado);
		return resultado;
	}

	/**
	 * Recupera o tipo do roteiro pelo seu ID, nos objetos no banco ou nos
	 * objetos de edição.
	 * 
	 * @param idRoteiro
	 *            o identificador do roteiro.
	 * @exception RoteiroException
	 *                quando o roteiro não existe.
	 */
	public TipoRoteiroEnum getTipoRoteiro(Integer idRoteiro)
	        throws RoteiroException {

		// Negative ids are looked up only in the edit cache and never queried; zero and positive
		// ids go to the database through tipoRoteiroById. A negative id whose cached document is
		// missing or not a Roteiro ends in "Documento não cadastrado!", just like an unknown
		// positive id.
		if (idRoteiro.intValue() < 0) {
			Documento documento = CacheEdicao.getInstancia().get(idRoteiro);
			if (documento instanceof Roteiro) {
				Roteiro roteiro = (Roteiro) documento;
				return roteiro.getTipo();
			}
		}
		else {
			List<TipoRoteiroEnum> tiposRoteiro =
			        em.createNamedQuery("tipoRoteiroById").setParameter("id",
			                idRoteiro).getResultList();
			if (!tiposRoteiro.isEmpty()) {
				return tiposRoteiro.get(0);
			}
		}
		throw new RoteiroException("Documento não cadastrado!");
	}

	/*
	 * ***************************************************
	 * REPLICAÇÃO
	 * ***************************************************
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<ElementoRoteiroResultadoDeBusca> getRoteirosSincronizadosReplicacao()
	        throws RoteiroException {
		// Collects replication elements for every tipo that is operacional or em execução, in enum
		// declaration order, without sorting.
		List<ElementoRoteiroResultadoDeBusca> elementos =
		        new java.util.LinkedList<ElementoRoteiroResultadoDeBusca>();
		for (TipoRoteiroEnum tipo : TipoRoteiroEnum.values()) {
			if (tipo.isOperacional() || tipo.isEmExecucao()) {
				elementos
				        .addAll(getElementosSincronizadosReplicacaoByTipo(tipo));
			}
		}
		return elementos;
	}

	/**
	 * Tipos with intervention use the PGM query bounded by a minimum intervention date; all other
	 * tipos use the plain query by tipo.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private List<ElementoRoteiroResultadoDeBusca> getElementosSincronizadosReplicacaoByTipo(
	        TipoRoteiroEnum tipoRoteiro) throws RoteiroException {
		if (tipoRoteiro.possuiIntervencao()) {
			return getElementosRoteiroReplicacaoIntervencao(tipoRoteiro);
		}
		return getElementosRoteiroReplicacao(tipoRoteiro);
	}

	private List<ElementoRoteiroResultadoDeBusca> getElementosRoteiroReplicacao(
	        TipoRoteiroEnum tipo) throws RoteiroException {

		// Binds DESATUALIZADO as a second signature tipo alongside the tipo's search signature. No
		// origem parameter is bound, and the elements are tagged RESULTADO_REPLICACAO.
		Query query =
		        em.createNamedQuery("buscarElementosRoteiroByTipo").setParameter(
		                "tipoAssinatura", tipo.getTipoAssParaBusca())
		                .setParameter("tipoAssinatura2",
		                        TipoAssinaturaEnum.DESATUALIZADO)
		                .setParameter("estado", tipo);
		return ElementoRoteiroResultadoDeBusca.getElementos(query
		        .getResultList(),
		        TipoResultadoDeBuscaEnum.RESULTADO_REPLICACAO);
	}

	private List<ElementoRoteiroResultadoDeBusca> getElementosRoteiroReplicacaoIntervencao(
	        TipoRoteiroEnum tipo) throws RoteiroException {

		// The minimum intervention date is yesterday according to GerenciadorDeTempo, so the
		// window moves forward with that clock.
		Query query =
		        em
		                .createNamedQuery(
		                        "buscarElementosPgmByTipoEDataMinimaIntervencao")
		                .setParameter("tipoAssinatura",
		                        tipo.getTipoAssParaBusca()).setParameter(
		                        "tipoAssinatura2",
		                        TipoAssinaturaEnum.DESATUALIZADO)
		                .setParameter("estado", tipo).setParameter(
		                        "dataMinimaIntervencao",
		                        GerenciadorDeTempo.getInstancia()
		                                .getYesterdayDate());
		return ElementoRoteiroResultadoDeBusca.getElementos(query
		        .getResultList(),
		        TipoResultadoDeBuscaEnum.RESULTADO_REPLICACAO_PGM);
	}

	/*
	 * ***************************************************
	 * RELACIONAMENTO COM INSTALAÇÕES
	 * ***************************************************
	 */
	public List<ElementoRoteiroResultadoDeBusca> getRoteirosRelacionadosComInstalacao(
	        Origem origemRoteiro, Origem origemInstalacao,
	        TipoRoteiroEnum tipoRoteiro) throws RoteiroException {
		// Starts from every roteiro of the tipo in the origem, using an empty-name search that
		// throws when there are none. It then keeps those with at least one ação related to the
		// installation. This costs one count query per candidate plus one creation-date query for
		// each kept element, whose date is set on the element.
		List<ElementoRoteiroResultadoDeBusca> elementos =
		        buscarRoteirosPorNome("", tipoRoteiro, origemRoteiro);
		List<ElementoRoteiroResultadoDeBusca> relacionados =
		        new ArrayList<ElementoRoteiroResultadoDeBusca>();

		for (ElementoRoteiroResultadoDeBusca elemento : elementos) {
			if (isRoteiroRelacionadoComInstalacao(elemento.getId(),
			        origemInstalacao)) {
				elemento.setDataCriacao(getDataCriacao(tipoRoteiro, elemento
				        .getId()));
				relacionados.add(elemento);
			}
		}
		return relacionados;
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void alterarDadosDeExecucao(Integer idRoteiro, Integer idAcao,
	        Date horaExecucao, OrigemDoTempoEnum origemDoTempo,
	        String executor) throws RoteiroException {
		// Records the execution of one ação on a roteiro em execução. A modification signature is
		// added with the executor's name and the GerenciadorDeTempo clock, the ação is updated and
		// the roteiro saved. The saved entity is then put into the visualization cache, so
		// getRoteiroById(id, true) returns the change without reloading. Finally, the same update
		// is applied to any copy held in the edit cache.
		Roteiro roteiro = getRoteiroById(idRoteiro);
		if (!roteiro.getTipo().isEmExecucao()) {
			throw new RoteiroException("Ações do documento não podem "
			        + "ser executadas!");
		}
		// An unknown ação id stops the call before any signature is added or anything is saved.
		Acao acao = roteiro.getAcaoById(idAcao);
		if (acao == null) {
			throw new RoteiroException("Ação não encontrada!");
		}
		TipoAssinaturaEnum tipoAssinatura =
		        roteiro.getTipo().getTipoDeAssinatura(
		                OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_MODIFICACAO);
		roteiro.assinar(tipoAssinatura, executor, GerenciadorDeTempo
		        .getInstancia().getClock());
		atualizarDadosExecucaoDaAcao(horaExecucao, origemDoTempo, executor,
		        acao);
		RoteiroPersistenciaUtils.salvar(em, roteiro);
		CacheRoteiroVisualizacao cache = CacheRoteiroVisualizacao.getInstancia();
		cache.put(idRoteiro, roteiro);
		atualizarDadosExecucaoTempoReal(idRoteiro, idAcao, horaExecucao,
		        origemDoTempo, executor);
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void cadastraLogDeExecucao(Integer idRoteiro, Integer idAcao,
	        String usuario, String equipamentoLido,
	        String equipamentoEsperado, Date horario,
	        OrigemDoTempoEnum origemDoTempo, LocalExecucaoEnum localExecucao,
	        TipoLogDeExecucaoEnum tipoLog, String observacao)
	        throws LogDeExecucaoException {

		// Validation order is ação, usuário, horário, origem do tempo, local and tipo; the first
		// failure throws and nothing is written. equipamentoLido, equipamentoEsperado and
		// observacao may be null.
		Acao acao = em.find(Acao.class, idAcao);

		if (acao == null) {
			throw new LogDeExecucaoException("Ação não encontrada!");
		}
		if (usuario == null || usuario.trim().length() == 0) {
			throw new LogDeExecucaoException(
			        "Usuário não pode ser nulo ou vazio!");
		}
		else if (horario == null) {
			throw new LogDeExecucaoException("Horário não pode ser nulo!");
		}
		else if (origemDoTempo == null) {
			throw new LogDeExecucaoException(
			        "Origem do tempo não pode ser nula!");
		}
		else if (localExecucao == null) {
			throw new LogDeExecucaoException(
			        "Local de execução não pode ser nulo!");
		}
		else if (tipoLog == null) {
			throw new LogDeExecucaoException("Tipo do log não pode ser nulo!");
		}

		LogDeExecucao log = new LogDeExecucao();
		log.setUsuario(usuario);
		log.setEquipamentoEsperado(equipamentoEsperado);
		log.setEquipamentoLido(equipamentoLido);
		log.setHorario(horario);
		log.setLocalExecucao(localExecucao);
		log.setOrigemDoTempo(origemDoTempo);
		log.setTipo(tipoLog);
		log.setObservacao(observacao);

		// A non-blank observação is also appended to the ação's own observação field before the
		// log joins the ação's log list.
		adicionarLogDeExecucao(log, acao);

		// Unlike alterarDadosDeExecucao, which refreshes the visualization cache entry, this
		// removes it, so the next cached read reloads the roteiro. The log returned by em.merge is
		// the one handed on to the edit cache.
		em.merge(acao);

		CacheRoteiroVisualizacao.getInstancia().remove(idRoteiro);

		log = em.merge(log);

		atualizarLogDeExecucaoTempoReal(idRoteiro, idAcao, log);

	}

	/**
	 * Both the persisted ação and the edit-cache copy are marked executed through this one method,
	 * so they receive identical data.
	 */
	private void atualizarDadosExecucaoDaAcao(Date horaExecucao,
	        OrigemDoTempoEnum origemDoTempo, String executor, Acao acao) {
		acao.executar(horaExecucao, origemDoTempo, executor);
	}

	/**
	 * Used for both the database ação and the edit-cache ação, so both get the same observação
	 * text and log entry. A null log is ignored.
	 */
	private void adicionarLogDeExecucao(LogDeExecucao log, Acao acao) {
		if (log != null) {
			String observacao = log.getObservacao();
			if (observacao != null && observacao.trim().length() > 0) {
				acrescentarTextoNoCampoObservacao(acao, observacao);
			}
			acao.getLogsDeExecucao().add(log);
		}
	}

	/**
	 * Acts only when the edit cache holds a Roteiro for this id and that copy contains the ação.
	 * The updated copy is then put back into the cache.
	 */
	private void atualizarDadosExecucaoTempoReal(Integer idRoteiro,
	        Integer idAcao, Date horaExecucao, OrigemDoTempoEnum origemDoTempo,
	        String executor) {
		Roteiro roteiroEmEdicao = getRoteiroEmCacheDeEdicao(idRoteiro);
		if (roteiroEmEdicao != null) {
			Acao acaoEmExecucao = roteiroEmEdicao.getAcaoById(idAcao);
			if (acaoEmExecucao != null) {
				atualizarDadosExecucaoDaAcao(horaExecucao, origemDoTempo,
				        executor, acaoEmExecucao);
				CacheEdicao.getInstancia().put(roteiroEmEdicao);
			}
		}
	}

	/**
	 * Same conditions as atualizarDadosExecucaoTempoReal, but it adds the merged log to the
	 * edit-cache copy of the ação.
	 */
	private void atualizarLogDeExecucaoTempoReal(Integer idRoteiro,
	        Integer idAcao, LogDeExecucao log) {
		Roteiro roteiroEmEdicao = getRoteiroEmCacheDeEdicao(idRoteiro);
		if (roteiroEmEdicao != null) {
			Acao acaoEmExecucao = roteiroEmEdicao.getAcaoById(idAcao);
			if (acaoEmExecucao != null) {
				adicionarLogDeExecucao(log, acaoEmExecucao);
				CacheEdicao.getInstancia().put(roteiroEmEdicao);
			}
		}
	}

	/**
	 * Returns null both when nothing is cached for the id and when the cached Documento is not a
	 * Roteiro.
	 */
	private Roteiro getRoteiroEmCacheDeEdicao(Integer idRoteiro) {
		Documento documento = CacheEdicao.getInstancia().get(idRoteiro);
		if (documento instanceof Roteiro) {
			return (Roteiro) documento;
		}
		else {
			return null;
		}
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void analisarRoteiro(Usuario usuario, Integer idRoteiro)
	        throws RoteiroException {
		// Adds an ANALISADO signature without changing the tipo. Only em execução tipos accept it,
		// and nothing here checks for an earlier analysis signature.
		Roteiro roteiro = getRoteiroById(idRoteiro);
		if (!roteiro.getTipo().isEmExecucao()) {
			throw new RoteiroException(
			        "Apenas documentos em execução podem ser analisados!");
		}
		roteiro.assinar(TipoAssinaturaEnum.ANALISADO, usuario);
		salvar(roteiro);
	}

	/*
	 * *************************************************+ BEGIN
	 * MÉTODOS DE VALIDAÇÃO
	 * ***************************************************
	 */
	private void acrescentarTextoNoCampoObservacao(Acao acao, String texto) {
		// Joins the current observação and the new text with StringUtils.append, then passes the
		// result through StringUtils.formata before storing it.
		acao.setObservacao(StringUtils.formata(StringUtils.append(acao
		        .getObservacao(), texto)));
	}

	private List<ElementoErroValidacao> checkDadosConsistentesParaFinalizarExecucao(
	        Roteiro roteiro) {
		// Header checks come first, then the per-ação justification checks. The combined list is
		// sorted, so the reported order comes from ElementoErroValidacao's compareTo rather than
		// from the set iteration of procedimentos.
		List<ElementoErroValidacao> erros =
		        new ArrayList<ElementoErroValidacao>();
		erros.addAll(checkDadosCabecalho(roteiro.getTipo(), roteiro
		        .getResponsaveis(), roteiro.getReferencia(), roteiro
		        .getDataInicialPeriodo(), roteiro.getDataFinalPeriodo()));
		erros.addAll(checkJustificativasProcedimentos(
		        roteiro,
		        roteiro.getProcedimentos()));
		Collections.sort(erros);
		return erros;
	}

	/**
	 * Only executable procedimentos are checked, and a null set yields no errors.
	 */
	private List<ElementoErroValidacao> checkJustificativasProcedimentos(
	        Roteiro roteiro, Set<Procedimento> procedimentos) {
		List<ElementoErroValidacao> erros =
		        new ArrayList<ElementoErroValidacao>();
		if (procedimentos != null) {
			for (Procedimento procedimento : procedimentos) {
				if (procedimento.isExecutavel()) {
					erros.addAll(checkJustificativasAcoes(roteiro, procedimento
					        .getAcoes()));
				}
			}
		}
		return erros;
	}

	/**
	 * Recurses into sub-ações at every depth, so nested ações get the same checks as top-level
	 * ones. A null set ends the recursion.
	 */
	private List<ElementoErroValidacao> checkJustificativasAcoes(
	        Roteiro roteiro, Set<Acao> acoes) {
		List<ElementoErroValidacao> erros =
		        new ArrayList<ElementoErroValidacao>();
		if (acoes != null) {
			for (Acao acao : acoes) {
				erros.addAll(checkJustificativasAcao(roteiro, acao));
				erros.addAll(checkJustificativasAcoes(
				        roteiro,
				        acao.getSubAcoes()));
			}
		}
		return erros;
	}

	/**
	 * An ação with an observação never produces errors here. Otherwise, an unexecuted ação gets
	 * one error, and an executed manobrável ação not executed on the mobile device gets one.
	 * Separately, an advance with mobile problems adds another, so one ação can yield two errors.
	 * Each error carries the ação's sequence label from a fresh RoteiroDecorado.
	 */
	private List<ElementoErroValidacao> checkJustificativasAcao(
	        Roteiro roteiro, Acao acao) {
		List<ElementoErroValidacao> erros =
		        new ArrayList<ElementoErroValidacao>();
		if (acao != null && !acao.possuiObservacao()) {
			String sequenciaAcao =
			        new RoteiroDecorado(roteiro).getSequenciaDaAcao(acao
			                .getId());
			if (!acao.isExecutada()) {
				erros
				        .add(new ElementoErroValidacao(
				                CampoEnum.ACAO,
				                sequenciaAcao,
				                "Justificativa deve ser inserida na ação (ação não foi executada)."));
			}
			else if (acao.isManobravel() && !acao.isExecutadaMobile()) {
				erros
				        .add(new ElementoErroValidacao(
				                CampoEnum.ACAO,
				                sequenciaAcao,
				                "Justificativa deve ser inserida na ação (dispositivo móvel deveria ter sido utilizado)."));
			}
			if (acao.isAvancadaComProblemasMobile()) {
				erros
				        .add(new ElementoErroValidacao(
				                CampoEnum.ACAO,
				                sequenciaAcao,
				                "Justificativa deve ser inserida na ação (houve problema na execução pelo dispositivo móvel)."));
			}
		}
		return erros;
	}

	/**
	 * PGM tipos skip every header check; all other tipos need responsáveis, a referência and a
	 * valid period.
	 */
	private List<ElementoErroValidacao> checkDadosCabecalho(
	        TipoRoteiroEnum tipoExecutavel, String responsaveis,
	        String referencia, Date dataInicialPeriodo, Date dataFinalPeriodo) {
		List<ElementoErroValidacao> erros =
		        new ArrayList<ElementoErroValidacao>();
		if (!tipoExecutavel.isPGM()) {
			erros.addAll(checkResponsaveisValido(responsaveis));
			erros.addAll(checkReferenciaValida(referencia));
			erros.addAll(checkPeriodoValido(
			        dataInicialPeriodo,
			        dataFinalPeriodo));
		}
		return erros;
	}

	private List<ElementoErroValidacao> checkResponsaveisValido(
	        String responsaveis) {
		// Blank means null or only whitespace. Empty input yields one RESPONSAVEIS error;
		// otherwise an empty list is returned.
		if (responsaveis == null || responsaveis.trim().equals("")) {
			return Collections.singletonList(new ElementoErroValidacao(
			        CampoEnum.RESPONSAVEIS, "Campo não pode estar em branco."));
		}
		return Collections.emptyList();
	}

	private List<ElementoErroValidacao> checkReferenciaValida(
	        String referencia) {
		// Same blank rule as responsáveis, reported on the REFERENCIA field.
		if (referencia == null || referencia.trim().equals("")) {
			return Collections.singletonList(new ElementoErroValidacao(
			        CampoEnum.REFERENCIA, "Campo não pode estar em branco."));
		}
		return Collections.emptyList();
	}

	private List<ElementoErroValidacao> checkPeriodoValido(
	        Date dataInicialPeriodo, Date dataFinalPeriodo) {
		// Each missing date adds its own error, and the order check runs only when both exist.
		// Equal dates pass because after is strict. For example, 10/05 to 09/05 gives one error,
		// and null to null gives two.
		List<ElementoErroValidacao> erros =
		        new ArrayList<ElementoErroValidacao>();
		if (dataInicialPeriodo == null) {
			erros.add(new ElementoErroValidacao(CampoEnum.PERIODO,
			        "Data inicial não pode estar em branco."));
		}
		if (dataFinalPeriodo == null) {
			erros.add(new ElementoErroValidacao(CampoEnum.PERIODO,
			        "Data final não pode estar em branco."));
		}
		if (dataInicialPeriodo != null
		        && dataFinalPeriodo != null
		        && dataInicialPeriodo.after(dataFinalPeriodo)) {
			erros.add(new ElementoErroValidacao(CampoEnum.PERIODO,
			        "Data inicial posterior à data final."));
		}
		return erros;
	}

	/**
	 * Matches the estado and the exact equipment. The first row is returned, and no row throws an
	 * exception naming the tipo and the equipment.
	 */
	public Roteiro getRoteiroByEquipamento(TipoRoteiroEnum tipoRoteiro, String equipamento) throws RoteiroException {
		Query query = em.createNamedQuery("roteiroByEquipamentoEEstado")
				.setParameter("estado", tipoRoteiro)
				.setParameter("equipamento", equipamento);
		List<Roteiro> roteiros = query.getResultList();
		if (roteiros.isEmpty()) {
			throw new RoteiroException("Nenhum documento do tipo "+tipoRoteiro+" encontrado para o equipamento "+equipamento+"!");
		}
		return roteiros.get(0);
	}
}
