/*
 * Exposes the roteiro operations as one object, handing each call to one of eleven managers that
 * the constructor looks up by JNDI name; apart from those references and a logger the facade keeps
 * no state between calls. Most methods pass their arguments through unchanged and return the
 * manager's answer. A few combine steps: remover and commit also drop the roteiro's agendamento;
 * the search methods sort what they get back; the PDF paths load each roteiro without cache and
 * set sync, outdated-comparison, armadilha and anomalia flags before the report manager sees it;
 * the batch agendamento methods record a failed item as an ElementoResultadoOperacao and move on
 * to the next. Every manager field is assigned only in the constructor, so an instance is usable
 * only once that has finished.
 */
package rtm.roteiro;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import rtm.auditoria.ElementoExpressao;
import rtm.auditoria.LocalExecucaoEnum;
import rtm.auditoria.LogDeExecucao;
import rtm.auditoria.OrigemDoTempoEnum;
import rtm.auditoria.TipoLogDeExecucaoEnum;
import rtm.auditoria.exception.LogDeExecucaoException;
import rtm.auditoria.exception.TemplateDeAuditoriaException;
import rtm.diff.CorrecaoDiff;
import rtm.email.Anexo;
import rtm.facade.exception.RTMException;
import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.OrigemNaoEncontradaException;
import rtm.rest.client.RestClientException;
import rtm.roteiro.exception.AcaoException;
import rtm.roteiro.exception.IntervencaoException;
import rtm.roteiro.exception.ProcedimentoException;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.exception.RoteiroOrigemNaoFoiEncontradoException;
import rtm.roteiro.reports.RelatoriosRoteiroManager;
import rtm.roteiro.web.AcaoDecorada;
import rtm.roteiro.web.ElementoAtualizacaoAcao;
import rtm.roteiro.web.ElementoProcedimentoResultadoDeBusca;
import rtm.roteiro.web.ElementoResultadoOperacao;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.roteiro.web.ProcedimentoDecorado;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.template.exception.TemplateException;
import rtm.util.FileUtil;
import rtm.util.OrdenadorDeRoteiros;
import rtm.util.exception.ErroValidacaoException;
import rtm.util.lock.LockManager;
import rtm.util.web.ElementoResultadoDeBusca;

@SuppressWarnings("unchecked")
public class FacadeRoteiro {

	/**
	 * Manager for stored roteiros: reads by id, searches, equipment and subestacao lists, removal,
	 * execution finishing and the agendamento lookups below all go through it; unlike the editor
	 * manager, most of its calls here take no Usuario.
	 */
	private RoteiroManager statelessRoteiro;

	/**
	 * Used only by the two aprovar overloads and roteiroFoiAprovado.
	 */
	private AprovadorRoteiroManager statelessAprovadorRoteiro;
	/**
	 * Used only by salvarComoComParametros.
	 */
	private SalvarComoRoteiroManager statelessSalvarComoRoteiro;
	/**
	 * Handles the state moves of a roteiro: obsolete, operacional, removal of operacional state,
	 * the can-operacionalize check and desatualizarRoteiro.
	 */
	private RoteiroOperacionalManager statelessRoteiroOperacional;
	/**
	 * Serves the obsolete versions, addressed either by a pre roteiro id plus a version number or
	 * by the obsolete roteiro's own id.
	 */
	private RoteiroObsoletoManager statelessRoteiroObsoleto;
	/**
	 * Editor manager; almost every editing call goes here with the Usuario first, and its
	 * getRoteiroDecoradoById takes the lock flag chosen by the private getRoteiroEmEdicao.
	 */
	private EditorRoteiroManager statelessEditorRoteiroManager;
	/**
	 * Used only by unlockAll.
	 */
	private LockManager statelessLockManager;
	/**
	 * Builds diff views and answers the sync and outdated-comparison questions that
	 * configuraRoteiroParaGerarPDF asks through roteiroEstahSincronizado and
	 * roteiroComparadoEstaDesatualizado.
	 */
	private RoteiroDiffManager statelessRoteiroDiffManager;
	
	/**
	 * Receives roteiros already loaded and flagged by this class and writes PDF or RTF output to
	 * the given file name, using the jasper and image directories passed through.
	 */
	private RelatoriosRoteiroManager statelessRelatoriosManager;
	
	/**
	 * Used only for the list of committed roteiros in edicao and for cancelling the edit of such a
	 * roteiro.
	 */
	private RoteiroEmEdicaoManager statelessRoteiroEmEdicaoManager; 
	
	/**
	 * Stores agendamentos keyed by a Roteiro entity, which is why callers here fetch the Roteiro
	 * through statelessRoteiro before asking it anything.
	 */
	private AgendamentoRoteiroManager statelessAgendamentoRoteiroManager; 

	/**
	 * Written to by configuraRoteiroParaGerarPDF when it receives an unusable roteiro, and by
	 * logar.
	 */
	private Logger logger = Logger.getLogger(FacadeRoteiro.class.getName());

	@SuppressWarnings("unchecked")
	public FacadeRoteiro(InitialContext ctx) throws NamingException {
		// Each name must be bound in ctx. A missing binding throws NamingException, and a bound
		// object of another type fails its cast with ClassCastException. Both end the constructor,
		// so no half-built facade is ever returned.
		statelessRoteiro = (RoteiroManager)ctx.lookup("rtm/StatelessRoteiroManager");
		statelessAprovadorRoteiro = (AprovadorRoteiroManager)ctx.lookup("rtm/StatelessAprovadorRoteiroManager");
		statelessSalvarComoRoteiro = (SalvarComoRoteiroManager)ctx.lookup("rtm/StatelessSalvarComoRoteiroManager");
		statelessRoteiroOperacional = (RoteiroOperacionalManager)ctx.lookup("rtm/StatelessRoteiroOperacionalManager");
		statelessRoteiroObsoleto = (RoteiroObsoletoManager)ctx.lookup("rtm/StatelessRoteiroObsoletoManager");
		statelessLockManager = (LockManager)ctx.lookup("rtm/StatelessLockManager");
		statelessRoteiroDiffManager = (RoteiroDiffManager)ctx.lookup("rtm/StatelessRoteiroDiffManager");
		statelessRelatoriosManager = (RelatoriosRoteiroManager)ctx.lookup("rtm/StatelessRelatoriosManager");
		statelessRoteiroEmEdicaoManager = (RoteiroEmEdicaoManager)ctx.lookup("rtm/StatelessRoteiroEmEdicaoManager");
		statelessEditorRoteiroManager = (EditorRoteiroManager)ctx.lookup("rtm/StatelessEditorRoteiroManager");
		statelessAgendamentoRoteiroManager = (AgendamentoRoteiroManager)ctx.lookup("rtm/StatelessAgendamentoRoteiroManager");
	}


	public void unlockAll() {
		// Only call that touches the lock manager; it releases locks in bulk rather than per
		// roteiro or per user.
		statelessLockManager.unlockAll();
	}
	
	@SuppressWarnings("unchecked")
	public String getVersaoTextualRoteiroDoBanco(Integer id) throws RoteiroException {
		// Reads the stored roteiro's text form without a user, unlike
		// getVersaoTextualRoteiroEmEdicao, which asks the editor with a Usuario, and
		// getVersaoTextualRoteiroObsoleto, which also needs a version number.
		return statelessRoteiro.getVersaoTextual(id);
	}
	
	public Integer criarRoteiro(Usuario usuario, String nomeRoteiro, TipoRoteiroEnum tipoRoteiro, boolean ehParaVerificarNome, Origem origem) throws RoteiroException, LoginException, OrigemException {
		// The returned Integer is the editor's id for the created roteiro; ehParaVerificarNome is
		// passed through as is, so whether the name gets checked is up to the editor.
		return statelessEditorRoteiroManager.criar(usuario, nomeRoteiro, tipoRoteiro, ehParaVerificarNome, origem);
	}
	
	public Integer criarRoteiroAPartirDe(Usuario usuario, Integer idRoteiroOrigem, TipoRoteiroEnum tipoRoteiro, Origem origem) throws RoteiroException, LoginException, OrigemException {
		// Of the three criar-from-source variants, this one lets the editor pick the name, the
		// four-argument overload below supplies one, and criarRoteiroAPartirDeEOperacionalizar
		// asks for operacionalization in the same editor call.
		return statelessEditorRoteiroManager.criarAPartirDe(usuario, idRoteiroOrigem, tipoRoteiro, origem);
	}
	
	public Integer criarRoteiroAPartirDeEOperacionalizar(Usuario usuario, Integer idRoteiroOrigem, TipoRoteiroEnum tipoRoteiro, Origem origem) throws RoteiroException, LoginException, OrigemException {
		// Creation and operacionalization happen inside one editor call, so the caller never sees
		// the created roteiro in a state between the two steps.
		return statelessEditorRoteiroManager.criarAPartirDeEOperacionalizar(usuario, idRoteiroOrigem, tipoRoteiro, origem);
	}

	@SuppressWarnings("unchecked")
	public Integer criarRoteiroAPartirDe(Usuario usuario, Integer idRoteiroOrigem, String nomeRoteiro, TipoRoteiroEnum tipoRoteiro, Origem origem) throws RoteiroException, LoginException, OrigemException {
		// Same as the overload above except that nomeRoteiro is given; a null name still selects
		// this overload only when its type is stated, since both overloads differ in one
		// parameter.
		return statelessEditorRoteiroManager.criarAPartirDe(usuario, idRoteiroOrigem, nomeRoteiro, tipoRoteiro, origem);
	}

	@SuppressWarnings("unchecked")
	public void alterarAtencao(Usuario usuario, Integer id, String atencao) throws RoteiroException {
		// This and the alterar methods that follow send (usuario, id, value) to the editor; the
		// roteiro is named by id, and validation and locking of the value are left to the editor.
		statelessEditorRoteiroManager.alterarAtencao(usuario, id, atencao);		
	}

	@SuppressWarnings("unchecked")
	public void alterarSubTipo(Usuario usuario, Integer id, SubTipoEnum subTipo) throws RoteiroException {
		statelessEditorRoteiroManager.alterarSubTipo(usuario, id, subTipo);		
	}

	@SuppressWarnings("unchecked")
	public void alterarTipoIntervencao(Usuario usuario, Integer id, TipoIntervencaoEnum tipoIntervencao) throws RoteiroException {
		statelessEditorRoteiroManager.alterarTipoIntervencao(usuario, id, tipoIntervencao);		
	}

	@SuppressWarnings("unchecked")
	public void alterarDestinatarios(Usuario usuario, Integer id, String referencia) throws RoteiroException {
		statelessEditorRoteiroManager.alterarDestinatarios(usuario, id, referencia);		
	}

	@SuppressWarnings("unchecked")
	public void alterarFinalidade(Usuario usuario, Integer id, String finalidade) throws RoteiroException {
		statelessEditorRoteiroManager.alterarFinalidade(usuario, id, finalidade);		
	}

	@SuppressWarnings("unchecked")
	public void alterarAnomalia(Usuario usuario,Integer id, String anomalia) throws RoteiroException {
		statelessEditorRoteiroManager.alterarAnomalia(usuario, id, anomalia);		
	}
	
	@SuppressWarnings("unchecked")
	public void alterarArmadilha(Usuario usuario,Integer id, String armadilha) throws RoteiroException {
		statelessEditorRoteiroManager.alterarArmadilha(usuario, id, armadilha);		
	}
	
	@SuppressWarnings("unchecked")
	public void alterarTabelaAtencao(Usuario usuario, Integer id, String conteudo) throws RoteiroException {
		// Each alterarTabela method below has a matching removerTabela method that takes no
		// content, for atencao, configuracao, motivo de revisao, anomalia and armadilha.
		statelessEditorRoteiroManager.alterarTabelaAtencao(usuario, id, conteudo);		
	}
	
	@SuppressWarnings("unchecked")
	public void removerTabelaAtencao(Usuario usuario, Integer id) throws RoteiroException {
		statelessEditorRoteiroManager.removerTabelaAtencao(usuario, id);		
	}
	
	@SuppressWarnings("unchecked")
	public void alterarTabelaConfiguracao(Usuario usuario, Integer id, String conteudo) throws RoteiroException {
		statelessEditorRoteiroManager.alterarTabelaConfiguracao(usuario, id, conteudo);		
	}
	
	@SuppressWarnings("unchecked")
	public void removerTabelaConfiguracao(Usuario usuario, Integer id) throws RoteiroException {
		statelessEditorRoteiroManager.removerTabelaConfiguracao(usuario, id);		
	}
	
	@SuppressWarnings("unchecked")
	public void alterarTabelaMotivoRevisao(Usuario usuario, Integer id, String conteudo) throws RoteiroException {
		statelessEditorRoteiroManager.alterarTabelaMotivoRevisao(usuario, id, conteudo);		
	}
	
	@SuppressWarnings("unchecked")
	public void removerTabelaMotivoRevisao(Usuario usuario, Integer id) throws RoteiroException {
		statelessEditorRoteiroManager.removerTabelaMotivoRevisao(usuario, id);		
	}
	
	@SuppressWarnings("unchecked")
	public void alterarTabelaAnomalia(Usuario usuario, Integer id, String conteudo) throws RoteiroException {
		statelessEditorRoteiroManager.alterarTabelaAnomalia(usuario, id, conteudo);		
	}
	
	@SuppressWarnings("unchecked")
	public void removerTabelaAnomalia(Usuario usuario, Integer id) throws RoteiroException {
		statelessEditorRoteiroManager.removerTabelaAnomalia(usuario, id);		
	}
	
	@SuppressWarnings("unchecked")
	public void alterarTabelaArmadilha(Usuario usuario, Integer id, String conteudo) throws RoteiroException {
		statelessEditorRoteiroManager.alterarTabelaArmadilha(usuario, id, conteudo);		
	}
	
	@SuppressWarnings("unchecked")
	public void removerTabelaArmadilha(Usuario usuario, Integer id) throws RoteiroException {
		statelessEditorRoteiroManager.removerTabelaArmadilha(usuario, id);				
	}

