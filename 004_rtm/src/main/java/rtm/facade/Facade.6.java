package rtm.facade;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import rtm.app.Appm;
import rtm.app.AssinaturaAppm;
import rtm.app.FacadeApp;
import rtm.app.ModificacaoAppm;
import rtm.app.TipoAppmEnum;
import rtm.app.exception.AppException;
import rtm.app.exception.AppmException;
import rtm.app.web.ElementoAppmResultadoDeBusca;
import rtm.auditoria.LogDeExecucao;
import rtm.facade.exception.RTMException;
import rtm.login.FacadeLogin;
import rtm.login.OperacaoEnum;
import rtm.login.PoderEnum;
import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.OrigemNaoEncontradaException;
import rtm.rest.client.RestClientException;
import rtm.roteiro.AssinaturaDigital;
import rtm.roteiro.FacadeRoteiro;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.exception.AcaoException;
import rtm.roteiro.exception.ProcedimentoException;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.ElementoAtualizacaoAcao;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.util.exception.ErroValidacaoException;
import rtm.util.lock.LockException;

/**
 * Single entry point for callers. Every call carries login and senha, and no session is kept here,
 * so each method checks credentials again before handing off to facadeApp or facadeRoteiro. Calls
 * that pass an existing user object take it from getUsuario after the check.
 */
public class Facade {

	private FacadeLogin facadeLogin;
	private FacadeRoteiro facadeRoteiro;
	private FacadeApp facadeApp;

