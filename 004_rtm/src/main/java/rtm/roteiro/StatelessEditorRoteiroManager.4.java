package rtm.roteiro;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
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
import rtm.auditoria.LogDeOperacao;
import rtm.auditoria.TipoLogDeOperacaoEnum;
import rtm.diff.CorrecaoDiff;
import rtm.diff.StatusCorrecaoDiffEnum;
import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.roteiro.exception.AcaoException;
import rtm.roteiro.exception.ProcedimentoException;
import rtm.roteiro.exception.RoteiroException;
import rtm.template.TemplateDeAcao;
import rtm.template.exception.TemplateException;
import rtm.tempo.GerenciadorDeTempo;
import rtm.util.GeradorID;
import rtm.util.LoggingUtils;
import rtm.util.RoteiroPatternUtil;
import rtm.util.RoteiroPersistenciaUtils;

/**
 * Stateless remote bean for editing a document. Each call loads the document again through
 * getRoteiroById, so no editing state is kept in the bean between calls.
 */
@Stateless(name = "rtm/StatelessEditorRoteiroManager")
@StatelessDeployment(transactionTimeout = 300) // 5min
@Remote(EditorRoteiroManager.class)
public class StatelessEditorRoteiroManager implements EditorRoteiroManager {

	@PersistenceContext(unitName = "rtm")
	protected EntityManager em;

	@EJB
	private RoteiroManager statelessRoteiro;

	@EJB
	private RoteiroDiffManager diffManager;