	@SuppressWarnings("unchecked")
	public void aplicarCorrecaoAtencao(Usuario usuario, Integer id, CorrecaoDiff correcaoDiff) throws RoteiroException {
		// The aplicarCorrecao methods apply one CorrecaoDiff entry to a single field of the
		// roteiro in edicao; the diff entries come from the getRoteiroDiffParaEdicao views further
		// down.
		statelessEditorRoteiroManager.aplicarCorrecaoAtencao(usuario, id, correcaoDiff);		
	}

	@SuppressWarnings("unchecked")
	public void alterarMotivoRevisao(Usuario usuario, Integer id, String motivoRevisao) throws RoteiroException {
		statelessEditorRoteiroManager.alterarMotivoRevisao(usuario, id, motivoRevisao);		
	}

	@SuppressWarnings("unchecked")
	public void aplicarCorrecaoMotivoRevisao(Usuario usuario, Integer id, CorrecaoDiff correcaoDiff) throws RoteiroException {
		statelessEditorRoteiroManager.aplicarCorrecaoMotivoRevisao(usuario, id, correcaoDiff);		
	}

	@SuppressWarnings("unchecked")
	public void alterarConfiguracao(Usuario usuario, Integer id, String configuracao) throws RoteiroException {
		statelessEditorRoteiroManager.alterarConfiguracao(usuario, id, configuracao);		
	}

	@SuppressWarnings("unchecked")
	public void aplicarCorrecaoConfiguracao(Usuario usuario, Integer id, CorrecaoDiff correcaoDiff) throws RoteiroException {
		statelessEditorRoteiroManager.aplicarCorrecaoConfiguracao(usuario, id, correcaoDiff);
	}

	@SuppressWarnings("unchecked")
	public String getVersaoTextualRoteiroEmEdicao(Usuario usuario, Integer id) throws RoteiroException {
		// Editor view of the text, keyed by user, so it reflects the edit in progress rather than
		// the stored copy read by getVersaoTextualRoteiroDoBanco.
		return statelessEditorRoteiroManager.getVersaoTextual(usuario, id);
	}

	@SuppressWarnings("unchecked")
	public String getVersaoTextualRoteiroObsoleto(Usuario usuario, Integer idRoteiro, int versao) throws RoteiroException {
		// versao is a primitive int, so callers holding an Integer must unbox it, and a null
		// Integer throws NullPointerException before the manager is reached.
		return statelessRoteiroObsoleto.getVersaoTextualDoObsoleto(usuario, idRoteiro, versao);
	}
	
	@SuppressWarnings("unchecked")
	public void zerarRoteiros() throws RoteiroException {
		// Removes roteiros through the stored-roteiro manager with no Usuario argument, so no
		// per-user check happens in this method.
		statelessRoteiro.removerTodos();
	}
	
	@SuppressWarnings("unchecked")
	public Integer inserirProcedimento(Usuario usuario, Integer id, String nomeProcedimento, Integer idRoteiroBase) throws RTMException {
		// Returns the Integer the editor hands back for the inserted procedimento, matched by its
		// name.
		return statelessEditorRoteiroManager.inserirProcedimento(usuario, id, nomeProcedimento);
	}
	
	@SuppressWarnings("unchecked")
	public List<Integer> quebrarProcedimento(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao) throws RTMException{
		// Splits at idAcao and returns the list of ids the editor reports for the resulting
		// procedimentos.
		return statelessEditorRoteiroManager.quebrarProcedimento(usuario, idRoteiro, idProcedimento, idAcao);
	}
	
	@SuppressWarnings("unchecked")
	public Integer inserirIntervencao(Usuario usuario, Integer id) throws RoteiroException {
		// Appends an intervencao; inserirIntervencaoAntesDe places one before a given intervencao
		// instead.
		return statelessEditorRoteiroManager.inserirIntervencao(usuario, id);		
	}

	@SuppressWarnings("unchecked")
	public Integer inserirIntervencaoAntesDe(Usuario usuario, Integer idRoteiro, Integer idIntervencaoReferencia) throws IntervencaoException, RoteiroException {
		return statelessEditorRoteiroManager.inserirIntervencaoAntesDe(usuario, idRoteiro, idIntervencaoReferencia);		
	}

	@SuppressWarnings("unchecked")
	public void removerIntervencaoDoRoteiro(Usuario usuario, Integer idRoteiro, Integer idIntervencao) throws RoteiroException, IntervencaoException {
		// Needs both ids, so the editor can reject an intervencao that belongs to a different
		// roteiro by throwing IntervencaoException.
		statelessEditorRoteiroManager.removerIntervencaoDoRoteiro(usuario, idRoteiro, idIntervencao);		
	}
	
	public void alterarOrgaoIntervencao(Usuario usuario, Integer idRoteiro, Integer idIntervencao, String novoValor) throws RoteiroException, IntervencaoException  {
		// Like the other alterar...Intervencao methods below, the new value is a String handed on
		// unparsed; only alterarDatasIntervencao takes two values, the start and end dates as
		// strings.
		statelessEditorRoteiroManager.alterarOrgaoIntervencao(usuario, idRoteiro, idIntervencao, novoValor);
	}

	public void alterarEquipamentoIntervencao(Usuario usuario, Integer idRoteiro, Integer idIntervencao, String novoValor) throws RoteiroException, IntervencaoException {
		statelessEditorRoteiroManager.alterarEquipamentoIntervencao(usuario, idRoteiro, idIntervencao, novoValor);
	}

	public void alterarReferenciaIntervencao(Usuario usuario, Integer idRoteiro, Integer idIntervencao, String novoValor) throws RoteiroException, IntervencaoException {
		statelessEditorRoteiroManager.alterarReferenciaIntervencao(usuario, idRoteiro, idIntervencao, novoValor);
	}

	public void alterarReferencia(Usuario usuario, Integer idRoteiro, String valorNovo) throws RoteiroException {
		// The facade names alterarReferencia, alterarResponsaveis and alterarPeriodo map onto the
		// editor's ...RoteiroExecucao methods.
		statelessEditorRoteiroManager.alterarReferenciaRoteiroExecucao(usuario, idRoteiro, valorNovo);
	}

	public void alterarResponsaveis(Usuario usuario, Integer idRoteiro, String valorNovo) throws RoteiroException {
		statelessEditorRoteiroManager.alterarResponsaveisRoteiroExecucao(usuario, idRoteiro, valorNovo);
	}

	public void alterarPeriodo(Usuario usuario, Integer idRoteiro, String novaDataInicial, String novaDataFinal) throws RoteiroException {
		// Both dates arrive as strings and are handed on unparsed, so format checks and
		// start-before-end rules belong to the editor.
		statelessEditorRoteiroManager.alterarPeriodoRoteiroExecucao(usuario, idRoteiro, novaDataInicial, novaDataFinal);
	}

	public void alterarPrincipalIntervencao(Usuario usuario, Integer idRoteiro, Integer idIntervencao, String novoValor) throws RoteiroException, IntervencaoException {
		statelessEditorRoteiroManager.alterarPrincipalIntervencao(usuario, idRoteiro, idIntervencao, novoValor);
	}

	public void alterarDescricaoServicosIntervencao(Usuario usuario, Integer idRoteiro, Integer idIntervencao, String novoValor) throws RoteiroException, IntervencaoException {
		statelessEditorRoteiroManager.alterarDescricaoServicosIntervencao(usuario, idRoteiro, idIntervencao, novoValor);
	}

	public void alterarSubstitutoIntervencao(Usuario usuario, Integer idRoteiro, Integer idIntervencao, String novoValor) throws RoteiroException, IntervencaoException {
		statelessEditorRoteiroManager.alterarSubstitutoIntervencao(usuario, idRoteiro, idIntervencao, novoValor);
	}

	public void alterarDatasIntervencao(Usuario usuario, Integer idRoteiro, Integer idIntervencao, String dataInicioStr, String dataFimStr) throws RoteiroException, IntervencaoException {
		statelessEditorRoteiroManager.alterarDatasIntervencao(usuario, idRoteiro, idIntervencao, dataInicioStr, dataFimStr);
	}

	@SuppressWarnings("unchecked")
	public Integer inserirProcedimentoAntesDe(Usuario usuario, Integer id, String nomeProcedimento, Integer idProcedimentoReferencia) throws RTMException {
		// Inserts a new, empty-by-name procedimento ahead of idProcedimentoReferencia and returns
		// the editor's id for it.
		return statelessEditorRoteiroManager.inserirProcedimentoAntesDe(usuario, id, nomeProcedimento, idProcedimentoReferencia);		
	}

	public Integer inserirProcedimentoAntesDe(Usuario usuario, Integer idRoteiro, Procedimento procedimentoAAdicionar, Integer idProcedimentoReferencia, String novoNome) throws RTMException {
		return statelessEditorRoteiroManager.inserirProcedimentoAntesDe(usuario, idRoteiro, novoNome, idProcedimentoReferencia);
	}
	
	public Integer importarProcedimentoAntesDe(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idProcedimentoReferencia, String novoNome, Integer idRoteiroBase, Map<String, String> mapa) throws RTMException {
		// Unlike the inserir variants, importar copies an existing procedimento from idRoteiroBase
		// and also sends mapa, a String-to-String map, to the editor.
		return statelessEditorRoteiroManager.importarProcedimentoAntesDe(usuario, idRoteiro, idProcedimento, idProcedimentoReferencia, novoNome, idRoteiroBase, mapa);
	}

	@SuppressWarnings("unchecked")
	public Integer inserirProcedimento(Usuario usuario, Integer id, Integer idProc, String nomeProcedimento, Integer idRoteiroBase) throws RTMException {
		// Variant that also passes idProc, the procedimento to copy, to the editor.
		return statelessEditorRoteiroManager.inserirProcedimento(usuario, id, idProc, nomeProcedimento);		
	}
	
	@SuppressWarnings("unchecked")
	public Integer aplicarCorrecaoProcedimento(Usuario usuario, Integer id, CorrecaoDiff correcaoDiff) throws RTMException {
		// Returns the Integer the editor reports after applying the correction to a procedimento.
		return statelessEditorRoteiroManager.aplicarCorrecaoProcedimento(usuario, id, correcaoDiff);		
	}

	@SuppressWarnings("unchecked")
	public Integer aplicarCorrecaoAcao(Usuario usuario, Integer id, Integer idProc, CorrecaoDiff correcaoDiff) throws RoteiroException, ProcedimentoException, AcaoException {
		// Actions are addressed by roteiro id then procedimento id; a correction for a subacao
		// uses aplicarCorrecaoSubAcao, which adds the acao id.
		return statelessEditorRoteiroManager.aplicarCorrecaoAcao(usuario, id, idProc, correcaoDiff);		
	}

