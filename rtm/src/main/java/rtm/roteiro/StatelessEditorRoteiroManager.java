/*
 * Runs the editing session of a roteiro as a stateless EJB. getRoteiroById either reuses the copy
 * held in the shared CacheEdicao or loads the entity from the database, checks that the user's
 * origin type may edit it, normalizes action positions, caches it and locks it for the user
 * through LockManager. Every edit method goes through that lookup and then changes the cached
 * object graph in memory; removals are not applied at once but queued in the cache under the
 * roteiro's id. A commit renumbers the edition, adds and prunes signatures, synchronizes against a
 * comparison type, deletes the queued entities, persists queued apps and saves, after which salvar
 * drops the cache entry and releases the lock, while cancelarEdicao drops the same state without
 * saving. Creation methods build a new roteiro or clone a stored one under a temporary id and
 * leave it cached and locked; executable creation can first merge same-name roteiros of several
 * origins and then commits straight away.
 */
package rtm.roteiro;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import oracle.j2ee.ejb.StatelessDeployment;
import rtm.auditoria.AuditoriaManager;
import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.TipoOrigemEnum;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.template.TemplateDeAcaoManager;
import rtm.tempo.GerenciadorDeTempo;
import rtm.util.Documento;
import rtm.util.RoteiroPatternUtil;
import rtm.util.cache.CacheEdicao;
import rtm.util.lock.LockException;
import rtm.util.lock.LockManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import rtm.diff.CorrecaoDiff;
import rtm.diff.StatusCorrecaoDiffEnum;
import rtm.facade.exception.RTMRuntimeException;
import rtm.origem.OrigemNaoEncontradaException;
import rtm.roteiro.cache.CacheRoteiroElementoRoteiroResultadoDeBusca;
import rtm.roteiro.cache.CacheRoteiroVisualizacao;
import rtm.util.LoggingUtils;
import rtm.util.RoteiroPersistenciaUtils;
import rtm.util.StringUtils;
import rtm.auditoria.LogDeOperacao;
import rtm.auditoria.TipoLogDeOperacaoEnum;
import rtm.facade.exception.RTMException;
import rtm.roteiro.exception.ProcedimentoException;
import rtm.util.web.TabelaWiki;
import java.util.Map;
import javax.persistence.Query;
import rtm.roteiro.exception.AcaoException;
import rtm.template.TemplateDeAcao;
import rtm.template.exception.TemplateException;
import rtm.util.GeradorID;
import java.util.HashMap;
import java.util.StringTokenizer;
import rtm.roteiro.exception.IntervencaoException;
import rtm.auditoria.ElementoExpressao;
import rtm.auditoria.LogDeExecucao;
import rtm.auditoria.TemplateDeAuditoria;
import rtm.auditoria.exception.TemplateDeAuditoriaException;
import rtm.util.FormatadorDeDatas;
import rtm.auditoria.OrigemDoTempoEnum;
import rtm.rest.client.RestClientException;
import rtm.rest.client.SmartFacade;
import rtm.roteiro.web.AcaoDecorada;
import rtm.roteiro.web.ElementoAtualizacaoAcao;
import rtm.roteiro.web.ProcedimentoDecorado;
import java.lang.reflect.Field;
import java.util.Arrays;
import rtm.app.App;

@Stateless(name = "rtm/StatelessEditorRoteiroManager")
@StatelessDeployment(transactionTimeout = 300)
@Remote(EditorRoteiroManager.class)
public class StatelessEditorRoteiroManager implements EditorRoteiroManager {
	
	private static final String PERIODO = "Período";
	private static final String RESPONSAVEIS = "Responsáveis";
	private static final String REFERENCIA = "Referência";
	
	private static final String PERIODO_INTERVENCAO = "Período da Intervenção";
	private static final String REFERENCIA_INTERVENCAO = "Referência da Intervenção";
	private static final String ORGAO_INTERVENCAO = "Órgão da Intervenção";
	private static final String PRINCIPAL_INTERVENCAO = "Resp. Principal da Intervenção";
	private static final String SUBSTITUTO_INTERVENCAO = "Resp. Substituto da Intervenção";

	/**
	 * Persistence context of the rtm unit, used for named queries, for em.find when a roteiro is
	 * not cached, and for the merges, removes and saves done during commit.
	 */
	@PersistenceContext(unitName = "rtm")
	protected EntityManager em;
	
	/**
	 * Read-only access to stored roteiros, procedures and actions, plus edition numbering and
	 * existence checks; what it returns serves as creation bases, import sources and references
	 * for corrections.
	 */
	@EJB
	private RoteiroManager statelessRoteiro;

	/**
	 * Used only by criarAPartirDeEOperacionalizar, to approve the roteiro it has just committed.
	 */
	@EJB
	private AprovadorRoteiroManager statelessAprovacaoRoteiro;
	
	/**
	 * Used only by criarAPartirDeEOperacionalizar, as the step after approval that puts the
	 * roteiro in operational state.
	 */
	@EJB
	private RoteiroOperacionalManager statelessOperacionalizacaoRoteiro;

	/**
	 * Supplies the audit template matching an action's text during automatic auditing.
	 */
	@EJB
	private AuditoriaManager statelessAuditoria;

	/**
	 * Passed to RoteiroPatternUtil so that imported procedures and actions get their templates
	 * resolved in the target roteiro's origin.
	 */
	@EJB
	private TemplateDeAcaoManager templateManager;

	/**
	 * Per-user locks keyed by roteiro id. getRoteiroById and the creation paths take them; salvar,
	 * the cancel methods and the failure path of executable creation release them.
	 */
	@EJB
	private LockManager lockManager;
	
	/**
	 * Used for the outdated and synchronized checks before an executable is created, and handed to
	 * RoteiroPersistenciaUtils during commit.
	 */
	@EJB
	private RoteiroDiffManager diffManager;

	private static Logger logger = Logger.getLogger(StatelessEditorRoteiroManager.class.getName());

	// Os roteiros a serem editados ficam neste cache
	// OBS: Ao cancelar ou inserir as alteracoes do roteiro, deve-se retira-lo do
	// cache!
	private CacheEdicao cache = CacheEdicao.getInstancia();
	
	
	/**
	 * getRoteiroById validates the id and, with its default lock flag, locks the roteiro for this
	 * user. A roteiro that is not yet cached is therefore loaded and cached here only to be
	 * dropped again, and the unlock below releases the lock in either case.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void cancelarEdicao(Usuario usuario, Integer idRoteiro) throws RoteiroException {		

		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);		
			
		// Dropping the cached object discards the session's changes; nothing is written to the
		// database on this path.
		cache.remove(idRoteiro);
		
		lockManager.unlock(usuario, roteiro.getId());		
		
		logger.info(usuario.getLogInfo() + " Cancelando edicao! Roteiro " + roteiro.getLogInfo() + " destravado!");

	}
	
	
	/**
	 * Ends every session of this login at once. Ids come from the lock manager, and only ids that
	 * still have a cached document are removed from the cache and unlocked; a locked id with no
	 * cached document stays locked after this loop.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void cancelarEdicaoDeTodos(Usuario usuario) throws RoteiroException {		

		List<Integer> ids = lockManager.getLockedIds(usuario.getLogin());
		
		for (Integer id : ids) {
			
			Documento documento = cache.get(id);
			
			if (documento != null) {
					
				cache.remove(id);
				lockManager.unlock(usuario, id);		
				logger.info(usuario.getLogInfo() + " Cancelando edicao! Documento " + documento.getIdentificador() + " destravado!");
	
			}

		}

	}
	
	
	/**
	 * Checks run in a fixed order before anything is built: the user's origin type must be allowed
	 * to create the type, the given origin must be the one the type requires, and, when
	 * validarNome is true, the name must match the type's pattern. The Roteiro is constructed with
	 * its name upper-cased and trimmed, so ' ab-12 ' is stored as 'AB-12'.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer criar(Usuario usuario, String nomeRoteiro, TipoRoteiroEnum tipoRoteiro, boolean validarNome, Origem origem) throws RoteiroException, LoginException, OrigemException {

		TipoOrigemEnum tipoOrigemUsuario = usuario.getTipoOrigem();
		
		// Verifica se o usuario possui privilegios para criar o roteiro
		if (!tipoRoteiro.podeSerCriadoPor(usuario))
			throw new RoteiroException("Usuário de " + tipoOrigemUsuario + " não pode criar '" + tipoRoteiro + "'!");
		
		// The type decides which origin the new roteiro must belong to for this user. A different
		// origin passed in is refused here, whereas the public criarAPartirDe adopts the derived
		// origin instead.
		Origem origemAssociadaAoRoteiro = tipoRoteiro.getOrigemQueDeveSerAssociadaAoRoteiro(usuario, origem);
		
		// Verifica se a origem informada é a origem que deve ser associada ao roteiro
		if (!origemAssociadaAoRoteiro.equals(origem))
			throw new RoteiroException("Origem " + origem + " incompatível com " + tipoRoteiro + "!");
		
		// Verifica se o nome passado esta de acordo com o regex do tipo
		if (validarNome && !RoteiroPatternUtil.getInstancia().nomeEstaOk(usuario, nomeRoteiro, tipoRoteiro)) {
			logger.warning("ERRO: Não foi possível criar o roteiro <" + nomeRoteiro + ">. Este nome não é válido!");
			throw new RoteiroException("Código " + nomeRoteiro + " não é válido!");
		}
		
		//	Cria o roteiro sem nenhum dado do usuario logado. Os demais sao informados durante a edicao do roteiro.
		Roteiro roteiro = new Roteiro(nomeRoteiro.toUpperCase().trim(), origem, tipoRoteiro);

		// Se o documento a ser criado NAO puder ser gerado a partir do zero, é retornado uma excessao.
		if (!tipoRoteiro.podeSerGeradoAPartirDoZero())
			throw new RoteiroException("Documento não pode ser criado! Ele deve ser gerado a partir de outro documento!");

		// Equipment is derived from the final upper-cased name and the type, so it is set after
		// the name has been normalized.
		roteiro.setEquipamento(RoteiroPatternUtil.getInstancia().getEquipamentoRoteiro(roteiro.getNome(), roteiro.getTipo()));

		// The temporary id serves as the roteiro's id for the whole editing session: the lock, the
		// cache entry and the value returned to the caller all use it until salvar stores the
		// roteiro.
		roteiro.setIdTemp(getNextId());

		// Insere automaticamente as assinaturas
		for (TipoAssinaturaEnum tipoAssinatura : roteiro.getTipo().getTiposDeAssinaturas(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CRIACAO))
			roteiro.assinar(tipoAssinatura, usuario);
		
		// Processa o numero do roteiro
		if (roteiro.getTipo().getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL_ANUAL) {
			// For yearly numbering the edition number is the next one statelessRoteiro gives for
			// this origin and type, and the year is the current one. Both feed the duplicate check
			// below, so they are set first; other numbering types keep what the constructor set.
			roteiro.setNumEdicao(statelessRoteiro.getProximoNumeroDeEdicaoRoteiro(roteiro.getOrigem(), roteiro.getTipo()));
			roteiro.setAnoEdicao(GerenciadorDeTempo.getInstancia().getYear());
		}		

		// Verifica se realmente nao existe este roteiro no banco
		if (this.existeRoteiroNoBanco(roteiro.getNome(), roteiro.getTipo(), roteiro.getOrigem(), roteiro.getNumEdicao(), roteiro.getAnoEdicao())) {

			// The duplicate key is name, type, origin, edition number and edition year, so the
			// same name may exist again under another origin, edition or year.
			throw new RoteiroException("Documento já existe!");

		}

		// Types that carry an intervention kind or a subtype start with PROGRAMADO and PR;
		// criarAPartirDe keeps the base's values and uses these only as fallbacks.
		if (roteiro.getTipo().possuiTipoIntervencao()) {
			roteiro.setTipoIntervencao(TipoIntervencaoEnum.PROGRAMADO);
		}
		
		if (roteiro.getTipo().possuiSubtipo()) {
			roteiro.setSubTipo(SubTipoEnum.PR);
		}

		// Trava o roteiro e o armazena na memoria
		lockManager.lock(usuario, roteiro);
		// The lock is taken before the roteiro is cached, so a failing lock leaves no cached copy
		// behind. From here on every edit method finds the new roteiro by the returned id.
		cache.put(roteiro);

		logger.info("Roteiro <" + roteiro.getNome() + "> criado com sucesso!");

		return roteiro.getId();

	}
	
	
	/**
	 * Resolves the origin the target type requires for this user and uses it in place of the
	 * origin passed in, loads the base roteiro from storage, and delegates to the private
	 * overload, returning the new roteiro's temporary id.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer criarAPartirDe(Usuario usuario, Integer idRoteiroOrigem, String nomeRoteiro, TipoRoteiroEnum tipoRoteiro, Origem origem) throws RoteiroException, LoginException, OrigemException {
		
		TipoOrigemEnum tipoOrigemUsuario = usuario.getTipoOrigem();
		
		// Verifica se o usuario possui privilegios para criar o roteiro
		if (!tipoRoteiro.podeSerCriadoPor(usuario))
			throw new RoteiroException("Usuário de " + tipoOrigemUsuario + " não pode criar '" + tipoRoteiro + "'!");
			
		Origem origemDoRoteiro = tipoRoteiro.getOrigemQueDeveSerAssociadaAoRoteiro(usuario, origem);
			
		Roteiro roteiroBase = statelessRoteiro.getRoteiroById(idRoteiroOrigem);
						
		return criarAPartirDe(usuario, roteiroBase, nomeRoteiro, tipoRoteiro, origemDoRoteiro).getId();
			
	}
		
	/**
	 * Shared by the public creation-from methods and by executable creation. It returns the
	 * Roteiro object itself so criaRoteiroAExecutar can fill the execution fields before
	 * committing. Changes below go to the clone returned by Roteiro.clone, which ends up cached
	 * and locked for the user.
	 */
	private Roteiro criarAPartirDe(Usuario usuario, Roteiro roteiroBase, String nomeNovoRoteiro, TipoRoteiroEnum tipoNovoRoteiro, Origem origemNovoRoteiro) throws RoteiroException, LoginException, OrigemException, LockException {

		// Verifica se o nome passado esta de acordo com o regex do tipo
		if (!RoteiroPatternUtil.getInstancia().nomeEstaOk(usuario, nomeNovoRoteiro, tipoNovoRoteiro)) {
			logger.warning("ERRO: Não foi possível criar o roteiro <" + nomeNovoRoteiro + ">. Este nome não é válido!");
			throw new RoteiroException("Código " + nomeNovoRoteiro + " não é válido!");
		}
		
		// Não deixa criar um roteiro utilizando uma origem não associada ao usuário
		Origem origemRoteiroBase = roteiroBase.getOrigem();
		TipoOrigemEnum tipoOrigemUsuario = usuario.getTipoOrigem();
		TipoOrigemEnum tipoOrigemRoteiroBase = origemRoteiroBase.getTipo(); 

		// Ownership rule for the base. A user whose origin type differs from the base's origin
		// type may extend it if possuiOrigem accepts the base origin with the extra true argument,
		// or if RoteiroPatternUtil finds the base related to the user's origins among the valid
		// installations. A user of the same origin type must own the base's origin.
		if (tipoOrigemUsuario != tipoOrigemRoteiroBase) {		

			if (!usuario.possuiOrigem(origemRoteiroBase, true) && !RoteiroPatternUtil.getInstancia().estaoRelacionados(usuario.getOrigens(), roteiroBase, getInstalacoesValidas())) { 
				throw new RoteiroException("O nome do documento a ser estendido deve conter o nome de alguma instalação do usuário em seu nome ou no campo destinatários!");
			}
	
		} else {
	
			if (!usuario.possuiOrigem(origemRoteiroBase)) {
				throw new RoteiroException("O documento a ser estendido deve pertencer a alguma origem do usuário!");
			}
			
		}	
		
		// Se o documento a ser criado NAO puder ser gerado a partir do zero nem a partir do tipo do documento base, exceção será gerada. 
		if (!tipoNovoRoteiro.podeSerGeradoAPartirDoZero() && !tipoNovoRoteiro.podeSerGeradoAPartirDe(roteiroBase.getTipo()))
			throw new RoteiroException("Esse documento só pode ser criado a partir de um " + tipoNovoRoteiro.getTiposRoteirosOrigemStr());
		
		// Se o documento base for 'PRE_OPERACIONAL', ele deve estar aprovado 
		if ( roteiroBase.getTipo().isPreOperacional() ) {
			
			// Approval is read through the RoteiroDecorado view of the base, so an unapproved
			// pre-operational base cannot be extended into any type.
			RoteiroDecorado roteiroBaseDec = new RoteiroDecorado(roteiroBase);
			if (!roteiroBaseDec.isAprovado())
				throw new RoteiroException("Esse documento só pode ser criado a partir de um " + roteiroBase.getTipo() + " se este estiver aprovado!");
		}

		// From here on all changes go to this clone. The name is replaced, upper-cased and
		// trimmed, and equipment is recomputed from the new name and the new type.
		Roteiro roteiro = (Roteiro) roteiroBase.clone();

		// Definicoes proprias do novo roteiro
		roteiro.setNome(nomeNovoRoteiro.toUpperCase().trim());
		roteiro.setTipo(tipoNovoRoteiro);
		roteiro.setEquipamento(RoteiroPatternUtil.getInstancia().getEquipamentoRoteiro(roteiro.getNome(), roteiro.getTipo()));
		
		// As assinaturas são zeradas se o tipo exigir.
		if (tipoNovoRoteiro.zerarAssinaturasNaCriacao()) 
			roteiro.getAssinaturas().clear();
		
		// The creator signs with the new type's creation signature after any clearing, so even a
		// type that drops inherited signatures leaves the new roteiro signed by its creator.
		roteiro.assinar(roteiro.getTipo().getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CRIACAO), usuario);

		// The origin is set before numbering because the next yearly edition number is looked up
		// per origin and type.
		roteiro.setOrigem(origemNovoRoteiro);

		// Processa o numero do roteiro
		if (tipoNovoRoteiro.getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL_ANUAL) {
			roteiro.setNumEdicao(statelessRoteiro.getProximoNumeroDeEdicaoRoteiro(origemNovoRoteiro, roteiro.getTipo()));
			roteiro.setAnoEdicao(GerenciadorDeTempo.getInstancia().getYear());
		}

		// Verifica se realmente nao existe este roteiro no banco
		if (this.existeRoteiroNoBanco(roteiro.getNome(), roteiro.getTipo(), roteiro.getOrigem(), roteiro.getNumEdicao(), roteiro.getAnoEdicao())) {

			throw new RoteiroException("Documento já existe!");

		}

		// Cria id temporario.
		roteiro.setIdTemp(getNextId());

		// Criar ids temporarios (sub acoes, acoes, ...).
		criaIdsTemp(roteiro);
		
		// Textualiza o roteiro criado se este for -> textualizado ou PRE OPERACIONAL (para os casos que possuirem sub acoes).
		if (roteiro.getTipo().isTextualizado() || ( roteiro.getTipo().isPreOperacional() && roteiro.getTipo().possuiSubAcao() ))
			RoteiroPatternUtil.getInstancia().textualizarRoteiroSemManterParametros(roteiro);
		
		
		// Derived roteiros keep the base's intervention kind and subtype when those are set, and
		// otherwise fall back to the same defaults criar uses.
		if (roteiro.getTipo().possuiTipoIntervencao()) {
			roteiro.setTipoIntervencao(roteiro.getTipoIntervencao() == null ? TipoIntervencaoEnum.PROGRAMADO : roteiro.getTipoIntervencao());			
		}
					
		if (roteiro.getTipo().possuiSubtipo()) {
			roteiro.setSubTipo(roteiro.getSubTipo() == null ? SubTipoEnum.PR : roteiro.getSubTipo());
		}
		
		// Trava o roteiro e o armazena na memoria
		lockManager.lock(usuario, roteiro);
		// As in criar, locking comes before caching, so a failed lock leaves nothing cached.
		cache.put(roteiro);	

		logger.info("Roteiro <" + roteiro.getNome() + "> criado com sucesso a partir do roteiro <" + roteiroBase.getNome() + ">!");

