package rtm.roteiro;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import oracle.j2ee.ejb.StatelessDeployment;
import rtm.diff.CorrecaoDiff;
import rtm.diff.StatusCorrecaoDiffEnum;
import rtm.facade.exception.RTMRuntimeException;
import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.OrigemNaoEncontradaException;
import rtm.roteiro.cache.CacheRoteiroElementoRoteiroResultadoDeBusca;
import rtm.roteiro.cache.CacheRoteiroVisualizacao;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.util.LoggingUtils;
import rtm.util.RoteiroPatternUtil;
import rtm.util.RoteiroPersistenciaUtils;
import rtm.util.StringUtils;
import rtm.util.cache.CacheEdicao;
import rtm.util.lock.LockException;
import rtm.util.lock.LockManager;

@Stateless(name = "rtm/StatelessEditorRoteiroManager")
@StatelessDeployment(transactionTimeout = 300)
@Remote(EditorRoteiroManager.class)
public class StatelessEditorRoteiroManager implements EditorRoteiroManager {
	@PersistenceContext(unitName="rtm")
	protected EntityManager em;
	@EJB
	private RoteiroManager statelessRoteiro;
	@EJB
	private AprovadorRoteiroManager statelessAprovacaoRoteiro;
	@EJB
	private RoteiroOperacionalManager statelessOperacionalizacaoRoteiro;
	@EJB
	private LockManager lockManager;
	@EJB
	private RoteiroDiffManager diffManager;
	
	private static Logger logger = Logger.getLogger(StatelessEditorRoteiroManager.class.getName());

	/**
	 * A single shared instance, so every bean instance reads and writes the same edit copies.
	 */
	private CacheEdicao cache = CacheEdicao.getInstancia();