	private static Logger logger = Logger.getLogger(StatelessEditorRoteiroManager.class.getName());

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

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public Integer commit(Usuario usuario, Integer idRoteiro, TipoRoteiroEnum tipoRoteiroParaComparacao) throws RoteiroException
	{
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Integer id = commit(usuario, roteiro, tipoRoteiroParaComparacao);
		// A negative id marks a document that had never been saved before this commit. The
		// argument is checked rather than roteiro.getId(), so the creation log is written once, on
		// the first commit of a pre-operational document.
		if (idRoteiro < 0 && roteiro.getTipo().isPreOperacional()) {
			em.persist(new LogDeOperacao(usuario, roteiro, roteiro.getTipo().name(),
				GerenciadorDeTempo.getInstancia().getClock(), TipoLogDeOperacaoEnum.CRIAR));
		}
		return id;
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)	
	private void atualizarAssinaturas(Usuario usuario, Roteiro roteiro) throws RoteiroException {
		TipoAssinaturaEnum tipoAssinaturaModificacao = roteiro.getTipo().getTipoDeAssinatura(
			OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_MODIFICACAO);
		roteiro.assinar(tipoAssinaturaModificacao, usuario);
		// Only the newest modification signature, the one assinar has just added, gets the change
		// text.
		if (roteiro.possuiAlteracaoToCommit()) {
			roteiro.getAssinaturaMaisRecente(tipoAssinaturaModificacao).setAlteracao(roteiro.getAlteracao());
		}

		// Modification signatures are removed only for a document that is already stored. Each
		// removed signature is queued with addAssinaturaASerRemovida so it can be deleted along
		// with the document's other entities.
		if (roteiro.getId() > 0) { // somente se já estiver salvo
			// remove assinaturas de modificao
			for (TipoAssinaturaEnum tipoAssinaturaARemover: roteiro.getTipo().getTiposDeAssinaturas(
				OperacaoAssinaturaEnum.OP_REMOVER_ASSINATURA_MODIFICACAO_ROTEIRO)) {
				if (roteiro.foiAssinado(tipoAssinaturaARemover)) {
					for (AssinaturaDigital assinaturaRemovida : roteiro.removerAssinaturasPorTipo(tipoAssinaturaARemover)) {
						addAssinaturaASerRemovida(roteiro, assinaturaRemovida);
					}
				}
			}
		}
	}



	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private void atualizarNumeroEdicaoEAnoDeEdicao(Usuario usuario, Roteiro roteiro) throws RoteiroException{
		// The edition is bumped only while it still equals the current number, so later commits of
		// the same draft leave it alone.
		Roteiro operacional = roteiro.getRoteiroOperacional();
		Roteiro obsoletoMaisRecente = RoteiroPersistenciaUtils.getRoteiroObsoletoMaisRecente(em, roteiro.getId());

		if(roteiro.getTipo().getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL){
			// Example: operational edition 3 and draft edition 3 gives 4. A draft already at 4 is
			// left at 4.
			if((operacional != null && operacional.getNumEdicao() == roteiro.getNumEdicao())){
				roteiro.setNumEdicao((operacional.getNumEdicao() + 1));
			}
		}

		if(roteiro.getTipo().getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL_SUBEDICAO){
			// Both numbers must match. Example: operational 2.1 and draft 2.1 gives 2.2. A draft
			// at 3.1 keeps its subedition.
			if((operacional != null && (operacional.getNumSubEdicao() == roteiro.getNumSubEdicao()))
					&& (operacional.getNumEdicao() == roteiro.getNumEdicao()))
			{
				roteiro.setNumSubEdicao((operacional.getNumSubEdicao() + 1));
			}
		}
		if(roteiro.getTipo().getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL_ANUAL){
			// A match with the operational edition or with the newest obsolete edition takes the
			// next number from RoteiroManager and resets the year to the current one.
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

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarNome(Usuario usuario, Integer idRoteiro, String novoNomeRoteiro) throws RoteiroException,
	LoginException, OrigemException {
		Roteiro roteiro = getRoteiroById(usuario,idRoteiro);
		// The blank check runs on the trimmed text, and the trimmed name is what gets validated
		// and stored.
		if(novoNomeRoteiro == null || novoNomeRoteiro.trim().equals("")) {
			throw new RoteiroException("Nome do PGM não pode ser vazio.");
		}
		novoNomeRoteiro = novoNomeRoteiro.trim();
		verificaCorretudeNomeRoteiro(usuario, roteiro, novoNomeRoteiro);
		roteiro.setNome(novoNomeRoteiro);
		// The equipment is derived from the name, so it is recomputed after every rename.
		roteiro.setEquipamento(RoteiroPatternUtil.getInstancia().getEquipamentoRoteiro(
			roteiro.getNome(), roteiro.getTipo()));
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void verificaCorretudeNomeRoteiro(Usuario usuario, Roteiro roteiro, String novoNomeRoteiro)
	throws LoginException, RoteiroException, OrigemException {
		if(!RoteiroPatternUtil.getInstancia().nomeEstaOk(usuario,novoNomeRoteiro, roteiro.getTipo())) {
			logger.warning("ERRO: Não foi possível renomear o roteiro <" + roteiro.getNome() + ">. Este novo nome <" +
				novoNomeRoteiro + "> não é válido!");
			throw new RoteiroException("Código " + novoNomeRoteiro + " não é válido!");
		}

		// This runs after the format check, so an invalid name fails on format first even when it
		// equals the current one.
		if(roteiro.getNome().equals(novoNomeRoteiro)) {
			logger.warning("ERRO: Não foi possível renomear o roteiro <" + roteiro.getNome() + ">. O novo nome é igual ao anterior!");
			throw new RoteiroException("O documento já possui este nome!");
		}

		// The duplicate check uses the document's current edition and year, so the same name is
		// accepted under another edition or year.
		if (existeRoteiroNoBanco(novoNomeRoteiro, roteiro.getTipo(), roteiro.getOrigem(), roteiro.getNumEdicao(), roteiro.getAnoEdicao())) {
			throw new RoteiroException("Já existe um documento PRÉ-OPERACIONAL cadastrado com este nome!");
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<String> getProcedimentosValidos(Usuario usuario, Integer idRoteiro) throws RoteiroException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		// Returns the names of procedures for this origin and type that the document does not use
		// yet, sorted alphabetically. Because remove drops only the first match, a name the query
		// returns twice is still listed once.
		List<String> nomesDosProcedimentos = em.createNamedQuery("nomesDosProcedimentos").
			setParameter("origem", roteiro.getOrigem()).
			setParameter("estado", roteiro.getTipo().name()).
			getResultList();
		for (Procedimento procedimento : roteiro.getProcedimentos()) {
			if (nomesDosProcedimentos.contains(procedimento.getNome()))
				nomesDosProcedimentos.remove(procedimento.getNome());
		}
		Collections.sort(nomesDosProcedimentos);
		return nomesDosProcedimentos;
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	protected int getNextId() {
		return GeradorID.getInstancia().getId();
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void criaIdsTemp(Roteiro roteiro) {
		// Sets fresh temporary ids on procedures, actions, their subactions and those subactions'
		// parameters, and on interventions. Levels below subactions are not visited.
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

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Acao getAcaoById(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao)
	throws AcaoException, ProcedimentoException, RoteiroException {
		// Searches only the procedure's top-level actions. Actions without an id are skipped.
		for (Acao acao : getProcedimentoById(usuario, idRoteiro, idProcedimento).getAcoes()) {
			if (acao.getId() != null && acao.getId().equals(idAcao)) {
				return acao;
			}
		}
		throw new AcaoException("Ação não cadastrada!");
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public TemplateDeAcao getTemplateDeAcaoById(Usuario usuario, Integer id) throws ProcedimentoException {

		Query query = em.createQuery("select t from TemplateDeAcao t where t.id = :id").setParameter("id", id);
		List templates = query.getResultList();

		// Throws ProcedimentoException both when no template has this id and when more than one
		// does.
		if (templates.isEmpty()) {
			throw new ProcedimentoException("TemplateDeAcao não cadastrado!");
		}

		if (templates.size() > 1) {
			throw new ProcedimentoException("Mais de um templateDeAcao cadastrado para o id " + id + "!");
		}
		return (TemplateDeAcao)templates.get(0);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer aplicarCorrecaoAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento,
		CorrecaoDiff correcaoDiff) throws RoteiroException, ProcedimentoException, AcaoException {
		// The action is cloned and given fresh temporary ids, so the action it came from, which
		// belongs to the compared document, is left unchanged. This returns the inserted action's
		// id for INSERIR. It returns -1 after REMOVER, and for any other status, where nothing is
		// changed.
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

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer aplicarCorrecaoSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao,
		CorrecaoDiff correcaoDiff) throws RoteiroException, ProcedimentoException, AcaoException {
		// Same rules as aplicarCorrecaoAcao, applied one level down, to the subactions of idAcao.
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

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idTemplate,
	String valoresDosParametros)
	throws RoteiroException, ProcedimentoException,AcaoException {
		// Integer.MAX_VALUE is passed as the position to mean the end of the procedure.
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
		// Inserting at the reference action's own position puts the new action before it.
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

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private List<Integer> inserirAcoesDeProcedimento(Usuario usuario, Integer idRoteiro, Integer idProcedimento,
		Integer idAcaoReferencia, Integer idProcComAcoesAImportar, int pos) throws RoteiroException, ProcedimentoException {

		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Procedimento procComAcoesAImportar = statelessRoteiro.getProcedimentoById(idProcComAcoesAImportar);
		Procedimento proc = getProcedimentoById(usuario, idRoteiro, idProcedimento);

		logger.info("Importando " + procComAcoesAImportar.getAcoes().size());

		// The actions are copied before sorting, so the source procedure's collection is never
		// reordered. They are sorted by their natural ordering.
		List<Acao> acoesAImportar = new ArrayList<Acao>(procComAcoesAImportar.getAcoes());
		List<Integer> idAcoesInseridas = new LinkedList<Integer>();
		Collections.sort(acoesAImportar);
		// Clones take consecutive positions starting at pos. Example: pos 4 and three actions
		// gives positions 4, 5 and 6. The ids are returned in that same order.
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
		// Starting one past the reference puts the imports right after it. Example: a reference at
		// 5 makes the first imported action 6.
		pos++;
		return inserirAcoesDeProcedimento(usuario, idRoteiro, idProcedimento, idAcaoReferencia, idProcComAcoesAImportar,
			pos);
	}


}
