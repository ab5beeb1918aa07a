package rtm.roteiro;
import java.util.Collection;
import java.util.Date;
import java.util.Set;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import oracle.j2ee.ejb.StatelessDeployment;
import rtm.diff.CorrecaoDiff;
import rtm.diff.StatusCorrecaoDiffEnum;
import rtm.facade.exception.RTMException;
import rtm.login.Usuario;
import rtm.roteiro.exception.AcaoException;
import rtm.roteiro.exception.IntervencaoException;
import rtm.roteiro.exception.ProcedimentoException;
import rtm.roteiro.exception.RoteiroException;
import rtm.util.FormatadorDeDatas;
import rtm.util.LoggingUtils;
import rtm.util.StringUtils;

/**
 * Stateless remote bean that edits roteiros. Every method here is marked NOT_SUPPORTED, so none of
 * them runs inside a container transaction.
 */
@Stateless(name = "rtm/StatelessEditorRoteiroManager")
@StatelessDeployment
(
	 transactionTimeout = 300
)
@Remote(value =
{
	EditorRoteiroManager.class
})
public class StatelessEditorRoteiroManager implements EditorRoteiroManager
{
	// Injected manager, used here to load the procedure being copied in by a diff correction.
	@EJB
	private RoteiroManager statelessRoteiro;
	private static Logger logger = Logger.getLogger(StatelessEditorRoteiroManager.class.getName());

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	protected void inserirIntervencaoEmSetDeIntervencoesDeRoteiros(Set<Intervencao> intervencoes, Intervencao intervencao, int pos)
	{
		int numeroDeIntervencoes = intervencoes.size();

		// Integer.MAX_VALUE means "append": the new one takes position size(), one past the last
		// 0-based position. Any other pos is inserted in place.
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

		// The add must come after the shift loop. Otherwise the new intervention would also match
		// ">= pos" and be pushed one slot down. Example: positions 0,1,2 with insert at 1 makes
		// the old 1 and 2 into 2 and 3, and the new one keeps 1.
		intervencoes.add(intervencao);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer aplicarCorrecaoProcedimento(Usuario usuario, Integer idRoteiro, CorrecaoDiff correcaoDiff) throws RTMException
	{
		// Algoritmo para inserir ou remover um procedimento inteiro do roteiro
		
		if (correcaoDiff.getStatus() == StatusCorrecaoDiffEnum.INSERIR)
		{
			// criar o procedimento que vai ser inserido
			Procedimento procCorreto = statelessRoteiro.getProcedimentoById(correcaoDiff.getIdComparado());
			// The procedure comes from the compared roteiro. It is cloned so that inserting it
			// does not move the original object into this roteiro.
			Procedimento procClonado = (Procedimento)procCorreto.clone();
			// This is called on the clone before it is inserted, so the copy does not keep the ids
			// of the procedure it came from.
			procClonado.generateIdTemps();
			return inserirProcedimento(usuario, idRoteiro, procClonado, correcaoDiff.getPosComparado());
		}
		
		if (correcaoDiff.getStatus() == StatusCorrecaoDiffEnum.REMOVER)
		{
			removerProcedimentoDoRoteiro(usuario, idRoteiro, correcaoDiff.getIdBase());
		}
		
		// -1 is returned for REMOVER and for any other status. Only INSERIR yields the position
		// from inserirProcedimento.
		return -1;
	}
	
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
			// The removed procedure's own position has no entry left, so a null here is expected
			// and skipped.
			if (procASerModificado != null)
			{
				procASerModificado.setPosicao(cont - 1);
			}
		}
	}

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

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void removerProcedimentoDoRoteiro(Usuario usuario, Integer idRoteiro, String nomeProcedimento) throws RoteiroException, ProcedimentoException
	{
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Integer idProcedimento = -1;

		// The loop does not stop at the first match. If several procedures share the name, the
		// last one's id is used. -1 marks "not found".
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

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarNomeProcedimento(Usuario usuario, Integer idRoteiro, String nomeProcedimentoRef, String novoNomeProcedimento) throws RoteiroException, ProcedimentoException
	{
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		// The new name is checked before the procedure is looked up. An invalid or duplicate name
		// fails even when nomeProcedimentoRef does not exist. Renaming to the current name also
		// fails, because that name is already in the list.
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
		// Validity is checked before uniqueness, so an invalid name is reported as invalid even if
		// it also exists.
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

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarOrgaoIntervencao(Usuario usuario, Integer idRoteiro, Integer idIntervencao, String novoValor) throws RoteiroException, IntervencaoException
	{
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Intervencao intervencao = getIntervencaoById(usuario, idRoteiro, idIntervencao);
		// The change text is built before the setter so it captures the old value. It is recorded
		// only while the roteiro is in execution.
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

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarDatasIntervencao(Usuario usuario, Integer idRoteiro, Integer idIntervencao, String dataInicioStr, String dataFimStr) throws RoteiroException, IntervencaoException
	{
        Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Intervencao intervencao = getIntervencaoById(usuario, idRoteiro, idIntervencao);
		
		Date dataInicio = FormatadorDeDatas.getInstancia().getData(dataInicioStr);
		Date dataFim = FormatadorDeDatas.getInstancia().getData(dataFimStr);
		// The period text is built from the old dates before any validation or assignment.
		String alteracao = getAlteracao("Período da Intervenção", StringUtils.formataPeriodo(intervencao.getDataInicio(), intervencao.getDataFim()), StringUtils.formataPeriodo(dataInicio, dataFim));

		// All three checks run before either date is set, so a failure leaves both dates
		// unchanged. Equal start and end dates are accepted because after() is strict.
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
		
		// Both dates are set together only after the checks pass.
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
		// The trace brackets the lookup and the change so each step is logged with its timing
		// label.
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
		// Integer.MAX_VALUE appends the sub-action at the end of the list, and true asks for its
		// type to be set.
		return inserirSubAcao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro, idTemplateDeAcao, parametros, Integer.MAX_VALUE, true);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, String responsavel, String texto) throws RoteiroException, ProcedimentoException, AcaoException
	{
		return inserirSubAcao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro, responsavel, texto, Integer.MAX_VALUE, true);
	}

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
		// The roteiro's origem is passed along with the parent's sub-action set. The id returned
		// is the one on subAcao after the insert.
		inserirAcaoEmSetDeAcoes(acao.getSubAcoes(), subAcao, pos, roteiro.getOrigem(), definirTipoDaSubAcao);
		return subAcao.getId();
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private Integer inserirSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, String responsavel, String texto, Integer pos, boolean definirTipoDaSubAcao) throws RoteiroException, ProcedimentoException, AcaoException
	{
		// The roteiro lookup runs first so an unknown roteiro fails before criarAcao builds
		// anything. Its result is not used here.
		getRoteiroById(usuario, idRoteiro);
		Acao subAcao = criarAcao(usuario, responsavel, texto);
		return inserirSubAcao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro, subAcao, pos, definirTipoDaSubAcao);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer getNumeroDeSubAcoes(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro) throws RoteiroException, ProcedimentoException, AcaoException
	{
		// The roteiro lookup runs only for its failure when the roteiro is unknown. The count
		// comes from the action.
		getRoteiroById(usuario, idRoteiro);
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro);
		return acao.getSubAcoes().size();
	}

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

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private Acao getSubAcaoById(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao) throws AcaoException, ProcedimentoException, RoteiroException
	{
		for (Acao subAcao : getAcaoById(usuario, idRoteiro, idProcedimento, idAcao).getSubAcoes())
		{
			// Sub-actions whose id is still null are skipped, so they can never be found by id
			// here.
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
		// Parameters are validated against the template before anything is cleared. Invalid input
		// leaves the old parameters in place.
		checkSeParametrosDeAcaoSaoValidos(subAcao.getTemplate(), valoresDosParametros);
		// The old parameters are registered for removal before clear() drops them from the action.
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
		// Validation comes first, then the old parameters are registered for removal, then the
		// list is replaced. The order is the same as in alterarSubAcao.
		checkSeParametrosDeAcaoSaoValidos(acao.getTemplate(), valoresDosParametros);
		addParametroASerRemovido(roteiro, acao.getParametros());
		acao.getParametros().clear();
		acao.getParametros().addAll(criarParametros(valoresDosParametros));
		return acao.getId();
	}
}