		return roteiro;

	}

	
	/**
	 * Derives the new name from the base's name and the target type through
	 * RoteiroPatternUtil.getNomeRoteiro. The base is loaded here only to read its name, and the
	 * overload it delegates to loads it again.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer criarAPartirDe(Usuario usuario, Integer idRoteiroOrigem, TipoRoteiroEnum tipoRoteiro, Origem origem) throws RoteiroException, LoginException, OrigemException {
		
		Roteiro roteiroBase = statelessRoteiro.getRoteiroById(idRoteiroOrigem);

		String nomeRoteiro = RoteiroPatternUtil.getInstancia().getNomeRoteiro(roteiroBase.getNome(), tipoRoteiro);
		
		return criarAPartirDe(usuario, idRoteiroOrigem, nomeRoteiro, tipoRoteiro, origem);
		
	}
		
	
	/**
	 * A starting position of 0 makes every procedure executable, since every position is at least
	 * 0.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer criarRoteiroExecutavel(Usuario usuario, Integer idRoteiroOrigem, String responsaveis,
			String referencia, Date dataInicialPeriodo, Date dataFinalPeriodo) throws RoteiroException,
			LoginException, OrigemException {
		
		Roteiro roteiroAExecutar = statelessRoteiro.getRoteiroById(idRoteiroOrigem);
		return criarExecutavelAPartirDoProcedimento(usuario, responsaveis, referencia, dataInicialPeriodo, dataFinalPeriodo,
				roteiroAExecutar, 0);
	}

	
	/**
	 * Looks the starting procedure up by name, and its position becomes the threshold: procedures
	 * before it are kept but flagged non-executable. An unknown name fails before any check on the
	 * executable is made.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer criarRoteiroExecutavel(Usuario usuario, Integer idRoteiroOrigem, String responsaveis,
			String referencia, Date dataInicialPeriodo, Date dataFinalPeriodo, String nomeProcedimentoInicial)
			throws RoteiroException, LoginException, OrigemException {
		
		Roteiro roteiroAExecutar = statelessRoteiro.getRoteiroById(idRoteiroOrigem);
		Procedimento procedimentoInicial = roteiroAExecutar.getProcedimentoByNome(nomeProcedimentoInicial);
		if (procedimentoInicial == null)
			throw new RoteiroException("Procedimento inicial não encontrado!");
		
		return criarExecutavelAPartirDoProcedimento(usuario, responsaveis, referencia, dataInicialPeriodo, dataFinalPeriodo, roteiroAExecutar, procedimentoInicial.getPosicao());
		
	}
	
	/**
	 * Validation order: the base type must have an executable type, the period data must pass
	 * checkDadosExecutavel, no executable may already exist for this base, and the user's origin
	 * must qualify. Only then is the executable built and committed.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private Integer criarExecutavelAPartirDoProcedimento(Usuario usuario, String responsaveis, String referencia,
			Date dataInicialPeriodo, Date dataFinalPeriodo, Roteiro roteiro, int posicaoProcedimentoInicial) throws RoteiroException,
			OrigemException, LoginException, LockException {
		
		TipoRoteiroEnum tipoRoteiro = roteiro.getTipo();
		TipoRoteiroEnum tipoExecutavel = tipoRoteiro.getTipoRoteiroExecutavel();
		
		// Verifica se existe tipo executavel para este tipo de roteiro
		if (tipoExecutavel == null) {
			throw new RoteiroException("Não é possível criar documento executavel para " + tipoRoteiro);
		}
				
		// Confere dados do documento executavel
		this.checkDadosExecutavel(tipoExecutavel, responsaveis, referencia, dataInicialPeriodo, dataFinalPeriodo);
		
		// Checa se não existe outro documento executavel para o roteiro informado
		if (this.existeRoteiroEmExecucao(roteiro)) {
			throw new RoteiroException("Documento " + roteiro.getNome() + " já está em execução!");
		}

		// Se o roteiro que está sendo copiado possuir uma origem não associada ao usuário pode ser exibido exceção
		TipoOrigemEnum tipoOrigemUsuario = usuario.getTipoOrigem();			
		// Installation users qualify when the roteiro has actions tied to their origins among the
		// valid installations; owning the roteiro's origin is not required of them. Other users
		// must own that origin or one related to it.
		if (tipoOrigemUsuario == TipoOrigemEnum.INSTALACAO&& !RoteiroPatternUtil.getInstancia().possuiAcoesRelacionadas(roteiro, usuario.getOrigens(), getInstalacoesValidas())) {
			throw new RoteiroException("Usuário de instalação só pode executar documentos que possuam ações relacionadas com suas origens!");
		} 
					
		if (tipoOrigemUsuario != TipoOrigemEnum.INSTALACAO && !usuario.possuiOrigem(roteiro.getOrigem()) && !usuario.possuiOrigemRelacionada(roteiro.getOrigem())) {
			throw new RoteiroException("Origem do documento não está associada com a origem do usuário!");
		}

		// Cria o roteiro executativel
		return criaRoteiroAExecutar(usuario, roteiro, tipoExecutavel, responsaveis, referencia, dataInicialPeriodo, dataFinalPeriodo, posicaoProcedimentoInicial);
		
	}
	
	/**
	 * Builds and saves the executable in one call. It gathers same-name roteiros for
	 * synchronization, requires each to be current and synchronized, merges them when there are
	 * any, and clones the result as the executable type. It then fills the execution fields,
	 * defines action types, sets the executable flags and commits.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private Integer criaRoteiroAExecutar(Usuario usuario, Roteiro roteiroBase, TipoRoteiroEnum tipoExecutavel,
			String responsaveis, String referencia, Date dataInicialPeriodo, Date dataFinalPeriodo,
			int posicaoProcedimentoInicial) throws RoteiroException, LoginException, OrigemException {
		
		// Se houver roteiros para sincronizar, a execucao parte de um roteiro mesclado
		List<Roteiro> roteirosParaSincronizacao = getRoteirosParaSincronizacao(roteiroBase);
		// The check runs on the whole list before merging, because criaRoteiroMesclado removes the
		// first element from the list it is given.
		checkPodeExecutarAPartirDe(roteirosParaSincronizacao);
		if (!roteirosParaSincronizacao.isEmpty()) {
			// When synchronization roteiros exist, the executable is built from the merged roteiro
			// instead of the one passed in. Its base is then the first roteiro of the sorted list.
			roteiroBase = criaRoteiroMesclado(roteirosParaSincronizacao);
		}
		
		// The executable keeps the base's name and origin and changes only the type. The private
		// overload still applies its name-pattern, ownership and type-derivation checks to that
		// combination.
		Roteiro roteiroAExecutar = criarAPartirDe(usuario, roteiroBase, roteiroBase.getNome(), tipoExecutavel, roteiroBase.getOrigem());
		// Set to true only after commit returns, so the finally block can tell a completed run
		// from one that threw.
		boolean concluido = false;
		try {
			roteiroAExecutar.setReferencia(referencia);
			roteiroAExecutar.setResponsaveis(responsaveis);
			roteiroAExecutar.setDataInicialPeriodo(dataInicialPeriodo);
			roteiroAExecutar.setDataFinalPeriodo(dataFinalPeriodo);
			
			// Action types come from the roteiro's own origin when it is an installation.
			// Otherwise they come from the installations named in the roteiro, resolved to Origem
			// rows by extraiInstalacoesDoRoteiro.
			if (roteiroAExecutar.getOrigem().getTipo() == TipoOrigemEnum.INSTALACAO) {
				RoteiroPatternUtil.getInstancia().definirTipoDasAcoes(roteiroAExecutar, roteiroAExecutar.getOrigem(), getInstalacoesValidas());
			} else {
				RoteiroPatternUtil.getInstancia().definirTipoDasAcoes(roteiroAExecutar, extraiInstalacoesDoRoteiro(roteiroAExecutar), getInstalacoesValidas());
			}
			
			// Somente os procedimentos a partir do procedimento inicial sao executaveis
			for (Procedimento procedimento : roteiroAExecutar.getProcedimentos()) {
				// Example: with a starting position of 2, the procedures at 0 and 1 are flagged
				// non-executable and those at 2 and above executable.
				if (procedimento.getPosicao().intValue() >= posicaoProcedimentoInicial) {
					procedimento.setExecutavel(true);
				} else {
					procedimento.setExecutavel(false);
				}
			}
			
			// commit saves the roteiro, and through salvar it also removes the roteiro from the
			// cache and unlocks it. The id returned is the one salvar reports after storing.
			Integer idExecutavel = commit(usuario, roteiroAExecutar.getId());
			concluido = true;
			return idExecutavel;
		} finally {
			// An executable that was not committed is dropped from the cache and unlocked.
			if (!concluido && cache.containsKey(roteiroAExecutar.getId())) {
				cache.remove(roteiroAExecutar);
				lockManager.unlock(usuario, roteiroAExecutar.getId());
			}
		}
		
	}

	/**
	 * Resolves the base from storage and returns its executable counterpart, failing with a
	 * RoteiroException when there is none.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public Roteiro getRoteiroEmExecucao(Integer idRoteiroBase) throws RoteiroException {

		Roteiro roteiroBase = statelessRoteiro.getRoteiroById(idRoteiroBase);
		Roteiro roteiroEmExecucao = getRoteiroEmExecucao(roteiroBase);
		
		if (roteiroEmExecucao == null) {
			throw new RoteiroException("Documento não está em execução!");
		}
		
		return roteiroEmExecucao;

	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private boolean existeRoteiroEmExecucao(Roteiro roteiroBase) throws RoteiroException {
		return getRoteiroEmExecucao(roteiroBase) != null;
	}


	/**
	 * Retorna o documento em execução do tipo relacionado com o documento base passado como parâmetro.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private Roteiro getRoteiroEmExecucao(Roteiro roteiroBase) throws RoteiroException {
		// Types that allow no other roteiro with the same name find the executable by name and
		// executable type alone. Otherwise the edition number, the edition year and the base's
		// most recent synchronization signature must also match.
		TipoRoteiroEnum tipoRoteiroEmExecucao = roteiroBase.getTipo().getTipoRoteiroExecutavel();
		if (!roteiroBase.getTipo().podeExistirOutroRoteiroComMesmoNome()) {
			return statelessRoteiro.getRoteiroByNomeETipo(roteiroBase.getNome(), tipoRoteiroEmExecucao);
		}
		return statelessRoteiro.getRoteiroByNomeTipoAnoEdicaoEAssinatura(roteiroBase.getNome(), tipoRoteiroEmExecucao, roteiroBase.getNumEdicao(), roteiroBase.getAnoEdicao(), getAssinaturaParaSincronizacao(roteiroBase));
	}

	/**
	 * Changes its argument: the first roteiro becomes the base and is removed from the list, and
	 * the remaining ones contribute texts and subactions. A single-element list returns that
	 * roteiro untouched. Otherwise the base's own anomaly and trap texts are replaced by the
	 * combined texts of the others, and each of its actions gets its subaction set replaced.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private Roteiro criaRoteiroMesclado(List<Roteiro> roteirosParaMesclar) throws RoteiroException {
		Roteiro roteiroBase = roteirosParaMesclar.get(0);
		roteirosParaMesclar.remove(roteiroBase);

		if (!roteirosParaMesclar.isEmpty()) {
			setTextoAnomalia(roteiroBase, mesclaTextosAnomalia(roteirosParaMesclar));
			setTextoArmadilha(roteiroBase, mesclaTextosArmadilha(roteirosParaMesclar));
			mesclarAcoes(roteirosParaMesclar, roteiroBase);
		}
		return roteiroBase;
	}

	/**
	 * Merge order. If origin type P lists type C among all its child types, a roteiro of P sorts
	 * before a roteiro of C. Unrelated origins go by origin name, so 'A' sorts before 'B'.
	 */
	private void ordenarRoteirosParaMesclar(List<Roteiro> roteiros) {
		Collections.sort(roteiros, new Comparator<Roteiro>() {
			// Ordena os roteiros, colocando primeiro o da origem pai e, depois, pelo nome da origem
			@Override
			public int compare(Roteiro o1, Roteiro o2) {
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
			// Type promotion across origins: a MANOBRAVEL counterpart makes the base action
			// MANOBRAVEL, and an INDEFINIDO base action takes NAO_MANOBRAVEL from a counterpart,
			// since && binds before ||. A MANOBRAVEL action is never changed back, because the
			// second clause needs INDEFINIDO.
			if (acaoParaMesclar.getTipo() == TipoAcaoEnum.MANOBRAVEL || acao.getTipo() == TipoAcaoEnum.INDEFINIDO && acaoParaMesclar.getTipo() == TipoAcaoEnum.NAO_MANOBRAVEL) {
				acao.setTipo(acaoParaMesclar.getTipo());
			}
			for (Acao subacao : acaoParaMesclar.getSubAcoes()) {
				// Clones are appended. Passing the current set size as the position shifts
				// nothing, so the collected subactions are numbered 0, 1, 2 in visiting order; for
				// example, two from the first counterpart and one from the second become 0, 1 and
				// 2.
				inserirAcaoEmSetDeAcoes(subacoes, (Acao) subacao.clone(), subacoes.size());
			}
		}
		acao.setSubacoes(subacoes);
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private Acao getAcaoParaMesclar(Roteiro roteiroParaMesclar, Procedimento procedimento, Acao acao)
			throws RoteiroException {
		// Counterparts are matched purely by position: the same procedure position, then the same
		// action position. A roteiro whose structure differs at that point stops the whole merge
		// with a RoteiroException naming its origin.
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
		// With one roteiro to merge, its trap text is taken as is, possibly null, and without a
		// prefix. With several, each non-blank text is prefixed with its origin name and a colon,
		// the pieces are joined with a blank line, and blank or null texts are skipped.
		if (roteirosParaMesclar.size() == 1) {
			return roteirosParaMesclar.get(0).getTextoArmadilha();
		}
		String armadilhas = "";
		for (Roteiro roteiroParaMesclar : roteirosParaMesclar) {
			String textoOrigem = roteiroParaMesclar.getOrigem().getNome() + ":";
			String textoArmadilha = roteiroParaMesclar.getTextoArmadilha();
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
		// Same scheme as the trap texts. For origins A and B with texts 'x' and an empty string,
		// the result holds only A's text, prefixed with 'A:'.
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

	/**
	 * Collects only when the base type has a type that executes it. In that case it gathers the
	 * same-name roteiros of both the base type and that type, matched as the two-argument overload
	 * describes. The HashSet removes duplicates before the list is sorted for merging; any other
	 * type yields an empty list, so no merge happens.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private List<Roteiro> getRoteirosParaSincronizacao(Roteiro roteiroBase) throws RoteiroException, OrigemNaoEncontradaException {
		Set<Roteiro> roteirosParaSincronizacao = new HashSet<Roteiro>();

		TipoRoteiroEnum tipoRoteiroBase = roteiroBase.getTipo();
		TipoRoteiroEnum tipoParaSincronizacao = tipoRoteiroBase.getExecutavelPor();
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
		// A TreeSet keeps the origin names unique and in natural string order, so origins B and A
		// are reported as 'A e B'. An outdated roteiro throws at once, before any synchronization
		// message is built.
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
		// The singular and plural messages differ only in wording and separator. An empty set
		// means every roteiro is synchronized, and the method returns normally.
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


	/**
	 * Same matching rule as getRoteiroEmExecucao: by name alone for types that cannot share a
	 * name, otherwise by name, edition number, edition year and the base's synchronization
	 * signature.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private List<Roteiro> getRoteirosParaSincronizacao(Roteiro roteiroBase, TipoRoteiroEnum tipoRoteiro)
			throws RoteiroException {
		if (!tipoRoteiro.podeExistirOutroRoteiroComMesmoNome()) {
			return statelessRoteiro.getRoteirosByNomeETipo(roteiroBase.getNome(), tipoRoteiro);
		}
		return statelessRoteiro.getRoteirosByNomeTipoAnoEdicaoEAssinatura(roteiroBase.getNome(), tipoRoteiro,
				roteiroBase.getNumEdicao(), roteiroBase.getAnoEdicao(), getAssinaturaParaSincronizacao(roteiroBase));
	}

	/**
	 * Uses the base type's synchronization signature type and falls back to that of the type it is
	 * executed by. The most recent signature of that type is what the lookups match against.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private AssinaturaDigital getAssinaturaParaSincronizacao(Roteiro roteiro) throws RoteiroNaoFoiAssinadoException {
		TipoAssinaturaEnum tipoAssinaturaParaSincronizacao = roteiro.getTipo().getTipoDeAssinatura(
				OperacaoAssinaturaEnum.OP_ASSINATURA_SINCRONIZACAO);
		if (tipoAssinaturaParaSincronizacao == null && roteiro.getTipo().getExecutavelPor() != null) {
			tipoAssinaturaParaSincronizacao = roteiro.getTipo().getExecutavelPor().getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_ASSINATURA_SINCRONIZACAO);
		}
		return roteiro.getAssinaturaMaisRecente(tipoAssinaturaParaSincronizacao);
	}

	/**
	 * Chains the whole lifecycle: create from the base (cached and locked), commit (saved,
	 * uncached, unlocked), approve the saved id, then put it in operational state. The result is
	 * whatever colocarEmEstadoOperacional returns. With no transaction attribute, the method runs
	 * under the container default, REQUIRED.
	 */
	@Override
	public Integer criarAPartirDeEOperacionalizar(Usuario usuario, Integer idRoteiroOrigem,
			TipoRoteiroEnum tipoRoteiro, Origem origem) throws RoteiroException, LoginException, OrigemException {
		Integer idRoteiro = commit(usuario, criarAPartirDe(usuario, idRoteiroOrigem, tipoRoteiro, origem));
		statelessAprovacaoRoteiro.aprovar(usuario, idRoteiro);
		return statelessOperacionalizacaoRoteiro.colocarEmEstadoOperacional(usuario, idRoteiro, false);
	}

	/**
	 * Turns the installation names found in the roteiro into Origem rows. Each name is looked up
	 * with the origemByNome query, the first match is kept, and names with no row are skipped.
	 */
	@SuppressWarnings("unchecked")
	private Collection<Origem> extraiInstalacoesDoRoteiro(Roteiro roteiroCriado) {
		List<Origem> instalacoesRoteiro = new ArrayList<Origem>();
		for (String instalacao : RoteiroPatternUtil.getInstancia().getOrigensRelacionadas(getInstalacoesValidas(),
				roteiroCriado)) {
			List<Origem> origens = em.createNamedQuery("origemByNome").setParameter("nome", instalacao).getResultList();
			if (!origens.isEmpty()) {
				instalacoesRoteiro.add(origens.get(0));
			}
		}
		return instalacoesRoteiro;
	}

	/**
	 * The period rules apply only to non-PGM executables: a start date is required, the end date
	 * is optional, and start may equal end because only a strictly later start is refused.
	 * Responsible people and reference are not checked here.
	 */
	private void checkDadosExecutavel(TipoRoteiroEnum tipoExecutavel, String responsaveis, String referencia,
			Date dataInicialPeriodo, Date dataFinalPeriodo) throws RoteiroException {
		if (!tipoExecutavel.isPGM()) {
			if (dataInicialPeriodo == null) {
				throw new RoteiroException("Data inicial não pode estar em branco!");
			}
			if (dataFinalPeriodo != null && dataInicialPeriodo.after(dataFinalPeriodo)) {
				throw new RoteiroException("Data inicial posterior à data final!");
			}
		}
	}

	/**
	 * The user's origins must be related to the action among the valid installations; otherwise
	 * the action's type is left unchanged and an exception is raised.
	 */
	private void checkPodeAlterarTipoDaAcao(Usuario usuario, Acao acao) throws RoteiroException {
		if (!RoteiroPatternUtil.getInstancia().estaoRelacionadas(usuario.getOrigens(), acao,
				getInstalacoesValidas())) {
			throw new RoteiroException("Tipo da ação não pode ser alterado pelo usuário " + usuario.getLogin() + "!");
		}
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private Integer salvar(Usuario usuario, Roteiro roteiro) throws LockException {
		// A trava e a copia em edicao ficam sob o id de edicao, temporario num roteiro nunca salvo.
		Integer idEmEdicao = roteiro.getId();
		// Success and failure both end the editing session, releasing the cached copy and the lock
		// under the edit id. On failure the view cache entry and the search cache for this type
		// and origin are also cleared, and the error is rethrown as RTMRuntimeException, which
		// must be unchecked since salvar declares only LockException.
		try {
			RoteiroPersistenciaUtils.salvar(em, roteiro);
		} catch (Throwable t) {
			CacheRoteiroVisualizacao.getInstancia().remove(roteiro.getId());
			CacheRoteiroElementoRoteiroResultadoDeBusca.getInstancia().clearCacheByTipoOrigem(roteiro.getTipo(),
					roteiro.getOrigem());
			cache.remove(idEmEdicao);
			lockManager.unlock(usuario, idEmEdicao);
			logger.log(Level.SEVERE, "ERROR: Não foi possivel salvar o roteiro!", t);
			throw new RTMRuntimeException("Não foi possivel salvar o documento! Favor entrar em contato com responsável técnico!", t);
		}
		cache.remove(idEmEdicao);
		lockManager.unlock(usuario, idEmEdicao);
		logger.info("Roteiro salvo com sucesso: " + roteiro.getNome() + ";id:" + roteiro.getId());
		// Read after saving, so commit hands its caller the id reported for the stored roteiro.
		return roteiro.getId();
	}

	/**
	 * @see rtm.roteiro.EditorRoteiroManager#getRoteiroById(rtm.login.Usuario, java.lang.Integer)
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public Roteiro getRoteiroById(Usuario usuario, Integer id) throws RoteiroException {
		return getRoteiroById(usuario, id, true);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public RoteiroDecorado getRoteiroDecoradoById(Usuario usuario, Integer id, boolean lock) throws RoteiroException {
		RoteiroDecorado roteiroDecorado = new RoteiroDecorado(getRoteiroById(usuario, id, lock));
		if (roteiroDecorado.getEstado().isExecutavel()) {
			defineSeOrigensAcoesPossuemModuloExecucao(roteiroDecorado);
		}
		return roteiroDecorado;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Roteiro getRoteiroById(Usuario usuario, Integer id, boolean lock) throws RoteiroException {
		LoggingUtils.TraceData trace = new LoggingUtils.TraceData("Get Roteiro Edicao " + id);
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
		// Action positions are renumbered to 0..n-1 before the roteiro enters the cache, so
		// position-based edits start from a sequence without gaps.
		checkAjustAcoes(roteiro);
		cache.put(roteiro);
		LoggingUtils.trace(logger, "Roteiro colocado em cache: " + roteiro.getLogInfo(), trace);
		if (lock) {
			lockManager.lock(usuario, roteiro);
			LoggingUtils.trace(logger, "Roteiro do banco travado: " + roteiro.getLogInfo(), trace);
		}
		return roteiro;
	}

	/**
	 * Copies the attention section of the reference roteiro named by the correction into the
	 * roteiro being edited; only ALTERAR corrections have any effect. A null text becomes empty, a
	 * missing table marks the current one for removal, and a missing section blanks the text and
	 * removes the table.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void aplicarCorrecaoAtencao(Usuario usuario, Integer id, CorrecaoDiff correcaoDiff) throws RoteiroException {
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

    /**
     * Splits a procedure after the chosen action into ' - PARTE 1' and ' - PARTE 2', both inserted
     * where the original stood, then removes the original and queues it for deletion. Example: an
     * original at position 3 is split; part 1 takes 3 and the original moves to 4, part 2 takes 4
     * and the original moves to 5, then the original is removed. Part 2's actions keep their old
     * positions until checkAjustAcoes renumbers them from 0.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public List<Integer> quebrarProcedimento(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao) throws RTMException {
        List<Integer> procedimentosAdicionados = new ArrayList<Integer>();
        Procedimento procOriginal = getProcedimentoById(usuario, idRoteiro, idProcedimento);
        Acao acaoDeQuebra = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);
        Integer posicaoAcaoNoProcedimento = acaoDeQuebra.getPosicao();
        // Splitting at the last action would leave part 2 empty; with 5 actions, position 4 is
        // refused because 4 + 1 equals the size.
        if ((posicaoAcaoNoProcedimento + 1) == procOriginal.getAcoes().size()) {// +1 para obter o tamanho
            throw new ProcedimentoException("Não é possível efetuar a quebra nessa ação");
        }
        Procedimento procMetadeInicial = new Procedimento();
        Set<Acao> acoesPrimeiraParte = new HashSet<Acao>(getAcoesDivididas(procOriginal.getAcoes(), posicaoAcaoNoProcedimento, true));
        procMetadeInicial.setAcoes(acoesPrimeiraParte);
        Procedimento procMetadeFinal = new Procedimento();
        Set<Acao> acoesSegundaParte = new HashSet<Acao>(getAcoesDivididas(procOriginal.getAcoes(), posicaoAcaoNoProcedimento, false));
        procMetadeFinal.setAcoes(acoesSegundaParte);
        String nomeParteUm = procOriginal.getNome() + " - PARTE 1";
        String nomeParteDois = procOriginal.getNome() + " - PARTE 2";
        Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
        Collection<String> nomeProcedimentosExistentes = getNomeDosProcedimentos(usuario, roteiro);
        // Both names are checked before anything is inserted, so a clash leaves the procedure list
        // as it was.
        if (nomeProcedimentosExistentes.contains(nomeParteUm) || nomeProcedimentosExistentes.contains(nomeParteDois)) {
            throw new ProcedimentoException("Não foi possível efetuar a quebra, já existe um procedimento com mesmo nome");
        }
        Integer procInicio = inserirProcedimentoAntesDe(usuario, idRoteiro, procMetadeInicial, procOriginal.getId(), nomeParteUm,
                null);
        Integer procFim = inserirProcedimentoAntesDe(usuario, idRoteiro, procMetadeFinal, procOriginal.getId(), nomeParteDois,
                null);
        removerProcedimentoDoRoteiro(usuario, idRoteiro, idProcedimento);
        procMetadeInicial.setNome(nomeParteUm);
        procMetadeFinal.setNome(nomeParteDois);
        procedimentosAdicionados.add(procInicio);
        procedimentosAdicionados.add(procFim);
        checkAjustAcoes(roteiro);
        return procedimentosAdicionados;
    }

    /**
     * Position filter: with the split at position 1, the first half takes positions 0 and 1 and
     * the second half takes 2 and above. The && clauses bind before ||.
     */
    private List<Acao> getAcoesDivididas(Set<Acao> acoes, Integer posicaoAcaoNoProcedimento, boolean buscandoAcoesAnteriores) {
        List<Acao> acoesCoerentes = new ArrayList<Acao>();
        for (Acao daVez : acoes) {
            if (buscandoAcoesAnteriores && daVez.getPosicao() <= posicaoAcaoNoProcedimento || !buscandoAcoesAnteriores && daVez.getPosicao() > posicaoAcaoNoProcedimento) {
                acoesCoerentes.add(daVez);
            }
        }
        return acoesCoerentes;
    }

    /**
     * A null text is ignored rather than clearing the field; any other text is normalized by
     * StringUtils.formata before being stored. alterarDestinatarios follows the same rule.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarFinalidade(Usuario usuario, Integer id, String textoFinalidade) throws RoteiroException {
        if (textoFinalidade == null)
            return;
        Roteiro roteiro = getRoteiroById(usuario, id);
        roteiro.setFinalidade(StringUtils.formata(textoFinalidade));
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarDestinatarios(Usuario usuario, Integer id, String textoDestinatarios) throws RoteiroException {
        if (textoDestinatarios == null) {
            return;
        }
        Roteiro roteiro = getRoteiroById(usuario, id);
        roteiro.setDestinatarios(StringUtils.formata(textoDestinatarios));
    }

    /**
     * Null is ignored. Otherwise the attention container is created on first use, and only its
     * text is set, so a table it already has is kept.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarAtencao(Usuario usuario, Integer id, String textoAtencao) throws RoteiroException {
        if (textoAtencao == null) {
            return;
        }
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getAtencao() == null) {
            roteiro.setAtencao(new TextoComTabela());
        }
        roteiro.getAtencao().setTexto(StringUtils.formata(textoAtencao));
    }

    /**
     * The wiki-table syntax is checked before the roteiro is fetched, so invalid content fails
     * without loading or locking it. Clearing the removal flag means a table queued for removal
     * earlier in the session survives the commit, which deletes only tables that are still
     * flagged.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarTabelaAtencao(Usuario usuario, Integer id, String conteudoTabela) throws RoteiroException {
        TabelaWiki.checkSintaxe(conteudoTabela);
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getAtencao() == null) {
            roteiro.setAtencao(new TextoComTabela());
        }
        if (roteiro.getAtencao().getTabela() == null) {
            roteiro.getAtencao().setTabela(new Tabela());
        }
        roteiro.getAtencao().getTabela().setConteudo(conteudoTabela);
        roteiro.getAtencao().getTabela().setSerahRemovida(false);
    }

    /**
     * Removal is deferred: the section is queued in the edit cache, and the table is deleted at
     * commit only if it is still flagged for removal then.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void removerTabelaAtencao(Usuario usuario, Integer id) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getAtencao() != null && roteiro.getAtencao().getTabela() != null) {
            addTabelaASerRemovida(roteiro, roteiro.getAtencao());
        }
    }

    /**
     * Same correction scheme as aplicarCorrecaoAtencao, applied to the configuration section.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void aplicarCorrecaoConfiguracao(Usuario usuario, Integer id, CorrecaoDiff correcaoDiff) throws RoteiroException {
        // Quando a correcao for uma alteracao valida vinda do roteiro correto
        if (correcaoDiff.getStatus() == StatusCorrecaoDiffEnum.ALTERAR) {
            // Obtem o roteiro correto
            Roteiro roteiroCorreto = statelessRoteiro.getRoteiroById(correcaoDiff.getIdComparado());

            if (roteiroCorreto.getConfiguracao() != null) {
                if (roteiroCorreto.getConfiguracao().getTexto() != null) {
                    alterarConfiguracao(usuario, id, roteiroCorreto.getConfiguracao().getTexto());
                } else {
                    alterarConfiguracao(usuario, id, "");
                }

                if (roteiroCorreto.getConfiguracao().getTabela() != null) {
                    Tabela tabela = roteiroCorreto.getConfiguracao().getTabela();
                    alterarTabelaConfiguracao(usuario, id, tabela.getConteudo());
                } else {
                    removerTabelaConfiguracao(usuario, id);
                }
            } else {
                alterarConfiguracao(usuario, id, ""); // altera o conteudo da configuracao para branco
                removerTabelaConfiguracao(usuario, id); // remove a tabela da configuracao
            }
        }
    }

    /**
     * The text, null included, is passed to StringUtils.formata; the container is created on first
     * use.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarConfiguracao(Usuario usuario, Integer id, String textoConfiguracao) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getConfiguracao() == null) {
            roteiro.setConfiguracao(new TextoComTabela());
        }
        roteiro.getConfiguracao().setTexto(StringUtils.formata(textoConfiguracao));
    }

    /**
     * As with the attention table: the syntax is checked first, the container and table are
     * created on demand, and any pending removal is cancelled.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarTabelaConfiguracao(Usuario usuario, Integer id, String conteudoTabela) throws RoteiroException {
        TabelaWiki.checkSintaxe(conteudoTabela);
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getConfiguracao() == null) {
            roteiro.setConfiguracao(new TextoComTabela());
        }
        if (roteiro.getConfiguracao().getTabela() == null) {
            roteiro.getConfiguracao().setTabela(new Tabela());
        }
        roteiro.getConfiguracao().getTabela().setConteudo(conteudoTabela);
        roteiro.getConfiguracao().getTabela().setSerahRemovida(false);
    }

    /**
     * Queues the configuration section for table removal at commit; a section without a table is
     * left alone.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void removerTabelaConfiguracao(Usuario usuario, Integer id) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getConfiguracao() != null && roteiro.getConfiguracao().getTabela() != null) {
            addTabelaASerRemovida(roteiro, roteiro.getConfiguracao());
        }
    }

    /**
     * Same correction scheme, applied to the revision-reason section.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void aplicarCorrecaoMotivoRevisao(Usuario usuario, Integer id, CorrecaoDiff correcaoDiff) throws RoteiroException {
        // Quando a correcao for uma alteracao valida vinda do roteiro correto
        if (correcaoDiff.getStatus() == StatusCorrecaoDiffEnum.ALTERAR) {
            // Obtem o roteiro correto
            Roteiro roteiroCorreto = statelessRoteiro.getRoteiroById(correcaoDiff.getIdComparado());
            if (roteiroCorreto.getMotivoRevisao() != null) {
                if (roteiroCorreto.getMotivoRevisao().getTexto() != null) {
                    alterarMotivoRevisao(usuario, id, roteiroCorreto.getMotivoRevisao().getTexto());
                } else {
                    alterarMotivoRevisao(usuario, id, "");
                }
                if (roteiroCorreto.getMotivoRevisao().getTabela() != null) {
                    Tabela tabela = roteiroCorreto.getMotivoRevisao().getTabela();
                    alterarTabelaMotivoRevisao(usuario, id, tabela.getConteudo());
                } else {
                    removerTabelaMotivoRevisao(usuario, id);
                }
            } else {
                alterarMotivoRevisao(usuario, id, "");
                removerTabelaMotivoRevisao(usuario, id);
            }
        }
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarMotivoRevisao(Usuario usuario, Integer id, String textoMotivoRevisao) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getMotivoRevisao() == null) {
            roteiro.setMotivoRevisao(new TextoComTabela());
        }
        roteiro.getMotivoRevisao().setTexto(StringUtils.formata(textoMotivoRevisao));
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarTabelaMotivoRevisao(Usuario usuario, Integer id, String conteudoTabela) throws RoteiroException {
        TabelaWiki.checkSintaxe(conteudoTabela);
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getMotivoRevisao() == null) {
            roteiro.setMotivoRevisao(new TextoComTabela());
        }
        if (roteiro.getMotivoRevisao().getTabela() == null) {
            roteiro.getMotivoRevisao().setTabela(new Tabela());
        }
        roteiro.getMotivoRevisao().getTabela().setConteudo(conteudoTabela);
        roteiro.getMotivoRevisao().getTabela().setSerahRemovida(false);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void removerTabelaMotivoRevisao(Usuario usuario, Integer id) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getMotivoRevisao() != null && roteiro.getMotivoRevisao().getTabela() != null) {
            addTabelaASerRemovida(roteiro, roteiro.getMotivoRevisao());
        }
    }

    /**
     * Same correction scheme, applied to the anomaly section.
     */
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void aplicarCorrecaoAnomalia(Usuario usuario, Integer id, CorrecaoDiff correcaoDiff) throws RoteiroException {
        // Quando a correcao for uma alteracao valida vinda do roteiro correto
        if (correcaoDiff.getStatus() == StatusCorrecaoDiffEnum.ALTERAR) {
            // Obtem o roteiro correto
            Roteiro roteiroCorreto = statelessRoteiro.getRoteiroById(correcaoDiff.getIdComparado());

            if (roteiroCorreto.getAnomalia() != null) {
                if (roteiroCorreto.getAnomalia().getTexto() != null) {
                    alterarAnomalia(usuario, id, roteiroCorreto.getAnomalia().getTexto());
                } else {
                    alterarAnomalia(usuario, id, "");
                }

                if (roteiroCorreto.getAnomalia().getTabela() != null) {
                    Tabela tabela = roteiroCorreto.getAnomalia().getTabela();
                    alterarTabelaAnomalia(usuario, id, tabela.getConteudo());
                } else {
                    removerTabelaAnomalia(usuario, id);
                }
            } else {
                alterarAnomalia(usuario, id, ""); // altera o conteudo da anomalia para branco
                removerTabelaAnomalia(usuario, id); // remove a tabela da anomalia
            }
        }
    }

    /**
     * Delegates to setTextoAnomalia, which the execution merge also uses.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarAnomalia(Usuario usuario, Integer id, String textoAnomalia) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        setTextoAnomalia(roteiro, textoAnomalia);
    }

    /**
     * Creates the anomaly container on first use and stores the formatted text. It does no lookup
     * or locking, so the caller must already hold the roteiro.
     */
    private void setTextoAnomalia(Roteiro roteiro, String textoAnomalia) {
        if (roteiro.getAnomalia() == null) {
            roteiro.setAnomalia(new TextoComTabela());
        }
        roteiro.getAnomalia().setTexto(StringUtils.formata(textoAnomalia));
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarTabelaAnomalia(Usuario usuario, Integer id, String conteudoTabela) throws RoteiroException {
        TabelaWiki.checkSintaxe(conteudoTabela);
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getAnomalia() == null) {
            roteiro.setAnomalia(new TextoComTabela());
        }
        if (roteiro.getAnomalia().getTabela() == null) {
            roteiro.getAnomalia().setTabela(new Tabela());
        }
        roteiro.getAnomalia().getTabela().setConteudo(conteudoTabela);
        roteiro.getAnomalia().getTabela().setSerahRemovida(false);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void removerTabelaAnomalia(Usuario usuario, Integer id) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getAnomalia() != null && roteiro.getAnomalia().getTabela() != null) {
            addTabelaASerRemovida(roteiro, roteiro.getAnomalia());
        }
    }

    /**
     * Same correction scheme, applied to the trap section.
     */
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void aplicarCorrecaoArmadilha(Usuario usuario, Integer id, CorrecaoDiff correcaoDiff) throws RoteiroException {
        // Quando a correcao for uma alteracao valida vinda do roteiro correto
        if (correcaoDiff.getStatus() == StatusCorrecaoDiffEnum.ALTERAR) {
            // Obtem o roteiro correto
            Roteiro roteiroCorreto = statelessRoteiro.getRoteiroById(correcaoDiff.getIdComparado());

            if (roteiroCorreto.getArmadilha() != null) {
                if (roteiroCorreto.getArmadilha().getTexto() != null) {
                    alterarArmadilha(usuario, id, roteiroCorreto.getArmadilha().getTexto());
                } else {
                    alterarArmadilha(usuario, id, "");
                }

                if (roteiroCorreto.getArmadilha().getTabela() != null) {
                    Tabela tabela = roteiroCorreto.getArmadilha().getTabela();
                    alterarTabelaArmadilha(usuario, id, tabela.getConteudo());
                } else {
                    removerTabelaArmadilha(usuario, id);
                }
            } else {
                alterarArmadilha(usuario, id, ""); // altera o conteudo da armadilha para branco
                removerTabelaArmadilha(usuario, id); // remove a tabela da armadilha
            }
        }
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarArmadilha(Usuario usuario, Integer id, String textoArmadilha) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        setTextoArmadilha(roteiro, textoArmadilha);
    }

    /**
     * Shared by alterarArmadilha and the execution merge, in the same way as setTextoAnomalia.
     */
    private void setTextoArmadilha(Roteiro roteiro, String textoArmadilha) {
        if (roteiro.getArmadilha() == null) {
            roteiro.setArmadilha(new TextoComTabela());
        }
        roteiro.getArmadilha().setTexto(StringUtils.formata(textoArmadilha));
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarTabelaArmadilha(Usuario usuario, Integer id, String conteudoTabela) throws RoteiroException {
        TabelaWiki.checkSintaxe(conteudoTabela);
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getArmadilha() == null) {
            roteiro.setArmadilha(new TextoComTabela());
        }
        if (roteiro.getArmadilha().getTabela() == null) {
            roteiro.getArmadilha().setTabela(new Tabela());
        }
        roteiro.getArmadilha().getTabela().setConteudo(conteudoTabela);
        roteiro.getArmadilha().getTabela().setSerahRemovida(false);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void removerTabelaArmadilha(Usuario usuario, Integer id) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        if (roteiro.getArmadilha() != null && roteiro.getArmadilha().getTabela() != null) {
            addTabelaASerRemovida(roteiro, roteiro.getArmadilha());
        }
    }

    /**
     * Stores the value as given, null included, without checking it against the type's
     * possuiSubtipo.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarSubTipo(Usuario usuario, Integer id, SubTipoEnum subTipo) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        roteiro.setSubTipo(subTipo);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarTipoIntervencao(Usuario usuario, Integer id, TipoIntervencaoEnum tipoIntervencao) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, id);
        roteiro.setTipoIntervencao(tipoIntervencao);
    }

    /**
     * The text form comes from Roteiro.toString of the cached copy; like any default lookup, the
     * call also locks the roteiro for the user.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public String getVersaoTextual(Usuario usuario, Integer id) throws RoteiroException {
        return getRoteiroById(usuario, id).toString();
    }

    /**
     * Commits against the comparison type that the roteiro's own type declares for
     * synchronization. The roteiro object is fetched first and kept, so its type can still be read
     * after salvar has removed it from the cache.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
    public Integer commit(Usuario usuario, Integer idRoteiro) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
        Integer id = commit(usuario, roteiro, roteiro.getTipo().getTipoRoteiroComparadoParaDiffParaSincronizacao());
        // Registra a criacao quando o id e negativo e o roteiro e preoperacional
        if (idRoteiro < 0) {
            if (roteiro.getTipo().isPreOperacional()) {
                em.persist(new LogDeOperacao(usuario, roteiro, roteiro.getTipo().name(),
                        GerenciadorDeTempo.getInstancia().getClock(), TipoLogDeOperacaoEnum.CRIAR));
            }
        }
        return id;
    }

	/**
	 * The order of steps matters. Numbering is fixed before signing, and the signatures
	 * atualizarAssinaturas queues for removal are deleted by removerEntitiesNaoUtilizados. Each
	 * queue step reads its queue under roteiro.getId() before salvar stores the roteiro and ends
	 * the session. Called through this, the REQUIRES_NEW attribute does not start a transaction of
	 * its own, and the method runs in the caller's.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	private Integer commit(Usuario usuario, Roteiro roteiro, TipoRoteiroEnum tipoRoteiroParaComparacao) throws RoteiroException
	{
		LoggingUtils.TraceData trace = new LoggingUtils.TraceData("Commit Roteiro " + roteiro.getId());

		atualizarNumeroEdicaoEAnoDeEdicao(usuario, roteiro);
		LoggingUtils.trace(logger, "Numero edicao e ano edicao atualizados", trace);

		atualizarAssinaturas(usuario, roteiro);
		LoggingUtils.trace(logger, "Assinaturas atualizadas", trace);

		RoteiroPersistenciaUtils.sincronizarInformacoesComRoteiroOrigem(em, diffManager, usuario, roteiro, tipoRoteiroParaComparacao);
		LoggingUtils.trace(logger, "Documento sincronizado com origem: " + tipoRoteiroParaComparacao, trace);

		removerEntitiesNaoUtilizados(roteiro);
		LoggingUtils.trace(logger, "Entities nao utilizadas removidas", trace);

		persistirEntitiesUtilizados(roteiro);
		LoggingUtils.trace(logger, "Entities utilizadas persistidas", trace);

		return salvar(usuario, roteiro);
	}

	/**
	 * Same as the two-argument commit, but the caller chooses the comparison type. The creation
	 * log for a pre-operational roteiro is written only when the id passed in was negative.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public Integer commit(Usuario usuario, Integer idRoteiro, TipoRoteiroEnum tipoRoteiroParaComparacao) throws RoteiroException
	{
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Integer id = commit(usuario, roteiro, tipoRoteiroParaComparacao);
		if (idRoteiro < 0 && roteiro.getTipo().isPreOperacional()) {
			em.persist(new LogDeOperacao(usuario, roteiro, roteiro.getTipo().name(),
				GerenciadorDeTempo.getInstancia().getClock(), TipoLogDeOperacaoEnum.CRIAR));
		}
		return id;
	}

	/**
	 * Each commit adds a modification signature for this user. For roteiros with a positive id,
	 * the signatures of the types listed for removal on modification are taken off the roteiro and
	 * queued for deletion later in the same commit.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)	
	private void atualizarAssinaturas(Usuario usuario, Roteiro roteiro) throws RoteiroException {
		TipoAssinaturaEnum tipoAssinaturaModificacao = roteiro.getTipo().getTipoDeAssinatura(
			OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_MODIFICACAO);
		roteiro.assinar(tipoAssinaturaModificacao, usuario);
		if (roteiro.possuiAlteracaoToCommit()) {
			// The pending change description goes onto the signature just added, looked up as the
			// most recent signature of that type.
			roteiro.getAssinaturaMaisRecente(tipoAssinaturaModificacao).setAlteracao(roteiro.getAlteracao());
		}

		if (roteiro.getId() > 0) { // somente se já estiver salvo
			// remove assinaturas de modificao
			for (TipoAssinaturaEnum tipoAssinaturaARemover: roteiro.getTipo().getTiposDeAssinaturas(
				OperacaoAssinaturaEnum.OP_REMOVER_ASSINATURA_MODIFICACAO_ROTEIRO)) {
				if (roteiro.foiAssinado(tipoAssinaturaARemover)) {
					// Removed signatures are queued rather than deleted, and
					// removerEntitiesNaoUtilizados, which runs after this step in commit, deletes
					// them.
					for (AssinaturaDigital assinaturaRemovida : roteiro.removerAssinaturasPorTipo(tipoAssinaturaARemover)) {
						addAssinaturaASerRemovida(roteiro, assinaturaRemovida);
					}
				}
			}
		}
	}



	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private void atualizarNumeroEdicaoEAnoDeEdicao(Usuario usuario, Roteiro roteiro) throws RoteiroException{
		// Edition numbers are compared with the current operational version, and for yearly
		// numbering also with the most recent obsolete one, so a roteiro still carrying one of
		// their numbers gets a new number.
		Roteiro operacional = roteiro.getRoteiroOperacional();
		Roteiro obsoletoMaisRecente = RoteiroPersistenciaUtils.getRoteiroObsoletoMaisRecente(em, roteiro.getId());

		// Example for INCREMENTAVEL: an operational edition 4 and this roteiro at 4 give 5; a
		// roteiro already at 5 stays at 5.
		if(roteiro.getTipo().getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL){
			if((operacional != null && operacional.getNumEdicao() == roteiro.getNumEdicao())){
				roteiro.setNumEdicao((operacional.getNumEdicao() + 1));
			}
		}

		// The sub-edition is bumped only when both edition and sub-edition equal the operational
		// ones. Operational edition 3 sub-edition 2 against a roteiro at 3 and 2 gives sub-edition
		// 3, while a roteiro at edition 4 is left alone.
		if(roteiro.getTipo().getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL_SUBEDICAO){
			if((operacional != null && (operacional.getNumSubEdicao() == roteiro.getNumSubEdicao()))
					&& (operacional.getNumEdicao() == roteiro.getNumEdicao()))
			{
				roteiro.setNumSubEdicao((operacional.getNumSubEdicao() + 1));
			}
		}
		// Yearly numbering takes a fresh number from statelessRoteiro and the current year instead
		// of adding one, whenever the operational or the latest obsolete version has the same
		// edition number.
		if(roteiro.getTipo().getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL_ANUAL){
			if((operacional != null && operacional.getNumEdicao() == roteiro.getNumEdicao())
					|| (obsoletoMaisRecente != null && obsoletoMaisRecente.getNumEdicao() == roteiro.getNumEdicao()))
			{
				roteiro.setNumEdicao(statelessRoteiro.getProximoNumeroDeEdicaoRoteiro(roteiro.getOrigem(), roteiro.getTipo()));
				roteiro.setAnoEdicao(GerenciadorDeTempo.getInstancia().getYear());
			}
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public String getNomeAssinatura(Usuario usuario,Integer idRoteiro,TipoAssinaturaEnum tipoAssinatura) throws RoteiroException {
		Roteiro roteiro = getRoteiroById(usuario,idRoteiro);
		return roteiro.getAssinaturaMaisRecente(tipoAssinatura).getNome();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Date getDataAssinatura(Usuario usuario,Integer idRoteiro,TipoAssinaturaEnum tipoAssinatura) throws RoteiroException {
		Roteiro roteiro = getRoteiroById(usuario,idRoteiro);

		return roteiro.getAssinaturaMaisRecente(tipoAssinatura).getData();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public String getNomeRoteiroEmEdicao(Usuario usuario,Integer id) throws RoteiroException {
		Roteiro roteiro = getRoteiroById(usuario, id);
		return roteiro.getNome();
	}

	/**
	 * Blank names are refused before validation. The name is trimmed but, unlike at creation, not
	 * upper-cased, and equipment is recomputed from it.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarNome(Usuario usuario, Integer idRoteiro, String novoNomeRoteiro) throws RoteiroException,
	LoginException, OrigemException {
		Roteiro roteiro = getRoteiroById(usuario,idRoteiro);
		if(novoNomeRoteiro == null || novoNomeRoteiro.trim().equals("")) {
			throw new RoteiroException("Nome do PGM não pode ser vazio.");
		}
		novoNomeRoteiro = novoNomeRoteiro.trim();
		verificaCorretudeNomeRoteiro(usuario, roteiro, novoNomeRoteiro);
		roteiro.setNome(novoNomeRoteiro);
		roteiro.setEquipamento(RoteiroPatternUtil.getInstancia().getEquipamentoRoteiro(
			roteiro.getNome(), roteiro.getTipo()));
	}

	/**
	 * Three checks: the type's name pattern, a real change from the current name (exact
	 * comparison), and no stored roteiro with the new name and the current type, origin, edition
	 * and year.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void verificaCorretudeNomeRoteiro(Usuario usuario, Roteiro roteiro, String novoNomeRoteiro)
	throws LoginException, RoteiroException, OrigemException {
		if(!RoteiroPatternUtil.getInstancia().nomeEstaOk(usuario,novoNomeRoteiro, roteiro.getTipo())) {
			logger.warning("ERRO: Não foi possível renomear o roteiro <" + roteiro.getNome() + ">. Este novo nome <" +
				novoNomeRoteiro + "> não é válido!");
			throw new RoteiroException("Código " + novoNomeRoteiro + " não é válido!");
		}

		if(roteiro.getNome().equals(novoNomeRoteiro)) {
			logger.warning("ERRO: Não foi possível renomear o roteiro <" + roteiro.getNome() + ">. O novo nome é igual ao anterior!");
			throw new RoteiroException("O documento já possui este nome!");
		}

		if (existeRoteiroNoBanco(novoNomeRoteiro, roteiro.getTipo(), roteiro.getOrigem(), roteiro.getNumEdicao(), roteiro.getAnoEdicao())) {
			throw new RoteiroException("Já existe um documento PRÉ-OPERACIONAL cadastrado com este nome!");
		}
	}

	/**
	 * Returns the procedure names the named query finds for this origin and type, minus the ones
	 * the roteiro already has, sorted. The type is bound to a parameter called 'estado', and each
	 * procedure of the roteiro removes one occurrence of its name.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<String> getProcedimentosValidos(Usuario usuario, Integer idRoteiro) throws RoteiroException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		List<String> nomesDosProcedimentos = em.createNamedQuery("nomesDosProcedimentos").
			setParameter("origem", roteiro.getOrigem()).
			setParameter("estado", roteiro.getTipo()).
			getResultList();
		for (Procedimento procedimento : roteiro.getProcedimentos()) {
			if (nomesDosProcedimentos.contains(procedimento.getNome()))
				nomesDosProcedimentos.remove(procedimento.getNome());
		}
		Collections.sort(nomesDosProcedimentos);
		return nomesDosProcedimentos;
	}

	/**
	 * The single source of temporary ids for entities created during editing; it is protected, so
	 * subclasses may override it.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	protected int getNextId() {
		return GeradorID.getInstancia().getId();
	}

	/**
	 * Walks procedures, their actions and parameters, those actions' subactions and parameters,
	 * and the interventions, giving each a new temporary id. Deeper nesting below subactions is
	 * not visited.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void criaIdsTemp(Roteiro roteiro) {
		for (Procedimento procedimento : roteiro.getProcedimentos()) {
			procedimento.setIdTemp(getNextId());
			for (Acao acao : procedimento.getAcoes()) {
				acao.setIdTemp(getNextId());
				for (Parametro parametro : acao.getParametros()) {
					parametro.setIdTemp(getNextId());
				}
				for (Acao subacao : acao.getSubAcoes()) {
					subacao.setIdTemp(getNextId());
					for (Parametro parametro : subacao.getParametros()) {
						parametro.setIdTemp(getNextId());
					}
				}
			}
		}
		for (Intervencao intervencao : roteiro.getIntervencoes()) {
			intervencao.setIdTemp(getNextId());
		}
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private boolean existeRoteiroNoBanco(String nome, TipoRoteiroEnum tipo, Origem origem, int edicao, int ano) {
		return statelessRoteiro.existeRoteiroNoBanco(nome, tipo, origem, edicao, ano);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer getNumEdicao(Usuario usuario, Integer idRoteiro) throws RoteiroException {
		return getRoteiroById(usuario, idRoteiro).getNumEdicao();
	}

	/**
	 * Linear search over the procedure's actions. Elements with a null id never match, and a
	 * missing id ends in AcaoException. The procedure lookup also loads and locks the roteiro.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Acao getAcaoById(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao)
	throws AcaoException, ProcedimentoException, RoteiroException {
		for (Acao acao : getProcedimentoById(usuario, idRoteiro, idProcedimento).getAcoes()) {
			if (acao.getId() != null && acao.getId().equals(idAcao)) {
				return acao;
			}
		}
		throw new AcaoException("Ação não cadastrada!");
	}

	/**
	 * With a JPQL query, zero matches and several matches each raise a ProcedimentoException with
	 * its own message.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public TemplateDeAcao getTemplateDeAcaoById(Usuario usuario, Integer id) throws ProcedimentoException {

		Query query = em.createQuery("select t from TemplateDeAcao t where t.id = :id").setParameter("id", id);
		List templates = query.getResultList();

		if (templates.isEmpty()) {
			throw new ProcedimentoException("TemplateDeAcao não cadastrado!");
		}

		if (templates.size() > 1) {
			throw new ProcedimentoException("Mais de um templateDeAcao cadastrado para o id " + id + "!");
		}
		return (TemplateDeAcao)templates.get(0);
	}

	/**
	 * INSERIR clones the reference action, gives the clone and its children new temporary ids, and
	 * inserts it at the position it has in the reference without redefining its type. REMOVER
	 * removes the action whose id is given as base. Only INSERIR returns an id; every other
	 * status, REMOVER included, returns -1.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer aplicarCorrecaoAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento,
		CorrecaoDiff correcaoDiff) throws RoteiroException, ProcedimentoException, AcaoException {
		if (correcaoDiff.getStatus() == StatusCorrecaoDiffEnum.INSERIR) {
			Acao acaoCorreta = statelessRoteiro.getAcaoById(correcaoDiff.getIdComparado());
			Acao acaoCorretaClonada = (Acao)acaoCorreta.clone();
			acaoCorretaClonada.generateIdTemps();
			logger.info("Correcao realizada <acao inserida><" + correcaoDiff.getStatus() + ">!");
			return inserirAcao(usuario, idRoteiro, idProcedimento, acaoCorretaClonada,
				correcaoDiff.getPosComparado(), false);
		} else if (correcaoDiff.getStatus() == StatusCorrecaoDiffEnum.REMOVER) {
			logger.info("Correcao realizada <acao removida><" + correcaoDiff.getStatus() + ">!");
			removerAcao(usuario, idRoteiro, idProcedimento, correcaoDiff.getIdBase());
		}
		return -1;
	}

	/**
	 * Subaction form of aplicarCorrecaoAcao, with the same return convention.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer aplicarCorrecaoSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao,
		CorrecaoDiff correcaoDiff) throws RoteiroException, ProcedimentoException, AcaoException {
		if (correcaoDiff.getStatus() == StatusCorrecaoDiffEnum.INSERIR) {
			Acao acaoCorreta = statelessRoteiro.getAcaoById(correcaoDiff.getIdComparado());
			Acao acaoCorretaClonada = (Acao)acaoCorreta.clone();
			acaoCorretaClonada.generateIdTemps();

			return inserirSubAcao(usuario, idRoteiro, idProcedimento, idAcao, acaoCorretaClonada,
				Integer.valueOf(correcaoDiff.getPosComparado()), false);
		} else if (correcaoDiff.getStatus() == StatusCorrecaoDiffEnum.REMOVER) {
			removerSubAcao(usuario, idRoteiro, idProcedimento, idAcao, correcaoDiff.getIdBase());
		}
		return -1;
	}

	/**
	 * Integer.MAX_VALUE as the position means append at the end, and the action type is then
	 * defined from the roteiro's origin.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idTemplate,
	String valoresDosParametros)
	throws RoteiroException, ProcedimentoException,AcaoException {
		return inserirAcao(usuario, idRoteiro, idProcedimento, idTemplate, valoresDosParametros, Integer.MAX_VALUE, true);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, String responsavel, String texto)
	throws RoteiroException, ProcedimentoException, AcaoException {
		return inserirAcao(usuario, idRoteiro, idProcedimento, responsavel, texto, Integer.MAX_VALUE, true);
	}

	//não precisa ser transacional
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirAcaoAntesDe(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoReferencia,
	Integer idTemplate, String valoresDosParametros) throws RoteiroException, ProcedimentoException, AcaoException {
		// The new action takes the reference action's position, and the reference and every action
		// after it move down by one.
		int pos = getPosAcao(usuario, idRoteiro, idProcedimento, idAcaoReferencia);
		return inserirAcao(usuario, idRoteiro, idProcedimento, idTemplate, valoresDosParametros, pos, true);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<Integer> inserirAcoesDeProcedimentoAntesDe(Usuario usuario, Integer idRoteiro, Integer idProcedimento,
	Integer idAcaoReferencia, Integer idProcComAcoesAImportar) throws AcaoException, ProcedimentoException, RoteiroException {
		int pos = getPosAcao(usuario, idRoteiro, idProcedimento, idAcaoReferencia);
		return inserirAcoesDeProcedimento(usuario, idRoteiro, idProcedimento, idAcaoReferencia, idProcComAcoesAImportar,
			pos);
	}

	/**
	 * Imports clones of a stored procedure's actions at consecutive positions starting at pos.
	 * Example: inserting two actions at 3 into positions 0-4; the first takes 3 and the old 3 and
	 * 4 move to 4 and 5, then the second takes 4 and those move to 5 and 6. Clones follow the
	 * order Collections.sort gives Acao, get fresh temporary ids, and their ids are returned in
	 * that order.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private List<Integer> inserirAcoesDeProcedimento(Usuario usuario, Integer idRoteiro, Integer idProcedimento,
		Integer idAcaoReferencia, Integer idProcComAcoesAImportar, int pos) throws RoteiroException, ProcedimentoException {

		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Procedimento procComAcoesAImportar = statelessRoteiro.getProcedimentoById(idProcComAcoesAImportar);
		Procedimento proc = getProcedimentoById(usuario, idRoteiro, idProcedimento);

		logger.info("Importando " + procComAcoesAImportar.getAcoes().size());

		List<Acao> acoesAImportar = new ArrayList<Acao>(procComAcoesAImportar.getAcoes());
		List<Integer> idAcoesInseridas = new LinkedList<Integer>();
		Collections.sort(acoesAImportar);
		for (Acao acao : acoesAImportar) {
			Acao acaoClonada = (Acao) acao.clone();
			acaoClonada.setPosicao(pos);
			acaoClonada.generateIdTemps();
			inserirAcaoEmSetDeAcoes(proc.getAcoes(), acaoClonada, pos, roteiro.getOrigem(), true);
			pos++;
			idAcoesInseridas.add(acaoClonada.getId());
		}
		return idAcoesInseridas;
	}

	/**
	 * Like inserirAcoesDeProcedimentoAntesDe, but the imported actions first have their texts or
	 * parameters rewritten through the substitution map.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<Integer> importarAcoesDeProcedimentoAntesDe(Usuario usuario, Integer idRoteiro, Integer idProcedimento,
	Integer idAcaoReferencia, Integer idProcComAcoesAImportar, Integer idRoteiroBase, Map<String, String> mapa) throws AcaoException,
	ProcedimentoException, RoteiroException, TemplateException {
		int pos = getPosAcao(usuario, idRoteiro, idProcedimento, idAcaoReferencia);
		return inserirAcoesDeProcedimentoComParametrosEmRoteiro(usuario, idRoteiro, idProcedimento, idAcaoReferencia,
		idProcComAcoesAImportar, pos, mapa, idRoteiroBase);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<Integer> inserirAcoesDeProcedimentoDepoisDe(Usuario usuario, Integer idRoteiro, Integer idProcedimento,
	Integer idAcaoReferencia, Integer idProcComAcoesAImportar) throws AcaoException, ProcedimentoException, RoteiroException {

		int pos = getPosAcao(usuario, idRoteiro, idProcedimento, idAcaoReferencia);
		// Inserting after the reference means using its position plus one, so the reference keeps
		// its place and only later actions shift.
		pos++;
		return inserirAcoesDeProcedimento(usuario, idRoteiro, idProcedimento, idAcaoReferencia, idProcComAcoesAImportar,
			pos);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<Integer> importarAcoesDeProcedimentoDepoisDe(Usuario usuario, Integer idRoteiro, Integer idProcedimento, 
			Integer idAcaoReferencia, Integer idProcComAcoesAImportar, Integer idRoteiroBase, Map<String, String> mapa) throws 
			AcaoException, ProcedimentoException, RoteiroException, TemplateException {
		
		int pos = getPosAcao(usuario, idRoteiro, idProcedimento, idAcaoReferencia);
		pos++;
		return inserirAcoesDeProcedimentoComParametrosEmRoteiro(usuario, idRoteiro, idProcedimento, 
				idAcaoReferencia, idProcComAcoesAImportar, pos, mapa, idRoteiroBase);
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private List<Integer> inserirAcoesDeProcedimentoEmRoteiroNaoTextualizado(Usuario usuario, Integer idRoteiro, Integer idProcedimento, 
			Integer idAcaoReferencia, Integer idProcComAcoesAImportar, int pos, Integer idRoteiroComAcoesAImportar) 
			throws RoteiroException, ProcedimentoException, TemplateException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Roteiro roteiroComAcoesAImportar = statelessRoteiro.getRoteiroById(idRoteiroComAcoesAImportar);
		
		Procedimento procComAcoesAImportar = 
			statelessRoteiro.getProcedimentoById(idProcComAcoesAImportar);
		
		if(satisfazCondicaoDeSubstituicao(roteiro, roteiroComAcoesAImportar))
			procComAcoesAImportar = 
				getProcedimentoSubstituido(usuario, roteiroComAcoesAImportar, roteiro, 
						procComAcoesAImportar, idRoteiroComAcoesAImportar);

		Procedimento proc = getProcedimentoById(usuario, idRoteiro, idProcedimento);

		logger.info("Importando " + procComAcoesAImportar.getAcoes().size());
		List<Acao> acoesAImportar = new ArrayList<Acao>(procComAcoesAImportar.getAcoes());
		List<Integer> idAcoesInseridas = new LinkedList<Integer>();
		
		Collections.sort(acoesAImportar);
		for (Acao acao : acoesAImportar) {
			Acao acaoClonada = (Acao)acao.clone();
			acaoClonada.setPosicao(pos);
			acaoClonada.generateIdTemps();
			this.inserirAcaoEmSetDeAcoes(proc.getAcoes(), acaoClonada, pos, roteiro.getOrigem(), true);
			pos++;
			idAcoesInseridas.add(acaoClonada.getId());
			RoteiroPatternUtil.getInstancia().recuperaTemplateDaAcao(templateManager, roteiro.getOrigem(), acaoClonada);
		}

		return idAcoesInseridas;
		
	}
	
	
	/**
	 * Gera um mapa que relaciona os parâmetros do roteiro base com o roteiro original
	 */
	private Map<String,String> montaMapa(List<String> parametrosRoteiroBase, 
			List<String> parametrosRoteiroOriginal){
		// Pairs the two lists by index: base ['A1', 'B1'] and original ['A2', 'B2'] give A1 to A2
		// and B1 to B2. Lists of different lengths give an empty map, so nothing is substituted,
		// and a repeated base entry keeps its last pairing.
		Map<String,String> mapa = new HashMap<String, String>();
		
		if(parametrosRoteiroBase.size() != parametrosRoteiroOriginal.size())
			return new HashMap<String, String>();
			
		
		for (int i = 0; i < parametrosRoteiroBase.size(); i++) {
		
			mapa.put(parametrosRoteiroBase.get(i), parametrosRoteiroOriginal.get(i));
			
		}
		
		return mapa;
	}
	
	/**
	 * The source procedure is loaded from storage, its templates are resolved for the target
	 * origin, and a substituted copy is built. Textual fields are rewritten when the roteiro given
	 * by idRoteiroBase is textualized, and parameter values otherwise. The copy's actions are then
	 * inserted as in inserirAcoesDeProcedimento.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private List<Integer> inserirAcoesDeProcedimentoComParametrosEmRoteiro(Usuario usuario, Integer idRoteiro,
			Integer idProcedimento, Integer idAcaoReferencia,
			Integer idProcComAcoesAImportar, int pos, Map<String,String> mapa, Integer idRoteiroBase) throws RoteiroException, ProcedimentoException, TemplateException {
		// Troca os parâmetros das ações do procedimento importado conforme o mapa
		Roteiro roteiroOriginal = statelessRoteiro.getRoteiroById(idRoteiroBase);
		Procedimento procAImportar = statelessRoteiro.getProcedimentoById(idProcComAcoesAImportar);
		
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		
		RoteiroPatternUtil.getInstancia().recuperarTemplatesDoProcedimento(templateManager, roteiro.getOrigem(), procAImportar);
		
		Procedimento procComAcoesAImportar; 
				
		if(roteiroOriginal.getTipo().isTextualizado())
			procComAcoesAImportar = getProcedimentoSubstituidoEmRoteiroTextualizado(mapa, procAImportar); 
		else
			procComAcoesAImportar = getProcedimentoSubstituidoEmRoteiroNaoTextualizado(mapa, procAImportar); 
			
		
		Procedimento proc = getProcedimentoById(usuario, idRoteiro, idProcedimento);

		logger.info("Importando " + procComAcoesAImportar.getAcoes().size());
		List<Acao> acoesAImportar = new ArrayList<Acao>(procComAcoesAImportar.getAcoes());
		List<Integer> idAcoesInseridas = new LinkedList<Integer>();
		
		Collections.sort(acoesAImportar);
		for (Acao acao : acoesAImportar) {
			Acao acaoClonada = (Acao)acao.clone();
			acaoClonada.setPosicao(pos);
			acaoClonada.generateIdTemps();
			this.inserirAcaoEmSetDeAcoes(proc.getAcoes(), acaoClonada, pos, roteiro.getOrigem(), true);
			pos++;
			idAcoesInseridas.add(acaoClonada.getId());
		}

		return idAcoesInseridas;
		
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirAcaoAntesDe(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoReferencia,  
			String responsavel, String texto)
			throws RoteiroException, ProcedimentoException, AcaoException {

		int pos = getPosAcao(usuario, idRoteiro, idProcedimento, idAcaoReferencia);
		return inserirAcao(usuario, idRoteiro, idProcedimento, responsavel, texto, pos, true);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public int getNumeroDeAcoes(Usuario usuario, Integer id, Integer idProcedimento) throws RoteiroException, ProcedimentoException {
		return getProcedimentoById(usuario, id, idProcedimento).getAcoes().size();
	}

	/**
	 * Cria a ação a partir de um template e a insere no procedimento.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private Integer inserirAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idTemplate,
			String valoresDosParametros, int pos, boolean definirTipoDaAcao) throws RoteiroException,
			ProcedimentoException, AcaoException {
		// Chamado apenas para validar o roteiro antes de criar a ação
		getRoteiroById(usuario, idRoteiro);
		Acao acao = criarAcao(usuario, idTemplate, valoresDosParametros);
		return inserirAcao(usuario, idRoteiro, idProcedimento, acao, pos, definirTipoDaAcao);
	}

	/**
	 * Cria a ação a partir de um texto e a insere no procedimento.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private Integer inserirAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, 
			String responsavel, String texto, int pos, boolean definirTipoDaAcao) throws RoteiroException,
			ProcedimentoException, AcaoException {
		// Chamado apenas para validar o roteiro antes de criar a ação
		getRoteiroById(usuario, idRoteiro);
		Acao acao = criarAcao(usuario, responsavel, texto);
		return inserirAcao(usuario, idRoteiro, idProcedimento, acao, pos, definirTipoDaAcao);
	}

	/**
	 * Método que efetivamente faz o Insert.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private Integer inserirAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Acao acao, int pos,
			boolean definirTipoDaAcao) throws RoteiroException, ProcedimentoException, AcaoException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Procedimento procedimento = getProcedimentoById(usuario, idRoteiro, idProcedimento);
		// The position is set here and again inside inserirAcaoEmSetDeAcoes, which also renumbers
		// the other actions; the action type is defined from the roteiro's origin only when
		// requested.
		acao.setPosicao(pos);
		this.inserirAcaoEmSetDeAcoes(procedimento.getAcoes(), acao, pos, roteiro.getOrigem(), definirTipoDaAcao);
		return acao.getId();
	}

	/**
	 * Appending, signalled by Integer.MAX_VALUE, uses the current size as the position; any other
	 * value shifts every action at or after it. Example: with positions 0-3 and pos 1, the old 1,
	 * 2 and 3 become 2, 3 and 4 and the new action takes 1. A null origin skips type definition.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	protected void inserirAcaoEmSetDeAcoes(Set<Acao> acoes, Acao acao, int pos, Origem origemParaBuscarVerbos,
			boolean definirTipoDaAcao) {
		int numeroDeAcoes = acoes.size();
		if (pos == Integer.MAX_VALUE) {
			acao.setPosicao(numeroDeAcoes);
		} else {
			acao.setPosicao(pos);
			for (Acao acaoASerModificada : acoes) {
				if (acaoASerModificada.getPosicao().intValue() >= pos) {
					acaoASerModificada.setPosicao(acaoASerModificada.getPosicao().intValue() + 1);
				}
			}
		}
		acoes.add(acao);
		if(definirTipoDaAcao && origemParaBuscarVerbos != null) {
			RoteiroPatternUtil.getInstancia().definirTipoDaAcao(acao, origemParaBuscarVerbos, getInstalacoesValidas());
		}
		logger.fine("Acao '" + acao + "'" +
			" foi adicionada na posicao: " + acao.getPosicao() + " novo total de acoes: " + acoes.size());
	}

	/**
	 * Plain positional insert with no type definition, as used for merged subactions.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	protected void inserirAcaoEmSetDeAcoes(Set<Acao> acoes, Acao acao, int pos) {
		this.inserirAcaoEmSetDeAcoes(acoes, acao, pos, null, false);
	}

	/** Ajusta posição das ações */
	private void checkAjustAcoes(Roteiro roteiro) {
		for (Procedimento proc : roteiro.getProcedimentos()) {
			checkAjustAcoes(proc.getAcoes());
		}
	}

	/**
	 * Sorts a copy with Acao's own ordering and renumbers 0..n-1 in that order, recursing into
	 * subactions; positions 0, 2 and 5 become 0, 1 and 2. Positions that are already right are not
	 * written again.
	 */
	private void checkAjustAcoes(Set<Acao> acoes) {
		List<Acao> list = new ArrayList<Acao>(acoes);
		Collections.sort(list);
		int pos = 0;
		for (Acao acao : list) {
			if (acao.getSubAcoes().size() > 0) {
				checkAjustAcoes(acao.getSubAcoes());
			}
			if (acao.getPosicao().intValue() != pos) {
				acao.setPosicao(pos);
			}
			pos++;
		}
	}

	/**
	 * The parameters are validated against the action's current template, so invalid input changes
	 * nothing. The old parameters are then queued for deletion at commit before the set is cleared
	 * and refilled from the comma-separated string.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer alterarParametrosDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento,
			Integer idAcao, String valoresDosParametros) throws RoteiroException, ProcedimentoException,
			AcaoException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);
		checkSeParametrosDeAcaoSaoValidos(acao.getTemplate(), valoresDosParametros);
		addParametroASerRemovido(roteiro, acao.getParametros());
		acao.getParametros().clear();
		acao.getParametros().addAll(criarParametros(valoresDosParametros));
		return acao.getId();
	}

	/**
	 * The action is first turned into plain text, dropping its parameters, and only then gets the
	 * new text. The same happens before a change of responsible and before a subaction's text is
	 * changed.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer alterarTextoDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, String texto)
			throws RoteiroException, ProcedimentoException, AcaoException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);
		RoteiroPatternUtil.getInstancia().textualizarAcaoSemManterParametros(roteiro, acao);
		acao.setTexto(texto);
		return acao.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer alterarTextoDaSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao,
			Integer idSubacao, String texto) throws RoteiroException, ProcedimentoException, AcaoException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Acao subacao = getSubAcaoById(usuario, idRoteiro, idProcedimento, idAcao, idSubacao);
		RoteiroPatternUtil.getInstancia().textualizarAcaoSemManterParametros(roteiro, subacao);
		subacao.setTexto(texto);
		return subacao.getId();
	}

	@Override
	public Integer alterarResponsavelPelaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento,
			Integer idAcao, String responsavel) throws RoteiroException, ProcedimentoException, AcaoException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);
		RoteiroPatternUtil.getInstancia().textualizarAcaoSemManterParametros(roteiro, acao);
		acao.setResponsavel(responsavel);
		return acao.getId();
	}

	/**
	 * Cria uma ação baseado em um template.
	 * @param usuario
	 * @param idTemplate
	 * @param valoresDosParametros
	 * @return
	 * @throws RoteiroException
	 * @throws ProcedimentoException
	 * @throws AcaoException
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	protected Acao criarAcao(Usuario usuario, Integer idTemplate, String valoresDosParametros) throws
			RoteiroException, ProcedimentoException, AcaoException {
		TemplateDeAcao template = getTemplateDeAcaoById(usuario, idTemplate);
		checkSeParametrosDeAcaoSaoValidos(template, valoresDosParametros);
		Acao acao = new Acao();
		acao.setTemplate(template);
		acao.getParametros().addAll(criarParametros(valoresDosParametros));
		// The action is built detached from any procedure; insertion and positioning are left to
		// the caller.
		acao.setIdTemp(getNextId());
		return acao;
	}

	/**
	 * Cria uma ação baseado em um texto.
	 * @param usuario
	 * @param responsavel
	 * @param texto
	 * @return
	 * @throws RoteiroException
	 * @throws ProcedimentoException
	 * @throws AcaoException
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	protected Acao criarAcao(Usuario usuario, String responsavel, String texto) throws RoteiroException,
			ProcedimentoException, AcaoException {
		// Only null and the exact empty string are refused; values made only of whitespace pass.
		if (responsavel == null || responsavel.equals("")) {
			throw new AcaoException("Responsável não pode ser vazio ou nulo!");
		} else if (texto == null || texto.equals("")) {
			throw new AcaoException("Texto não pode ser vazio ou nulo!");
		}
		Acao acao = new Acao();
		acao.setTexto(texto);
		acao.setResponsavel(responsavel);
		acao.setIdTemp(getNextId());
		return acao;
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	protected Set<Parametro> criarParametros(String valoresDosParametros) {
		// Values are upper-cased and split on commas. StringTokenizer returns no empty tokens, so
		// 'a,,b' gives A at position 0 and B at position 1.
		StringTokenizer paramTokens = new StringTokenizer(valoresDosParametros.toUpperCase(), ",");
		Set<Parametro> parametros = new HashSet<Parametro>();
		int posicao = 0;
		while (paramTokens.hasMoreTokens()) {
			Parametro parametro = new Parametro(paramTokens.nextToken(), Integer.valueOf(posicao));
			parametro.setIdTemp(getNextId());
			parametros.add(parametro);
			posicao++;
		}
		return parametros;
	}

	/**
	 * After removal, the actions above the removed one close the gap. Example: removing position 1
	 * of 0-4 loops cont from 1 to 4; nothing is at 1, then 2, 3 and 4 become 1, 2 and 3. The
	 * removed action is queued for deletion at commit.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void removerAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoParaRemover)
			throws RoteiroException, ProcedimentoException, AcaoException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Procedimento procedimento = getProcedimentoById(usuario, idRoteiro, idProcedimento);
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcaoParaRemover);
		procedimento.getAcoes().remove(acao);
		addAcaoASerRemovida(roteiro, acao);
		int cont = acao.getPosicao();
		while (cont < procedimento.getAcoes().size() + 1) {
			Acao acaoASerModificada = procedimento.getAcaoAt(cont);
			if (acaoASerModificada != null) {
				acaoASerModificada.setPosicao(cont - 1);
			}
			cont++;
		}
	}

	/**
	 * Removes one id at a time, each removal renumbering the rest. A missing id throws after the
	 * earlier ones have already been removed from the cached roteiro.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer removerVariasAcoes(Usuario usuario, Integer idRoteiro, Integer idProcedimento, 
		List<Integer> idsAcoes)	throws RoteiroException, ProcedimentoException, AcaoException {
		for (Integer id : idsAcoes) {
			removerAcao(usuario, idRoteiro, idProcedimento, id);
		}
		return getProcedimentoById(usuario, idRoteiro, idProcedimento).getId();
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private int getPosAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao) 
		throws AcaoException, ProcedimentoException, RoteiroException {
		return getAcaoById(usuario, idRoteiro, idProcedimento, idAcao).getPosicao();
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private int getPosProcedimento(Usuario usuario, Integer idRoteiro, Integer idProcedimento) throws ProcedimentoException, RoteiroException {
		return getProcedimentoById(usuario, idRoteiro, idProcedimento).getPosicao();
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private int getPosIntervencao(Usuario usuario, Integer idRoteiro, Integer idIntervencao) throws IntervencaoException, 
		RoteiroException {
		return getIntervencaoById(usuario, idRoteiro, idIntervencao).getPosicao();
	}

	/**
	 * Replacing an action with its own template is refused. The parameters are then validated
	 * against the new template, and the old ones are queued for deletion.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer substituirAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoASubstituir, 
			Integer idTemplate, String valoresDosParametros) throws RoteiroException, ProcedimentoException, AcaoException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcaoASubstituir);
		if (acao.getTemplate() != null && acao.getTemplate().getId().equals(idTemplate)) {
			throw new AcaoException("Uma ação não pode ser substituída por ela mesma!");
		}
		acao.setTemplate(getTemplateDeAcaoById(usuario, idTemplate));
		checkSeParametrosDeAcaoSaoValidos(acao.getTemplate(), valoresDosParametros);
		addParametroASerRemovido(roteiro, acao.getParametros());
		acao.getParametros().clear();
		acao.getParametros().addAll(criarParametros(valoresDosParametros));
		return acao.getId();
	}

	/**
	 * Tokens are counted after upper-casing. With a fixed template of two parameters, 'A,B' passes
	 * while 'A' or 'A,B,C' fail; a variable template only needs at least the minimum. No token may
	 * contain '${'.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	protected void checkSeParametrosDeAcaoSaoValidos(TemplateDeAcao template, String valoresDosParametros) throws
			AcaoException {
		if (valoresDosParametros == null) {
			throw new AcaoException("Parâmetros inválidos.");
		}
		StringTokenizer paramTokens = new StringTokenizer(valoresDosParametros.toUpperCase(), ",");
		int numParametros = paramTokens.countTokens();
		int minimoParametros = template.getNumeroMinimoDeParametros();
		if (template.possuiParametroVariavel() && numParametros < minimoParametros) {
			logger.warning("ERRO: Parâmetros inválidos!");
			throw new AcaoException("Parâmetros inválidos: deve conter pelo menos " + minimoParametros + " parâmetros!");
		}
		if (!template.possuiParametroVariavel() && numParametros != minimoParametros) {
			logger.warning("ERRO: Parâmetros inválidos!");
			throw new AcaoException("Parâmetros inválidos: deve conter exatamente " + minimoParametros + " parâmetros!");
		}
		while (paramTokens.hasMoreTokens()) {
			String paramToken = paramTokens.nextToken();
			if (paramToken.equals("")) {
				logger.warning("ERRO: Parâmetros estão vazio!");
				throw new AcaoException("Parâmetros inválidos");
			}
			if (paramToken.contains("${")) {
				logger.warning("ERRO: Parâmetros contêm '${'!");
				throw new AcaoException("Parâmetros não podem conter '${'!");
			}
		}

	}
	
	
	/**
	 * The procedure lookup only validates the ids; the answer comes from the action.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public boolean acaoPossuiAnotacao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro) throws RoteiroException, ProcedimentoException, AcaoException {
		getProcedimentoById(usuario, idRoteiro, idProcedimento);
		return getAcaoById(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro).possuiAnotacao();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public String getAnotacaoDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro) throws RoteiroException, ProcedimentoException, AcaoException {
		return getAcaoById(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro).getAnotacao();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void setAnotacaoDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, String anotacao) throws RoteiroException, ProcedimentoException, AcaoException {
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro);
		acao.setAnotacao(anotacao);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarObservacaoDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, String observacao) throws AcaoException, ProcedimentoException, RoteiroException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);
		// The observation is trimmed unless it is null, and the roteiro is then put back into the
		// cache.
		acao.setObservacao(observacao != null ? observacao.trim() : observacao);
		cache.put(roteiro);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void acrescentarTextoNaObservacaoDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, String texto) throws AcaoException, ProcedimentoException, RoteiroException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);
		acrescentarTextoNoCampoObservacao(acao, texto);
		cache.put(roteiro);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarObservacaoDaSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao, String observacao) throws AcaoException, ProcedimentoException, RoteiroException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Acao subAcao = getSubAcaoById(usuario, idRoteiro, idProcedimento, idAcao, idSubAcao);
		subAcao.setObservacao(observacao != null ? observacao.trim() : observacao);
		cache.put(roteiro);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void acrescentarTextoNaObservacaoDaSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao, String texto) throws AcaoException, ProcedimentoException, RoteiroException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Acao subAcao = getSubAcaoById(usuario, idRoteiro, idProcedimento, idAcao, idSubAcao);
		acrescentarTextoNoCampoObservacao(subAcao, texto);
		cache.put(roteiro);
	}
	
	/**
	 * Looks the action up across the whole roteiro; an unknown id gives an empty list rather than
	 * an exception.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<LogDeExecucao> getRegistrosHorarioAcao(Usuario usuario, Integer idRoteiro, Integer idAcao) throws RoteiroException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Acao acao = roteiro.getAcaoById(idAcao);
		if(acao == null) {
			return Collections.emptyList();
		}
		return acao.getRegistrosDeHorario();
	}
	
	/**
	 * Appends to the existing observation with StringUtils.append and normalizes the result with
	 * StringUtils.formata.
	 */
	private void acrescentarTextoNoCampoObservacao(Acao acao, String texto) {
		acao.setObservacao(StringUtils.formata(StringUtils.append(acao.getObservacao(), texto)));
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarTipoDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, TipoAcaoEnum tipo) throws AcaoException, ProcedimentoException, RoteiroException {
		// Permission is checked against the action itself, so a user may change only actions
		// related to their own origins.
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);
		checkPodeAlterarTipoDaAcao(usuario, acao);
		acao.setTipo(tipo);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarTipoDaSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao, TipoAcaoEnum tipo) throws AcaoException, ProcedimentoException, RoteiroException {
		Acao subAcao = getSubAcaoById(usuario, idRoteiro, idProcedimento, idAcao, idSubAcao);
		checkPodeAlterarTipoDaAcao(usuario, subAcao);
		subAcao.setTipo(tipo);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarTabelaDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, String conteudo) throws RoteiroException, ProcedimentoException, AcaoException {
		// Syntax is checked first. A new table is attached when the action has none, and the
		// removal flag is cleared so that a removal queued earlier is not carried out at commit.
		TabelaWiki.checkSintaxe(conteudo);
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro);
		Tabela tabela = acao.getTabela();
		if(tabela == null) {
			tabela = new Tabela();
			acao.setTabela(tabela);
		}
		tabela.setConteudo(conteudo);
		tabela.setSerahRemovida(false);
	}

	/**
	 * Detaches the audit template from the action's table and queues it for deletion; commit
	 * deletes only templates with a positive id. Actions without a table or a template are left as
	 * they are.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void removerAuditoriaTabelaDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro) throws AcaoException, ProcedimentoException, RoteiroException {
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro);
		Tabela tabela = acao.getTabela();
		if(tabela != null) {
			TemplateDeAuditoria expressao = tabela.getExpressaoAuditoria();
			if(expressao != null) {
				cache.putTemplateDeAuditoriaASerRemovidoNoCommit(idRoteiro, expressao);
				tabela.setExpressaoAuditoria(null);
			}
		}
	}
	
	/**
	 * Works only on actions that already have a table; otherwise nothing happens. A new template
	 * gets a temporary id. An existing template is checked and updated in place, and its old
	 * elements are queued for deletion before the new elements replace them.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarAuditoriaTabelaDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, 
			Integer idAcaoDoRoteiro, String expressaoLogica, Set<ElementoExpressao> elementosExpressao, String equipamentoParaBuscarTempo) 
					throws AcaoException, ProcedimentoException, RoteiroException, TemplateDeAuditoriaException {
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro);
		Tabela tabela = acao.getTabela();
		if(tabela != null) {
			TemplateDeAuditoria expressao = tabela.getExpressaoAuditoria();
			if(expressao == null) {
				expressao = new TemplateDeAuditoria(expressaoLogica, equipamentoParaBuscarTempo, elementosExpressao);
				expressao.setIdTemp(getNextId());
				tabela.setExpressaoAuditoria(expressao);
			}else {
				TemplateDeAuditoria.checaTemplateDeAuditoriaEspecificoValido(expressaoLogica, elementosExpressao, equipamentoParaBuscarTempo);
				expressao.setExpressaoLogica(expressaoLogica);
				expressao.setEquipamentoParaBuscarTempo(equipamentoParaBuscarTempo);
				for(ElementoExpressao elemento : expressao.getElementosExpressao()) {
					cache.putElementoExpressaoASerRemovidoNoCommit(idRoteiro, elemento);
				}
				expressao.getElementosExpressao().clear();
				expressao.getElementosExpressao().addAll(elementosExpressao);
			}
		}
	}
	
	/**
	 * Queues the action for table removal at commit; the table stays attached until then.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void removerTabelaDaAcao(Usuario usuario, Integer id, Integer idProcedimento, Integer idAcaoDoRoteiro) throws RoteiroException, AcaoException, ProcedimentoException {
		Roteiro roteiro = getRoteiroById(usuario, id);
		Acao acao = getAcaoById(usuario, id, idProcedimento, idAcaoDoRoteiro);
		if(acao.getTabela() != null){
			addTabelaASerRemovida(roteiro, acao);
		}
	}

	/**
	 * Linear search over the roteiro's procedures. Like the other id lookups, it goes through
	 * getRoteiroById with locking.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Procedimento getProcedimentoById(Usuario usuario, Integer idRoteiro, Integer idProcedimento) throws ProcedimentoException, RoteiroException {
		for(Procedimento proc : getRoteiroById(usuario, idRoteiro).getProcedimentos()) {
			if(proc.getId() != null && proc.getId().equals(idProcedimento)) {
				return proc;
			}
		}
		throw new ProcedimentoException("Procedimento não cadastrado!");
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Intervencao getIntervencaoById(Usuario usuario, Integer idRoteiro, Integer idIntervencao) throws IntervencaoException, RoteiroException {
		Set<Intervencao> intervencoes = getRoteiroById(usuario, idRoteiro).getIntervencoes();
		for(Intervencao intervencao : intervencoes) {
			if(intervencao.getId() != null && intervencao.getId().equals(idIntervencao)) {
				return intervencao;
			}
		}
		throw new IntervencaoException("Intervenção não cadastrada!");
	}
	
	/**
	 * Retorna uma cópia do conjunto de nomes de procedimentos do roteiro.
	 * As modificações realizadas nesse conjunto não irão refletir no roteiro
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private Collection<String> getNomeDosProcedimentos(Usuario usuario, Roteiro roteiro) throws RoteiroException {
		List<String> nomeDosProcedimentos = new ArrayList<String>();
		for(Procedimento proc : roteiro.getProcedimentos()) {
			nomeDosProcedimentos.add(proc.getNome());
		}
		return nomeDosProcedimentos;
	}
	
	/**
	 * The name is set on the procedure fetched from storage and carried into the clone, which is
	 * appended at the end.
	 */
	@Override
	public Integer inserirProcedimento(Usuario usuario, Integer idRoteiro, Integer idProc, String nomeProcedimento) throws RTMException {
		Procedimento procCorreto = statelessRoteiro.getProcedimentoById(idProc);
		procCorreto.setNome(nomeProcedimento.trim());
		return inserirProcedimento(usuario, idRoteiro, (Procedimento) procCorreto.clone(), Integer.MAX_VALUE);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirProcedimento(Usuario usuario, Integer idRoteiro, String nomeProcedimento) throws RTMException {
		Procedimento proc = new Procedimento(nomeProcedimento.trim());
		return inserirProcedimento(usuario, idRoteiro, proc, Integer.MAX_VALUE);
	}
	
	/**
	 * Rejects names already present and blank names, gives the procedure and its contents new
	 * temporary ids, and inserts it at pos with action types defined from the roteiro's origin.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private Integer inserirProcedimento(Usuario usuario, Integer idRoteiro, Procedimento proc, int pos) throws RTMException {
		
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Collection<String> nomeProcedimentosExistentes = getNomeDosProcedimentos(usuario, roteiro);
		
		if(nomeProcedimentosExistentes.contains(proc.getNome())) {
			logger.warning("ERRO: O procedimento <"+ proc.getNome() 
						   +"> não foi inserido ao roteiro <"+ roteiro.getNome() 
						   +">. Procedimento já estava cadastrado!");
			throw new ProcedimentoException("Procedimento já cadastrado!");
		}
		
		if(!nomeProcedimentoValido(proc.getNome())) {
			logger.warning("ERRO: O procedimento <"+ proc.getNome() 
			   +"> não foi inserido ao roteiro <"+ roteiro.getNome() 
			   +">. Nome de procedimento inválido!");
			throw new ProcedimentoException("Nome de procedimento inválido!");
		}
		
		proc.generateIdTemps();
		inserirProcedimentoEmSetDeProcedimentosDeRoteiros(roteiro.getProcedimentos(), proc, pos, roteiro.getOrigem());
		
		return proc.getId();
	}

	/**
	 * Appends an imported copy of a stored procedure with the substitution map applied; the
	 * roteiro lookup validates and locks the roteiro before the import.
	 */
	@Override
	public Integer importarProcedimento(Usuario usuario, Integer idRoteiro, Integer idProc, String nomeProcedimento, Integer idRoteiroBase, Map<String, String> mapa) throws RTMException {
		Procedimento procCorreto = statelessRoteiro.getProcedimentoById(idProc);
		procCorreto.setNome(nomeProcedimento.trim());
		getRoteiroById(usuario, idRoteiro);
		return importarProcedimentoComParametrosEmRoteiro(usuario, idRoteiro, (Procedimento) procCorreto.clone(), idRoteiroBase, Integer.MAX_VALUE, mapa);
	}
	
	private Integer importarProcedimentoComParametrosEmRoteiro(Usuario usuario, Integer idRoteiro, Procedimento proc, Integer idRoteiroComAcoesAImportar, int pos, Map<String, String> mapa) throws RTMException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);

		Collection<String> nomeProcedimentosExistentes = getNomeDosProcedimentos(usuario, roteiro);
		if(nomeProcedimentosExistentes.contains(proc.getNome())) {
			logger.warning("ERRO: O procedimento <"+ proc.getNome() 
			+"> não foi inserido ao roteiro <"+ roteiro.getNome() 
			+">. Procedimento já estava cadastrado!");
			throw new ProcedimentoException("Procedimento já cadastrado!");
		}
		
		if(!nomeProcedimentoValido(proc.getNome())) {
			logger.warning("ERRO: O procedimento <"+ proc.getNome() 
			+"> não foi inserido ao roteiro <"+ roteiro.getNome() 
			+">. Nome de procedimento inválido!");
			throw new ProcedimentoException("Nome de procedimento inválido!");
		}
		
		Roteiro roteiroOriginal = statelessRoteiro.getRoteiroById(idRoteiroComAcoesAImportar);
		
		RoteiroPatternUtil.getInstancia().recuperarTemplatesDoProcedimento(templateManager, roteiro.getOrigem(), proc);
		
		// The choice follows the source roteiro: for textualized sources the marked text fields
		// are rewritten, for others the parameter values.
		Procedimento procImportado = roteiroOriginal.getTipo().isTextualizado()
										? getProcedimentoSubstituidoEmRoteiroTextualizado(mapa, proc) 
										: getProcedimentoSubstituidoEmRoteiroNaoTextualizado(mapa, proc);
		
		procImportado.generateIdTemps();
		inserirProcedimentoEmSetDeProcedimentosDeRoteiros(roteiro.getProcedimentos(), procImportado, pos, roteiro.getOrigem());
		
		return procImportado.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirProcedimentoAntesDe(Usuario usuario, Integer idRoteiro, String nomeProcedimento, Integer idProcedimento) throws RTMException {
		Procedimento proc = new Procedimento(nomeProcedimento.trim());
		int pos = getPosProcedimento(usuario, idRoteiro, idProcedimento);
		return inserirProcedimento(usuario, idRoteiro, proc, pos);
	}
	
	/**
	 * The procedure is cloned and renamed, then inserted at the reference procedure's position,
	 * which pushes the reference down by one.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private Integer inserirProcedimentoAntesDe(Usuario usuario, Integer idRoteiro, Procedimento procedimentoAAdicionar, Integer idProcedimentoReferencia, String novoNome, Integer idRoteiroBase) throws RTMException {
		Procedimento procClonado = (Procedimento) procedimentoAAdicionar.clone();
		procClonado.setNome(novoNome.trim());
		int pos = getPosProcedimento(usuario, idRoteiro, idProcedimentoReferencia);
		
		return inserirProcedimento(usuario, idRoteiro, procClonado, pos);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer importarProcedimentoAntesDe(Usuario usuario, Integer idRoteiro, Integer idProcedimento,
			Integer idProcedimentoReferencia, String novoNome, Integer idRoteiroComProcAImportar, Map<String, String> mapa)
			throws RTMException {
		Procedimento proc = statelessRoteiro.getProcedimentoById(idProcedimento);
		Procedimento procClonado = (Procedimento) proc.clone();
		procClonado.setNome(novoNome.trim());
		int pos = getPosProcedimento(usuario, idRoteiro, idProcedimentoReferencia);
		return importarProcedimentoComParametrosEmRoteiro(usuario, idRoteiro, procClonado, idRoteiroComProcAImportar, pos, mapa);
	}

	/**
	 * Same positional rule as for actions: Integer.MAX_VALUE appends at the current size, and any
	 * other value shifts the procedures at or after it by one. The new procedure's action types
	 * are set before it joins the set.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	protected void inserirProcedimentoEmSetDeProcedimentosDeRoteiros(Set<Procedimento> procedimentos, Procedimento procedimento, int pos, Origem origem) {
		
		int numeroDeProcedimentos = procedimentos.size();
		
		if(pos == Integer.MAX_VALUE) {
			procedimento.setPosicao(numeroDeProcedimentos);
		}else{
			procedimento.setPosicao(pos);
			for(Procedimento procASerModificado : procedimentos) {
				if(procASerModificado.getPosicao() >= pos) {
					procASerModificado.setPosicao(procASerModificado.getPosicao() + 1);
				}
			}
		}
		
		RoteiroPatternUtil.getInstancia().definirTipoDasAcoes(procedimento, origem, getInstalacoesValidas());
		procedimentos.add(procedimento);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirIntervencao(Usuario usuario, Integer idRoteiro) throws RoteiroException {
		Intervencao intervencao = new Intervencao();
		return inserirIntervencao(usuario, idRoteiro, intervencao, Integer.MAX_VALUE);
	}
	
	/**
	 * The intervention gets a temporary id and is positioned by
	 * inserirIntervencaoEmSetDeIntervencoesDeRoteiros, with no name or content checks.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private Integer inserirIntervencao(Usuario usuario, Integer idRoteiro, Intervencao intervencao, int pos) throws RoteiroException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		intervencao.setIdTemp(getNextId());
		inserirIntervencaoEmSetDeIntervencoesDeRoteiros(roteiro.getIntervencoes(), intervencao, pos);
		return intervencao.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirIntervencaoAntesDe(Usuario usuario, Integer idRoteiro, Integer idIntervencaoReferencia) throws IntervencaoException, RoteiroException {
		Intervencao intervencao = new Intervencao();
		int pos = getPosIntervencao(usuario, idRoteiro, idIntervencaoReferencia);
		return inserirIntervencao(usuario, idRoteiro, intervencao, pos);
	}

	/**
	 * Same positional rule as for procedures, without type definition.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	protected void inserirIntervencaoEmSetDeIntervencoesDeRoteiros(Set<Intervencao> intervencoes, Intervencao intervencao, int pos)
	{
		int numeroDeIntervencoes = intervencoes.size();

		if (pos == Integer.MAX_VALUE)
		{
			intervencao.setPosicao(numeroDeIntervencoes);
		}
		else
		{
			intervencao.setPosicao(pos);

			/*
			 * As intervencoes que estavam acima da posicao da inserção (pos), tem sua
			 * ordem deslocada para baixo (+1)
			 */
			for (Intervencao intervencaoASerModificada : intervencoes)
			{
				if (intervencaoASerModificada.getPosicao() >= pos)
				{
					intervencaoASerModificada.setPosicao(intervencaoASerModificada.getPosicao() + 1);
				}
			}
		}

		intervencoes.add(intervencao);
	}
	
	/**
	 * INSERIR places a clone of the reference procedure at its reference position; REMOVER removes
	 * the base procedure; only INSERIR returns an id, the others return -1. The name checks of
	 * inserirProcedimento apply, so a procedure whose name already exists is refused.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer aplicarCorrecaoProcedimento(Usuario usuario, Integer idRoteiro, CorrecaoDiff correcaoDiff) throws RTMException
	{
		// Algoritmo para inserir ou remover um procedimento inteiro do roteiro
		
		if (correcaoDiff.getStatus() == StatusCorrecaoDiffEnum.INSERIR)
		{
			// criar o procedimento que vai ser inserido
			Procedimento procCorreto = statelessRoteiro.getProcedimentoById(correcaoDiff.getIdComparado());
			Procedimento procClonado = (Procedimento)procCorreto.clone();
			procClonado.generateIdTemps();
			return inserirProcedimento(usuario, idRoteiro, procClonado, correcaoDiff.getPosComparado());
		}
		
		if (correcaoDiff.getStatus() == StatusCorrecaoDiffEnum.REMOVER)
		{
			removerProcedimentoDoRoteiro(usuario, idRoteiro, correcaoDiff.getIdBase());
		}
		
		return -1;
	}
	
	/**
	 * Closes the gap: procedures after the removed one move up by one, so removing position 2 of
	 * 0-4 turns 3 and 4 into 2 and 3. The removed procedure is queued for deletion at commit.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void removerProcedimentoDoRoteiro(Usuario usuario, Integer idRoteiro, Integer idProcedimento) throws RoteiroException, ProcedimentoException
	{
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Procedimento procedimentoARemover = getProcedimentoById(usuario, idRoteiro, idProcedimento);

		//remove procedimentoARemoverDaLista
		roteiro.getProcedimentos().remove(procedimentoARemover);
		addProcedimentoASerRemovido(roteiro, procedimentoARemover);

		//atualizar indices dos outros procedimentos
		for (int cont = procedimentoARemover.getPosicao(); cont < roteiro.getProcedimentos().size() + 1; cont++)
		{
			Procedimento procASerModificado = roteiro.getProcedimentoAt(cont);
			if (procASerModificado != null)
			{
				procASerModificado.setPosicao(cont - 1);
			}
		}
	}

	/**
	 * Same gap closing for interventions, with the removed intervention queued for deletion at
	 * commit.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void removerIntervencaoDoRoteiro(Usuario usuario, Integer idRoteiro, Integer idIntervencao) throws RoteiroException, IntervencaoException
	{
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Intervencao intervencaoARemover = getIntervencaoById(usuario, idRoteiro, idIntervencao);

		//remove intervencaoARemover da lista
		roteiro.getIntervencoes().remove(intervencaoARemover);
		addIntervencaoASerRemovida(roteiro, intervencaoARemover);
		//atualizar indices das outras intervenções
		for (int cont = intervencaoARemover.getPosicao(); cont < roteiro.getIntervencoes().size() + 1; cont++)
		{
			Intervencao intervencaoASerModificada = roteiro.getIntervencaoAt(cont);
			if (intervencaoASerModificada != null)
			{
				intervencaoASerModificada.setPosicao(cont - 1);
			}
		}
	}

	/**
	 * Resolves the name to an id, the last match winning when names repeat; -1 marks that none was
	 * found.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void removerProcedimentoDoRoteiro(Usuario usuario, Integer idRoteiro, String nomeProcedimento) throws RoteiroException, ProcedimentoException
	{
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Integer idProcedimento = -1;

		for (Procedimento procedimento : roteiro.getProcedimentos())
		{
			if (procedimento.getNome().equals(nomeProcedimento))
			{
				idProcedimento = procedimento.getId();
			}
		}

		if (idProcedimento == -1)
		{
			throw new ProcedimentoException("O procedimento '" + nomeProcedimento + "' não existe no documento '" + roteiro.getNome() + "'.");
		}

		removerProcedimentoDoRoteiro(usuario, idRoteiro, idProcedimento);
	}

	/**
	 * The new name is validated as non-blank and unused before the old one is searched for, and it
	 * is stored as given, without trimming.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarNomeProcedimento(Usuario usuario, Integer idRoteiro, String nomeProcedimentoRef, String novoNomeProcedimento) throws RoteiroException, ProcedimentoException
	{
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		checkNomeProcedimento(usuario, novoNomeProcedimento, roteiro);

		for (Procedimento procedimento : roteiro.getProcedimentos())
		{
			if (procedimento.getNome().equals(nomeProcedimentoRef))
			{
				procedimento.setNome(novoNomeProcedimento);
				return;
			}
		}

		throw new ProcedimentoException("Procedimento " + nomeProcedimentoRef + " não encontrado!");
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarNomeProcedimento(Usuario usuario, Integer idRoteiro, Integer idProc, String novoNomeProcedimento)
			throws RoteiroException, ProcedimentoException
	{
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		checkNomeProcedimento(usuario, novoNomeProcedimento, roteiro);
		
		for (Procedimento procedimento : roteiro.getProcedimentos())
		{
			if (procedimento.getId().equals(idProc))
			{
				procedimento.setNome(novoNomeProcedimento);
				return;
			}
		}

		throw new ProcedimentoException("Procedimento com id '" + idProc + "' não encontrado!");
	}

	private void checkNomeProcedimento(Usuario usuario, String novoNomeProcedimento, Roteiro roteiro) throws ProcedimentoException, RoteiroException
	{
		if (!nomeProcedimentoValido(novoNomeProcedimento))
		{
			logger.warning("ERRO: O procedimento <" + novoNomeProcedimento + "> não foi inserido ao roteiro <" + roteiro.getNome() + ">. Nome de procedimento inválido!");
			throw new ProcedimentoException("Nome de procedimento inválido!");
		}

		Collection<String> nomeProcedimentosExistentes = getNomeDosProcedimentos(usuario, roteiro);
		if (nomeProcedimentosExistentes.contains(novoNomeProcedimento))
		{
			logger.warning("ERRO: O procedimento <" + novoNomeProcedimento + "> não foi inserido ao roteiro <" + roteiro.getNome() + ">. Procedimento já estava cadastrado!");
			throw new ProcedimentoException("Documento já possui o procedimento " + novoNomeProcedimento + "!");
		}
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarDescricaoServicosIntervencao(Usuario usuario, Integer idRoteiro, Integer idIntervencao, String novoValor) throws RoteiroException, IntervencaoException
	{
		Intervencao intervencao = getIntervencaoById(usuario, idRoteiro, idIntervencao);
		intervencao.setDescricaoServicos(StringUtils.formata(novoValor));
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarEquipamentoIntervencao(Usuario usuario, Integer idRoteiro, Integer idIntervencao, String novoValor) throws RoteiroException, IntervencaoException
	{
		Intervencao intervencao = getIntervencaoById(usuario, idRoteiro, idIntervencao);
		intervencao.setEquipamento(novoValor);
	}

	/**
	 * The change description is built from the old value before it is overwritten. It is recorded
	 * on the roteiro only for types in execution, where the next commit attaches it to the
	 * modification signature.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarOrgaoIntervencao(Usuario usuario, Integer idRoteiro, Integer idIntervencao, String novoValor) throws RoteiroException, IntervencaoException
	{
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Intervencao intervencao = getIntervencaoById(usuario, idRoteiro, idIntervencao);
		String alteracao = getAlteracao("Órgão da Intervenção", intervencao.getOrgao(), novoValor);
		intervencao.setOrgao(novoValor);
		
		//se roteiro está em execução, deve salvar a alteração da qual foi alterada
		if (roteiro.getTipo().isEmExecucao()){
			roteiro.setAlteracao(alteracao);
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarPrincipalIntervencao(Usuario usuario, Integer idRoteiro, Integer idIntervencao, String novoValor) throws RoteiroException, IntervencaoException
	{
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Intervencao intervencao = getIntervencaoById(usuario, idRoteiro, idIntervencao);
		String alteracao = getAlteracao("Resp. Principal da Intervenção", intervencao.getPrincipal(), novoValor);
		intervencao.setPrincipal(novoValor);
		
		//se roteiro está em execução, deve salvar a alteração da qual foi alterada
		if (roteiro.getTipo().isEmExecucao()){
			roteiro.setAlteracao(alteracao);
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarSubstitutoIntervencao(Usuario usuario, Integer idRoteiro, Integer idIntervencao, String novoValor) throws RoteiroException, IntervencaoException
	{
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Intervencao intervencao = getIntervencaoById(usuario, idRoteiro, idIntervencao);
		String alteracao = getAlteracao("Resp. Substituto da Intervenção", intervencao.getSubstituto(), novoValor);
		intervencao.setSubstituto(novoValor);
		
		//se roteiro está em execução, deve salvar a alteração da qual foi alterada
		if (roteiro.getTipo().isEmExecucao()){
			roteiro.setAlteracao(alteracao);
		}
	}

	/**
	 * Both dates are parsed by FormatadorDeDatas, and null means the text did not match its
	 * format. Equal start and end dates are accepted, since only a start strictly after the end is
	 * refused. The change description is built from the old period before validation and recorded
	 * only for types in execution.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarDatasIntervencao(Usuario usuario, Integer idRoteiro, Integer idIntervencao, String dataInicioStr, String dataFimStr) throws RoteiroException, IntervencaoException
	{
        Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Intervencao intervencao = getIntervencaoById(usuario, idRoteiro, idIntervencao);
		
		Date dataInicio = FormatadorDeDatas.getInstancia().getData(dataInicioStr);
		Date dataFim = FormatadorDeDatas.getInstancia().getData(dataFimStr);
		String alteracao = getAlteracao("Período da Intervenção", StringUtils.formataPeriodo(intervencao.getDataInicio(), intervencao.getDataFim()), StringUtils.formataPeriodo(dataInicio, dataFim));

		if (dataInicio == null)
		{
			throw new IntervencaoException("Data início não encontra-se no padrão!");
		}
		
		if (dataFim == null)
		{
			throw new IntervencaoException("Data fim não encontra-se no padrão!");
		}

		if (dataInicio.after(dataFim))
		{
			throw new IntervencaoException("Data início deve ser anterior a data fim!");
		}
		
		intervencao.setDataInicio(dataInicio);
		intervencao.setDataFim(dataFim);
		
		//se roteiro está em execução, deve salvar a alteração da qual foi alterada
		if (roteiro.getTipo().isEmExecucao()){
			roteiro.setAlteracao(alteracao);
		}
	}
    
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarReferenciaIntervencao(Usuario usuario, Integer idRoteiro, Integer idIntervencao, String novoValor) throws RoteiroException, IntervencaoException
	{
		LoggingUtils.TraceData trace = new LoggingUtils.TraceData("Alterar Referencia Intervencao " + idRoteiro);
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Intervencao intervencao = getIntervencaoById(usuario, idRoteiro, idIntervencao);
		LoggingUtils.trace(logger, "Intervencao recuperada", trace);
		String alteracao = getAlteracao("Referência da Intervenção", intervencao.getReferencia(), novoValor);
		intervencao.setReferencia(novoValor);
		
		//se roteiro está em execução, deve salvar a alteração da qual foi alterada
		if (roteiro.getTipo().isEmExecucao()){
			roteiro.setAlteracao(alteracao);
		}
		LoggingUtils.trace(logger, "Intervencao alterada", trace);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, Integer idTemplateDeAcao, String parametros) throws RoteiroException, ProcedimentoException, AcaoException
	{
		return inserirSubAcao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro, idTemplateDeAcao, parametros, Integer.MAX_VALUE, true);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, String responsavel, String texto) throws RoteiroException, ProcedimentoException, AcaoException
	{
		return inserirSubAcao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro, responsavel, texto, Integer.MAX_VALUE, true);
	}

	/**
	 * Creates a subaction from a template and inserts it under the action; Integer.MAX_VALUE
	 * appends it at the end.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private Integer inserirSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, Integer idTemplateDeAcao, String parametros, Integer pos, boolean definirTipoDaSubAcao) throws RoteiroException, ProcedimentoException, AcaoException
	{
		Acao subAcao = criarAcao(usuario, idTemplateDeAcao, parametros);
		return inserirSubAcao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro, subAcao, pos, definirTipoDaSubAcao);
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private Integer inserirSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, Acao subAcao, Integer pos, boolean definirTipoDaSubAcao) throws RoteiroException, ProcedimentoException, AcaoException
	{
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro);
		inserirAcaoEmSetDeAcoes(acao.getSubAcoes(), subAcao, pos, roteiro.getOrigem(), definirTipoDaSubAcao);
		return subAcao.getId();
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private Integer inserirSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, String responsavel, String texto, Integer pos, boolean definirTipoDaSubAcao) throws RoteiroException, ProcedimentoException, AcaoException
	{
		getRoteiroById(usuario, idRoteiro);
		Acao subAcao = criarAcao(usuario, responsavel, texto);
		return inserirSubAcao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro, subAcao, pos, definirTipoDaSubAcao);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer getNumeroDeSubAcoes(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro) throws RoteiroException, ProcedimentoException, AcaoException
	{
		getRoteiroById(usuario, idRoteiro);
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro);
		return acao.getSubAcoes().size();
	}

	/**
	 * Same gap closing as removerAcao, applied to the action's subactions.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void removerSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcaoParaRemover) throws RoteiroException, ProcedimentoException, AcaoException
	{
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);
		Acao subacao = getSubAcaoById(usuario, idRoteiro, idProcedimento, idAcao, idSubAcaoParaRemover);

		//remove subacaoARemover da lista
		acao.getSubAcoes().remove(subacao);
		addAcaoASerRemovida(roteiro, subacao);
		//atualizar indices das outras subações
		for (int cont = subacao.getPosicao(); cont < acao.getSubAcoes().size() + 1; cont++)
		{
			Acao subacaoASerModificada = acao.getSubacaoAt(cont);
			if (subacaoASerModificada != null)
			{
				subacaoASerModificada.setPosicao(cont - 1);
			}
		}
	}

	/**
	 * Searches the subactions of the parent action found by getAcaoById; a null id never matches.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private Acao getSubAcaoById(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao) throws AcaoException, ProcedimentoException, RoteiroException
	{
		for (Acao subAcao : getAcaoById(usuario, idRoteiro, idProcedimento, idAcao).getSubAcoes())
		{
			if ((subAcao.getId() != null) && (subAcao.getId().equals(idSubAcao)))
			{
				return subAcao;
			}
		}

		throw new AcaoException("Subação não cadastrada!");
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer alterarSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao, String valoresDosParametros) throws RoteiroException, ProcedimentoException, AcaoException
	{
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Acao subAcao = getSubAcaoById(usuario, idRoteiro, idProcedimento, idAcao, idSubAcao);
		checkSeParametrosDeAcaoSaoValidos(subAcao.getTemplate(), valoresDosParametros);
		addParametroASerRemovido(roteiro, subAcao.getParametros());
		subAcao.getParametros().clear();
		subAcao.getParametros().addAll(criarParametros(valoresDosParametros));
		return subAcao.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer alterarAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, String valoresDosParametros) throws RoteiroException, ProcedimentoException, AcaoException
	{
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);
		checkSeParametrosDeAcaoSaoValidos(acao.getTemplate(), valoresDosParametros);
		addParametroASerRemovido(roteiro, acao.getParametros());
		acao.getParametros().clear();
		acao.getParametros().addAll(criarParametros(valoresDosParametros));
		return acao.getId();
	}

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarDataDeExecucaoDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Date novaData) throws AcaoException, ProcedimentoException, RoteiroException
    {
        // Execution updates pass lock=false, so they need no edit lock; a cached roteiro is used
        // as is, and otherwise it is loaded, checked and cached. The recorded time is the given
        // date, tagged MANUAL_OPI for installation users and MANUAL_OPS for everyone else.
        Roteiro roteiro = getRoteiroById(usuario, idRoteiro, false);
        Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);
        checkPodeExecutarAcaoDoRoteiro(roteiro, usuario, acao);
        setDadosDeExecucaoDaAcaoManual(acao, novaData, usuario);
        cache.put(roteiro);
    }

    /**
     * Same as the manual form, but the time comes from the remote clock read through SmartFacade.
     * With no explicit attribute, the method runs under the container default, REQUIRED.
     */
    @Override
    public void alterarDataDeExecucaoDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao) throws AcaoException, ProcedimentoException, RoteiroException, RestClientException
    {
        Roteiro roteiro = getRoteiroById(usuario, idRoteiro, false);
        Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);
        checkPodeExecutarAcaoDoRoteiro(roteiro, usuario, acao);
        setDadosDeExecucaoDaAcaoViaSAGE(acao, usuario);
        cache.put(roteiro);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarDataDeExecucaoDaSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao, Date novaData) throws AcaoException, ProcedimentoException, RoteiroException
    {
        Roteiro roteiro = getRoteiroById(usuario, idRoteiro,false);
        Acao subAcao = getSubAcaoById(usuario, idRoteiro, idProcedimento, idAcao, idSubAcao);
        checkPodeExecutarAcaoDoRoteiro(roteiro, usuario, subAcao);
        setDadosDeExecucaoDaAcaoManual(subAcao, novaData, usuario);
        cache.put(roteiro);
    }

    @Override
    public void alterarDataDeExecucaoDaSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao) throws AcaoException, ProcedimentoException, RoteiroException, RestClientException
    {
        Roteiro roteiro = getRoteiroById(usuario, idRoteiro,false);
        Acao subAcao = getSubAcaoById(usuario, idRoteiro, idProcedimento, idAcao, idSubAcao);
        checkPodeExecutarAcaoDoRoteiro(roteiro, usuario, subAcao);
        setDadosDeExecucaoDaAcaoViaSAGE(subAcao, usuario);
        cache.put(roteiro);
    }

    @Override
    public void recuperarHorarioAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idLogExecucao) throws AcaoException, ProcedimentoException, RoteiroException
    {
        Roteiro roteiro = getRoteiroById(usuario, idRoteiro, false);
        Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);
        checkPodeExecutarAcaoDoRoteiro(roteiro, usuario, acao);
        // The log must exist and be a time-registration log before acao.recuperarHorario is
        // applied with it.
        LogDeExecucao log = acao.getLogDeExecucaoById(idLogExecucao);
        checkPodeRecuperarHorarioLog(log);
        acao.recuperarHorario(log);
        cache.put(roteiro);
    }

    @Override
    public void recuperarHorarioSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao, Integer idLogExecucao) throws AcaoException, ProcedimentoException, RoteiroException
    {
        Roteiro roteiro = getRoteiroById(usuario, idRoteiro, false);
        Acao subAcao = getSubAcaoById(usuario, idRoteiro, idProcedimento, idAcao, idSubAcao);
        checkPodeExecutarAcaoDoRoteiro(roteiro, usuario, subAcao);
        LogDeExecucao log = subAcao.getLogDeExecucaoById(idLogExecucao);
        checkPodeRecuperarHorarioLog(log);
        subAcao.recuperarHorario(log);
        cache.put(roteiro);
    }

    private Date getHorarioSAGEParaExecutarAcoes()throws RestClientException
    {
        // Asks SmartFacade for the time using the names of all valid operation centres, which are
        // queried on every call.
        return SmartFacade.getInstance().getHoraSAGE(getCentrosDeOperacaoValidos());
    }

    private void checkPodeRecuperarHorarioLog(LogDeExecucao log) throws RoteiroException
    {
        if(log == null || !log.getTipo().isRegistroHorario())
            throw new RoteiroException("Log inválido!");
    }

    /**
     * Actions can be executed only in roteiros whose type is in execution. When the action's
     * origin has an execution module, the user's origins must be related to the action; actions of
     * other origins can be executed by any user.
     */
    private void checkPodeExecutarAcaoDoRoteiro(Roteiro roteiro, Usuario usuario, Acao acao) throws AcaoException, RoteiroException
    {
        if(!roteiro.getTipo().isEmExecucao())
            throw new RoteiroException("Ações do documento não podem ser executadas!");
        boolean origemAcaoPossuiModuloExecucao = RoteiroPatternUtil.getInstancia().origemDaAcaoPossuiModuloExecucao(acao, getCentrosEInstalacoesValidas());
        if(origemAcaoPossuiModuloExecucao)
        {
            if(!RoteiroPatternUtil.getInstancia().estaoRelacionadas(usuario.getOrigens(), acao))
                throw new AcaoException("Essa ação não pode ser executada pelo usuário " + usuario.getLogin() + "!");
        }
    }

    //Registra a execução da ação com a data informada manualmente
    private void setDadosDeExecucaoDaAcaoManual(Acao acao, Date dataExecucao, Usuario usuario)
    {
        setDadosDeExecucaoDaAcao(acao, dataExecucao, usuario, usuario.getTipoOrigem() == TipoOrigemEnum.INSTALACAO? OrigemDoTempoEnum.MANUAL_OPI: OrigemDoTempoEnum.MANUAL_OPS);
    }

    //Registra a execução da ação com a hora obtida do SAGE
    private void setDadosDeExecucaoDaAcaoViaSAGE(Acao acao, Usuario usuario) throws RestClientException
    {
        setDadosDeExecucaoDaAcao(acao, getHorarioSAGEParaExecutarAcoes(), usuario, usuario.getTipoOrigem() == TipoOrigemEnum.INSTALACAO? OrigemDoTempoEnum.MANUAL_SMART_OPI: OrigemDoTempoEnum.MANUAL_SMART_OPS);
    }

    /**
     * Single point where execution is recorded; auditing passes a null user together with
     * AUTOMATICO_SMART.
     */
    private void setDadosDeExecucaoDaAcao(Acao acao, Date dataExecucao, Usuario usuario, OrigemDoTempoEnum origemDoTempo)
    {
        acao.executar(dataExecucao, origemDoTempo, usuario);
    }

    /**
     * Same as substituirAcao, for a subaction: replacing with the same template is refused, the
     * parameters are validated against the new template, and the old parameters are queued for
     * deletion.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public Integer substituirSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, Integer idSubAcaoRef, Integer idTemplateDaNovaSubAcao, String parametros) throws AcaoException, ProcedimentoException, RoteiroException
    {
        Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
        Acao subAcao = getSubAcaoById(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro, idSubAcaoRef);

        if(subAcao.getTemplate() != null && subAcao.getTemplate().getId().equals(idTemplateDaNovaSubAcao))
            throw new AcaoException("Uma subação não pode ser substituída por ela mesma!");

        subAcao.setTemplate(getTemplateDeAcaoById(usuario, idTemplateDaNovaSubAcao));
        checkSeParametrosDeAcaoSaoValidos(subAcao.getTemplate(), parametros);

        addParametroASerRemovido(roteiro, subAcao.getParametros());
        subAcao.getParametros().clear();
        subAcao.getParametros().addAll(criarParametros(parametros));

        return subAcao.getId();
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public Integer getNumeroDeProcedimentos(Usuario usuario, Integer idRoteiro) throws RoteiroException
    {
        return getRoteiroById(usuario, idRoteiro).getProcedimentos().size();
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public Integer getNumeroDeAcoes(Usuario usuario, Integer idRoteiro) throws RoteiroException
    {
        int numeroDeAcoes = 0;
        for(Procedimento proc : getRoteiroById(usuario, idRoteiro).getProcedimentos())
            numeroDeAcoes+=proc.getAcoes().size();
        return numeroDeAcoes;
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public Integer getNumeroDeSubAcoes(Usuario usuario, Integer idRoteiro) throws RoteiroException
    {
        int numeroDeSubAcoes = 0;
        for(Procedimento proc : getRoteiroById(usuario, idRoteiro).getProcedimentos())
            for(Acao acao : proc.getAcoes())
                numeroDeSubAcoes+=acao.getSubAcoes().size();
        return numeroDeSubAcoes;
    }

    /**
     * Swaps positions with the action just above, and position 0 cannot move. Example: moving the
     * action at 2 up gives it position 1 and gives the other action 2.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void moverAcaoParaCima(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao) throws AcaoException, ProcedimentoException, RoteiroException
    {
        Procedimento procedimento = getProcedimentoById(usuario, idRoteiro, idProcedimento);
        Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);

        //encontra a acao que está acima
        int novaPosicao = acao.getPosicao() - 1;
        if(novaPosicao < 0)
            throw new RoteiroException("Impossível mover essa ação para cima!");
        Acao acaoAcima = procedimento.getAcaoAt(novaPosicao);
        acaoAcima.setPosicao(acao.getPosicao());
        acao.setPosicao(novaPosicao);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void moverAcaoParaBaixo(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao) throws AcaoException, ProcedimentoException, RoteiroException
    {
        Procedimento procedimento = getProcedimentoById(usuario, idRoteiro, idProcedimento);
        Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);

        //encontra a acao que está abaixo
        int novaPosicao = acao.getPosicao() + 1;
        // The last action cannot move down; with 5 actions, position 4 would become 5, which
        // equals the size.
        if(novaPosicao >= procedimento.getAcoes().size())
            throw new RoteiroException("Impossível mover essa ação para baixo!");
        Acao acaoAbaixo = procedimento.getAcaoAt(novaPosicao);
        acaoAbaixo.setPosicao(acao.getPosicao());
        acao.setPosicao(novaPosicao);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void moverAcoesParaBaixo(Usuario usuario, Integer idRoteiro, Integer idProcedimento, List<Integer> idAcoes) throws AcaoException, ProcedimentoException, RoteiroException
    {
        // Moves run one at a time on the current positions, so list order matters. For adjacent
        // actions P at 1 and Q at 2, the order [Q, P] moves both down to 2 and 3, while [P, Q]
        // swaps P below Q and then Q below P again, leaving both where they started.
        for(Integer idAcao : idAcoes)
            moverAcaoParaBaixo(usuario, idRoteiro, idProcedimento, idAcao);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void moverAcoesParaCima(Usuario usuario, Integer idRoteiro, Integer idProcedimento, List<Integer> idAcoes) throws AcaoException, ProcedimentoException, RoteiroException
    {
        // Same ordering rule when moving up: for adjacent actions, the one with the lower position
        // must come first for the block to move together.
        for(Integer idAcao : idAcoes)
            moverAcaoParaCima(usuario, idRoteiro, idProcedimento, idAcao);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public Map<Integer, ElementoAtualizacaoAcao> getDataDeExecucaoDasAcoes(Usuario usuario, Integer idRoteiro) throws RoteiroException
    {
        // Reads only a roteiro that is already in the edit cache; otherwise it returns null and
        // loads nothing. The map is keyed by both action and subaction ids.
        if(cache.containsKey(idRoteiro))
        {
        	Roteiro roteiro = getRoteiroById(usuario, idRoteiro, false);
            Map<Integer, ElementoAtualizacaoAcao> datasDeExecucao = new HashMap<Integer, ElementoAtualizacaoAcao>();
            for(Procedimento procedimento : roteiro.getProcedimentos())
                for(Acao acao : procedimento.getAcoes())
                {
                    datasDeExecucao.put(acao.getId(), criaElementoAtualizacaoAcao(acao));
                    for(Acao subacao : acao.getSubAcoes())
                        datasDeExecucao.put(subacao.getId(), criaElementoAtualizacaoAcao(subacao));
                }
            return datasDeExecucao;
        }
        return null;
    }

    private ElementoAtualizacaoAcao criaElementoAtualizacaoAcao(Acao acao)
    {
        ElementoAtualizacaoAcao elementoAtualizacao = new ElementoAtualizacaoAcao(acao);
        // Equipment readings come from read-confirmation logs that name an equipment.
        for(LogDeExecucao log : acao.getLogsDeExecucao())
            if(log.getTipo().isRegistroConfirmacaoLeitura() && log.getEquipamentoLido() != null)
                elementoAtualizacao.getEquipamentosLidos().add(log.getEquipamentoLido());
        return elementoAtualizacao;
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public boolean auditar(Usuario usuario, Integer idRoteiro) throws RoteiroException, RestClientException, TemplateDeAuditoriaException, OrigemException
    {
        // Audits only a cached roteiro and returns false otherwise; the lookup takes no lock.
        if(cache.containsKey(idRoteiro))
        {
            Roteiro roteiro = getRoteiroById(usuario, idRoteiro,false);
            if(!roteiro.getTipo().isEmExecucao())
                throw new RoteiroException("Ações do documento não podem ser executadas!");
            return auditarRoteiro(roteiro);
        }
        return false;
    }

    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    private boolean auditarRoteiro(Roteiro roteiro) throws RoteiroException, OrigemException, RestClientException, TemplateDeAuditoriaException
    {
        LoggingUtils.TraceData trace = new LoggingUtils.TraceData("Auditar Roteiro " + roteiro.getId());
        RoteiroDecorado roteiroDecorado = new RoteiroDecorado(roteiro);
        // Only the current procedure is audited: its current action plus every action before it in
        // that procedure.
        ProcedimentoDecorado procedimentoCorrente = roteiroDecorado.getProcedimentoCorrente();
        if (procedimentoCorrente == null)
            throw new RoteiroException("Não há procedimento para executar!");
        AcaoDecorada acaoCorrente = procedimentoCorrente.getAcaoCorrente();
        if (acaoCorrente == null)
            throw new RoteiroException("Não há ação para executar!");

        List<Acao> acoesAExecutar = new LinkedList<Acao>();

        //adiciona itself
        acoesAExecutar.add(acaoCorrente.getAcao());

        //adiciona as ações anteriores

        for(AcaoDecorada acao : procedimentoCorrente.getAcoesDecoradas())
            if(acao.getPosicao() < acaoCorrente.getPosicao())
                acoesAExecutar.add(acao.getAcao());

        LoggingUtils.trace(logger, "Acoes a executar obtidas: " + acoesAExecutar.size(), trace);

        List<String> subestacoes = getInstalacoesValidas();
        LoggingUtils.trace(logger, "Instalacoes validas obtidas", trace);

        boolean auditou = false;
        // The call comes before ||, so every action is audited even after one has succeeded, and
        // the result is true if any action was audited.
        for(Acao acaoAExecutar: acoesAExecutar)
            auditou = auditarAcaoRoteiro(roteiro, acaoAExecutar, subestacoes) || auditou;

        LoggingUtils.trace(logger, "Auditoria das acoes concluida; auditou? " + auditou, trace);

        if(auditou)
        {
            cache.put(roteiro);
            LoggingUtils.trace(logger, "Roteiro auditado foi atualizado na cache", trace);
        }

        return auditou;
    }

    private boolean auditarAcaoRoteiro(Roteiro roteiro, Acao acaoAExecutar, List<String> subestacoes) throws OrigemException, RoteiroException, RestClientException, TemplateDeAuditoriaException
    {
        // Already-audited actions are skipped. An action needs either an audit template matching
        // its text for the origin's operation centre or an audit expression on its table, and when
        // both exist both must evaluate to true.
        if(acaoAExecutar.isAuditada()) return false;

        TemplateDeAuditoria templateAcao = statelessAuditoria.getTemplateDeAuditoriaQueCasaComAcao(acaoAExecutar, roteiro.getOrigem().getCentroDeOperacaoRelacionado());
        TemplateDeAuditoria templateTabela = acaoAExecutar.possuiTabela() ? acaoAExecutar.getTabela().getExpressaoAuditoria() : null;
        if(templateAcao == null && templateTabela == null)
            return false;

        Boolean acaoAuditada = templateAcao == null ? true : avaliaExpressaoAuditoria(roteiro.getOrigem(), templateAcao.montaExpressaoAuditoriaSmart(acaoAExecutar.getTexto(),acaoAExecutar.getResponsavel(), subestacoes));
        Boolean tabelaAuditada = templateTabela == null ? true : avaliaExpressaoAuditoria(roteiro.getOrigem(), templateTabela.montaExpressaoAuditoriaSmart());
        if(acaoAuditada && tabelaAuditada)
        {
            Date dataExecucao;
            Date dataExecucaoTemplateTabela = null;
            Date dataExecucaoTemplateAcao = null;
            if(templateTabela != null)
                dataExecucaoTemplateTabela = getDataAuditoriaEquipamento(roteiro.getOrigem(), templateTabela.getEquipamentoParaBuscarTempo());
            if(templateAcao != null)
                dataExecucaoTemplateAcao = getDataAuditoriaEquipamento(roteiro.getOrigem(), templateAcao.extraiEquipamentoParaBuscarTempo(acaoAExecutar.getTexto(), acaoAExecutar.getResponsavel(), subestacoes));
            // The execution time is the later of the two equipment times when both exist,
            // whichever one exists otherwise, and the local clock only when both are null.
            // Example: an action-template time of 10:05 and a table time of 10:03 give 10:05.
            if(dataExecucaoTemplateAcao == null && dataExecucaoTemplateTabela == null)
                dataExecucao = GerenciadorDeTempo.getInstancia().getClock();
            else if(dataExecucaoTemplateAcao == null)
                dataExecucao = dataExecucaoTemplateTabela;
            else if(dataExecucaoTemplateTabela == null)
                dataExecucao = dataExecucaoTemplateAcao;
            else if (dataExecucaoTemplateAcao.after(dataExecucaoTemplateTabela))
                dataExecucao = dataExecucaoTemplateAcao;
            else
                dataExecucao = dataExecucaoTemplateTabela;
            // Recorded with no user and with AUTOMATICO_SMART as the origin of the time.
            setDadosDeExecucaoDaAcao(acaoAExecutar, dataExecucao, null, OrigemDoTempoEnum.AUTOMATICO_SMART);
            return true;
        }
        return false;
    }

    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private boolean avaliaExpressaoAuditoria(Origem origem, String expressaoAuditoria) throws RestClientException, OrigemException
    {
        Boolean valorExpressao = SmartFacade.getInstance().avaliaExpressaoAuditoria(origem, expressaoAuditoria);
        // A null answer from SmartFacade counts as false.
        return valorExpressao == null ? false : valorExpressao.booleanValue();
    }

    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private Date getDataAuditoriaEquipamento(Origem origem, String equipamento) throws RestClientException, OrigemException
    {
        // Falls back to the remote clock when no equipment is given or when SmartFacade returns no
        // time for it.
        Date data = equipamento == null ? null : SmartFacade.getInstance().avaliaExpressaoTempo(origem, equipamento);
        if(data==null)
            return getHorarioSAGEParaExecutarAcoes();
        return data;
    }

	/**
	 * This helper and the ones below only queue the entity in the edit cache under the roteiro's
	 * id; removerEntitiesNaoUtilizados deletes the queued entities during commit.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void addAcaoASerRemovida(Roteiro roteiro, Acao acao) {
		cache.addAcaoASerRemovida(roteiro.getId(), acao);
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void addAssinaturaASerRemovida(Roteiro roteiro, AssinaturaDigital assinatura) {
		cache.addAssinaturaASerRemovida(roteiro.getId(), assinatura);
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void addParametroASerRemovido(Roteiro roteiro, Set<Parametro> params) {
		cache.addParametroASerRemovido(roteiro.getId(), params);
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void addProcedimentoASerRemovido(Roteiro roteiro, Procedimento proc) {
		cache.addProcedimentoASerRemovido(roteiro.getId(), proc);
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void addIntervencaoASerRemovida(Roteiro roteiro, Intervencao intervencao) {
		cache.addIntervencaoASerRemovida(roteiro.getId(), intervencao);
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void addTabelaASerRemovida(Roteiro roteiro, TextoComTabela tabela) {
		cache.addTabelaASerRemovida(roteiro.getId(), tabela);
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void addTabelaASerRemovida(Roteiro roteiro, Acao acao) {
		cache.addTabelaASerRemovida(roteiro.getId(), acao);
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private void persistirEntitiesUtilizados(Roteiro roteiro) {
		// Apps queued in the edit cache are saved with their temporary id cleared, and the queue
		// is emptied even when it held nothing.
		List<App> apps = cache.getAppsASeremPersistidasNoCommit(roteiro.getId());
		if (apps != null) {
			for (App appASerPersistida : apps) {
				appASerPersistida.setIdTemp(null);
				RoteiroPersistenciaUtils.salvar(em, appASerPersistida);
			}
		}
		cache.removeAppsASeremPersistidasNoCommit(roteiro.getId());
	}

	/**
	 * Remove do banco as entidades do roteiro que o cache de edicao marcou
	 * para remocao no commit.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private void removerEntitiesNaoUtilizados(Roteiro roteiro) {

		List<AssinaturaDigital> assinaturas = cache.getAssinaturasASeremRemovidasNoCommit(roteiro.getId());
		if (assinaturas != null) {
			for (AssinaturaDigital assinaturaASerRemovida : assinaturas) {
				if (assinaturaASerRemovida != null) {
					// em.remove accepts only managed instances, so each queued entity is merged
					// first and the managed copy that merge returns is the one removed. The same
					// merge-then-remove pattern repeats for each queue below.
					assinaturaASerRemovida = em.merge(assinaturaASerRemovida);
					em.remove(assinaturaASerRemovida);
				}
			}
		}
		cache.removeAssinaturasASeremRemovidasNoCommit(roteiro.getId());

		List<ElementoExpressao> elementos = cache.getElementosExpressaoASeremRemovidosNoCommit(roteiro.getId());
		if (elementos != null) {
			for (ElementoExpressao elemento : elementos) {
				// Elements without an id have never been stored and are skipped.
				if (elemento.getId() != null) {
					elemento = em.merge(elemento);
					em.remove(elemento);
				}
			}
		}
		List<TemplateDeAuditoria> templates = cache.getTemplatesDeAuditoriaASeremRemovidosNoCommit(roteiro.getId());
		if (templates != null) {
			for (TemplateDeAuditoria template : templates) {
				// Only templates with a positive id are deleted; the others are skipped.
				if (template.getId() != null && template.getId() > 0) {
					template = em.merge(template);
					em.remove(template);
				}
			}
		}
		List<Acao> acoes = cache.getAcoesASeremRemovidasNoCommit(roteiro.getId());
		if (acoes != null) {
			for (Acao acaoASerRemovida : acoes) {
				if (acaoASerRemovida != null) {
					acaoASerRemovida = em.merge(acaoASerRemovida);
					em.remove(acaoASerRemovida);
				}
			}
		}
		cache.removeAcoesASeremRemovidasNoCommit(roteiro.getId());

		// --- PARAMETROS

		List<Parametro> params = cache.getParametrosASeremRemovidosNoCommit(roteiro.getId());
		if (params != null) {
			for (Parametro paramASerRemovido : params) {
				if (paramASerRemovido != null) {
					paramASerRemovido = em.merge(paramASerRemovido);
					em.remove(paramASerRemovido);
				}
			}
		}
		cache.removeParametrosASeremRemovidosNoCommit(roteiro.getId());

		// --- PROCEDIMENTOS

		List<Procedimento> procedimentos = cache.getProcedimentosASeremRemovidosNoCommit(roteiro.getId());
		if (procedimentos != null) {
			for (Procedimento procASerRemovido : procedimentos) {
				if (procASerRemovido != null) {
					procASerRemovido = em.merge(procASerRemovido);
					em.remove(procASerRemovido);
				}
			}
		}

		cache.removeProcedimentosASeremRemovidosNoCommit(roteiro.getId());

		// --- TABELAS

		List<TextoComTabela> textoComTabelas = cache.getTabelasASeremRemovidasNoCommit(roteiro.getId());
		if (textoComTabelas != null) {
			for (TextoComTabela textoComTabela : textoComTabelas) {
				Tabela tabelaASerRemovida = textoComTabela.getTabela();

				if (tabelaASerRemovida != null) {

					// A queued table is deleted only if it is still flagged. A table edited again
					// after its removal was requested had the flag cleared, so it survives. The
					// owning section is then merged with its table set to null.
					if (tabelaASerRemovida.isSerahRemovida()) {
						tabelaASerRemovida = em.merge(tabelaASerRemovida);
						em.remove(tabelaASerRemovida);
						textoComTabela.setTabela(null);
						em.merge(textoComTabela);
					}
				}
			}
		}
		cache.removeTabelasASeremRemovidasNoCommit(roteiro.getId());

		List<Acao> acoesComTabela = cache.getAcoesComTabelasASeremRemovidasNoCommit(roteiro.getId());
		if (acoesComTabela != null) {
			for (Acao acaoComTabela : acoesComTabela) {
				if (acaoComTabela.getTabela() != null) {

					// Same rule for action tables; the action is merged without its table after
					// the table is deleted.
					if (acaoComTabela.getTabela().isSerahRemovida()) {
						Tabela tabelaASerRemovida = acaoComTabela.getTabela();
						tabelaASerRemovida = em.merge(tabelaASerRemovida);
						em.remove(tabelaASerRemovida);
						acaoComTabela.setTabela(null);
						em.merge(acaoComTabela);
					}
				}
			}
		}
		cache.removeAcoesComTabelasASeremRemovidasNoCommit(roteiro.getId());

		List<Intervencao> intervencoes = cache.getIntervencoesASeremRemovidasNoCommit(roteiro.getId());
		if (intervencoes != null) {
			for (Intervencao intervencaoASerRemovida : intervencoes) {
				if (intervencaoASerRemovida != null) {
					intervencaoASerRemovida = em.merge(intervencaoASerRemovida);
					em.remove(intervencaoASerRemovida);
				}
			}
		}
		cache.removeIntervencoesASeremRemovidasNoCommit(roteiro.getId());
	}

	/**
	 * Valid means non-null and not blank after trimming.
	 */
	public boolean nomeProcedimentoValido(String nomeProcedimento) {
		if (nomeProcedimento != null && !nomeProcedimento.trim().equals("")) {
			return true;
		}
		return false;

	}

	private Procedimento getProcedimentoSubstituidoEmRoteiroTextualizado(Map<String, String> mapa,
			Procedimento procedimento) throws RoteiroException {
		// Works on a clone of the procedure. For each map key, every String field marked
		// @Substituivel and declared in the action's class, for actions and subactions alike, has
		// all literal occurrences of the key replaced; key 'A1' mapped to 'B2' turns 'ABRIR A1'
		// into 'ABRIR B2'. Keys are applied one after another, so a value containing another key
		// may be replaced again. Reflection errors become a RoteiroException with the same
		// message.
		Procedimento substituido = (Procedimento) procedimento.clone();
		for (String chave : mapa.keySet()) {
			try {
				for (Acao acao : substituido.getAcoes()) {

					for (Field campo : acao.getClass().getDeclaredFields()) {

						Object object = campo.get(acao);

						if (campo.getAnnotation(Substituivel.class) != null && object != null
								&& object instanceof String) {
							campo.set(acao, ((String) object).replace(chave, mapa.get(chave)));
						}
					}

					for (Acao subacao : acao.getSubAcoes()) {
						for (Field campo : subacao.getClass().getDeclaredFields()) {

							Object object = campo.get(subacao);

							if (campo.getAnnotation(Substituivel.class) != null && object != null
									&& object instanceof String) {
								campo.set(subacao, ((String) object).replace(chave, mapa.get(chave)));
							}
						}
					}
				}
			} catch (Exception e) {
				throw new RoteiroException(e.getMessage());
			}
		}
		return substituido;
	}

	/**
	 * Same substitution applied to parameter values: indexes 0 to size-1 of each action and
	 * subaction are read through getParametroAt, and missing indexes are skipped.
	 */
	private Procedimento getProcedimentoSubstituidoEmRoteiroNaoTextualizado(Map<String, String> mapa,
			Procedimento procedimento) {

		Procedimento substituido = (Procedimento) procedimento.clone();

		for (String chave : mapa.keySet()) {

			for (Acao acao : substituido.getAcoes()) {

				for (int j = 0; j < acao.getParametros().size(); j++) {

					Parametro paramAtual = acao.getParametroAt(j);
					if (paramAtual != null) {
						String valorParametroAtual = paramAtual.getValor();

						if (valorParametroAtual.contains(chave)) {
							// The contains check and the rewrite below both treat the key as
							// literal text.
							acao.getParametroAt(j).setValor(valorParametroAtual.replace(chave, mapa.get(chave)));
						}
					}
				}

				for (Acao subacao : acao.getSubAcoes()) {

					for (int j = 0; j < subacao.getParametros().size(); j++) {

						Parametro paramAtual = subacao.getParametroAt(j);
						if (paramAtual != null) {
							String parametroAtual = paramAtual.getValor();

							if (parametroAtual.contains(chave)) {
								subacao.getParametroAt(j).setValor(parametroAtual.replace(chave, mapa.get(chave)));
							}
						}
					}
				}
			}
		}
		return substituido;
	}

	@Override
	public List<String> getCodigosOperacionaisDoNomeDoRoteiro(Integer idRoteiro) throws RoteiroException {

		// The name parameters come from the stored roteiro's name and its type's prefix, through
		// RoteiroPatternUtil.
		Roteiro roteiro = statelessRoteiro.getRoteiroById(idRoteiro);
		return RoteiroPatternUtil.getInstancia().getParametrosRoteiro(roteiro.getNome(),
				roteiro.getTipo().getPrefixo());
	}

	/**
	 * As condicoes para substituir sao: 1) os roteiros possuirem o mesmo tipo
	 * de equipamento, ou um deles ser de manobra especial. 2) os roteiros
	 * possuirem o mesmo numero de parametros operacionais.
	 */
	private boolean satisfazCondicaoDeSubstituicao(Roteiro roteiroOriginal, Roteiro roteiroComAcoesAImportar)
			throws RoteiroException {

		// Equipment types are compared as the strings RoteiroPatternUtil derives from each name
		// and type. 'MANOBRA_ESPECIAL' on either side stands in for the equality requirement, but
		// the parameter counts must match in every case.
		boolean possuemEquipamentosIguais = RoteiroPatternUtil.getInstancia().getTipoEquipamentoRoteiro(
				roteiroComAcoesAImportar.getNome(), roteiroComAcoesAImportar.getTipo()).equals(RoteiroPatternUtil
				.getInstancia().getTipoEquipamentoRoteiro(roteiroOriginal.getNome(), roteiroOriginal.getTipo()));

		boolean umDosRoteiroEhManobraEspecial = RoteiroPatternUtil.getInstancia()
				.getTipoEquipamentoRoteiro(roteiroComAcoesAImportar.getNome(), roteiroComAcoesAImportar.getTipo())
				.equals("MANOBRA_ESPECIAL")
				|| RoteiroPatternUtil.getInstancia()
						.getTipoEquipamentoRoteiro(roteiroOriginal.getNome(), roteiroOriginal.getTipo())
						.equals("MANOBRA_ESPECIAL");

		boolean mesmoNumeroParametros = RoteiroPatternUtil.getInstancia()
				.getParametrosRoteiro(roteiroOriginal.getNome(), roteiroOriginal.getTipo().getPrefixo()).size() == RoteiroPatternUtil
				.getInstancia()
				.getParametrosRoteiro(roteiroComAcoesAImportar.getNome(),
						roteiroComAcoesAImportar.getTipo().getPrefixo()).size();

		return (possuemEquipamentosIguais || umDosRoteiroEhManobraEspecial) && mesmoNumeroParametros;
	}

	private Procedimento getProcedimentoSubstituido(Usuario usuario, Roteiro roteiroComAcoesAImportar, Roteiro roteiro,
			Procedimento proc, Integer idRoteiroComAcoesAImportar) throws RoteiroException, ProcedimentoException {

		// The map sends the source roteiro's name parameters to the target's by position; source
		// codes [X1, Y1] and target codes [X2, Y2] rewrite X1 to X2 and Y1 to Y2 in parameter
		// values.
		List<String> parametrosRoteiroOriginal = RoteiroPatternUtil.getInstancia().getParametrosRoteiro(
				roteiro.getNome(), roteiro.getTipo().getPrefixo());

		List<String> parametrosRoteiroBase = RoteiroPatternUtil.getInstancia().getParametrosRoteiro(
				roteiroComAcoesAImportar.getNome(), roteiroComAcoesAImportar.getTipo().getPrefixo());

		Map<String, String> mapa = montaMapa(parametrosRoteiroBase, parametrosRoteiroOriginal);

		return getProcedimentoSubstituidoEmRoteiroNaoTextualizado(mapa, proc);
	}

	/**
	 * Marca, em cada acao e subacao, se a origem da acao possui modulo de
	 * execucao.
	 */
	private void defineSeOrigensAcoesPossuemModuloExecucao(RoteiroDecorado roteiroDecorado) {
		// The origin names are queried once and reused for every action and subaction.
		List<String> origens = getCentrosEInstalacoesValidas();

		for (ProcedimentoDecorado procedimento : roteiroDecorado.getProcedimentosDecorados()) {
			for (AcaoDecorada acao : procedimento.getAcoesDecoradas()) {
				acao.setOrigemAcaoPossuiModuloExecucao(RoteiroPatternUtil.getInstancia()
						.origemDaAcaoPossuiModuloExecucao(acao.getAcao(), origens));
				for (AcaoDecorada subacao : acao.getSubAcoesDecoradas()) {
					subacao.setOrigemAcaoPossuiModuloExecucao(RoteiroPatternUtil.getInstancia()
							.origemDaAcaoPossuiModuloExecucao(subacao.getAcao(), origens));
				}
			}
		}

	}

	/**
	 * Retorna os nomes de todas as instalacoes validas no banco.
	 */
	private List<String> getInstalacoesValidas() {
		// Runs a named query on every call; loops such as auditarRoteiro fetch the list once and
		// pass it along.
		return em.createNamedQuery("nomesOrigens").setParameter("tipo", TipoOrigemEnum.INSTALACAO)
				.getResultList();
	}

	/**
	 * Retorna os nomes de todas os centro de operacao validos no banco.
	 */
	private List<String> getCentrosDeOperacaoValidos() {
		return em.createNamedQuery("nomesOrigens").setParameter("tipo", TipoOrigemEnum.CENTRO_DE_OPERACAO)
				.getResultList();
	}

	/**
	 * Retorna os nomes de todas as origens validas no banco: instalacoes e
	 * centros de operacao.
	 */
	private List<String> getCentrosEInstalacoesValidas() {

		List<String> origens = new ArrayList<String>();

		origens.addAll(getInstalacoesValidas());
		origens.addAll(getCentrosDeOperacaoValidos());

		return origens;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void ajustarAcoesManobraveis(Usuario usuario, Integer idRoteiro) throws RoteiroException {

		// Fails before any type is redefined when the roteiro's origin defines no verbs for
		// manoeuvrable actions; otherwise the action types are redefined from that single origin.
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);

		List<Origem> origens = Arrays.asList(new Origem[] { roteiro.getOrigem() });

		if (RoteiroPatternUtil.getInstancia().getVerbosAcoesManobraveis(origens).isEmpty()) {
			throw new RoteiroException("N\u00e3o h\u00e1 verbos de a\u00e7\u00f5es audit\u00e1veis definidos na origem "
					+ roteiro.getOrigem().getNome() + "!");
		}

		RoteiroPatternUtil.getInstancia().definirTipoDasAcoes(roteiro, origens, getInstalacoesValidas());
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<Integer> substituirTextoDentroDoRoteiroEmEdicao(Usuario usuario, Integer id, String textoAntigo,
			String textoNovo) throws RoteiroException {
		try {
			// The roteiro must contain the old text. The ids returned come from
			// Roteiro.replaceTextos, and reflection failures during the replacement are rethrown
			// as RoteiroException with the same message.
			if (!getRoteiroById(usuario, id).containsTexto(textoAntigo)) {
				throw new RoteiroException("Documento n\u00e3o possui o texto referido!");
			}

			if (textoAntigo == null || textoNovo == null) {
				throw new RoteiroException("Par\u00e2metros n\u00e3o podem ser nulos!");
			}
			return getRoteiroById(usuario, id).replaceTextos(textoAntigo, textoNovo);
		} catch (IllegalArgumentException e) {
			throw new RoteiroException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new RoteiroException(e.getMessage());
		} catch (SecurityException e) {
			throw new RoteiroException(e.getMessage());
		} catch (NoSuchFieldException e) {
			throw new RoteiroException(e.getMessage());
		}

	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void alterarPeriodoRoteiroExecucao(Usuario usuario, Integer idRoteiro, String dataInicial, String dataFinal)
			throws RoteiroException {
		// Both dates must parse, and the start may not be after the end. The change description
		// uses the roteiro's formatted old period and the new period formatted from the raw
		// strings.
		Date dataInicialPeriodo = FormatadorDeDatas.getInstancia().getData(dataInicial);
		Date dataFinalPeriodo = FormatadorDeDatas.getInstancia().getData(dataFinal);

		this.checkPeriodoValido(dataInicialPeriodo, dataFinalPeriodo);

		Roteiro roteiro = this.getRoteiroById(usuario, idRoteiro);

		String valorNovo = StringUtils.formataPeriodo(dataInicial, dataFinal);

		String alteracao = this.getAlteracao("Per\u00edodo", roteiro.getPeriodoFormatado(), valorNovo);

		roteiro.setDataInicialPeriodo(dataInicialPeriodo);
		roteiro.setDataFinalPeriodo(dataFinalPeriodo);
		roteiro.setAlteracao(alteracao);

		cache.put(roteiro);

	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void alterarReferenciaRoteiroExecucao(Usuario usuario, Integer idRoteiro, String valorNovo)
			throws RoteiroException {
		// Blank references are refused before the roteiro is fetched. The change description is
		// stored without checking whether the type is in execution.
		this.checkReferenciaValida(valorNovo);

		Roteiro roteiro = this.getRoteiroById(usuario, idRoteiro);

		String alteracao = this.getAlteracao("Refer\u00eancia", roteiro.getReferencia(), valorNovo);

		roteiro.setReferencia(valorNovo);
		roteiro.setAlteracao(alteracao);

		cache.put(roteiro);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void alterarResponsaveisRoteiroExecucao(Usuario usuario, Integer idRoteiro, String valorNovo)
			throws RoteiroException {
		// Same pattern as for the reference: blank values are refused first, then the value and
		// its change description are recorded.
		this.checkResponsaveisValido(valorNovo);

		Roteiro roteiro = this.getRoteiroById(usuario, idRoteiro);

		String alteracao = this.getAlteracao("Respons\u00e1veis", roteiro.getResponsaveis(), valorNovo);

		roteiro.setResponsaveis(valorNovo);
		roteiro.setAlteracao(alteracao);

		cache.put(roteiro);
	}

	private void checkResponsaveisValido(String responsaveis) throws RoteiroException {
		if (responsaveis == null || responsaveis.trim().equals("")) {
			throw new RoteiroException("Respons\u00e1veis n\u00e3o pode estar em branco!");
		}
	}

	private void checkReferenciaValida(String referencia) throws RoteiroException {
		if (referencia == null || referencia.trim().equals("")) {
			throw new RoteiroException("Refer\u00eancia n\u00e3o pode estar em branco!");
		}
	}

	/**
	 * Both dates are required, and equal dates pass because after is strict.
	 */
	private void checkPeriodoValido(Date dataInicialPeriodo, Date dataFinalPeriodo) throws RoteiroException {
		if (dataInicialPeriodo == null) {
			throw new RoteiroException("Data inicial n\u00e3o pode estar em branco!");
		}
		if (dataFinalPeriodo == null) {
			throw new RoteiroException("Data final n\u00e3o pode estar em branco!");
		}
		if (dataInicialPeriodo.after(dataFinalPeriodo)) {
			throw new RoteiroException("Data inicial posterior \u00e0 data final!");
		}
	}

	/**
	 * Example: ('Referência', 'R1', 'R2') gives 'Campo modificado: Referência -- Antigo valor: R1
	 * -- Novo valor: R2'. A null old value prints as empty, while a null new value prints as
	 * 'null' through string concatenation.
	 */
	private String getAlteracao(String campo, String valorAntigo, String valorNovo) {
		StringBuilder modificacao = new StringBuilder();

		modificacao.append("Campo modificado: " + campo);
		modificacao.append(" -- ");
		modificacao.append("Antigo valor: " + (valorAntigo == null ? "" : valorAntigo));
		modificacao.append(" -- ");
		modificacao.append("Novo valor: " + valorNovo);

		return modificacao.toString();
	}
}