	@SuppressWarnings("unchecked")
	public Integer aplicarCorrecaoSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, CorrecaoDiff correcaoDiff) throws RoteiroException, ProcedimentoException, AcaoException {
		return statelessEditorRoteiroManager.aplicarCorrecaoSubAcao(usuario, idRoteiro, idProcedimento, idAcao, correcaoDiff);		
	}

	@SuppressWarnings("unchecked")
	public Integer inserirAcao(Usuario usuario, Integer id, Integer idProcedimento, Integer idTemplate, String parametros) throws RoteiroException, ProcedimentoException, AcaoException {
		// Template-based insert: idTemplate picks the action template and parametros carries its
		// values as one string. A literal null as the fourth argument makes the call ambiguous
		// against the responsavel/texto overload, so callers must cast it.
		return statelessEditorRoteiroManager.inserirAcao(usuario, id, idProcedimento, idTemplate, parametros);		
	}

	@SuppressWarnings("unchecked")
	public Integer inserirAcao(Usuario usuario, Integer id, Integer idProcedimento, String responsavel, String texto) throws RoteiroException, ProcedimentoException, AcaoException {
		// Free-text insert: responsavel and texto describe the action directly, with no template.
		return statelessEditorRoteiroManager.inserirAcao(usuario, id, idProcedimento, responsavel, texto);		
	}

	@SuppressWarnings("unchecked")
	public Integer substituirAcao(Usuario usuario, Integer id, Integer idProcedimento, Integer idAcaoASubstituir, Integer idTemplate, String parametros) throws RoteiroException, ProcedimentoException, AcaoException {
		// Replaces idAcaoASubstituir with a new action built from idTemplate and parametros, and
		// returns the editor's result.
		return statelessEditorRoteiroManager.substituirAcao(usuario, id, idProcedimento, idAcaoASubstituir, idTemplate, parametros);		
	}

	@SuppressWarnings("unchecked")
	public void removerProcedimentoDoRoteiro(Usuario usuario, Integer id, Integer idProcedimento) throws RoteiroException, ProcedimentoException {
		// Removes by procedimento id; the overload below removes by name, and a literal null third
		// argument needs a cast to choose between them.
		statelessEditorRoteiroManager.removerProcedimentoDoRoteiro(usuario, id, idProcedimento);		
	}

	@SuppressWarnings("unchecked")
	public void removerProcedimentoDoRoteiro(Usuario usuario, Integer id, String nomeProcedimento) throws RoteiroException, ProcedimentoException {
		statelessEditorRoteiroManager.removerProcedimentoDoRoteiro(usuario, id, nomeProcedimento);		
	}

	@SuppressWarnings("unchecked")
	public Integer alterarParametrosDaAcao(Usuario usuario, Integer id, Integer idProcedimento, Integer idAcao, String parametros) throws RoteiroException, ProcedimentoException, AcaoException {
		// This and the alterar methods below return the Integer the editor gives back after
		// changing one field of one action.
		return statelessEditorRoteiroManager.alterarParametrosDaAcao(usuario, id, idProcedimento, idAcao, parametros);		
	}

	@SuppressWarnings("unchecked")
	public Integer alterarTextoDaAcao(Usuario usuario, Integer id, Integer idProcedimento, Integer idAcao, String texto) throws RoteiroException, ProcedimentoException, AcaoException {
		return statelessEditorRoteiroManager.alterarTextoDaAcao(usuario, id, idProcedimento, idAcao, texto);		
	}

	@SuppressWarnings("unchecked")
	public Integer alterarTextoDaSubAcao(Usuario usuario, Integer id, Integer idProcedimento, Integer idAcao, Integer idSubacao, String texto) throws RoteiroException, ProcedimentoException, AcaoException {
		return statelessEditorRoteiroManager.alterarTextoDaSubAcao(usuario, id, idProcedimento, idAcao, idSubacao, texto);		
	}

	@SuppressWarnings("unchecked")
	public Integer alterarResponsavelPelaAcao(Usuario usuario, Integer id, Integer idProcedimento, Integer idAcao, String responsavel) throws RoteiroException, ProcedimentoException, AcaoException {
		return statelessEditorRoteiroManager.alterarResponsavelPelaAcao(usuario, id, idProcedimento, idAcao, responsavel);		
	}

	@SuppressWarnings("unchecked")
	public void remover(Usuario usuario, Integer id) throws RoteiroException {
		// The roteiro and its agendamento are both read before the roteiro is removed, so the
		// agendamento lookup never runs against a roteiro already gone. If getRoteiroById throws,
		// nothing is removed.
		Roteiro roteiro = statelessRoteiro.getRoteiroById(id);
		Agendamento agendamento = statelessAgendamentoRoteiroManager.getAgendamentoByRoteiro(roteiro);
		statelessRoteiro.remover(usuario, id);
		if (agendamento != null){
			// The agendamento is removed only when one was found and only after the roteiro
			// removal returned without throwing; if removal of the roteiro throws, the agendamento
			// stays.
			statelessAgendamentoRoteiroManager.remover(agendamento.getId());
		}
	}

	@SuppressWarnings("unchecked")
	public void removerAcao(Usuario usuario, Integer id, Integer idProcedimento, Integer idAcao) throws RoteiroException, ProcedimentoException, AcaoException {
		statelessEditorRoteiroManager.removerAcao(usuario, id, idProcedimento, idAcao);		
	}

	@SuppressWarnings("unchecked")
	public Integer removerVariasAcoes(Usuario usuario, Integer idRoteiro, Integer idProcedimento, List<Integer> idsDasAcoesARemover) throws RoteiroException, ProcedimentoException, AcaoException {
		// Removes a set of actions in one editor call and returns its Integer result; an empty
		// list is passed through as is.
		return statelessEditorRoteiroManager.removerVariasAcoes(usuario, idRoteiro, idProcedimento, idsDasAcoesARemover);				
	}

	@SuppressWarnings("unchecked")
	public Integer inserirAcaoAntesDe(Usuario usuario, Integer id, Integer idProcedimento, Integer idAcaoReferencia, Integer idTemplate, String valoresDosParametros) throws RoteiroException, ProcedimentoException, AcaoException {
		// Template-based counterpart of the free-text insert below; both place the new action
		// before idAcaoReferencia in the same procedimento.
		return statelessEditorRoteiroManager.inserirAcaoAntesDe(usuario, id, idProcedimento, idAcaoReferencia, idTemplate, valoresDosParametros);		
	}

	/**
	 * Insere uma Acao texto antes da acao com id = idAcaoReferencia.	 
	 */
	@SuppressWarnings("unchecked")
	public Integer inserirAcaoAntesDe(Usuario usuario, Integer id, Integer idProcedimento, Integer idAcaoReferencia, String responsavel, String texto) throws RoteiroException, ProcedimentoException, AcaoException {
		// Free-text form; the fourth argument is the reference action id, not a template id as in
		// the overload above.
		return statelessEditorRoteiroManager.inserirAcaoAntesDe(usuario, id, idProcedimento, idAcaoReferencia, responsavel, texto);		
	}

	public Integer getNumEdicaoDeRoteiroEmEdicao(Usuario usuario, Integer idRoteiro) throws RoteiroException {
		// Returns the editor's edition number for the roteiro in edicao, read for this user.
		return statelessEditorRoteiroManager.getNumEdicao(usuario, idRoteiro);
	}

	/**
	 * Finaliza o processo de edicao de um Roteiro em EDICAO. 
	 * Salva as alteracoes feitas nesse Roteiro. 
	 */
	@SuppressWarnings("unchecked")
	public Integer commit(Usuario usuario, Integer idRoteiro) throws RoteiroException {
		// The editor's commit decides the id of the saved roteiro; that id, not the incoming
		// idRoteiro, is then used to drop any agendamento.
		Integer idRoteiroSalvo =  statelessEditorRoteiroManager.commit(usuario, idRoteiro);
		// isManual is false, so a saved roteiro with no agendamento is not an error:
		// removerAgendamentoByRoteiroID returns silently instead of throwing.
		removerAgendamentoByRoteiroID(idRoteiroSalvo, false);		
		return idRoteiroSalvo;
	}

	/**
	 * Finaliza o processo de edicao de um Roteiro em EDICAO. 
	 * Salva as alteracoes feitas nesse Roteiro. 
	 */
	@SuppressWarnings("unchecked")
	public Integer commit(Usuario usuario, Integer idRoteiro, TipoRoteiroEnum tipoParaSincronizacao) throws RoteiroException {
		// Same sequence as the two-argument commit, with tipoParaSincronizacao passed so the
		// editor can commit against that type.
		Integer idRoteiroSalvo = statelessEditorRoteiroManager.commit(usuario, idRoteiro, tipoParaSincronizacao);
		removerAgendamentoByRoteiroID(idRoteiroSalvo, false);			
		return idRoteiroSalvo;
	}

	@SuppressWarnings("unchecked")
	public Integer colocarEmEstadoObsoleto(Usuario usuario, Integer idRoteiroOp) throws RoteiroException {
		// Returns the Integer the operational manager reports after moving the operational roteiro
		// to obsolete.
		return statelessRoteiroOperacional.colocarEmEstadoObsoleto(usuario, idRoteiroOp);
	}

	@SuppressWarnings("unchecked")
	public Integer colocarEmEstadoOperacional(Usuario operacionalizador, Integer idRoteiro) throws RoteiroException {
		// Single-roteiro form always sends false as the third argument; the list form below takes
		// search elements and returns one result per element.
		return statelessRoteiroOperacional.colocarEmEstadoOperacional(operacionalizador, idRoteiro, false);
	}

	@SuppressWarnings("unchecked")
	public List<ElementoResultadoOperacao> colocarEmEstadoOperacional(Usuario operacionalizador, List<ElementoResultadoDeBusca> elementosDeBusca) throws RoteiroException {
		return statelessRoteiroOperacional.colocarEmEstadoOperacional(operacionalizador, elementosDeBusca);
	}
	
	public void retirarEstadoOperacional(Usuario usuario, Integer idRoteiro) throws RoteiroException {
		// Removes the operational state through the operational manager; no agendamento is touched
		// here.
		statelessRoteiroOperacional.retirarEstadoOperacional(usuario, idRoteiro);
	}

	@SuppressWarnings("unchecked")
	public void aprovar(Usuario aprovador, Integer idRoteiro) throws RoteiroException {
		// Single approval throws on failure, while the list form below returns one
		// ElementoResultadoOperacao per element.
		statelessAprovadorRoteiro.aprovar(aprovador, idRoteiro);
	}

	@SuppressWarnings("unchecked")
	public List<ElementoResultadoOperacao> aprovar(Usuario aprovador, List<ElementoResultadoDeBusca> elementos) throws RoteiroException  {
		return statelessAprovadorRoteiro.aprovar(aprovador, elementos);
	}

	@SuppressWarnings("unchecked")
	public boolean roteiroFoiAprovado(Integer idRoteiro) throws RoteiroException {
		// Answers from the approval manager, not from the stored roteiro's signatures.
		return statelessAprovadorRoteiro.roteiroFoiAprovado(idRoteiro);
	}

	
	/**
	 * Recupera o usuario que ASSINOU o roteiro.
	 */
	@SuppressWarnings("unchecked")
	public String getNomeAssinaturaRoteiro(Usuario usuario, Integer idRoteiro, TipoAssinaturaEnum tipoAssinatura) throws RoteiroException{
		// Reads the signer of the stored roteiro; the usuario argument is not part of this lookup,
		// while the EmEdicao variant below asks the editor with usuario.
		return statelessRoteiro.getNomeAssinaturaRoteiro(idRoteiro, tipoAssinatura);
	}
	
	/**
	 * Recupera o usuario que ASSINOU o roteiro.
	 */
	@SuppressWarnings("unchecked")
	public String getNomeAssinaturaRoteiroEmEdicao(Usuario usuario, Integer idRoteiro, TipoAssinaturaEnum tipoAssinatura) throws RoteiroException{
		// Reads from the copy in edicao, so an unsigned draft can differ from the stored roteiro.
		return statelessEditorRoteiroManager.getNomeAssinatura(usuario, idRoteiro, tipoAssinatura);
	}

	/**
	 * Recupera a Data em que foi ASSINADO.
	 */
	@SuppressWarnings("unchecked")
	public Date getDataAssinaturaRoteiro(Usuario usuario, Integer idRoteiro, TipoAssinaturaEnum tipoAssinatura) throws RoteiroException {		
		// Stored-roteiro date of the given signature type; the EmEdicao variant reads the draft.
		return statelessRoteiro.getDataAssinaturaRoteiro(idRoteiro, tipoAssinatura);
	}

	/**
	 * Recupera a Data em que foi ASSINADO.
	 */
	@SuppressWarnings("unchecked")
	public Date getDataAssinaturaRoteiroEmEdicao(Usuario usuario, Integer idRoteiro, TipoAssinaturaEnum tipoAssinatura) throws RoteiroException {		
		return statelessEditorRoteiroManager.getDataAssinatura(usuario, idRoteiro, tipoAssinatura);
	}

	@SuppressWarnings("unchecked")
	public Integer inserirSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, Integer idTemplateDeAcao, String parametros) throws RoteiroException, ProcedimentoException, AcaoException {
		// Template-based subacao insert under idAcaoDoRoteiro; the overload below is free-text,
		// and a literal null fifth argument needs a cast.
		return statelessEditorRoteiroManager.inserirSubAcao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro, idTemplateDeAcao, parametros);
	}

	@SuppressWarnings("unchecked")
	public Integer inserirSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, String responsavel, String texto) throws RoteiroException, ProcedimentoException, AcaoException {
		return statelessEditorRoteiroManager.inserirSubAcao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro, responsavel, texto);
	}

	@SuppressWarnings("unchecked")
	public Integer getQuantidadeDeProcedimentosRoteiroEmEdicao(Usuario usuario, Integer id) throws RoteiroException, ProcedimentoException {		
		// Counts procedimentos in the user's copy in edicao, not in the stored roteiro.
		return statelessEditorRoteiroManager.getNumeroDeProcedimentos(usuario, id);
	}

	@SuppressWarnings("unchecked")
	public Integer getQuantidadeDeAcoesRoteiroEmEdicao(Usuario usuario, Integer id, Integer idProcedimento) throws RoteiroException, ProcedimentoException {		
		// Counts the actions of one procedimento in the copy in edicao.
		return statelessEditorRoteiroManager.getNumeroDeAcoes(usuario, id, idProcedimento);
	}

	@SuppressWarnings("unchecked")
	public Integer getQuantidadeDeSubAcoesRoteiroEmEdicao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro) throws RoteiroException, ProcedimentoException, AcaoException {		
		// Counts the subacoes under one action of the copy in edicao.
		return statelessEditorRoteiroManager.getNumeroDeSubAcoes(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro);		
	}

	@SuppressWarnings("unchecked")
	public Integer alterarSubAcaoNoRoteiro(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, Integer idSubAcao, String parametros) throws RoteiroException, ProcedimentoException, AcaoException {
		// Changes the parametros of one subacao; substituirSubAcaoNoRoteiro swaps it for another
		// template instead.
		return statelessEditorRoteiroManager.alterarSubAcao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro, idSubAcao, parametros);
	}

	
	@SuppressWarnings("unchecked")
	public Integer substituirSubAcaoNoRoteiro(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, Integer idSubAcaoRef, Integer idNovaSubAcao, String parametros) throws AcaoException, ProcedimentoException, RoteiroException {
		// idSubAcaoRef is the subacao being replaced and idNovaSubAcao the template used in its
		// place.
		return statelessEditorRoteiroManager.substituirSubAcao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro, idSubAcaoRef, idNovaSubAcao, parametros);
	}
	
	@SuppressWarnings("unchecked")
	public void removerSubAcaoNoRoteiro(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, Integer idSubAcaoDoRoteiro) throws RoteiroException, ProcedimentoException, AcaoException {
		statelessEditorRoteiroManager.removerSubAcao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro, idSubAcaoDoRoteiro);
	}

	@SuppressWarnings("unchecked")
	public List<String> getSubestacoesRoteiro(Usuario usuario, Integer idRoteiro) throws RoteiroException {		
		// Subestacoes of one roteiro, returned in the manager's order; only the query by type and
		// origem below sorts.
		return statelessRoteiro.getSubestacoes(idRoteiro);
	}

	@SuppressWarnings("unchecked")
	public List<String> getSubestacoes(TipoRoteiroEnum tipoRoteiro, Origem origem) throws RoteiroException {
		// Collections.sort orders the list in place, so the manager's list must be modifiable.
		// String order is case-sensitive: "B" comes before "a".
		List<String> subestacoes = statelessRoteiro.getSubestacoes(tipoRoteiro, origem);
		Collections.sort(subestacoes);
		return subestacoes;
	}

	@SuppressWarnings("unchecked")
	public List<String> getSubestacoesComTipoEquipamento(TipoRoteiroEnum tipoRoteiro, Origem origem, String tipoEquipamento) throws RoteiroException {
		// Unsorted, unlike getSubestacoes.
		return statelessRoteiro.getSubestacoesComTipoEquipamento(tipoRoteiro, origem, tipoEquipamento);
	}

	@SuppressWarnings("unchecked")
	public List<String> getTiposEquipamentoRoteiro(TipoRoteiroEnum tipoRoteiro, Origem origem) throws RoteiroException {
		// Unsorted list of equipment types for the type and origem.
		return statelessRoteiro.getTiposEquipamentoRoteiro(tipoRoteiro, origem);
	}

	@SuppressWarnings("unchecked")
	public List<String> getEquipamentos(TipoRoteiroEnum tipoRoteiro, Origem origem) throws RoteiroException {
		// Sorted in place with the same case-sensitive String order as getSubestacoes; the other
		// equipment queries below return the manager's order.
		List<String> equipamentos = statelessRoteiro.getEquipamentos(tipoRoteiro, origem);
		Collections.sort(equipamentos);
		return equipamentos;
	}

	@SuppressWarnings("unchecked")
	public List<String> getEquipamentosPorTipo(TipoRoteiroEnum tipoRoteiro, Origem origem, String tipoEquipamento) throws RoteiroException {
		// Filters the equipment list by one equipment type.
		return statelessRoteiro.getEquipamentosPorTipo(tipoRoteiro, origem, tipoEquipamento);
	}

	@SuppressWarnings("unchecked")
	public List<String> getEquipamentosPorSubestacaoETipo(TipoRoteiroEnum tipoRoteiro, Origem origem, String subestacao, String tipoEquipamento) throws RoteiroException {
		// Filters by both subestacao and equipment type.
		return statelessRoteiro.getEquipamentosPorSubestacaoETipo(tipoRoteiro, origem, subestacao, tipoEquipamento);
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getEquipamentosComExcecao(TipoRoteiroEnum tipoRoteiro, Origem origem, String subestacao, String[] excecoes) throws RoteiroException {
		// The excecoes array is passed as is, so its contents at call time decide which equipment
		// is left out.
		return statelessRoteiro.getEquipamentosComExcecao(tipoRoteiro, origem, subestacao, excecoes);
	}

	@SuppressWarnings("unchecked")
	public boolean acaoPossuiAnotacao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro) throws RoteiroException, ProcedimentoException, AcaoException {
		// Checks whether the action in the copy in edicao has an anotacao; getAnotacaoDaAcao and
		// setAnotacaoDaAcao read and write it.
		return statelessEditorRoteiroManager.acaoPossuiAnotacao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro);		
	}

	@SuppressWarnings("unchecked")
	public String getAnotacaoDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro) throws RoteiroException, ProcedimentoException, AcaoException {
		return statelessEditorRoteiroManager.getAnotacaoDaAcao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro);		
	}

	@SuppressWarnings("unchecked")
	public void setAnotacaoDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, String anotacao) throws RoteiroException, ProcedimentoException, AcaoException {
		// Writes the anotacao of the action in the copy in edicao.
		statelessEditorRoteiroManager.setAnotacaoDaAcao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro, anotacao);
	}

	/**
	 * Realiza uma busca por Roteiros. Os resultados sao Roteiros que possuem, 
	 * 		na chave primaria como substring, o nome passado como parametro.
 	 * 
 	 * CASE INSENSITIVE
	 */	
	@SuppressWarnings("unchecked")
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorNome(String nomeRoteiro, TipoRoteiroEnum tipoRoteiro, Origem origem, Boolean ordenados) throws RoteiroException {
		// The name is uppercased before the query, so a null nomeRoteiro throws
		// NullPointerException here. ordenados is a Boolean and is unboxed below, so null throws
		// as well.
		List<ElementoRoteiroResultadoDeBusca> resultado = statelessRoteiro.buscarRoteirosPorNome(nomeRoteiro.toUpperCase(), tipoRoteiro, origem);
		if (ordenados) {
			// With ordenados true the list is ordered by the voltage-level-and-equipment-type
			// comparator; otherwise by the elements' natural order. Both sort the manager's list
			// in place.
			Collections.sort(resultado, OrdenadorDeRoteiros.getInstance().getOrdenadorPorTipo(OrdenadorDeRoteiros.TipoOrdenacaoEnum.POR_NIVEL_TENSAO_E_TIPO_EQUIPAMENTO));
		}else{
			Collections.sort(resultado);
		}
		return resultado;
	}

	/**
	 * Realiza uma busca por Roteiros. 
	 * Os resultados sao Roteiros que possuem um tipo de equipamento igual a Strign tipoEquipamento.
	 *
 	 * CASE INSENSITIVE
	 */ 	
	@SuppressWarnings("unchecked")
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorTipo(String tipoEquipamento, TipoRoteiroEnum tipoRoteiro, Origem origem, Boolean ordenados) throws RoteiroException {
		// Uppercases tipoEquipamento like the name search above; same null rules for
		// tipoEquipamento and ordenados.
		List<ElementoRoteiroResultadoDeBusca> resultado = statelessRoteiro.buscarRoteirosPorTipo(tipoEquipamento.toUpperCase(), tipoRoteiro, origem);
		if (ordenados) {
			Collections.sort(resultado, OrdenadorDeRoteiros.getInstance().getOrdenadorPorTipo(OrdenadorDeRoteiros.TipoOrdenacaoEnum.POR_NIVEL_TENSAO_E_TIPO_EQUIPAMENTO));
		}else{
			Collections.sort(resultado);
		}
		return resultado;
	}

	/**
 	 * Realiza uma busca por Roteiros.
 	 * Os resultados sao Roteiros que possuem uma subestacao igual a Strign subestacao.
 	 * 
 	 * CASE SENSITIVE
	 */
	@SuppressWarnings("unchecked")
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorSubestacao(String subestacao, TipoRoteiroEnum tipoRoteiro, Origem origem, Boolean ordenados) throws RTMException {
		// subestacao is passed unchanged, unlike the name and type searches, so case must already
		// match.
		List<ElementoRoteiroResultadoDeBusca> resultado = statelessRoteiro.buscarRoteirosPorSubestacao(subestacao, tipoRoteiro, origem);
		if (ordenados) {
			Collections.sort(resultado, OrdenadorDeRoteiros.getInstance().getOrdenadorPorTipo(OrdenadorDeRoteiros.TipoOrdenacaoEnum.POR_NIVEL_TENSAO_E_TIPO_EQUIPAMENTO));
		}else{
			Collections.sort(resultado);
		}
		return resultado;
	}

	/**
 	 * Método para realizar busca de Roteiros por subestação e tipo. 
 	 * 
 	 * CASE SENSITIVE
	 */
	@SuppressWarnings("unchecked")
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorSubestacaoETipo(String subestacao, String tipoEquipamento, TipoRoteiroEnum tipoRoteiro, Origem origem, Boolean ordenados) throws RTMException {
		// Neither subestacao nor tipoEquipamento is uppercased here, unlike buscarRoteirosPorTipo.
		List<ElementoRoteiroResultadoDeBusca> resultado = statelessRoteiro.buscarRoteirosPorSubestacaoETipo(subestacao, tipoEquipamento, tipoRoteiro, origem);
		if (ordenados) {
			Collections.sort(resultado, OrdenadorDeRoteiros.getInstance().getOrdenadorPorTipo(OrdenadorDeRoteiros.TipoOrdenacaoEnum.POR_NIVEL_TENSAO_E_TIPO_EQUIPAMENTO));
		}else{
			Collections.sort(resultado);
		}
		return resultado;
	}

	/**
	 * Recupera um mini-roteiro a partir do nome do equipamento passado como parametro.
	 */
	@SuppressWarnings("unchecked")
	public ElementoRoteiroResultadoDeBusca buscarRoteiroPorEquipamento(String nomeEquipamento, TipoRoteiroEnum tipoRoteiro, Origem origem) throws RoteiroException {
		// Single result and no sorting; the equipment name is passed unchanged.
		return statelessRoteiro.buscarRoteiroPorEquipamento(nomeEquipamento, tipoRoteiro, origem);
	}
	
	@SuppressWarnings("unchecked")
	public boolean existeRoteiroObsoleto(Usuario usuario, Integer idRoteiro, int versao) throws RoteiroException {
		// versao is an int; the obsolete is named by the pre roteiro id and its version number.
		return statelessRoteiroObsoleto.existeRoteiroObsoleto(usuario, idRoteiro, versao);
	}

	@SuppressWarnings("unchecked")
	public int getNumeroDeRoteirosObsoletos(Usuario usuario, Integer idRoteiro) throws RoteiroException {
		// Returns the count of obsolete versions for the pre roteiro as an int.
		return statelessRoteiroObsoleto.getNumeroDeRoteirosObsoletos(usuario, idRoteiro);
	}
	
	@SuppressWarnings("unchecked")
	public boolean verificaIdRoteiroObsoleto(Usuario usuario, Integer idRoteiroPre, Integer idObsoleto, Integer versao) throws RTMException {
		// Checks that idObsoleto is the obsolete of idRoteiroPre at versao.
		return statelessRoteiroObsoleto.verificaIdRoteiroObsoleto(usuario, idRoteiroPre, idObsoleto, versao);
	}

	@SuppressWarnings("unchecked")
	public RoteiroDecorado getRoteiroObsoleto(Usuario usuario, Integer idRoteiroPre, int versao) throws RoteiroException {
		// The obsolete roteiro is wrapped in a new RoteiroDecorado here.
		return new RoteiroDecorado(statelessRoteiroObsoleto.getRoteiroObsoleto(usuario, idRoteiroPre, versao));
	}
	
	@SuppressWarnings("unchecked")
	public boolean possuiRoteiroPreAgendado(Integer idRoteiroOb) throws RoteiroException {
		// Asked with the obsolete roteiro's own id.
		return statelessRoteiroObsoleto.possuiRoteiroPreAgendado(idRoteiroOb);
	}

	@SuppressWarnings("unchecked")
	public Integer resgatarObsoleto(Usuario usuario, Integer idRoteiroPre, Integer versao) throws RoteiroException, TemplateException {
		// Version-number form; the overload below takes the obsolete's own id. Both return the
		// Integer the obsolete manager gives back.
		return statelessRoteiroObsoleto.resgatarObsoleto(usuario, idRoteiroPre, versao);
	}

	@SuppressWarnings("unchecked")
	public Integer resgatarObsoleto(Usuario usuario, Integer idRoteiroOb) throws RoteiroException, TemplateException {
		return statelessRoteiroObsoleto.resgatarObsoleto(usuario, idRoteiroOb);
	}

	@SuppressWarnings("unchecked")
	public List<RoteiroDecorado> getRoteirosObsoletos(Usuario usuario, Integer idRoteiroPre) throws RoteiroException  {
		// Returns the manager's list of decorated obsolete versions unchanged, with no extra
		// wrapping here.
		return statelessRoteiroObsoleto.getRoteirosObsoletos(usuario, idRoteiroPre); 
	}

	@SuppressWarnings("unchecked")
	public Integer salvarComoComParametros(Usuario usuario, Integer idRoteiro, String nomeNovoRoteiro, Map<String, String> mapa, TipoRoteiroEnum tipo, Origem origem) throws RoteiroException, LoginException, OrigemException, IllegalArgumentException, IllegalAccessException, TemplateException {
		// Copies the roteiro under nomeNovoRoteiro for the given type and origem; mapa is handed
		// to the manager, and its reflective failures surface as IllegalArgumentException or
		// IllegalAccessException.
		return statelessSalvarComoRoteiro.salvarComoComParametros(usuario, idRoteiro, nomeNovoRoteiro, mapa, tipo, origem);
	}
	
	@SuppressWarnings("unchecked")
	public String getNomeRoteiroEmEdicao(Usuario usuario, Integer idRoteiro) throws RoteiroException {
		// Reads the name from the user's copy in edicao.
		return statelessEditorRoteiroManager.getNomeRoteiroEmEdicao(usuario, idRoteiro);
	}
	
	@SuppressWarnings("unchecked")
	public void alterarNomeRoteiro(Usuario usuario, Integer idRoteiro, String novoNomeRoteiro) throws RoteiroException, LoginException, OrigemException {
		// Renames the roteiro; the declared LoginException and OrigemException come from the
		// editor.
		statelessEditorRoteiroManager.alterarNome(usuario, idRoteiro, novoNomeRoteiro);
	}

	@SuppressWarnings("unchecked")
	public List<String> getProcedimentosValidos(Usuario usuario, Integer idRoteiro) throws RoteiroException {		
		// Returns the procedimento names the editor accepts for this roteiro.
		return statelessEditorRoteiroManager.getProcedimentosValidos(usuario, idRoteiro); 
	}

	@SuppressWarnings("unchecked")
	public void alterarNomeProcedimento(Usuario usuario, Integer idRoteiro, String nomeProcedimentoRef, String novoNomeProcedimento) throws RoteiroException, ProcedimentoException{
		// Renames a procedimento found by its current name; the overload below finds it by id.
		statelessEditorRoteiroManager.alterarNomeProcedimento(usuario, idRoteiro, nomeProcedimentoRef, novoNomeProcedimento);
	}
	
	@SuppressWarnings("unchecked")
	public void alterarNomeProcedimento(Usuario usuario, Integer idRoteiro, Integer idProc, String novoNomeProcedimento) throws RoteiroException, ProcedimentoException{
		// Renaming by procedimento id avoids ambiguity when two procedimentos share a name.
		statelessEditorRoteiroManager.alterarNomeProcedimento(usuario, idRoteiro, idProc, novoNomeProcedimento);
	}

	/**
	 * Recupera o Roteiro em Edicao.
	 * Adquire o lock do objeto Roteiro. 
	 */
	@SuppressWarnings("unchecked")
	public RoteiroDecorado getRoteiroEmEdicao(Usuario usuario, Integer idRoteiro) throws RoteiroException {		
		// The public path always asks the editor to lock the roteiro.
		return getRoteiroEmEdicao(usuario, idRoteiro, true);
	}
	
	/**
	 * Recupera o Roteiro em Edicao.
	 * Parametrizacao do lock.
	 */
	@SuppressWarnings("unchecked")
	private RoteiroDecorado getRoteiroEmEdicao(Usuario usuario, Integer idRoteiro, boolean lock) throws RoteiroException {		
		// Single point where the lock flag reaches the editor. Callers passing false are the
		// diff-for-edit and PDF-in-edicao paths, which read without taking the lock.
		return statelessEditorRoteiroManager.getRoteiroDecoradoById(usuario, idRoteiro, lock);
	}

	/**
	 * Recupera o Roteiro para visualiza'c~ao, 
	 * 			dados idRoteiro
	 */
	@SuppressWarnings("unchecked")
	public RoteiroDecorado getRoteiroParaVisualizacao(Integer idRoteiro) throws RoteiroException {
		// Single-argument form always uses the cache; getRoteiroParaGerarPDF calls the
		// two-argument form with false for a fresh read.
		return statelessRoteiro.getRoteiroDecoradoById(idRoteiro, true);
	}

	/**
	 * Recupera o Roteiro para visualiza'c~ao. 
	 */
	@SuppressWarnings("unchecked")
	public RoteiroDecorado getRoteiroParaVisualizacao(Integer idRoteiro, boolean useCache) throws RoteiroException {		
		// useCache is handed to the manager as is.
		return statelessRoteiro.getRoteiroDecoradoById(idRoteiro, useCache);
	}
	
	/**
	 * Recupera o Roteiro para visualiza'c~ao. 
	 */
	@SuppressWarnings("unchecked")
	public List<RoteiroDecorado> getRoteirosDecoradosParaVisualizacao(Usuario usuario, Collection<Integer> idsRoteiros) throws RoteiroException {		
		// Loads all ids in one manager call with the cache on; the usuario argument is not passed
		// on.
		return statelessRoteiro.getRoteirosDecoradosById(idsRoteiros, true);
	}

	/**
	 * Recupera o Roteiro para visualiza'c~ao, 
	 * 			dados Estado e Origem
	 */
	@SuppressWarnings("unchecked")
	public List<RoteiroDecorado> getRoteirosDecoradosParaVisualizacao(TipoRoteiroEnum estado, Origem origem) throws RoteiroException {
		// Lists the roteiros for the estado and origem, then loads each one again through
		// getRoteiroParaVisualizacao, so each decorated roteiro comes from the cache-enabled path.
		return listaElementosRoteiroResultadoDeBusca2RoteiroDecorado(statelessRoteiro.getRoteiros(estado, origem));
	}
	
	public boolean verificaSePodeOperacionalizar(Integer idRoteiro){
		// Always asks the manager with false, the same call the two-argument overload makes for a
		// non-operational roteiro.
		return statelessRoteiroOperacional.verificaSePodeOperacionalizar(idRoteiro, false);
	}
	
	@SuppressWarnings("unchecked")
	public boolean verificaSePodeOperacionalizar(Integer idRoteiro, boolean isOperacional) throws RoteiroException {
		// An already operational roteiro is reported as not operacionalizable without asking the
		// manager; example: isOperacional true yields false at once.
		if (isOperacional) {
			return false;
		}else{
			return statelessRoteiroOperacional.verificaSePodeOperacionalizar(idRoteiro, false);			
		}
	}

	@SuppressWarnings("unchecked")
	public void cancelarEdicaoDeTodos(Usuario usuario) throws RoteiroException {
		// Cancels every edit this user has open, through the editor.
		statelessEditorRoteiroManager.cancelarEdicaoDeTodos(usuario);
	}
	
	@SuppressWarnings("unchecked")
	public void cancelarEdicao(Usuario usuario, Integer idRoteiro) throws RoteiroException {
		// Cancels the user's edit of one roteiro.
		statelessEditorRoteiroManager.cancelarEdicao(usuario, idRoteiro);
	}

	/**
	 * Recupera o Roteiro e coloca te modificac~oes (se existirem) por Diff. 
	 */
	@SuppressWarnings("unchecked")
	public RoteiroDecorado getRoteiroDiff(Integer idRoteiro, Integer idRoteiroComparado) throws RoteiroException {
		// Compares two stored roteiros by id; neither is locked here.
		return statelessRoteiroDiffManager.getRoteiroDiff(idRoteiro, idRoteiroComparado);
	}

	/**
	 * Recupera o Roteiro e coloca te modificac~oes (se existirem) por correcaoDiff. 
	 */
	@SuppressWarnings("unchecked")
	public RoteiroDecorado getRoteiroDiffParaEdicao(Usuario usuario, Integer idRoteiro) throws RoteiroException {
		// A negative id is returned as the plain roteiro in edicao, locked, with no diff computed.
		if (idRoteiro < 0) {
			return getRoteiroEmEdicao(usuario, idRoteiro);
		}
		
		try {
			// The copy is read without lock for the diff, so building the view does not take the
			// lock.
			return statelessRoteiroDiffManager.getRoteiroDiffParaEdicao(usuario, getRoteiroEmEdicao(usuario, idRoteiro, false));
		} catch (RoteiroOrigemNaoFoiEncontradoException e) {
			// When the source roteiro to compare with is not found, the caller still gets the
			// roteiro in edicao, now through the locking path.
			return getRoteiroEmEdicao(usuario, idRoteiro);
		}

	}

	/**
	 * Recupera o Roteiro e coloca te modificac~oes (se existirem) por correcaoDiff. 
	 */
	@SuppressWarnings("unchecked")
	public RoteiroDecorado getRoteiroDiffParaEdicao(Usuario usuario, Integer idRoteiro, TipoRoteiroEnum tipoRoteiroParaComparar) throws RoteiroException {
		// Same rule as the overload above: negative ids skip the diff.
		if (idRoteiro < 0) {
			return getRoteiroEmEdicao(usuario, idRoteiro);
		}
		
		try {
			// Diff against the version of tipoRoteiroParaComparar; the copy is read unlocked.
			return statelessRoteiroDiffManager.getRoteiroDiffParaEdicao(usuario, getRoteiroEmEdicao(usuario, idRoteiro, false), tipoRoteiroParaComparar);
		} catch (RoteiroOrigemNaoFoiEncontradoException e) {
			// Falls back to the locked roteiro in edicao when the source roteiro is missing, as in
			// the overload above.
			return getRoteiroEmEdicao(usuario, idRoteiro);
		}
	}

	/**
	 * Gera o Relatorio de PDF em formato PDF para o roteiro.
	 */
	@SuppressWarnings("unchecked")
	public void gerarRelatorioPDF(Integer idRoteiro, String filename, String jasperDir, String imageDir) throws RTMException {
		// Loaded without cache and flagged by configuraRoteiroParaGerarPDF before the report is
		// written to filename.
		RoteiroDecorado roteiro = getRoteiroParaGerarPDF(idRoteiro);
		statelessRelatoriosManager.gerarRelatorioPDF(roteiro, filename, jasperDir, imageDir);
	}
	
	@SuppressWarnings("unchecked")
	public void gerarRelatorioPDF(Integer idRoteiro, String filename, String jasperDir, String imageDir, boolean imprimirPretoEBranco, String periodo, String responsaveis, String referencia) throws RTMException {
		RoteiroDecorado roteiro = getRoteiroParaGerarPDF(idRoteiro);
		// Same loading as above; the print options and the periodo, responsaveis and referencia
		// strings go to the report manager as they are.
		statelessRelatoriosManager.gerarRelatorioPDF(roteiro, filename, jasperDir, imageDir, imprimirPretoEBranco, periodo, responsaveis, referencia);
	}
	
	@SuppressWarnings("unchecked")
	public void gerarRelatorioPDF(Collection<Integer> idsRoteiros, String filename, String jasperDir, String imageDir, boolean imprimirPretoEBranco, String periodo, String responsaveis, String referencia) throws RTMException {
		// Loads each id in order through getRoteirosParaGerarPDF, so the report lists roteiros in
		// the collection's iteration order.
		List<RoteiroDecorado> roteiros = getRoteirosParaGerarPDF(idsRoteiros);
		statelessRelatoriosManager.gerarRelatorioPDF(roteiros, filename, jasperDir, imageDir, imprimirPretoEBranco, periodo, responsaveis, referencia);
	}
	
	@SuppressWarnings("unchecked")
	public void gerarRelatorioPDF(Collection<Integer> idsRoteiros, String filename, String jasperDir, String imageDir, boolean imprimirPretoEBranco, String periodo, String responsaveis, String referencia, boolean ehContinuo) throws RTMException {
		// Adds ehContinuo to the options of the multi-roteiro report.
		List<RoteiroDecorado> roteiros = getRoteirosParaGerarPDF(idsRoteiros);
		statelessRelatoriosManager.gerarRelatorioPDF(roteiros, filename, jasperDir, imageDir, imprimirPretoEBranco, periodo, responsaveis, referencia, ehContinuo);
	}
	
	@SuppressWarnings("unchecked")
	public List<Anexo> gerarAnexosRelatoriosPDF(Collection<Integer> idsRoteiros, String jasperDir, String imageDir, boolean imprimirPretoEBranco, String periodo, String responsaveis, String referencia, boolean ehContinuo) throws RTMException {
		
		// One Anexo per id, in iteration order; an empty collection returns an empty list.
		List<Anexo> anexos = new LinkedList<Anexo>();
		
		for (Integer id : idsRoteiros) {		
			// Loaded here only to name the attachment; the PDF call below loads the same id again
			// on its own.
			RoteiroDecorado roteiro = getRoteiroParaGerarPDF(id);
			// A new temporary path for each roteiro so the files do not overwrite each other.
			String path = FileUtil.getTempPdfFileName();
			String nome = FileUtil.getPdfFileName(roteiro.getNome());
			// Wraps the single id in a list so each attachment holds exactly one roteiro, with the
			// shared print options.
			gerarRelatorioPDF(Collections.singletonList(id), path, jasperDir, imageDir, imprimirPretoEBranco, periodo, responsaveis, referencia, ehContinuo);
			anexos.add(new Anexo(path, nome));
		}
		return anexos;
	}
	
	@SuppressWarnings("unchecked")
	public void gerarRelatorioPDFEmEdicao(Usuario usuario, Collection<Integer> idsRoteiros, String filename, String jasperDir, String imageDir, boolean imprimirPretoEBranco, String periodo, String responsaveis, String referencia, boolean ehContinuo) throws RTMException {
		// Loads each roteiro from the user's copy in edicao without lock, flags it like a stored
		// one, and writes one report.
		List<RoteiroDecorado> roteiros = getRoteirosEmEdicaoParaGerarPDF(usuario, idsRoteiros);
		statelessRelatoriosManager.gerarRelatorioPDF(roteiros, filename, jasperDir, imageDir, imprimirPretoEBranco, periodo, responsaveis, referencia, ehContinuo);
	}

	/**
	 * Gera o Relatorio de PDF em formato RTF para o roteiro.
	 */
	@SuppressWarnings("unchecked")
	public void gerarRelatorioRTF(Integer idRoteiro, String filename, String jasperDir, String imageDir) throws RTMException {
		// RTF uses the cached visualization read and skips configuraRoteiroParaGerarPDF, so the
		// sync, armadilha and anomalia flags are not set here.
		RoteiroDecorado roteiro = getRoteiroParaVisualizacao(idRoteiro);
		statelessRelatoriosManager.gerarRelatorioRTF(roteiro, filename, jasperDir, imageDir);
	}

	@SuppressWarnings("unchecked")
	public void gerarRelatorioPDF(Usuario usuario, String subestacao, String filename, String jasperDir, String imageDir, Origem origem) throws RTMException {		
		// Lists operational roteiros of the subestacao whose equipment type is not "LINHA", then
		// loads each one through the cached visualization path; no PDF flags are set here.
		List<ElementoRoteiroResultadoDeBusca> lista = statelessRoteiro.buscarRoteirosPorSubestacaoETipoDiferenteDe(subestacao, "LINHA", TipoRoteiroEnum.RTM_OP, origem);
		List<RoteiroDecorado> roteiros = listaElementosRoteiroResultadoDeBusca2RoteiroDecorado(lista);
		statelessRelatoriosManager.gerarRelatorioPDF(roteiros, filename, jasperDir, imageDir);
	}

	@SuppressWarnings("unchecked")
	public void gerarRelatorioRTF(Usuario usuario, String subestacao, String filename, String jasperDir, String imageDir, Origem origem) throws RTMException {
		// Same selection as the PDF overload above, written as RTF.
		List<ElementoRoteiroResultadoDeBusca> lista = statelessRoteiro.buscarRoteirosPorSubestacaoETipoDiferenteDe(subestacao, "LINHA", TipoRoteiroEnum.RTM_OP, origem);
		List<RoteiroDecorado> roteiros = listaElementosRoteiroResultadoDeBusca2RoteiroDecorado(lista);
		statelessRelatoriosManager.gerarRelatorioRTF(roteiros, filename, jasperDir, imageDir);
	}
	 
	 /**
	  * Order of the result follows the collection; any RoteiroException for one id stops the whole
	  * list.
	  */
	 public List<RoteiroDecorado> getRoteirosParaGerarPDF(Collection<Integer> idsRoteiros) throws RoteiroException {
		List<RoteiroDecorado> roteiros = new ArrayList<RoteiroDecorado>();
			for (Integer idRoteiro : idsRoteiros) {
				roteiros.add(getRoteiroParaGerarPDF(idRoteiro));
			}
		return roteiros;
	}
	
	/**
	 * Recupera o Roteiro para gerar PDF
	 */
	private RoteiroDecorado getRoteiroEmEdicaoParaGerarPDF(Usuario usuario, Integer idRoteiro) throws RoteiroException {
		// Read unlocked, so generating a PDF of a draft does not take the editor lock.
		RoteiroDecorado roteiro = getRoteiroEmEdicao(usuario, idRoteiro, false);
		configuraRoteiroParaGerarPDF(roteiro);
		return roteiro;
	}
	
	/**
	 * Recupera o Roteiro para gerar PDF
	 * Modo somente leitura.
	 */
	private RoteiroDecorado getRoteiroParaGerarPDF(Integer idRoteiro) throws RoteiroException {
		// Bypasses the cache so the PDF reflects the stored roteiro as read now.
		RoteiroDecorado roteiro = getRoteiroParaVisualizacao(idRoteiro, false);
		configuraRoteiroParaGerarPDF(roteiro);
		return roteiro;
	}
	
	/**
	 * Configura os campos do Roteiro para gerac~ao do PDF
	 */
	private void configuraRoteiroParaGerarPDF(RoteiroDecorado roteiro) throws RoteiroException{
		// A null roteiro or one without estado is only logged at severe and returned unchanged, so
		// the report receives it without flags.
		if (roteiro != null && roteiro.getEstado() != null) {
			// Sync is checked only for a positive id whose estado names a type to compare against;
			// otherwise the flag is left as it was.
			if (roteiro.getId() != null && 
					roteiro.getId() > 0 && 	
					roteiro.getEstado().getTipoRoteiroComparadoParaDiffParaSincronizacao() != null) {
				try{
					roteiro.setSincronizado(roteiroEstahSincronizado(roteiro.getId()));
				}catch (RoteiroOrigemNaoFoiEncontradoException e) {
					// A missing source roteiro counts as not sincronizado rather than failing the
					// report.
					roteiro.setSincronizado(false);
				}
			}
			
			// Only an operational roteiro whose estado has subacoes is compared with the RTM_OP
			// version; any RoteiroException sets the flag to false.
			if (roteiro.getEstado().isRTMComSubAcao() &&
					roteiro.getEstado().isOperacional()) {
				try{
					roteiro.setRoteiroComparadoDesatualizado(roteiroComparadoEstaDesatualizado(roteiro.getRoteiro(), TipoRoteiroEnum.RTM_OP));
				}catch (RoteiroException e) {
					roteiro.setRoteiroComparadoDesatualizado(false);
				}						
			}
			
			try{
				// Armadilha and anomalia checks run only for positive ids of non-obsolete rtm
				// roteiros; each failure is caught on its own, so one failed check does not block
				// the other.
				if (roteiro.getId() != null && 
						roteiro.getId() > 0 && 
						roteiro.isRtm() && !roteiro.isObsoleto()) {
				roteiro.setRoteiroDeInstalacaoPossuiArmadilha(existeArmadilhaNoRoteiroDeInstalacao(roteiro.getId()));			
				}
			}catch (RoteiroException e) {
				// A failed lookup means no armadilha is reported, and the report still gets
				// written.
				roteiro.setRoteiroDeInstalacaoPossuiArmadilha(false);
			}
			
			try{
				if (roteiro.getId() != null && 
						roteiro.getId() > 0 && 
						roteiro.isRtm() && !roteiro.isObsoleto()) {
				roteiro.setRoteiroDeInstalacaoPossuiAnomalia(existeAnomaliaNoRoteiroDeInstalacao(roteiro.getId()));				
				}
			}catch (RoteiroException e) {
				// Same rule as for armadilha: a failure means no anomalia is reported.
				roteiro.setRoteiroDeInstalacaoPossuiAnomalia(false);
			}
		
		}else{
			// Nothing is thrown here; callers go on to generate with an unflagged or null roteiro.
			logger.severe("FALHA: roteiro vindo com defeito para geracao do pdf!");
		}
	}

	public List<ElementoRoteiroResultadoDeBusca> getRoteirosCommitadosEmEdicao(Origem origem, TipoRoteiroEnum tipo) throws RoteiroException {
		// Sorted in place by the elements' natural order before returning.
		List<ElementoRoteiroResultadoDeBusca> roteiros = statelessRoteiroEmEdicaoManager.getRoteirosComitadosEmEdicao(origem, tipo);
		Collections.sort(roteiros);		
		return roteiros;
	}

	public List<String> getNomeRoteirosComitadosEmEdicao(Origem origem, TipoRoteiroEnum tipoRoteiro) throws RoteiroException{
		// Names follow the sorted order of getRoteirosCommitadosEmEdicao; an empty result gives an
		// empty list.
		List<String> nomes = new ArrayList<String>();
		for(ElementoRoteiroResultadoDeBusca roteiro : getRoteirosCommitadosEmEdicao(origem, tipoRoteiro)){
			nomes.add(roteiro.getNome());
		}
		return nomes;
	}

	@SuppressWarnings("unchecked")
	public Integer alterarAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, String valoresDosParametros) throws RoteiroException, ProcedimentoException, AcaoException {
		// Changes the parameter values of a template-based action and returns the editor's
		// Integer.
		return statelessEditorRoteiroManager.alterarAcao(usuario, idRoteiro, idProcedimento, idAcao, valoresDosParametros);
	}

	/**
	 * Cancela a edican de um Roteiro Commitado em Edicao.
	 */
	@SuppressWarnings("unchecked")
	public void cancelarEdicaoRoteiroComitado(Usuario usuario, Integer idRoteiro) throws RoteiroException, ProcedimentoException, AcaoException, TemplateException {
		// Cancels through the em edicao manager, which declares template and action exceptions
		// too, unlike cancelarEdicao.
		statelessRoteiroEmEdicaoManager.cancelarEdicaoRoteiroComitado(usuario, idRoteiro);		
	}

	@SuppressWarnings("unchecked")
	public String getSubTipoDoRoteiro(Integer idRoteiro) throws RoteiroException{
		// Returns the subtype as a String, not a SubTipoEnum.
		return statelessRoteiro.getSubTipoDoRoteiro(idRoteiro);
	}
	
	@SuppressWarnings("unchecked")
	public List<ElementoProcedimentoResultadoDeBusca> getListaDeProcedimentos(Origem origem, TipoRoteiroEnum tipo) throws RTMException{
		// Procedimentos of all roteiros of the origem and type; the overload below restricts them
		// to one roteiro name.
		return statelessRoteiro.getListaDeProcedimentos(origem, tipo);
	}
	
	@SuppressWarnings("unchecked")
	public List<ElementoProcedimentoResultadoDeBusca> getListaDeProcedimentosPorRoteiro(Origem origem, TipoRoteiroEnum tipo, String nomeRoteiro) throws RTMException{
		// nomeRoteiro is passed unchanged.
		return statelessRoteiro.getListaDeProcedimentosPorRoteiro(origem, tipo, nomeRoteiro);
	}

	/**
	 * Define a tabela da Acao.
	 */
	@SuppressWarnings("unchecked")
	public void setTabelaDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, String conteudo) throws RTMException {
		// Facade name setTabelaDaAcao maps onto the editor's alterarTabelaDaAcao;
		// removerTabelaDaAcao clears it.
		statelessEditorRoteiroManager.alterarTabelaDaAcao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro, conteudo);
	}

	/**
	 * Verifica se um roteiro estah sincronizado.
	 */
	public boolean roteiroEstahSincronizado(Integer idRoteiroBase) throws RoteiroException {
		// Used by configuraRoteiroParaGerarPDF, which turns a missing source into false.
		return statelessRoteiroDiffManager.estahSincronizado(idRoteiroBase);
	}

	
	@SuppressWarnings("unused")
	private void logar(RoteiroDecorado roteiro) {
		// Builds one string for the whole tree and logs it once at info level; every procedimento,
		// acao and subacao must have a CorrecaoDiff with a status, or a NullPointerException is
		// thrown.
		String buffer = "Imprimindo roteiro: "+roteiro.getNome() + " id:"+roteiro.getId();

		for (ProcedimentoDecorado proc : roteiro.getProcedimentosDecorados()) {
			buffer +="\n\tproc: "+proc.getNome();
			buffer +="\n\tproc.id: "+proc.getId();
			buffer +="\n\tproc <getCorrecaoDiff>: "+proc.getCorrecaoDiff().getStatus().name();
			buffer +="\n\tproc <getCorrecaoDiff.getPosBase>: "+proc.getCorrecaoDiff().getPosBase();
			buffer +="\n\tproc <getCorrecaoDiff.base.id>: "+proc.getCorrecaoDiff().getIdBase();
			buffer +="\n\tproc <getCorrecaoDiff.getPosComparado>: "+proc.getCorrecaoDiff().getPosComparado();
			buffer +="\n\tproc <getCorrecaoDiff.comparado.id>: "+proc.getCorrecaoDiff().getIdComparado();

			for (AcaoDecorada acao :proc.getAcoesDecoradas()) {
				buffer +="\n\t\t acao: "+acao.getTexto();
				buffer +="\n\t\t acao.id: "+acao.getId();
				buffer +="\n\t\t acao <getCorrecaoDiff>: "+acao.getCorrecaoDiff().getStatus().name();
				buffer +="\n\t\t acao <getCorrecaoDiff.getPosBase>: "+acao.getCorrecaoDiff().getPosBase();
				buffer +="\n\t\t acao <getCorrecaoDiff.base.id>: "+acao.getCorrecaoDiff().getIdBase();
				buffer +="\n\t\t acao <getCorrecaoDiff.getPosComparado>: "+acao.getCorrecaoDiff().getPosComparado();
				buffer +="\n\t\t acao <getCorrecaoDiff.comparado>: "+acao.getCorrecaoDiff().getIdComparado();

				// Subacoes print text and diff data but not their own id, unlike procedimentos and
				// acoes.
				for (AcaoDecorada subacao :acao.getSubAcoesDecoradas()) {
					buffer +="\n\t\t\t subacao: "+subacao.getTexto();
					buffer +="\n\t\t\t subacao <getCorrecaoDiff>: "+subacao.getCorrecaoDiff().getStatus().name();
					buffer +="\n\t\t\t subacao <getCorrecaoDiff.getPosBase>: "+subacao.getCorrecaoDiff().getPosBase();
					buffer +="\n\t\t\t subacao <getCorrecaoDiff.base.id>: "+subacao.getCorrecaoDiff().getIdBase();
					buffer +="\n\t\t\t subacao <getCorrecaoDiff.getPosComparado>: "+subacao.getCorrecaoDiff().getPosComparado();
					buffer +="\n\t\t\t subacao <getCorrecaoDiff.comparado>: "+subacao.getCorrecaoDiff().getIdComparado();
				}
			}		
		}
		logger.info(buffer);
	}
	
	@SuppressWarnings("unchecked")
	public List<Origem> getOrigensParaEstender(Usuario usuario, Integer idRoteiro, TipoRoteiroEnum tipoRoteiro) throws RoteiroException {
		// Lists the origens the roteiro of this type can be extended to.
		return statelessRoteiro.getOrigensParaEstender(usuario, idRoteiro, tipoRoteiro);
	}
	
	/**
	 * Realiza a busca de Roteiros para uma determinada chave - (nomeRoteiro, tipoRoteiro, Origem) - e um mapa de parametros.
	 */
	@SuppressWarnings("unchecked")
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteiroPorParams(String nomeRoteiro, TipoRoteiroEnum tipo, Origem origem, Map<String, String> params, Boolean ordenados) throws RoteiroException, OrigemNaoEncontradaException{
		// nomeRoteiro is passed unchanged, unlike buscarRoteirosPorNome; sorting follows the same
		// ordenados rule, including the NullPointerException for null.
		List<ElementoRoteiroResultadoDeBusca> resultado = statelessRoteiro.buscarRoteiroPorParams(nomeRoteiro, tipo, origem, params); 
		if (ordenados) {
			Collections.sort(resultado, OrdenadorDeRoteiros.getInstance().getOrdenadorPorTipo(OrdenadorDeRoteiros.TipoOrdenacaoEnum.POR_NIVEL_TENSAO_E_TIPO_EQUIPAMENTO));
		}else{
			Collections.sort(resultado);
		}
		return resultado;
	}

	@SuppressWarnings("unchecked")
	public void removerTabelaDaAcao(Usuario usuario, Integer id, Integer idProcedimento, Integer idAcaoDoRoteiro) throws RoteiroException, AcaoException, ProcedimentoException {
		// Clears the table set by setTabelaDaAcao.
		statelessEditorRoteiroManager.removerTabelaDaAcao(usuario, id, idProcedimento, idAcaoDoRoteiro);		
	}

	@SuppressWarnings("unchecked")
	public List<Integer> importarAcoesDeProcedimentoAntesDe(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoReferencia, Integer idProcComAcoesAImportar, Integer idRoteiroBase, Map<String, String> mapa) throws RTMException {
		// importar takes idRoteiroBase and mapa, and the inserir variant below does not; both
		// return the list of ids the editor reports for the new actions.
		return statelessEditorRoteiroManager.importarAcoesDeProcedimentoAntesDe(usuario, idRoteiro, idProcedimento, idAcaoReferencia, idProcComAcoesAImportar, idRoteiroBase, mapa);
	}

	@SuppressWarnings("unchecked")
	public List<Integer> inserirAcoesDeProcedimentoAntesDe(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoReferencia, Integer idProcComAcoesAImportar) throws RTMException {
		// Copies the actions of idProcComAcoesAImportar ahead of idAcaoReferencia.
		return statelessEditorRoteiroManager.inserirAcoesDeProcedimentoAntesDe(usuario, idRoteiro, idProcedimento, idAcaoReferencia, idProcComAcoesAImportar);
	}

	@SuppressWarnings("unchecked")
	public List<Integer> importarAcoesDeProcedimentoDepoisDe(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoReferencia, Integer idProcComAcoesAImportar, Integer idRoteiroBase, Map<String, String> mapa) throws RTMException {
		// Same as importarAcoesDeProcedimentoAntesDe but after the reference action.
		return statelessEditorRoteiroManager.importarAcoesDeProcedimentoDepoisDe(usuario, idRoteiro, idProcedimento, idAcaoReferencia, idProcComAcoesAImportar, idRoteiroBase, mapa);
	}

	@SuppressWarnings("unchecked")
	public List<Integer> inserirAcoesDeProcedimentoDepoisDe(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoReferencia, Integer idProcComAcoesAImportar) throws RTMException {
		// Same as inserirAcoesDeProcedimentoAntesDe but after the reference action.
		return statelessEditorRoteiroManager.inserirAcoesDeProcedimentoDepoisDe(usuario, idRoteiro, idProcedimento, idAcaoReferencia, idProcComAcoesAImportar);
	}

	@SuppressWarnings("unchecked")
	public List<AssinaturaDigital> getAssinaturasDoRoteiro(Integer idRoteiro) throws RoteiroException {
		// Facade name differs from the manager's getAssinaturasDoRoteiros.
		return statelessRoteiro.getAssinaturasDoRoteiros(idRoteiro);
	}

	@SuppressWarnings("unchecked")
	public Integer criarRoteiroExecutavel(Usuario usuario, Integer idRoteiroBase, String responsaveis, String referencia, Date dataInicialPeriodo, Date dataFinalPeriodo) throws RoteiroException, LoginException, OrigemException {
		// Builds an executable roteiro from idRoteiroBase with the given responsaveis, referencia
		// and Date period; the overload below also names an initial procedimento.
		return statelessEditorRoteiroManager.criarRoteiroExecutavel(usuario, idRoteiroBase, responsaveis, referencia, dataInicialPeriodo, dataFinalPeriodo);
	}

	@SuppressWarnings("unchecked")
	public Integer criarRoteiroExecutavel(Usuario usuario, Integer idRoteiroBase, String responsaveis, String referencia, Date dataInicialPeriodo, Date dataFinalPeriodo, String nomeProcedimentoInicial) throws RoteiroException, LoginException, OrigemException {
		// Same as above with nomeProcedimentoInicial passed to the editor.
		return statelessEditorRoteiroManager.criarRoteiroExecutavel(usuario, idRoteiroBase, responsaveis, referencia, dataInicialPeriodo, dataFinalPeriodo, nomeProcedimentoInicial);
	}
	

	@SuppressWarnings("unchecked")
	public void alterarDataDeExecucaoDaAcao(Usuario usuario, Integer idRoteiro,
			Integer idProcedimento, Integer idAcao) throws AcaoException,
			ProcedimentoException, RoteiroException, RestClientException {
		// The form without a date declares RestClientException, while the overload with novaData
		// does not, so only this form can fail on a remote call.
		statelessEditorRoteiroManager.alterarDataDeExecucaoDaAcao(usuario, idRoteiro, idProcedimento, idAcao);
		
	}
	
	public void alterarDataDeExecucaoDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Date novaData)
			throws AcaoException, ProcedimentoException, RoteiroException{
		// Sets the given novaData instead.
		statelessEditorRoteiroManager.alterarDataDeExecucaoDaAcao(usuario, idRoteiro, idProcedimento, idAcao, novaData);
	}

	@SuppressWarnings("unchecked")
	public void alterarDataDeExecucaoDaSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao) 
			throws AcaoException,ProcedimentoException, RoteiroException, RestClientException{
		// Subacao counterpart; like the action form, only the no-date overload declares
		// RestClientException.
		statelessEditorRoteiroManager.alterarDataDeExecucaoDaSubAcao(usuario, idRoteiro, idProcedimento, idAcao, idSubAcao);
		
	}

	public void alterarDataDeExecucaoDaSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao, Date novaData) 
			throws AcaoException,ProcedimentoException, RoteiroException{
		// Sets the given novaData on the subacao.
		statelessEditorRoteiroManager.alterarDataDeExecucaoDaSubAcao(usuario, idRoteiro, idProcedimento, idAcao, idSubAcao, novaData);
	}
	
	public void recuperarHorarioAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idLogExecucao)
			throws AcaoException, ProcedimentoException, RoteiroException {
		// idLogExecucao names the execution log entry whose time is taken back for the action.
		statelessEditorRoteiroManager.recuperarHorarioAcao(usuario, idRoteiro, idProcedimento, idAcao, idLogExecucao);
	}
	
	public void recuperarHorarioSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao, Integer idLogExecucao)
			throws AcaoException, ProcedimentoException, RoteiroException{
		// Subacao counterpart of recuperarHorarioAcao.
		statelessEditorRoteiroManager.recuperarHorarioSubAcao(usuario, idRoteiro, idProcedimento, idAcao, idSubAcao, idLogExecucao);
	}

	public void moverAcaoParaCima(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao)
			throws AcaoException, ProcedimentoException, RoteiroException {
		// Moves one action; the list forms below move several in one editor call.
		statelessEditorRoteiroManager.moverAcaoParaCima(usuario, idRoteiro, idProcedimento, idAcao);
	}

	public void moverAcoesParaBaixo(Usuario usuario, Integer idRoteiro, Integer idProcedimento, List<Integer> idAcoes) throws AcaoException, ProcedimentoException, RoteiroException {
		// Moves all listed actions down in one call; the order in which they are applied is up to
		// the editor.
		statelessEditorRoteiroManager.moverAcoesParaBaixo(usuario, idRoteiro, idProcedimento, idAcoes);
	}

	public void moverAcoesParaCima(Usuario usuario, Integer idRoteiro, Integer idProcedimento, List<Integer> idAcoes) throws AcaoException, ProcedimentoException, RoteiroException {
		// Moves all listed actions up in one call.
		statelessEditorRoteiroManager.moverAcoesParaCima(usuario, idRoteiro, idProcedimento, idAcoes);
	}
	
	public void moverAcaoParaBaixo(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao)
			throws AcaoException, ProcedimentoException, RoteiroException {
		// Moves one action down.
		statelessEditorRoteiroManager.moverAcaoParaBaixo(usuario, idRoteiro, idProcedimento, idAcao);
	}
	
	public boolean existeVersaoPreOperacionalNovaParaSincronizar(Usuario usuario, Integer idRoteiroBase) throws RoteiroException{
		// Asks the diff manager whether a newer pre-operational version exists for idRoteiroBase.
		return statelessRoteiroDiffManager.existeVersaoPreOperacionalNovaParaSincronizar(usuario, idRoteiroBase);
	}
	
	public List<ElementoRoteiroResultadoDeBusca> getPgmsForaDoPrazo(Origem origem, Integer hora, Integer minuto, String dataInicio, String dataFim) throws OrigemNaoEncontradaException, RoteiroException{
		// hora and minuto are Integers and the dates are strings, all passed unparsed; an unknown
		// origem surfaces as OrigemNaoEncontradaException.
		return statelessRoteiro.getPgmsForaDoPrazo(origem, hora, minuto, dataInicio, dataFim);
	}

	public Set<String> getCodigosOperacionais(Integer id) throws RoteiroException, IllegalAccessException {
		// Returns the manager's Set of operational codes for the roteiro; the manager may throw
		// IllegalAccessException.
		return statelessRoteiro.getCodigosOperacionais(id);
	}

	public Map<Integer, ElementoAtualizacaoAcao> getDataDeExecucaoDasAcoes(Usuario usuario, Integer idRoteiro) throws RoteiroException {
		// Map keyed by Integer ids, as returned by the editor for this user's copy.
		return statelessEditorRoteiroManager.getDataDeExecucaoDasAcoes(usuario, idRoteiro);
	}
	
	public void finalizarExecucaoDoRoteiro(Usuario usuario, Integer idRoteiro) throws RoteiroException, ErroValidacaoException {
		// Finishing may throw ErroValidacaoException, unlike interromper and cancelar below, which
		// take a justificativa.
		statelessRoteiro.finalizarExecucaoDoRoteiro(usuario, idRoteiro);		
	}

	public void interromperExecucaoDoRoteiro(Usuario usuario, Integer idRoteiro, String justificativa) throws RoteiroException {
		// Stops execution with a justificativa string.
		statelessRoteiro.interromperExecucaoDoRoteiro(usuario, idRoteiro, justificativa);
	}
	
	public void cancelarExecucaoDoRoteiro(Usuario usuario, Integer idRoteiro, String justificativa) throws RoteiroException {
		// Cancels execution with a justificativa string.
		statelessRoteiro.cancelarExecucaoDoRoteiro(usuario, idRoteiro, justificativa);
	}
	
	public boolean auditar(Usuario usuario, Integer idRoteiro) throws RoteiroException, RestClientException, TemplateDeAuditoriaException, OrigemException {
		// Returns the editor's boolean audit result; failures of the remote call or audit template
		// surface as their own exceptions.
		return statelessEditorRoteiroManager.auditar(usuario, idRoteiro);
	}

	public boolean nomeEstaOk(Usuario usuario, TipoRoteiroEnum tipo, String nome) throws RTMException {
		// Name check for the type; declares RTMException.
		return statelessRoteiro.nomeEstaOk(usuario, tipo, nome);
	}
	
	public boolean existeRoteiroNaOrigem(String nome, TipoRoteiroEnum tipo, Origem origem) {
		// Same arguments as existeRoteiro below but a different manager query; neither declares a
		// checked exception.
		return statelessRoteiro.existeRoteiroNaOrigem(nome, tipo, origem);
	}

	public boolean existeRoteiro(String nome, TipoRoteiroEnum tipo, Origem origem) {
		// Existence check by name, type and origem.
		return statelessRoteiro.existeRoteiro(nome, tipo, origem);
	}

	public String getEquipamentoRoteiro(String nomeRoteiro, TipoRoteiroEnum tipo) throws RoteiroException {
		// Looks up the equipment of a roteiro by name and type.
		return statelessRoteiro.getEquipamentoRoteiro(nomeRoteiro,tipo);
	}

	@SuppressWarnings("unchecked")
	public String[] getSugestoes(String[] valores, String equipamentoOriginal, String equipamentoDestino) {
		// Returns the manager's suggestion array for the values, moving from equipamentoOriginal
		// to equipamentoDestino.
		return statelessRoteiro.getSugestoes(valores, equipamentoOriginal, equipamentoDestino);
	}

	public void desatualizarRoteiro(Usuario usuario, Integer idRoteiro, String justificativa) throws RoteiroException {
		// Marks the roteiro desatualizado with a justificativa through the operational manager.
		statelessRoteiroOperacional.desatualizarRoteiro(usuario, idRoteiro, justificativa);
	}

	public boolean roteiroComparadoEstaDesatualizado(Roteiro roteiroBase, TipoRoteiroEnum tipoRoteiroComparado) throws RoteiroException {
		// Also called by configuraRoteiroParaGerarPDF with RTM_OP as the compared type.
		return statelessRoteiroDiffManager.roteiroComparadoEstaDesatualizado(roteiroBase, tipoRoteiroComparado);
	}

	public void alterarDadosDeExecucao(Integer idRoteiro, Integer idAcao, Date horaExecucao, OrigemDoTempoEnum origemDoTempo, String executor) throws RoteiroException {
		// Writes execution data for one action of a stored roteiro, with no Usuario.
		statelessRoteiro.alterarDadosDeExecucao(idRoteiro, idAcao, horaExecucao, origemDoTempo, executor);
	}
	
	public Set<String> getCodigosOperacionaisDoProcedimento (Integer idProcedimento) throws RoteiroException{
		// Returns the codes of one procedimento by its id alone.
		return statelessRoteiro.getCodigosOperacionaisDoProcedimento(idProcedimento);
	}

	public List<String> getListaOrigens() {
		// Returns the origens as strings.
		return statelessRoteiro.getListaOrigens();
	}

	public List<ElementoRoteiroResultadoDeBusca> getRoteirosDesatualizados(Origem origem) throws RoteiroException {
		// Lists the desatualizado roteiros of the origem.
		return statelessRoteiro.getRoteirosDesatualizados(origem);
	}
	
	public List<ElementoRoteiroResultadoDeBusca> getRoteirosSincronizadosReplicacao() throws RoteiroException{
		// Takes no filter; returns the manager's list unchanged.
		return statelessRoteiro.getRoteirosSincronizadosReplicacao();
	}

	public void alterarTipoDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, TipoAcaoEnum tipo) throws AcaoException, ProcedimentoException, RoteiroException{
		// Sets the TipoAcaoEnum of one action; the method below does the same for a subacao.
		statelessEditorRoteiroManager.alterarTipoDaAcao(usuario, idRoteiro, idProcedimento, idAcao, tipo); 
	}
	
	public void alterarTipoDaSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao, TipoAcaoEnum tipo) throws AcaoException, ProcedimentoException, RoteiroException{
		// Subacao counterpart of alterarTipoDaAcao.
		statelessEditorRoteiroManager.alterarTipoDaSubAcao(usuario, idRoteiro, idProcedimento, idAcao, idSubAcao, tipo); 
	}
	
	public void ajustarAcoesManobraveis(Usuario usuario, Integer idRoteiro) throws RoteiroException{
		// Adjusts the manobravel actions of the whole roteiro in one editor call.
		statelessEditorRoteiroManager.ajustarAcoesManobraveis(usuario, idRoteiro);
	}

	public void acrescentarTextoNaObservacaoDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, String texto) throws AcaoException, ProcedimentoException, RoteiroException {
		// acrescentar appends texto to the observacao, while alterar below replaces it.
		statelessEditorRoteiroManager.acrescentarTextoNaObservacaoDaAcao(usuario, idRoteiro, idProcedimento, idAcao, texto);
	}
	
	public void alterarObservacaoDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, String observacao) throws AcaoException, ProcedimentoException, RoteiroException {
		// Replaces the observacao of the action.
		statelessEditorRoteiroManager.alterarObservacaoDaAcao(usuario, idRoteiro, idProcedimento, idAcao, observacao);
	}
	
	public void acrescentarTextoNaObservacaoDaSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao, String texto) throws AcaoException, ProcedimentoException, RoteiroException {
		// Subacao counterpart of acrescentarTextoNaObservacaoDaAcao.
		statelessEditorRoteiroManager.acrescentarTextoNaObservacaoDaSubAcao(usuario, idRoteiro, idProcedimento, idAcao, idSubAcao, texto);
	}
	public void alterarObservacaoDaSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao, String observacao) throws AcaoException, ProcedimentoException, RoteiroException {
		// Subacao counterpart of alterarObservacaoDaAcao.
		statelessEditorRoteiroManager.alterarObservacaoDaSubAcao(usuario, idRoteiro, idProcedimento, idAcao, idSubAcao, observacao);
	}

	public void alterarAuditoriaTabelaDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, String expressaoLogica, Set<ElementoExpressao> elementosExpressao, String equipamentoParaBuscarTempo) throws AcaoException, ProcedimentoException, RoteiroException, TemplateDeAuditoriaException {
		// Sets the logical expression, its elements and the equipment used for time lookup on the
		// action table's audit; template problems surface as TemplateDeAuditoriaException.
		statelessEditorRoteiroManager.alterarAuditoriaTabelaDaAcao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro, expressaoLogica, elementosExpressao, equipamentoParaBuscarTempo);
	}
	
	public void removerAuditoriaTabelaDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro) throws AcaoException, ProcedimentoException, RoteiroException {
		// Clears the audit set above.
		statelessEditorRoteiroManager.removerAuditoriaTabelaDaAcao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro);
	}

	public Roteiro getRoteiroEmExecucao(Integer idRoteiroOperacional) throws RoteiroException, OrigemException {
		// Returns a raw Roteiro rather than a RoteiroDecorado.
		return statelessEditorRoteiroManager.getRoteiroEmExecucao(idRoteiroOperacional);		
	}

	@SuppressWarnings("unchecked")
	public List<Integer> substituirTextoDentroDoRoteiroEmEdicao(Usuario usuario, Integer idRoteiro, String textoAntigo, String textoNovo) throws RoteiroException{
		// Replaces textoAntigo with textoNovo across the copy in edicao and returns the list of
		// ids the editor reports.
		return statelessEditorRoteiroManager.substituirTextoDentroDoRoteiroEmEdicao(usuario, idRoteiro, textoAntigo, textoNovo);
	}

	private List<RoteiroDecorado> getRoteirosEmEdicaoParaGerarPDF(Usuario usuario, Collection<Integer> idsRoteiros) throws RoteiroException {
		// Keeps the order of idsRoteiros; a RoteiroException for any id stops the whole list.
		List<RoteiroDecorado> roteiros =  new ArrayList<RoteiroDecorado>();
		for (Integer idRoteiro : idsRoteiros) {
			roteiros.add(getRoteiroEmEdicaoParaGerarPDF(usuario, idRoteiro));
		}
		return roteiros;
	}

	@SuppressWarnings("unchecked")
	public List<ElementoRoteiroResultadoDeBusca> getRoteirosRelacionadosComInstalacao(Origem origemRoteiro,	Origem origemInstalacao, TipoRoteiroEnum tipoRoteiro) throws RoteiroException {
		// Lists roteiros of origemRoteiro linked to installations of origemInstalacao.
		return statelessRoteiro.getRoteirosRelacionadosComInstalacao(origemRoteiro, origemInstalacao, tipoRoteiro);
	}

	private List<RoteiroDecorado> listaElementosRoteiroResultadoDeBusca2RoteiroDecorado(List<ElementoRoteiroResultadoDeBusca> lista) throws RoteiroException {
		// One cached visualization read per element, in list order; an empty list gives an empty
		// result.
		List<RoteiroDecorado> roteiros = new ArrayList<RoteiroDecorado>();
		for (ElementoRoteiroResultadoDeBusca elemento : lista) {
			roteiros.add(getRoteiroParaVisualizacao(elemento.getId()));
		}
		return roteiros;
	}

	public boolean existeArmadilhaNoRoteiroDeInstalacao(Integer idRoteiro) throws RoteiroException {		
		// Used by configuraRoteiroParaGerarPDF for the armadilha flag.
		return statelessRoteiro.existeArmadilhaNoRoteiroDeInstalacao(idRoteiro);
	}

	public boolean existeAnomaliaNoRoteiroDeInstalacao(Integer idRoteiro) throws RoteiroException {		
		// Used by configuraRoteiroParaGerarPDF for the anomalia flag.
		return statelessRoteiro.existeAnomaliaNoRoteiroDeInstalacao(idRoteiro);
	}

	public void cadastraLogDeExecucao(Integer idRoteiro,  Integer idAcao, String usuario, String equipamentoLido,
									  String equipamentoEsperado,  Date horario,	OrigemDoTempoEnum origemDoTempo,
									  LocalExecucaoEnum localExecucao, TipoLogDeExecucaoEnum tipoLog, String observacao) throws LogDeExecucaoException {
		// usuario here is a String, not a Usuario, and every field is handed on as is.
		statelessRoteiro.cadastraLogDeExecucao(idRoteiro, idAcao, usuario, equipamentoLido, equipamentoEsperado, horario, origemDoTempo, localExecucao, tipoLog, observacao);

	}

	public List<String> getCodigosNoNomeDoRoteiro(Integer idRoteiro) throws RoteiroException {
		// Returns the operational codes found in the roteiro's name, read through the editor.
		return statelessEditorRoteiroManager.getCodigosOperacionaisDoNomeDoRoteiro(idRoteiro);
	}

	public Integer importarProcedimento(Usuario usuario, Integer idRoteiro, Integer idProc, String nomeProcedimento, Integer idRoteiroBase, Map<String, String> mapa) throws RTMException {
		// Copies idProc from idRoteiroBase under nomeProcedimento, with mapa handed to the editor.
		return statelessEditorRoteiroManager.importarProcedimento(usuario, idRoteiro, idProc, nomeProcedimento, idRoteiroBase, mapa);
	}
	

	public Integer agendarOperacionalizacao(Usuario usuario, Integer idRoteiro, String dataAgendamento, String assunto, String mensagem, List<String> destinatarios) throws RoteiroException {
		// A missing roteiro makes getRoteiroById throw and nothing is saved, unlike the list form
		// below, which records the failure and goes on.
		Roteiro roteiro = statelessRoteiro.getRoteiroById(idRoteiro); 
		return statelessAgendamentoRoteiroManager.salvar(usuario, roteiro, dataAgendamento, assunto, mensagem, destinatarios);
	}


	public void salvarEmailAgendamento(Usuario usuario, Integer idAgendamento, String assunto, String mensagem, List<String> destinatarios) throws RoteiroException {
		// usuario.getLogin() is read here, so a null usuario throws NullPointerException before
		// the manager is called.
		statelessAgendamentoRoteiroManager.salvarEmailAgendamento(idAgendamento, assunto, mensagem, destinatarios, usuario.getLogin());		
	}

	public void salvarEmailsAgendamentos(Usuario usuario, List<Integer> idsAgendamentos, List<String> destinatarios) throws RoteiroException {
		// Same login rule as salvarEmailAgendamento, for many agendamentos at once.
		statelessAgendamentoRoteiroManager.salvarEmailsAgendamentos(idsAgendamentos, destinatarios, usuario.getLogin());		
	}

	public List<ElementoResultadoOperacao> agendarOperacionalizacao(Usuario usuario, List<ElementoResultadoDeBusca> elementosRoteiros, String dataAgendamento, String assunto, String mensagem, List<String> destinatarios) {
		// Roteiros that load are collected first and saved in one manager call; failures are
		// recorded without stopping the loop.
		List<Roteiro> roteiros = new LinkedList<Roteiro>();
		
		List<ElementoResultadoOperacao> elementosResultadosOperacao = new LinkedList<ElementoResultadoOperacao>();
		for (ElementoResultadoDeBusca elemento : elementosRoteiros) {
			try {
				roteiros.add(statelessRoteiro.getRoteiroById(elemento.getId()));
			} catch (RTMException e) {
				// A roteiro that cannot be read gets a failed result with a null id and the
				// element's name. Example: ids 1, 2 and 3 with 2 missing give the failure for 2
				// first, then the manager's results for 1 and 3.
				elementosResultadosOperacao.add(new ElementoResultadoOperacao(null, elemento.getNome(), "Documento removido!", false));
			}
		}
		
		// Manager results are appended after the load failures, so failures always come first in
		// the returned list.
		elementosResultadosOperacao.addAll(statelessAgendamentoRoteiroManager.salvar(usuario, roteiros, dataAgendamento, assunto, mensagem, destinatarios));
		return elementosResultadosOperacao;		
	}

	public Agendamento getAgendamentoById(Integer id) {
		// May return null when no agendamento has this id; getIdsRoteirosByAgendamentos and
		// getDataDeAgendamentos would then throw NullPointerException.
		return statelessAgendamentoRoteiroManager.getAgendamentoById(id);
	}

	public List<Integer> getIdsRoteirosByAgendamentos(Collection<Integer> idsAgendamentos) throws RoteiroException {
		// One roteiro id per agendamento id, in iteration order.
		List<Integer> roteiros = new LinkedList<Integer>();
		for (Integer id : idsAgendamentos) {
			roteiros.add(getAgendamentoById(id).getRoteiro().getId());
		}
		return roteiros;
	}

	public Date getDataDeAgendamentos(Collection<Integer> idsAgendamentos) throws RoteiroException {
		// Each iteration overwrites data, so the result is the date of the last agendamento in
		// iteration order; an empty collection returns null.
		Date data = null;
		for (Integer id : idsAgendamentos) {
			data = getAgendamentoById(id).getDataAgendamento();
		}
		return data;
	}

	public Agendamento getAgendamentoByRoteiroId(Integer idRoteiro) throws RoteiroException {
		// The roteiro must exist; a null result means it has no agendamento, which
		// removerAgendamentoByRoteiroID relies on.
		Roteiro roteiro = statelessRoteiro.getRoteiroById(idRoteiro);
		return statelessAgendamentoRoteiroManager.getAgendamentoByRoteiro(roteiro);		
	}
	
	public List<Agendamento> getAgendamentoByRoteiroId(List<Integer> idsRoteiro) throws RoteiroException{
		// The result has the input's size and order and may hold nulls for roteiros without an
		// agendamento.
		List<Agendamento> agendamentos = new LinkedList<Agendamento>();
		for(Integer idRoteiro : idsRoteiro){
			agendamentos.add(getAgendamentoByRoteiroId(idRoteiro));
		}
		return agendamentos;
	}
	
	public void removerAgendamento(Integer id){
		// Removes by agendamento id, with no check that it exists.
		statelessAgendamentoRoteiroManager.remover(id);
	}

	public void removerAgendamentoByRoteiroID(Integer id, boolean isManual) throws RoteiroException {
		// At most one agendamento is looked up and removed per roteiro id; a missing roteiro
		// propagates the RoteiroException from getRoteiroById.
		Agendamento agendamento = getAgendamentoByRoteiroId(id);
		if(agendamento != null){
			statelessAgendamentoRoteiroManager.remover(agendamento.getId());
			return;
		}
		// Only a manual request treats a missing agendamento as an error; commit passes false, so
		// it never throws here.
		if(isManual)
			throw new RoteiroException("Roteiro n\u00e3o possui agendamento!");
	}
	
	public List<ElementoResultadoOperacao> removerAgendamentoByRoteiroID(List<ElementoResultadoDeBusca> elementos) throws RoteiroException {
		// One result per element, in input order; each element's failure is caught so the rest are
		// still processed.
		List<ElementoResultadoOperacao> resultados = new LinkedList<ElementoResultadoOperacao>();
		for(ElementoResultadoDeBusca elemento : elementos){
			ElementoResultadoOperacao resultado = null;
			try {
				// The roteiro is read first for its name in the success message, and a missing
				// roteiro goes straight to the catch below.
				Roteiro roteiro = statelessRoteiro.getRoteiroById(elemento.getId());
				removerAgendamentoByRoteiroID(elemento.getId(), true);
				resultado = new ElementoResultadoOperacao(elemento.getId(), roteiro.getNome(), "Agendamento removido com sucesso!", true);				
			} catch (RoteiroException e) {
				// Failure keeps the element's own name and the exception message, with a null id.
				resultado = new ElementoResultadoOperacao(null, elemento.getNome(), e.getMessage(), false);
			} 
			resultados.add(resultado);
		}
		return resultados;
	}
	

	public void atualizarAgendamento(Integer idAgendamento, String dataAgendamento) {
		// dataAgendamento is a string handed on unparsed.
		statelessAgendamentoRoteiroManager.atualizar(idAgendamento, dataAgendamento);		
	}

	public List<Agendamento> buscarAgendamentosPorOrigem(Origem origem, TipoRoteiroEnum tipoRoteiro) {
		// Searches agendamentos by origem and type.
		return statelessAgendamentoRoteiroManager.buscarAgendamentosPorOrigem(origem, tipoRoteiro);
	}

	public List<Agendamento> buscarAgendamentosPorOrigemInstalacao(Origem origem, TipoRoteiroEnum tipoRoteiro) {
		// Same query keyed by the installation's origem; the manager method name differs from the
		// facade name.
		return statelessAgendamentoRoteiroManager.buscarAgendamentosPorInstalacao(origem, tipoRoteiro);
	}

	public List<Agendamento> buscarAgendamentosAtehHoje() {
		// Takes no arguments; the manager decides what counts as up to today.
		return statelessAgendamentoRoteiroManager.buscarAgendamentosAtehHoje();
	}

	public void operacionalizarAgendamentos() throws RoteiroException  {
		// Runs the due agendamentos; the overload below passes an explicit date.
		statelessAgendamentoRoteiroManager.operacionalizarAgendamentos();
	}
	
	public void operacionalizarAgendamentos(Date date) throws RoteiroException {
		// Same as above with the given date handed to the manager.
		statelessAgendamentoRoteiroManager.operacionalizarAgendamentos(date);		
	};


	/**
	 * Executa analise do Roteiro.
	 */	
	public void analisarRoteiro(Usuario usuario, Integer idRoteiro) throws RoteiroException {
		// Runs the analysis for this user through the stored-roteiro manager.
		statelessRoteiro.analisarRoteiro(usuario, idRoteiro);		
	}


	public Integer getIdRoteiroPreByObsoleto(Integer idRoteiroOb) throws RoteiroException {
		// Maps an obsolete roteiro's id back to its pre roteiro's id.
		return statelessRoteiroObsoleto.getIdRoteiroPreByObsoleto(idRoteiroOb);
	}

	
	public Roteiro getRoteiroByEquipamento(TipoRoteiroEnum tipoRoteiro, String equipamento) throws RoteiroException {
		// Returns a raw Roteiro found by equipment and type.
		return statelessRoteiro.getRoteiroByEquipamento(tipoRoteiro, equipamento);
	}


	public List<LogDeExecucao> getRegistrosHorarioAcao(Usuario usuario, Integer idRoteiro, Integer idAcao) throws RoteiroException {
		// Lists the execution log entries of one action for this user; recuperarHorarioAcao takes
		// one of their ids.
		return statelessEditorRoteiroManager.getRegistrosHorarioAcao(usuario, idRoteiro, idAcao);
	}
	
	public boolean existeRoteiroNoBanco(String nome, TipoRoteiroEnum tipo, Origem origem, int edicao, int ano){
		// edicao and ano are primitive ints, so null Integers fail when unboxed before the call.
		return statelessRoteiro.existeRoteiroNoBanco(nome, tipo, origem, edicao, ano);
	}
	
	public boolean existeDuplicata(Integer idRoteiro) throws RoteiroException{
		// Asks the stored-roteiro manager whether the roteiro has a duplicate.
		return statelessRoteiro.existeDuplicata(idRoteiro);
	}
}