	/**
	 * Pattern used by most methods below: validate first, then resolve the Usuario, then delegate.
	 * If validation throws, the delegate never runs, so keep the validation call first when adding
	 * a method.
	 */
	public Integer alterarAppNaAppm(String login, String senha, Integer idItemDeAppm, Integer idApp, Integer idAppm)
			throws AppmException, LoginException, AppException, LockException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		return this.facadeApp.alterarAppNaAppm(usuario, idItemDeAppm, idApp, idAppm);
	}

	public Integer commitAppm(String login, String senha, Integer idAppm)
			throws LoginException, AppmException, LockException {
		// Editing needs the EDITAR_APPM power, not just a valid password. This also applies to
		// getAppmParaEdicao. cancelarEdicaoAppm only checks the password.
		this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APPM, login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		return this.facadeApp.commitAppm(usuario, idAppm);
	}

	/**
	 * Only the password is checked here. Any rule about who may cancel an edit has to live in
	 * facadeApp.
	 */
	public void cancelarEdicaoAppm(String login, String senha, Integer idAppm)
			throws LoginException, AppmException, LockException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		this.facadeApp.cancelarEdicaoAppm(usuario, idAppm);
	}

	/**
	 * No Usuario is resolved because the delegate does not take one. The check only confirms the
	 * credentials.
	 */
	public boolean existeAppmPara(String login, String senha, Integer idRoteiroBase)
			throws LoginException, RoteiroException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		return this.facadeApp.existeAppmPara(idRoteiroBase);
	}

	public Appm getAppmById(String login, String senha, Integer idAppm) throws AppmException, LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		return this.facadeApp.getAppmById(idAppm);
	}

	/**
	 * Overload with no credentials. It goes straight to facadeApp, unlike the version above.
	 */
	public Appm getAppmById(Integer idAppm) throws AppmException, LoginException {
		return this.facadeApp.getAppmById(idAppm);
	}

	/**
	 * Part of the same edit sequence as commitAppm and cancelarEdicaoAppm. All three can fail with
	 * LockException as well as AppmException.
	 */
	public Appm getAppmParaEdicao(String login, String senha, Integer idAppm)
			throws AppmException, LoginException, LockException {
		this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APPM, login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		return this.facadeApp.getAppmParaEdicao(usuario, idAppm);
	}

	public void alterarReferenciaDaAppm(String login, String senha, Integer idAppm, String novaReferencia)
			throws AppmException, LoginException, LockException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		this.facadeApp.alterarReferenciaDaAppm(usuario, idAppm, novaReferencia);
	}

	public void alterarReferenciaDeRoteiro(String login, String senha, Integer idRoteiroExec, String novaReferencia)
			throws LoginException, RoteiroException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		this.facadeRoteiro.alterarReferencia(usuario, idRoteiroExec, novaReferencia);
	}

	public void alterarResponsaveisDeRoteiro(String login, String senha, Integer idRoteiroExec,
			String novosResponsaveis) throws LoginException, RoteiroException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		this.facadeRoteiro.alterarResponsaveis(usuario, idRoteiroExec, novosResponsaveis);
	}

	/**
	 * Both dates are passed through as strings. This layer does no parsing.
	 */
	public void alterarPeriodoDeRoteiro(String login, String senha, Integer idRoteiroExec, String novaDataInicial,
			String novaDataFinal) throws LoginException, RoteiroException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		this.facadeRoteiro.alterarPeriodo(usuario, idRoteiroExec, novaDataInicial, novaDataFinal);
	}

	public void alterarObservacaoDaAppm(String login, String senha, Integer idAppm, String novaObservacao)
			throws AppmException, LoginException, LockException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		this.facadeApp.alterarObservacaoDaAppm(usuario, idAppm, novaObservacao);
	}

	public void alterarProgramaDeIntervencaoDaAppm(String login, String senha, Integer idAppm,
			String novoProgramaDeIntervencao) throws AppmException, LoginException, LockException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		this.facadeApp.alterarProgramaDeIntervencaoDaAppm(usuario, idAppm, novoProgramaDeIntervencao);
	}

	public void assinarAppm(String login, String senha, Integer idAppm)
			throws LoginException, AppmException, LockException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		// The delegate takes (idAppm, usuario), the reverse of the (usuario, idAppm) order used
		// elsewhere. The same goes for assinarLiberacao, assinarNormalizacao and
		// fecharCicloDaAppm. Both arguments are Integer/Usuario, so a swap will not compile
		// silently, but keep the order in mind.
		this.facadeApp.assinarEditor(idAppm, usuario);
	}

	public void assinarLiberacaoAppm(String login, String senha, Integer idAppm)
			throws LoginException, AppmException, LockException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		this.facadeApp.assinarLiberacao(idAppm, usuario);
	}

	public void assinarNormalizacaoAppm(String login, String senha, Integer idAppm)
			throws LoginException, AppmException, LockException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		this.facadeApp.assinarNormalizacao(idAppm, usuario);
	}

	public Integer fecharCicloDaAppm(String login, String senha, Integer idAppm)
			throws LoginException, AppmException, LockException {
		// Closing a cycle needs its own power, FECHAR_CICLO_APPM. The plain signing methods above
		// only check the password.
		this.facadeLogin.validaPoderUsuario(PoderEnum.FECHAR_CICLO_APPM, login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		return this.facadeApp.fecharCicloDaAppm(idAppm, usuario);
	}

	public List<AssinaturaAppm> getAssinaturasAppm(String login, String senha, Integer idAppm)
			throws LoginException, AppmException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		return this.facadeApp.getAssinaturas(idAppm);
	}

	public List<ModificacaoAppm> getModificacoesAppm(String login, String senha, Integer idAppm)
			throws LoginException, AppmException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		return this.facadeApp.getModificacoes(idAppm);
	}

	public List<ElementoAppmResultadoDeBusca> buscarAppmPorNome(String login, String senha, String nomeAppm,
			TipoRoteiroEnum tipoRoteiroOrigem, TipoAppmEnum tipoAppm, Origem origem) throws LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		return this.facadeApp.buscaAppmPorNome(nomeAppm, tipoRoteiroOrigem, tipoAppm, origem);
	}

	public List<ElementoAppmResultadoDeBusca> buscarAppmPorProgramaDeIntervencao(String login, String senha,
			String programaDeIntervencao, TipoRoteiroEnum tipoRoteiroOrigem, TipoAppmEnum tipoAppm, Origem origem)
			throws LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		return this.facadeApp.buscaAppmPorProgramaDeIntervencao(programaDeIntervencao, tipoRoteiroOrigem, tipoAppm,
				origem);
	}

	/**
	 * Both PDF overloads take no login or senha and call facadeApp directly. The RTF variant below
	 * does validate credentials.
	 */
	public void gerarRelatorioPDFAppm(Integer idAppm, String nomeArquivo, String jasperDir, String imageDir)
			throws RTMException {
		this.facadeApp.gerarRelatorioPDF(idAppm, nomeArquivo, jasperDir, imageDir);
	}

	/**
	 * Collection overload. It builds one output file, nomeArquivo, from every id given.
	 */
	public void gerarRelatorioPDFAppm(Collection<Integer> idsAppms, String nomeArquivo, String jasperDir,
			String imageDir) throws RTMException {
		this.facadeApp.gerarRelatorioPDF(idsAppms, nomeArquivo, jasperDir, imageDir);
	}

	public void gerarRelatorioRTFAppm(String login, String senha, Integer idAppm, String nomeArquivo, String jasperDir,
			String imageDir) throws RTMException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		this.facadeApp.gerarRelatorioRTF(idAppm, nomeArquivo, jasperDir, imageDir);
	}

	public List<AssinaturaDigital> getAssinaturasRoteiro(String login, String senha, Integer idRoteiro)
			throws RoteiroException, LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		return this.facadeRoteiro.getAssinaturasDoRoteiro(idRoteiro);
	}

	public List<ElementoAppmResultadoDeBusca> buscarAppmsQueReferenciamApp(String login, String senha, Integer idApp)
			throws LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		return this.facadeApp.buscaAppmsQueReferenciamApp(idApp);
	}

	public Integer criarRoteiroExecutavel(String login, String senha, Integer idRoteiro, String responsaveis,
			String referencia, Date dataInicialPeriodo, Date dataFinalPeriodo)
			throws LoginException, RoteiroException, OrigemException {
		// This checks permission for the EXECUTAR operation on this specific idRoteiro, not a
		// global power. The user is resolved inline after the check.
		this.facadeLogin.validaOperacaoRoteiro(OperacaoEnum.EXECUTAR, idRoteiro, login, senha);
		return this.facadeRoteiro.criarRoteiroExecutavel(this.facadeLogin.getUsuario(login), idRoteiro, responsaveis,
				referencia, dataInicialPeriodo, dataFinalPeriodo);
	}

	/**
	 * Same as above, plus the name of the procedure to start from.
	 */
	public Integer criarRoteiroExecutavel(String login, String senha, Integer idRoteiro, String responsaveis,
			String referencia, Date dataInicialPeriodo, Date dataFinalPeriodo, String nomeProcedimentoInicial)
			throws RoteiroException, LoginException, OrigemException {
		this.facadeLogin.validaOperacaoRoteiro(OperacaoEnum.EXECUTAR, idRoteiro, login, senha);
		return this.facadeRoteiro.criarRoteiroExecutavel(this.facadeLogin.getUsuario(login), idRoteiro, responsaveis,
				referencia, dataInicialPeriodo, dataFinalPeriodo, nomeProcedimentoInicial);
	}

	/**
	 * No date is given. The delegate decides the time itself, and only this overload and the
	 * sub-action one without a date declare RestClientException.
	 */
	public void alterarDataDeExecucaoDaAcao(String login, String senha, Integer idRoteiro, Integer idProcedimento,
			Integer idAcao) throws AcaoException, ProcedimentoException, RoteiroException, RestClientException,
			LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		this.facadeRoteiro.alterarDataDeExecucaoDaAcao(this.facadeLogin.getUsuario(login), idRoteiro, idProcedimento,
				idAcao);
	}

	/**
	 * The caller supplies the date, so no RestClientException is declared here.
	 */
	public void alterarDataDeExecucaoDaAcao(String login, String senha, Integer idRoteiro, Integer idProcedimento,
			Integer idAcao, Date novaData) throws AcaoException, ProcedimentoException, RoteiroException,
			LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		this.facadeRoteiro.alterarDataDeExecucaoDaAcao(this.facadeLogin.getUsuario(login), idRoteiro, idProcedimento,
				idAcao, novaData);
	}

	public void alterarDataDeExecucaoDaSubAcao(String login, String senha, Integer idRoteiro, Integer idProcedimento,
			Integer idAcao, Integer idSubAcao) throws AcaoException, ProcedimentoException, RoteiroException,
			RestClientException, LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		this.facadeRoteiro.alterarDataDeExecucaoDaSubAcao(this.facadeLogin.getUsuario(login), idRoteiro, idProcedimento,
				idAcao, idSubAcao);
	}

	public void alterarDataDeExecucaoDaSubAcao(String login, String senha, Integer idRoteiro, Integer idProcedimento,
			Integer idAcao, Integer idSubAcao, Date novaData)
			throws AcaoException, ProcedimentoException, RoteiroException, LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		this.facadeRoteiro.alterarDataDeExecucaoDaSubAcao(this.facadeLogin.getUsuario(login), idRoteiro, idProcedimento,
				idAcao, idSubAcao, novaData);
	}

	/**
	 * Restores the time recorded in the execution log entry idLogExecucao for the action.
	 */
	public void recuperarHorarioAcao(String login, String senha, Integer idRoteiro, Integer idProcedimento,
			Integer idAcao, Integer idLogExecucao)
			throws AcaoException, ProcedimentoException, RoteiroException, LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		this.facadeRoteiro.recuperarHorarioAcao(this.facadeLogin.getUsuario(login), idRoteiro, idProcedimento, idAcao,
				idLogExecucao);
	}

	public void recuperarHorarioSubAcao(String login, String senha, Integer idRoteiro, Integer idProcedimento,
			Integer idAcao, Integer idSubAcao, Integer idLogExecucao)
			throws AcaoException, ProcedimentoException, RoteiroException, LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		this.facadeRoteiro.recuperarHorarioSubAcao(this.facadeLogin.getUsuario(login), idRoteiro, idProcedimento,
				idAcao, idSubAcao, idLogExecucao);
	}

	public List<LogDeExecucao> getRegistrosHorarioAcao(String login, String senha, Integer idRoteiro, Integer idAcao)
			throws RoteiroException, LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		return this.facadeRoteiro.getRegistrosHorarioAcao(this.facadeLogin.getUsuario(login), idRoteiro, idAcao);
	}

	public void moverAcaoParaBaixo(String login, String senha, Integer idRoteiro, Integer idProcedimento,
			Integer idAcao) throws AcaoException, ProcedimentoException, RoteiroException, LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		this.facadeRoteiro.moverAcaoParaBaixo(usuario, idRoteiro, idProcedimento, idAcao);
	}

	public void moverAcaoParaCima(String login, String senha, Integer idRoteiro, Integer idProcedimento, Integer idAcao)
			throws AcaoException, ProcedimentoException, RoteiroException, LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		this.facadeRoteiro.moverAcaoParaCima(usuario, idRoteiro, idProcedimento, idAcao);
	}

	/**
	 * Batch version of moverAcaoParaBaixo. The list of ids is handed over as given, with no check
	 * for empty or duplicate entries at this layer.
	 */
	public void moverAcoesParaBaixo(String login, String senha, Integer idRoteiro, Integer idProcedimento,
			List<Integer> idAcoes) throws AcaoException, ProcedimentoException, RoteiroException, LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		this.facadeRoteiro.moverAcoesParaBaixo(usuario, idRoteiro, idProcedimento, idAcoes);

	}

	public void moverAcoesParaCima(String login, String senha, Integer idRoteiro, Integer idProcedimento,
			List<Integer> idAcoes) throws AcaoException, ProcedimentoException, RoteiroException, LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		this.facadeRoteiro.moverAcoesParaCima(usuario, idRoteiro, idProcedimento, idAcoes);
	}

	/**
	 * Declares IllegalAccessException from the delegate as well, which callers must handle.
	 */
	public Set<String> getCodigosOperacionais(String login, String senha, Integer idRoteiro)
			throws RoteiroException, IllegalAccessException, LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		return this.facadeRoteiro.getCodigosOperacionais(idRoteiro);
	}

	public boolean existeVersaoPreOperacionalNovaParaSincronizar(String login, String senha, Integer idRoteiroBase)
			throws RoteiroException, LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		return this.facadeRoteiro.existeVersaoPreOperacionalNovaParaSincronizar(usuario, idRoteiroBase);
	}

	/**
	 * Note the reordering. This method takes (hora, minuto, dataInicio, dataFim, origem), but the
	 * delegate expects origem first. Several of these values share types, so keep the positions
	 * aligned when editing.
	 */
	public List<ElementoRoteiroResultadoDeBusca> getPgmsForaDoPrazo(String login, String senha, Integer hora,
			Integer minuto, String dataInicio, String dataFim, Origem origem)
			throws LoginException, OrigemNaoEncontradaException, RoteiroException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		return this.facadeRoteiro.getPgmsForaDoPrazo(origem, hora, minuto, dataInicio, dataFim);
	}

	public Map<Integer, ElementoAtualizacaoAcao> getDataDeExecucaoDasAcoes(String login, String senha,
			Integer idRoteiro) throws RoteiroException, LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		return this.facadeRoteiro.getDataDeExecucaoDasAcoes(usuario, idRoteiro);
	}

	public void finalizarExecucaoDoRoteiro(String login, String senha, Integer idRoteiro)
			throws RoteiroException, LoginException, ErroValidacaoException {
		// Finishing, interrupting and cancelling an execution all require the same
		// FINALIZAR_EXECUCAO operation on this idRoteiro.
		this.facadeLogin.validaOperacaoRoteiro(OperacaoEnum.FINALIZAR_EXECUCAO, idRoteiro, login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		this.facadeRoteiro.finalizarExecucaoDoRoteiro(usuario, idRoteiro);
	}

	public void interromperExecucaoDoRoteiro(String login, String senha, Integer idRoteiro, String justificativa)
			throws RoteiroException, LoginException {
		// Uses FINALIZAR_EXECUCAO, the same check as finishing. There is no separate operation for
		// interrupting.
		this.facadeLogin.validaOperacaoRoteiro(OperacaoEnum.FINALIZAR_EXECUCAO, idRoteiro, login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		this.facadeRoteiro.interromperExecucaoDoRoteiro(usuario, idRoteiro, justificativa);
	}

	public void cancelarExecucaoDoRoteiro(String login, String senha, Integer idRoteiro, String justificativa)
			throws RoteiroException, LoginException {
		// Uses FINALIZAR_EXECUCAO, the same check as finishing. There is no separate operation for
		// cancelling.
		this.facadeLogin.validaOperacaoRoteiro(OperacaoEnum.FINALIZAR_EXECUCAO, idRoteiro, login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		this.facadeRoteiro.cancelarExecucaoDoRoteiro(usuario, idRoteiro, justificativa);
	}

	/**
	 * Declared with the broad RTMException, so callers cannot tell login failures from audit
	 * failures by the throws clause alone.
	 */
	public boolean auditar(String login, String senha, Integer idRoteiro) throws RTMException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		return this.facadeRoteiro.auditar(usuario, idRoteiro);
	}

	public boolean existeAnomaliaNoRoteiroDeInstalacao(String login, String senha, Integer idRoteiro)
			throws RoteiroException, LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		return this.facadeRoteiro.existeAnomaliaNoRoteiroDeInstalacao(idRoteiro);
	}

	public boolean existeArmadilhaNoRoteiroDeInstalacao(String login, String senha, Integer idRoteiro)
			throws RoteiroException, LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		return this.facadeRoteiro.existeArmadilhaNoRoteiroDeInstalacao(idRoteiro);
	}

	public List<String> getCodigosOperacionaisNoNomeDoRoteiro(String login, String senha, Integer idRoteiro)
			throws RoteiroException, LoginException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		return this.facadeRoteiro.getCodigosNoNomeDoRoteiro(idRoteiro);
	}

	/**
	 * The mapa is passed unchanged to facadeRoteiro. Its keys and values are interpreted there.
	 */
	public Integer importarProcedimento(String login, String senha, Integer idRoteiro, Integer idProc,
			String nomeProcedimento, Integer idRoteiroBase, Map<String, String> mapa) throws RTMException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = this.facadeLogin.getUsuario(login);
		return this.facadeRoteiro.importarProcedimento(usuario, idRoteiro, idProc, nomeProcedimento, idRoteiroBase,
				mapa);
	}

	public Appm getAppmByIdRoteiro(String login, String senha, Integer idRoteiro) throws RTMException {
		this.facadeLogin.validaSenhaUsuario(login, senha);
		return this.facadeApp.getAppmByIdRoteiro(idRoteiro);
	}
}