	/**
	 * Retorna o documento em execução do tipo relacionado com o documento base passado como parâmetro.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private Roteiro getRoteiroEmExecucao(Roteiro roteiroBase) throws RoteiroException {
		TipoRoteiroEnum tipoRoteiroEmExecucao = roteiroBase.getTipo().getTipoRoteiroExecutavel();
		// When several documents may share a name, the edition number, year and synchronization
		// signature are needed to pick the single executing document.
		if (!roteiroBase.getTipo().podeExistirOutroRoteiroComMesmoNome()) {
			return statelessRoteiro.getRoteiroByNomeETipo(roteiroBase.getNome(), tipoRoteiroEmExecucao);
		}
		return statelessRoteiro.getRoteiroByNomeTipoAnoEdicaoEAssinatura(roteiroBase.getNome(), tipoRoteiroEmExecucao, roteiroBase.getNumEdicao(), roteiroBase.getAnoEdicao(), getAssinaturaParaSincronizacao(roteiroBase));
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private Roteiro criaRoteiroMesclado(List<Roteiro> roteirosParaMesclar) throws RoteiroException {
		// Precondition: the list is not empty. The first element becomes the base document and is
		// removed from the caller's list, so on return the list holds only the other documents.
		// Callers sort first, so the base comes from the parent origin.
		Roteiro roteiroBase = roteirosParaMesclar.get(0);
		roteirosParaMesclar.remove(roteiroBase);

		// With a single document there is nothing to merge, and the base is returned unchanged.
		if (!roteirosParaMesclar.isEmpty()) {
			setTextoAnomalia(roteiroBase, mesclaTextosAnomalia(roteirosParaMesclar));
			setTextoArmadilha(roteiroBase, mesclaTextosArmadilha(roteirosParaMesclar));
			mesclarAcoes(roteirosParaMesclar, roteiroBase);
		}
		return roteiroBase;
	}

	private void ordenarRoteirosParaMesclar(List<Roteiro> roteiros) {
		Collections.sort(roteiros, new Comparator<Roteiro>() {
			// Ordena os roteiros, colocando primeiro o da origem pai e, depois, pelo nome da origem
			@Override
			public int compare(Roteiro o1, Roteiro o2) {
				// An origin whose type contains the other's type among its descendants sorts
				// first. Unrelated origins sort by origin name.
				if (o1.getOrigem().getTipo().getTodosTiposOrigemFilhos().contains(o2.getOrigem().getTipo())) {
					return -1; // o1 é pai de o2, logo, vem primeiro
				}
				if (o2.getOrigem().getTipo().getTodosTiposOrigemFilhos().contains(o1.getOrigem().getTipo())) {
					return 1; // o2 é pai de o1, logo, vem primeiro
				}
				return o1.getOrigem().getNome().compareTo(o2.getOrigem().getNome());
			}
		});
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void mesclarAcoes(List<Roteiro> roteirosParaMesclar, Roteiro roteiroBase) throws RoteiroException {
		for (Procedimento procedimento : roteiroBase.getProcedimentos()) {
			mesclarAcoes(roteirosParaMesclar, procedimento);
		}
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void mesclarAcoes(List<Roteiro> roteirosParaMesclar, Procedimento procedimento) throws RoteiroException {
		for (Acao acao : procedimento.getAcoes()) {
			mesclarAcoes(procedimento, acao, roteirosParaMesclar);
		}
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void mesclarAcoes(Procedimento procedimento, Acao acao, List<Roteiro> roteirosParaMesclar) throws RoteiroException {
		Set<Acao> subacoes = new HashSet<Acao>();
		for (Roteiro roteiroParaMesclar : roteirosParaMesclar) {
			Acao acaoParaMesclar = getAcaoParaMesclar(roteiroParaMesclar, procedimento, acao);
			// MANOBRAVEL from any merged action always wins. NAO_MANOBRAVEL only replaces
			// INDEFINIDO. Since && binds tighter than ||, a later NAO_MANOBRAVEL never overrides
			// an earlier MANOBRAVEL.
			if (acaoParaMesclar.getTipo() == TipoAcaoEnum.MANOBRAVEL || acao.getTipo() == TipoAcaoEnum.INDEFINIDO && acaoParaMesclar.getTipo() == TipoAcaoEnum.NAO_MANOBRAVEL) {
				acao.setTipo(acaoParaMesclar.getTipo());
			}
			for (Acao subacao : acaoParaMesclar.getSubAcoes()) {
				// Each clone is inserted at the current set size. Subactions are therefore
				// appended in document order, then in each document's own order, without sharing
				// instances with the source documents.
				inserirAcaoEmSetDeAcoes(subacoes, (Acao) subacao.clone(), subacoes.size());
			}
		}
		// This replaces the base action's subaction set with the one built from the merged
		// documents only.
		acao.setSubacoes(subacoes);
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private Acao getAcaoParaMesclar(Roteiro roteiroParaMesclar, Procedimento procedimento, Acao acao)
			throws RoteiroException {
		// Procedures and actions are matched by position, not by name. A document whose structure
		// differs at that position makes the whole merge fail with a RoteiroException.
		Procedimento procedimentoParaMesclar = roteiroParaMesclar.getProcedimentoAt(procedimento.getPosicao());
		if (procedimentoParaMesclar != null) { 
			Acao acaoParaMesclar = procedimentoParaMesclar.getAcaoAt(acao.getPosicao());
			if (acaoParaMesclar == null) {
				logger.warning("Ação não encontrada para mesclar subações: " + acao + " (" + procedimento.getNome()
						+ ") em " + roteiroParaMesclar.getLogInfo());
				throw new RoteiroException("Ação '" + acao.getResponsavel() + " - " + acao.getTexto()
						+ "' não encontrada na origem '" + roteiroParaMesclar.getOrigem() + "'!");
			}
			return acaoParaMesclar;
		} else {
			logger.warning("Procedimento não encontrado para mesclar subações: " + procedimento + " em "
					+ roteiroParaMesclar.getLogInfo());
			throw new RoteiroException("Procedimento '" + procedimento.getNome() + "' não encontrado na origem '"
					+ roteiroParaMesclar.getOrigem() + "'!");
		}
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private String mesclaTextosArmadilha(List<Roteiro> roteirosParaMesclar) {
		// With one document its text is returned as is, with no origin prefix, even when it is
		// null or blank.
		if (roteirosParaMesclar.size() == 1) {
			return roteirosParaMesclar.get(0).getTextoArmadilha();
		}
		String armadilhas = "";
		for (Roteiro roteiroParaMesclar : roteirosParaMesclar) {
			String textoOrigem = roteiroParaMesclar.getOrigem().getNome() + ":";
			String textoArmadilha = roteiroParaMesclar.getTextoArmadilha();
			// Null or blank texts are skipped. Each remaining text is prefixed with its origin
			// name and a colon, and texts are separated by a blank line. If every text is blank,
			// the result is "".
			if (textoArmadilha != null && !textoArmadilha.trim().equals("")) {
				String textoAAcrescentar = StringUtils.append(textoOrigem, textoArmadilha);
				armadilhas = StringUtils.append(armadilhas, "\n\n", textoAAcrescentar);
			}
		}
		return armadilhas;
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private String mesclaTextosAnomalia(List<Roteiro> roteirosParaMesclar) {
		// Otimização: Se houver apenas de um roteiro, não é necessário montar o nome da origem
		// e tampouco mesclar
		if (roteirosParaMesclar.size() == 1) {
			return roteirosParaMesclar.get(0).getTextoAnomalia();
		}
		String anomalias = "";
		for (Roteiro roteiroParaMesclar : roteirosParaMesclar) {
			String textoOrigem = roteiroParaMesclar.getOrigem().getNome() + ":";
			String textoAnomalia = roteiroParaMesclar.getTextoAnomalia();
			if (textoAnomalia != null && !textoAnomalia.trim().equals("")) {
				String textoAAcrescentar = StringUtils.append(textoOrigem, textoAnomalia);
				anomalias = StringUtils.append(anomalias, "\n\n", textoAAcrescentar);
			}
		}
		return anomalias;
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private List<Roteiro> getRoteirosParaSincronizacao(Roteiro roteiroBase) throws RoteiroException, OrigemNaoEncontradaException {
		// A set, so a document returned by both queries appears only once.
		Set<Roteiro> roteirosParaSincronizacao = new HashSet<Roteiro>();

		TipoRoteiroEnum tipoRoteiroBase = roteiroBase.getTipo();
		TipoRoteiroEnum tipoParaSincronizacao = tipoRoteiroBase.getExecutavelPor();
		// When the type has no executing type, nothing is queried and an empty list is returned.
		if (tipoParaSincronizacao != null) { // É documento base
			roteirosParaSincronizacao.addAll(getRoteirosParaSincronizacao(roteiroBase, tipoRoteiroBase));
			roteirosParaSincronizacao.addAll(getRoteirosParaSincronizacao(roteiroBase, tipoParaSincronizacao));
		} 

		List<Roteiro> roteiros = new LinkedList<Roteiro>(roteirosParaSincronizacao);
		ordenarRoteirosParaMesclar(roteiros);
		return roteiros;
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void checkPodeExecutarAPartirDe(Collection<Roteiro> roteiros) throws RoteiroException {
		// A TreeSet keeps the origin names sorted and unique for the message. Outdated documents
		// fail at the first one found, while unsynchronized origins are all gathered into a single
		// error.
		Set<String> origensDessincronizadas = new TreeSet<String>();
		for (Roteiro roteiro : roteiros) {
			if (roteiro.isDesatualizado()) {
				throw new RoteiroException("Documento " + roteiro.getNome() + " está desatualizado na origem "
						+ roteiro.getOrigem() + "!");
			}
			if (diffManager.roteiroComparadoEstaDesatualizado(roteiro)) {
				throw new RoteiroException("Documento " + roteiro.getNome() + " está desatualizado no Centro de Operação!");
			}
			if (!diffManager.estahSincronizado(roteiro)) {
				origensDessincronizadas.add(roteiro.getOrigem().getNome());
			}
		}
		// The singular and plural messages differ only in wording and in the separator between
		// names.
		if (origensDessincronizadas.size() == 1) {
			throw new RoteiroException("Documento não está sincronizado na origem "
					+ StringUtils.asString(origensDessincronizadas, "")
					+ "! Para executar, os documentos devem estar sincronizados.");
		}
		if (origensDessincronizadas.size() > 1) {
			throw new RoteiroException("Documento não está sincronizado nas origens "
					+ StringUtils.asString(origensDessincronizadas, " e ")
					+ "! Para executar, os documentos devem estar sincronizados.");
		}
	}


	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private List<Roteiro> getRoteirosParaSincronizacao(Roteiro roteiroBase, TipoRoteiroEnum tipoRoteiro)
			throws RoteiroException {
		if (!tipoRoteiro.podeExistirOutroRoteiroComMesmoNome()) {
			return statelessRoteiro.getRoteirosByNomeETipo(roteiroBase.getNome(), tipoRoteiro);
		}
		return statelessRoteiro.getRoteirosByNomeTipoAnoEdicaoEAssinatura(roteiroBase.getNome(), tipoRoteiro,
				roteiroBase.getNumEdicao(), roteiroBase.getAnoEdicao(), getAssinaturaParaSincronizacao(roteiroBase));
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private AssinaturaDigital getAssinaturaParaSincronizacao(Roteiro roteiro) throws RoteiroNaoFoiAssinadoException {
		TipoAssinaturaEnum tipoAssinaturaParaSincronizacao = roteiro.getTipo().getTipoDeAssinatura(
				OperacaoAssinaturaEnum.OP_ASSINATURA_SINCRONIZACAO);
		// If the document's own type defines no signature for synchronization, the signature type
		// of the type that executes it is used.
		if (tipoAssinaturaParaSincronizacao == null && roteiro.getTipo().getExecutavelPor() != null) {
			tipoAssinaturaParaSincronizacao = roteiro.getTipo().getExecutavelPor().getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_ASSINATURA_SINCRONIZACAO);
		}
		return roteiro.getAssinaturaMaisRecente(tipoAssinaturaParaSincronizacao);
	}

	@Override
	public Integer criarAPartirDeEOperacionalizar(Usuario usuario, Integer idRoteiroOrigem,
			TipoRoteiroEnum tipoRoteiro, Origem origem) throws RoteiroException, LoginException, OrigemException {
		// Order matters: the new document must be committed to get an id before it can be
		// approved, and approved before it is put in operational state.
		Integer idRoteiro = commit(usuario, criarAPartirDe(usuario, idRoteiroOrigem, tipoRoteiro, origem));
		statelessAprovacaoRoteiro.aprovar(usuario, idRoteiro);
		return statelessOperacionalizacaoRoteiro.colocarEmEstadoOperacional(usuario, idRoteiro, false);
	}

	@SuppressWarnings("unchecked")
	private Collection<Origem> extraiInstalacoesDoRoteiro(Roteiro roteiroCriado) {
		List<Origem> instalacoesRoteiro = new ArrayList<Origem>();
		for (String instalacao : RoteiroPatternUtil.getInstancia().getOrigensRelacionadas(getInstalacoesValidas(),
				roteiroCriado)) {
			List<Origem> origens = em.createNamedQuery("origemByNome").setParameter("nome", instalacao).getResultList();
			// Names with no matching origin are skipped. If several origins share a name, the
			// first result is used.
			if (!origens.isEmpty()) {
				instalacoesRoteiro.add(origens.get(0));
			}
		}
		return instalacoesRoteiro;
	}

	private void checkDadosExecutavel(TipoRoteiroEnum tipoExecutavel, String responsaveis, String referencia,
			Date dataInicialPeriodo, Date dataFinalPeriodo) throws RoteiroException {
		// PGM types skip the date checks. The final date is optional, and equal start and end
		// dates are accepted because after() is strict.
		if (!tipoExecutavel.isPGM()) {
			if (dataInicialPeriodo == null) {
				throw new RoteiroException("Data inicial não pode estar em branco!");
			}
			if (dataFinalPeriodo != null && dataInicialPeriodo.after(dataFinalPeriodo)) {
				throw new RoteiroException("Data inicial posterior à data final!");
			}
		}
	}

	private void checkPodeAlterarTipoDaAcao(Usuario usuario, Acao acao) throws RoteiroException {
		if (!RoteiroPatternUtil.getInstancia().estaoRelacionadas(usuario.getOrigens(), acao,
				getInstalacoesValidas())) {
			throw new RoteiroException("Tipo da ação não pode ser alterado pelo usuário " + usuario.getLogin() + "!");
		}
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private Integer salvar(Usuario usuario, Roteiro roteiro) throws LockException {
		try {
			RoteiroPersistenciaUtils.salvar(em, roteiro);
		} catch (Throwable t) {
			CacheRoteiroVisualizacao.getInstancia().remove(roteiro.getId());
			CacheRoteiroElementoRoteiroResultadoDeBusca.getInstancia().clearCacheByTipoOrigem(roteiro.getTipo(),
					roteiro.getOrigem());
			cache.remove(roteiro);
			lockManager.unlock(usuario, roteiro.getId());
			logger.log(Level.SEVERE, "ERROR: Não foi possivel salvar o roteiro!", t);
			throw new RTMRuntimeException("Não foi possivel salvar o documento! Favor entrar em contato com responsável técnico!", t);
		}
		// Dropping the edit copy forces the next edit request to reload the saved state from the
		// database.
		cache.remove(roteiro);
		lockManager.unlock(usuario, roteiro.getId());
		logger.info("Roteiro salvo com sucesso: " + roteiro.getNome() + ";id:" + roteiro.getId());
		return roteiro.getId();
	}

	/**
	 * @see rtm.roteiro.EditorRoteiroManager#getRoteiroById(rtm.login.Usuario, java.lang.Integer)
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public Roteiro getRoteiroById(Usuario usuario, Integer id) throws RoteiroException {
		// This overload always takes the edit lock.
		return getRoteiroById(usuario, id, true);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public RoteiroDecorado getRoteiroDecoradoById(Usuario usuario, Integer id, boolean lock) throws RoteiroException {
		RoteiroDecorado roteiroDecorado = new RoteiroDecorado(getRoteiroById(usuario, id, lock));
		// Execution modules are only checked for documents in an executable state.
		if (roteiroDecorado.getEstado().isExecutavel()) {
			defineSeOrigensAcoesPossuemModuloExecucao(roteiroDecorado);
		}
		return roteiroDecorado;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Roteiro getRoteiroById(Usuario usuario, Integer id, boolean lock) throws RoteiroException {
		LoggingUtils.TraceData trace = new LoggingUtils.TraceData("Get Roteiro Edicao " + id);
		// A cached copy is returned without repeating the editability and permission checks or
		// checkAjustAcoes, which only run when the document is loaded from the database.
		if (cache.containsKey(id)) {
			Roteiro roteiroEmCache = (Roteiro) cache.get(id);
			LoggingUtils.trace(logger, "Roteiro recuperado da cache com sucesso:" + roteiroEmCache.getLogInfo(), trace);
			if (lock) {
				lockManager.lock(usuario, roteiroEmCache);
				LoggingUtils.trace(logger, "Roteiro da cache travado: " + roteiroEmCache.getLogInfo(), trace);
			}
			return roteiroEmCache;
		}
		Roteiro roteiro = em.find(Roteiro.class, id);
		LoggingUtils.trace(logger, "Consulta para recuperar roteiro do do banco realizada", trace);
		if (roteiro == null) {
			throw new RoteiroException("Documento não cadastrado!");
		}
		if (!roteiro.podeSerAlterado()) {
			throw new RoteiroException(roteiro.getTipo() + " não é editável!");
		}

		if (!roteiro.getTipo().podeSerEditadoPor(usuario)) {
			throw new RoteiroException(roteiro.getTipo() + " não pode ser editado por usuário de " + usuario.getTipoOrigem() + "!");
		}
		checkAjustAcoes(roteiro);
		// The document is cached before locking, so it stays cached even when no lock is
		// requested.
		cache.put(roteiro);
		LoggingUtils.trace(logger, "Roteiro colocado em cache: " + roteiro.getLogInfo(), trace);
		if (lock) {
			lockManager.lock(usuario, roteiro);
			LoggingUtils.trace(logger, "Roteiro do banco travado: " + roteiro.getLogInfo(), trace);
		}
		return roteiro;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void aplicarCorrecaoAtencao(Usuario usuario, Integer id, CorrecaoDiff correcaoDiff) throws RoteiroException {
		// Only ALTERAR corrections change anything; other statuses leave the document untouched.
		if (correcaoDiff.getStatus() == StatusCorrecaoDiffEnum.ALTERAR) {
			Roteiro roteiroCorreto = statelessRoteiro.getRoteiroById(correcaoDiff.getIdComparado());
			if (roteiroCorreto.getAtencao() != null) {
				if (roteiroCorreto.getAtencao().getTexto() != null) {
					alterarAtencao(usuario, id, roteiroCorreto.getAtencao().getTexto());
				} else {
					alterarAtencao(usuario, id, "");
				}
				if (roteiroCorreto.getAtencao().getTabela() != null) {
					Tabela tabela = roteiroCorreto.getAtencao().getTabela();
					alterarTabelaAtencao(usuario, id, tabela.getConteudo());
				} else {
					removerTabelaAtencao(usuario, id);
				}
			} else {
				alterarAtencao(usuario, id, "");
				removerTabelaAtencao(usuario, id);
			}
		}
	}

	
}
