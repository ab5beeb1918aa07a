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

	@PersistenceContext(unitName = "rtm")
	protected EntityManager em;
	
	@EJB
	private RoteiroManager statelessRoteiro;

	@EJB
	private AprovadorRoteiroManager statelessAprovacaoRoteiro;
	
	@EJB
	private RoteiroOperacionalManager statelessOperacionalizacaoRoteiro;

	@EJB
	private AuditoriaManager statelessAuditoria;

	@EJB
	private TemplateDeAcaoManager templateManager;

	@EJB
	private LockManager lockManager;
	
	@EJB
	private RoteiroDiffManager diffManager;

	private static Logger logger = Logger.getLogger(StatelessEditorRoteiroManager.class.getName());

	// Os roteiros a serem editados ficam neste cache
	// OBS: Ao cancelar ou inserir as alteracoes do roteiro, deve-se retira-lo do
	// cache!
	private CacheEdicao cache = CacheEdicao.getInstancia();
	
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void cancelarEdicao(Usuario usuario, Integer idRoteiro) throws RoteiroException {		

		// The roteiro is resolved before anything is released, so a failed lookup leaves cache and
		// lock untouched.
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);		
			
		cache.remove(idRoteiro);
		
		lockManager.unlock(usuario, roteiro.getId());		
		
		logger.info(usuario.getLogInfo() + " Cancelando edicao! Roteiro " + roteiro.getLogInfo() + " destravado!");

	}
	
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void cancelarEdicaoDeTodos(Usuario usuario) throws RoteiroException {		

		// Only ids locked under this login are considered.
		List<Integer> ids = lockManager.getLockedIds(usuario.getLogin());
		
		for (Integer id : ids) {
			
			Documento documento = cache.get(id);
			
			// Locked ids without a cached document are skipped and stay locked.
			if (documento != null) {
					
				cache.remove(id);
				lockManager.unlock(usuario, id);		
				logger.info(usuario.getLogInfo() + " Cancelando edicao! Documento " + documento.getIdentificador() + " destravado!");
	
			}

		}

	}
	
	
	/**
	 * Runs outside a transaction because creation only touches the lock manager and the in-memory
	 * cache.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer criar(Usuario usuario, String nomeRoteiro, TipoRoteiroEnum tipoRoteiro, boolean validarNome, Origem origem) throws RoteiroException, LoginException, OrigemException {

		TipoOrigemEnum tipoOrigemUsuario = usuario.getTipoOrigem();
		
		// Verifica se o usuario possui privilegios para criar o roteiro
		if (!tipoRoteiro.podeSerCriadoPor(usuario))
			throw new RoteiroException("Usuário de " + tipoOrigemUsuario + " não pode criar '" + tipoRoteiro + "'!");
		
		// The caller's origin must equal the one the type demands, or creation fails.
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

		// The name was uppercased and trimmed just above. Equipment is derived from that form,
		// although validation ran on the raw name.
		roteiro.setEquipamento(RoteiroPatternUtil.getInstancia().getEquipamentoRoteiro(roteiro.getNome(), roteiro.getTipo()));

		// The temporary id is set before signing and before the id is returned.
		roteiro.setIdTemp(getNextId());

		// Insere automaticamente as assinaturas
		for (TipoAssinaturaEnum tipoAssinatura : roteiro.getTipo().getTiposDeAssinaturas(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CRIACAO))
			roteiro.assinar(tipoAssinatura, usuario);
		
		// Processa o numero do roteiro
		if (roteiro.getTipo().getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL_ANUAL) {
			// Only annual incremental types are numbered here. Otherwise number and year stay as
			// the constructor left them.
			roteiro.setNumEdicao(statelessRoteiro.getProximoNumeroDeEdicaoRoteiro(roteiro.getOrigem(), roteiro.getTipo()));
			roteiro.setAnoEdicao(GerenciadorDeTempo.getInstancia().getYear());
		}		

		// Verifica se realmente nao existe este roteiro no banco
		if (this.existeRoteiroNoBanco(roteiro.getNome(), roteiro.getTipo(), roteiro.getOrigem(), roteiro.getNumEdicao(), roteiro.getAnoEdicao())) {

			throw new RoteiroException("Documento já existe!");

		}

		if (roteiro.getTipo().possuiTipoIntervencao()) {
			roteiro.setTipoIntervencao(TipoIntervencaoEnum.PROGRAMADO);
		}
		
		if (roteiro.getTipo().possuiSubtipo()) {
			roteiro.setSubTipo(SubTipoEnum.PR);
		}

		// Trava o roteiro e o armazena na memoria
		lockManager.lock(usuario, roteiro);
		// The lock is taken before the roteiro enters the shared cache. Nothing is persisted in
		// this method; it lives only in memory until commit or cancel.
		cache.put(roteiro);

		logger.info("Roteiro <" + roteiro.getNome() + "> criado com sucesso!");

		return roteiro.getId();

	}
	
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer criarAPartirDe(Usuario usuario, Integer idRoteiroOrigem, String nomeRoteiro, TipoRoteiroEnum tipoRoteiro, Origem origem) throws RoteiroException, LoginException, OrigemException {
		
		TipoOrigemEnum tipoOrigemUsuario = usuario.getTipoOrigem();
		
		// Verifica se o usuario possui privilegios para criar o roteiro
		if (!tipoRoteiro.podeSerCriadoPor(usuario))
			throw new RoteiroException("Usuário de " + tipoOrigemUsuario + " não pode criar '" + tipoRoteiro + "'!");
			
		// Unlike criar, the requested origin is silently replaced by the one the type demands
		// rather than rejected.
		Origem origemDoRoteiro = tipoRoteiro.getOrigemQueDeveSerAssociadaAoRoteiro(usuario, origem);
			
		Roteiro roteiroBase = statelessRoteiro.getRoteiroById(idRoteiroOrigem);
						
		return criarAPartirDe(usuario, roteiroBase, nomeRoteiro, tipoRoteiro, origemDoRoteiro).getId();
			
	}
		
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

		if (tipoOrigemUsuario != tipoOrigemRoteiroBase) {		

			// With different origin types, the user needs the base's origin or an installation
			// related to the base by name or recipients.
			if (!usuario.possuiOrigem(origemRoteiroBase, true) && !RoteiroPatternUtil.getInstancia().estaoRelacionados(usuario.getOrigens(), roteiroBase, getInstalacoesValidas())) { 
				throw new RoteiroException("O nome do documento a ser estendido deve conter o nome de alguma instalação do usuário em seu nome ou no campo destinatários!");
			}
	
		} else {
	
			// With the same origin type, the user must own the base's origin.
			if (!usuario.possuiOrigem(origemRoteiroBase)) {
				throw new RoteiroException("O documento a ser estendido deve pertencer a alguma origem do usuário!");
			}
			
		}	
		
		// Se o documento a ser criado NAO puder ser gerado a partir do zero nem a partir do tipo do documento base, exceção será gerada. 
		if (!tipoNovoRoteiro.podeSerGeradoAPartirDoZero() && !tipoNovoRoteiro.podeSerGeradoAPartirDe(roteiroBase.getTipo()))
			throw new RoteiroException("Esse documento só pode ser criado a partir de um " + tipoNovoRoteiro.getTiposRoteirosOrigemStr());
		
		// Se o documento base for 'PRE_OPERACIONAL', ele deve estar aprovado 
		if ( roteiroBase.getTipo().isPreOperacional() ) {
			
			RoteiroDecorado roteiroBaseDec = new RoteiroDecorado(roteiroBase);
			// Approval is read through the decorated view of the base.
			if (!roteiroBaseDec.isAprovado())
				throw new RoteiroException("Esse documento só pode ser criado a partir de um " + roteiroBase.getTipo() + " se este estiver aprovado!");
		}

		// The clone keeps the base's content and signatures. The lines below then override name,
		// type, equipment and origin.
		Roteiro roteiro = (Roteiro) roteiroBase.clone();

		// Definicoes proprias do novo roteiro
		roteiro.setNome(nomeNovoRoteiro.toUpperCase().trim());
		roteiro.setTipo(tipoNovoRoteiro);
		// Equipment depends on the normalized name and the new type, so it must come after both
		// setters.
		roteiro.setEquipamento(RoteiroPatternUtil.getInstancia().getEquipamentoRoteiro(roteiro.getNome(), roteiro.getTipo()));
		
		// As assinaturas são zeradas se o tipo exigir.
		if (tipoNovoRoteiro.zerarAssinaturasNaCriacao()) 
			roteiro.getAssinaturas().clear();
		
		// A single creation signature is added here, unlike criar, which adds every type
		// configured for creation.
		roteiro.assinar(roteiro.getTipo().getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CRIACAO), usuario);

		roteiro.setOrigem(origemNovoRoteiro);

		// Processa o numero do roteiro
		if (tipoNovoRoteiro.getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL_ANUAL) {
			// Only annual incremental types get a new edition number and the current year. Other
			// types keep the number and year cloned from the base. The existence check below runs
			// after this, so it sees the final numbering.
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
		
		
		if (roteiro.getTipo().possuiTipoIntervencao()) {
			// A type of intervention inherited from the base is kept. PROGRAMADO is only the
			// default when none was set.
			roteiro.setTipoIntervencao(roteiro.getTipoIntervencao() == null ? TipoIntervencaoEnum.PROGRAMADO : roteiro.getTipoIntervencao());			
		}
					
		if (roteiro.getTipo().possuiSubtipo()) {
			// Same rule as above: an inherited subtype is kept, otherwise PR.
			roteiro.setSubTipo(roteiro.getSubTipo() == null ? SubTipoEnum.PR : roteiro.getSubTipo());
		}
		
		// Trava o roteiro e o armazena na memoria
		lockManager.lock(usuario, roteiro);
		cache.put(roteiro);	

		logger.info("Roteiro <" + roteiro.getNome() + "> criado com sucesso a partir do roteiro <" + roteiroBase.getNome() + ">!");

		return roteiro;

	}

	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer criarAPartirDe(Usuario usuario, Integer idRoteiroOrigem, TipoRoteiroEnum tipoRoteiro, Origem origem) throws RoteiroException, LoginException, OrigemException {
		
		Roteiro roteiroBase = statelessRoteiro.getRoteiroById(idRoteiroOrigem);

		// The new name is derived from the base name according to the target type.
		String nomeRoteiro = RoteiroPatternUtil.getInstancia().getNomeRoteiro(roteiroBase.getNome(), tipoRoteiro);
		
		return criarAPartirDe(usuario, idRoteiroOrigem, nomeRoteiro, tipoRoteiro, origem);
		
	}
		
	
	/**
	 * REQUIRED, so the commit at the end of creation shares the caller's transaction.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer criarRoteiroExecutavel(Usuario usuario, Integer idRoteiroOrigem, String responsaveis,
			String referencia, Date dataInicialPeriodo, Date dataFinalPeriodo) throws RoteiroException,
			LoginException, OrigemException {
		
		Roteiro roteiroAExecutar = statelessRoteiro.getRoteiroById(idRoteiroOrigem);
		// Starting position 0 makes execution begin at the first procedure.
		return criarExecutavelAPartirDoProcedimento(usuario, responsaveis, referencia, dataInicialPeriodo, dataFinalPeriodo,
				roteiroAExecutar, 0);
	}

	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer criarRoteiroExecutavel(Usuario usuario, Integer idRoteiroOrigem, String responsaveis,
			String referencia, Date dataInicialPeriodo, Date dataFinalPeriodo, String nomeProcedimentoInicial)
			throws RoteiroException, LoginException, OrigemException {
		
		Roteiro roteiroAExecutar = statelessRoteiro.getRoteiroById(idRoteiroOrigem);
		// A name not found yields null, which is rejected here. Otherwise its position becomes the
		// starting point.
		Procedimento procedimentoInicial = roteiroAExecutar.getProcedimentoByNome(nomeProcedimentoInicial);
		if (procedimentoInicial == null)
			throw new RoteiroException("Procedimento inicial não encontrado!");
		
		return criarExecutavelAPartirDoProcedimento(usuario, responsaveis, referencia, dataInicialPeriodo, dataFinalPeriodo, roteiroAExecutar, procedimentoInicial.getPosicao());
		
	}
	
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
			// Only one executable may exist per base roteiro at a time.
			throw new RoteiroException("Documento " + roteiro.getNome() + " já está em execução!");
		}

		// Se o roteiro que está sendo copiado possuir uma origem não associada ao usuário pode ser exibido exceção
		TipoOrigemEnum tipoOrigemUsuario = usuario.getTipoOrigem();			
		// Installation users may only execute documents whose actions relate to one of their
		// origins.
		if (tipoOrigemUsuario == TipoOrigemEnum.INSTALACAO&& !RoteiroPatternUtil.getInstancia().possuiAcoesRelacionadas(roteiro, usuario.getOrigens(), getInstalacoesValidas())) {
			throw new RoteiroException("Usuário de instalação só pode executar documentos que possuam ações relacionadas com suas origens!");
		} 
					
		// Other users need the document's origin or an origin related to it.
		if (tipoOrigemUsuario != TipoOrigemEnum.INSTALACAO && !usuario.possuiOrigem(roteiro.getOrigem()) && !usuario.possuiOrigemRelacionada(roteiro.getOrigem())) {
			throw new RoteiroException("Origem do documento não está associada com a origem do usuário!");
		}

		// Cria o roteiro executativel
		return criaRoteiroAExecutar(usuario, roteiro, tipoExecutavel, responsaveis, referencia, dataInicialPeriodo, dataFinalPeriodo, posicaoProcedimentoInicial);
		
	}
	
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private Integer criaRoteiroAExecutar(Usuario usuario, Roteiro roteiroBase, TipoRoteiroEnum tipoExecutavel,
			String responsaveis, String referencia, Date dataInicialPeriodo, Date dataFinalPeriodo,
			int posicaoProcedimentoInicial) throws RoteiroException, LoginException, OrigemException {
		
		// Se houver roteiros para sincronizar, a execucao parte de um roteiro mesclado
		List<Roteiro> roteirosParaSincronizacao = getRoteirosParaSincronizacao(roteiroBase);
		// This check runs even when the list is empty, before the base may be replaced.
		checkPodeExecutarAPartirDe(roteirosParaSincronizacao);
		if (!roteirosParaSincronizacao.isEmpty()) {
			// When roteiros must be synchronized, the merged roteiro replaces the base, and its
			// name and origin carry over to the executable.
			roteiroBase = criaRoteiroMesclado(roteirosParaSincronizacao);
		}
		
		// The private overload locks and caches the new roteiro, so commit can find it by id. It
		// keeps the base name and origin, but the executable type differs, so the duplicate check
		// compares a different type.
		Roteiro roteiroAExecutar = criarAPartirDe(usuario, roteiroBase, roteiroBase.getNome(), tipoExecutavel, roteiroBase.getOrigem());
		roteiroAExecutar.setReferencia(referencia);
		roteiroAExecutar.setResponsaveis(responsaveis);
		roteiroAExecutar.setDataInicialPeriodo(dataInicialPeriodo);
		roteiroAExecutar.setDataFinalPeriodo(dataFinalPeriodo);
		
		// An installation origin is passed on directly. For other origins, the installations are
		// extracted from the roteiro's own content.
		if (roteiroAExecutar.getOrigem().getTipo() == TipoOrigemEnum.INSTALACAO) {
			RoteiroPatternUtil.getInstancia().definirTipoDasAcoes(roteiroAExecutar, roteiroAExecutar.getOrigem(), getInstalacoesValidas());
		} else {
			RoteiroPatternUtil.getInstancia().definirTipoDasAcoes(roteiroAExecutar, extraiInstalacoesDoRoteiro(roteiroAExecutar), getInstalacoesValidas());
		}
		
		// Somente os procedimentos a partir do procedimento inicial sao executaveis
		for (Procedimento procedimento : roteiroAExecutar.getProcedimentos()) {
			// Procedures at or after the starting position become executable and earlier ones are
			// switched off. A start of 0 from the overload without a named procedure enables every
			// procedure whose position is not negative.
			if (procedimento.getPosicao().intValue() >= posicaoProcedimentoInicial) {
				procedimento.setExecutavel(true);
			} else {
				procedimento.setExecutavel(false);
			}
		}
		
		return commit(usuario, roteiroAExecutar.getId());
		
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public Roteiro getRoteiroEmExecucao(Integer idRoteiroBase) throws RoteiroException {

		Roteiro roteiroBase = statelessRoteiro.getRoteiroById(idRoteiroBase);
		Roteiro roteiroEmExecucao = getRoteiroEmExecucao(roteiroBase);
		
		// The public lookup throws when nothing is executing. existeRoteiroEmExecucao uses the
		// private overload, which returns null instead.
		if (roteiroEmExecucao == null) {
			throw new RoteiroException("Documento não está em execução!");
		}
		
		return roteiroEmExecucao;

	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private boolean existeRoteiroEmExecucao(Roteiro roteiroBase) throws RoteiroException {
		return getRoteiroEmExecucao(roteiroBase) != null;
	}

}
