package rtm.roteiro;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import oracle.j2ee.ejb.StatelessDeployment;
import rtm.auditoria.ElementoExpressao;
import rtm.auditoria.LogDeExecucao;
import rtm.auditoria.TemplateDeAuditoria;
import rtm.auditoria.exception.TemplateDeAuditoriaException;
import rtm.facade.exception.RTMException;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.roteiro.exception.AcaoException;
import rtm.roteiro.exception.IntervencaoException;
import rtm.roteiro.exception.ProcedimentoException;
import rtm.roteiro.exception.RoteiroException;
import rtm.template.TemplateDeAcaoManager;
import rtm.util.RoteiroPatternUtil;
import rtm.util.StringUtils;
import rtm.util.cache.CacheEdicao;
import rtm.util.web.TabelaWiki;

/**
 * Editor operations on a roteiro held in CacheEdicao. Most methods are NOT_SUPPORTED and run
 * outside a transaction. Objects to delete are queued in the cache for commit instead of being
 * removed at once.
 */
@Stateless(name = "rtm/StatelessEditorRoteiroManager")
@StatelessDeployment(transactionTimeout = 300)
@Remote(EditorRoteiroManager.class)
public class StatelessEditorRoteiroManager implements EditorRoteiroManager{

	@EJB private RoteiroManager statelessRoteiro;
	@EJB private TemplateDeAcaoManager templateManager;
	private static Logger logger = Logger.getLogger(StatelessEditorRoteiroManager.class.getName());
	private CacheEdicao cache = CacheEdicao.getInstancia();
	
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public boolean acaoPossuiAnotacao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro) throws RoteiroException, ProcedimentoException, AcaoException {
		// This lookup only checks that the procedure exists in the roteiro. It throws
		// ProcedimentoException otherwise, and its result is not used.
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
		// Non-null text is trimmed, and null is stored as null.
		acao.setObservacao(observacao != null ? observacao.trim() : observacao);
		// The changed roteiro is written back to the edit cache.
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
	
	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<LogDeExecucao> getRegistrosHorarioAcao(Usuario usuario, Integer idRoteiro, Integer idAcao) throws RoteiroException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Acao acao = roteiro.getAcaoById(idAcao);
		// An unknown action yields an empty list instead of an exception, unlike the other lookups
		// here.
		if(acao == null) {
			return Collections.emptyList();
		}
		return acao.getRegistrosDeHorario();
	}
	
	/**
	 * Shared by the action and sub-action append operations.
	 */
	private void acrescentarTextoNoCampoObservacao(Acao acao, String texto) {
		// The text is appended to the current observation, then the whole result is passed through
		// StringUtils.formata.
		acao.setObservacao(StringUtils.formata(StringUtils.append(acao.getObservacao(), texto)));
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarTipoDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, TipoAcaoEnum tipo) throws AcaoException, ProcedimentoException, RoteiroException {
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);
		// The permission check comes before setTipo, so a refusal leaves the type unchanged.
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
		// The syntax is checked before the action lookup, so invalid content changes nothing.
		TabelaWiki.checkSintaxe(conteudo);
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro);
		Tabela tabela = acao.getTabela();
		if(tabela == null) {
			tabela = new Tabela();
			acao.setTabela(tabela);
		}
		tabela.setConteudo(conteudo);
		// Writing content clears any pending removal flag on the table.
		tabela.setSerahRemovida(false);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void removerAuditoriaTabelaDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro) throws AcaoException, ProcedimentoException, RoteiroException {
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro);
		Tabela tabela = acao.getTabela();
		if(tabela != null) {
			TemplateDeAuditoria expressao = tabela.getExpressaoAuditoria();
			if(expressao != null) {
				// The template is queued for removal at commit before it is detached, because
				// after setExpressaoAuditoria(null) it can no longer be reached from the table.
				cache.putTemplateDeAuditoriaASerRemovidoNoCommit(idRoteiro, expressao);
				tabela.setExpressaoAuditoria(null);
			}
		}
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarAuditoriaTabelaDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, 
			Integer idAcaoDoRoteiro, String expressaoLogica, Set<ElementoExpressao> elementosExpressao, String equipamentoParaBuscarTempo) 
					throws AcaoException, ProcedimentoException, RoteiroException, TemplateDeAuditoriaException {
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro);
		Tabela tabela = acao.getTabela();
		// With no table on the action, the call does nothing and throws nothing.
		if(tabela != null) {
			TemplateDeAuditoria expressao = tabela.getExpressaoAuditoria();
			if(expressao == null) {
				expressao = new TemplateDeAuditoria(expressaoLogica, equipamentoParaBuscarTempo, elementosExpressao);
				expressao.setIdTemp(getNextId());
				tabela.setExpressaoAuditoria(expressao);
			}else {
				// Validation runs before any field is changed, so an invalid expression leaves the
				// existing template untouched.
				TemplateDeAuditoria.checaTemplateDeAuditoriaEspecificoValido(expressaoLogica, elementosExpressao, equipamentoParaBuscarTempo);
				expressao.setExpressaoLogica(expressaoLogica);
				expressao.setEquipamentoParaBuscarTempo(equipamentoParaBuscarTempo);
				// Existing elements are queued for removal at commit before the set is cleared,
				// because after clear() they can no longer be reached.
				for(ElementoExpressao elemento : expressao.getElementosExpressao()) {
					cache.putElementoExpressaoASerRemovidoNoCommit(idRoteiro, elemento);
				}
				// The element set is refilled in place instead of being replaced by the caller's
				// set.
				expressao.getElementosExpressao().clear();
				expressao.getElementosExpressao().addAll(elementosExpressao);
			}
		}
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void removerTabelaDaAcao(Usuario usuario, Integer id, Integer idProcedimento, Integer idAcaoDoRoteiro) throws RoteiroException, AcaoException, ProcedimentoException {
		Roteiro roteiro = getRoteiroById(usuario, id);
		Acao acao = getAcaoById(usuario, id, idProcedimento, idAcaoDoRoteiro);
		if(acao.getTabela() != null){
			addTabelaASerRemovida(roteiro, acao);
		}
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Procedimento getProcedimentoById(Usuario usuario, Integer idRoteiro, Integer idProcedimento) throws ProcedimentoException, RoteiroException {
		for(Procedimento proc : getRoteiroById(usuario, idRoteiro).getProcedimentos()) {
			// Procedures with a null id are skipped. A null idProcedimento never matches and ends
			// in ProcedimentoException.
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
	
	@Override
	public Integer inserirProcedimento(Usuario usuario, Integer idRoteiro, Integer idProc, String nomeProcedimento) throws RTMException {
		// The fetched procedure is renamed, then cloned, so the clone that gets inserted carries
		// the trimmed name.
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
	 * Rejects a duplicate name before an invalid one, logging a warning either way, then inserts
	 * proc at pos.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private Integer inserirProcedimento(Usuario usuario, Integer idRoteiro, Procedimento proc, int pos) throws RTMException {
		
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Collection<String> nomeProcedimentosExistentes = getNomeDosProcedimentos(usuario, roteiro);
		
		// Names are compared exactly after trimming, so a name differing only in case is not
		// treated as a duplicate.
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
		
		// Temporary ids are generated before insertion, and the id returned below is read only
		// after this step.
		proc.generateIdTemps();
		inserirProcedimentoEmSetDeProcedimentosDeRoteiros(roteiro.getProcedimentos(), proc, pos, roteiro.getOrigem());
		
		return proc.getId();
	}

	@Override
	public Integer importarProcedimento(Usuario usuario, Integer idRoteiro, Integer idProc, String nomeProcedimento, Integer idRoteiroBase, Map<String, String> mapa) throws RTMException {
		Procedimento procCorreto = statelessRoteiro.getProcedimentoById(idProc);
		procCorreto.setNome(nomeProcedimento.trim());
		// This looks up the target roteiro so that an unknown roteiro fails before the clone is
		// built.
		getRoteiroById(usuario, idRoteiro);
		return importarProcedimentoComParametrosEmRoteiro(usuario, idRoteiro, (Procedimento) procCorreto.clone(), idRoteiroBase, Integer.MAX_VALUE, mapa);
	}
	
	/**
	 * Checks for a duplicate and a valid name first, then recovers templates, substitutes
	 * parameters, assigns temporary ids and inserts at pos. Returns the id of the substituted
	 * procedure, not of proc.
	 */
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
		
		// The type of the source roteiro, not the target, decides which substitution is applied to
		// the procedure.
		Roteiro roteiroOriginal = statelessRoteiro.getRoteiroById(idRoteiroComAcoesAImportar);
		
		// Templates are recovered for the target's origin before parameters from mapa are
		// substituted.
		RoteiroPatternUtil.getInstancia().recuperarTemplatesDoProcedimento(templateManager, roteiro.getOrigem(), proc);
		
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
		// Inserting at the reference's own position shifts the reference up by one, so the new
		// procedure ends up right before it.
		int pos = getPosProcedimento(usuario, idRoteiro, idProcedimento);
		return inserirProcedimento(usuario, idRoteiro, proc, pos);
	}
	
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
	 * Sets the position of the new procedure, shifting others as needed, defines its action types
	 * for the given origin, and adds it to the set.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	protected void inserirProcedimentoEmSetDeProcedimentosDeRoteiros(Set<Procedimento> procedimentos, Procedimento procedimento, int pos, Origem origem) {
		
		int numeroDeProcedimentos = procedimentos.size();
		
		// Integer.MAX_VALUE means append: the new procedure takes the current size as its
		// position, e.g. three procedures at 0, 1 and 2 give the new one position 3. Any other
		// value opens a gap by moving every procedure at or after pos up by one, e.g. inserting at
		// 1 among 0, 1, 2 moves the old 1 and 2 to 2 and 3.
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
		// The procedure is added only after the shift loop, so it is not shifted along with the
		// others and keeps the position set above.
		procedimentos.add(procedimento);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirIntervencao(Usuario usuario, Integer idRoteiro) throws RoteiroException {
		Intervencao intervencao = new Intervencao();
		// Integer.MAX_VALUE makes the intervention go at the end.
		return inserirIntervencao(usuario, idRoteiro, intervencao, Integer.MAX_VALUE);
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private Integer inserirIntervencao(Usuario usuario, Integer idRoteiro, Intervencao intervencao, int pos) throws RoteiroException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		// The temporary id is set before insertion, and the id returned below is read after it.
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
}
