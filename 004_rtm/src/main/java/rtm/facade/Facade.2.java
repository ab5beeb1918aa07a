package rtm.facade;

import java.util.List;
import java.util.Map;
import rtm.app.AppStatusEnum;
import rtm.app.FacadeApp;
import rtm.app.exception.AppException;
import rtm.diff.CorrecaoDiff;
import rtm.facade.exception.RTMException;
import rtm.login.FacadeLogin;
import rtm.login.OperacaoEnum;
import rtm.login.PoderEnum;
import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.SubTipoOrigemEnum;
import rtm.roteiro.FacadeRoteiro;
import rtm.roteiro.SubTipoEnum;
import rtm.roteiro.TipoIntervencaoEnum;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.exception.AcaoException;
import rtm.roteiro.exception.IntervencaoException;
import rtm.roteiro.exception.ProcedimentoException;
import rtm.roteiro.exception.RoteiroException;

/**
 * Entry point that checks the caller's credentials on every call and then delegates to
 * facadeLogin, facadeRoteiro or facadeApp. Each method validates first and only then resolves the
 * Usuario and delegates, so a failed check throws before any delegate is reached.
 */
public class Facade {

	/**
	 * These three collaborators are never assigned in this class; they must be set before any
	 * method runs, or every call fails with a NullPointerException.
	 */
	private FacadeLogin facadeLogin;
	private FacadeRoteiro facadeRoteiro;
	private FacadeApp facadeApp;

	public Integer criarRoteiroAPartirDe(String login, String senha, Integer idRoteiroOrigem, String nomeRoteiro, TipoRoteiroEnum tipoRoteiro, Origem origem) throws RTMException {
		// The required power depends on both the operation and tipoRoteiro, so the same login can
		// pass for one roteiro type and fail for another.
		PoderEnum poder = PoderEnum.getPoderEnum(OperacaoEnum.EDITAR, tipoRoteiro);
		facadeLogin.validaPoderUsuario(poder, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		// The Usuario is fetched only after validaPoderUsuario returns, so it belongs to a login
		// whose password and power were already accepted.
		return facadeRoteiro.criarRoteiroAPartirDe(usuario, idRoteiroOrigem, nomeRoteiro, tipoRoteiro, origem);
	}

	public Integer criarRoteiroAPartirDeEOperacionalizar(String login, String senha, Integer idRoteiroOrigem, TipoRoteiroEnum tipoRoteiro, Origem origem) throws RoteiroException, LoginException, OrigemException {
		// Creating and operationalizing needs the OPERACIONALIZAR power for tipoRoteiro, not
		// EDITAR, so a user who may only edit cannot reach this path.
		PoderEnum poder = PoderEnum.getPoderEnum(OperacaoEnum.OPERACIONALIZAR, tipoRoteiro);
		facadeLogin.validaPoderUsuario(poder, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.criarRoteiroAPartirDeEOperacionalizar(usuario, idRoteiroOrigem, tipoRoteiro, origem);
	}

	public Integer getAppByDescricaoElementos(String login, String senha, String equipamento, String atividade, String perigo, String efeito, String medidaPreventiva, SubTipoOrigemEnum subTipoOrigem, Origem origem) throws AppException, LoginException, OrigemException {
		// A lookup, yet it still demands EDITAR_APP. No Usuario is loaded because facadeApp takes
		// none for this call.
		PoderEnum poder = PoderEnum.EDITAR_APP;
		facadeLogin.validaPoderUsuario(poder, login, senha);
		return facadeApp.getAppByDescricaoElementos(origem, equipamento, atividade, perigo, efeito, medidaPreventiva, subTipoOrigem);
	}

	public void removerApp(String login, String senha, Integer idApp) throws AppException, LoginException {
		// Every App operation here checks the fixed power EDITAR_APP, unlike the roteiro creators,
		// whose power varies with tipoRoteiro.
		PoderEnum poder = PoderEnum.EDITAR_APP;
		facadeLogin.validaPoderUsuario(poder, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeApp.removerApp(usuario, idApp);
	}

	public Integer criarAppAPartirDeIds(String login, String senha, Integer idEquipamento, Integer idAtividade, Integer idPerigo, Integer idEfeito, Integer idMedidaPreventiva, AppStatusEnum appStatus, SubTipoOrigemEnum subTipoOrigem, Origem origem) throws LoginException, OrigemException, AppException {
		PoderEnum poder = PoderEnum.EDITAR_APP;
		facadeLogin.validaPoderUsuario(poder, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeApp.criarAppAPartirDeIds(usuario, idEquipamento, idAtividade, idPerigo, idEfeito, idMedidaPreventiva, appStatus, subTipoOrigem, origem);
	}

	public Integer criarAppAPartirDeStrings(String login, String senha, String equipamento, String atividade, String perigo, String efeito, String medidaPreventiva, AppStatusEnum appStatus, SubTipoOrigemEnum subTipoOrigem, Origem origem) throws LoginException, OrigemException, AppException {
		PoderEnum poder = PoderEnum.EDITAR_APP;
		facadeLogin.validaPoderUsuario(poder, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeApp.criarAppAPartirDeStrings(usuario, equipamento, atividade, perigo, efeito, medidaPreventiva, appStatus, subTipoOrigem, origem);
	}

	/**
	 * From here on, the roteiro edits check only login and password, with no PoderEnum. They pass
	 * the Usuario to facadeRoteiro with the target id.
	 */
	public void alterarAtencaoNoRoteiro(String login, String senha, Integer id, String atencao) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.alterarAtencao(usuario, id, atencao);
	}

	public void alterarSubTipoNoRoteiro(String login, String senha, Integer id, SubTipoEnum subTipo) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.alterarSubTipo(usuario, id, subTipo);
	}

	public void alteraTipoIntervencaoNoRoteiro(String login, String senha, Integer id, TipoIntervencaoEnum tipoIntervencao) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.alterarTipoIntervencao(usuario, id, tipoIntervencao);
	}

	public void alterarFinalidadeNoRoteiro(String login, String senha, Integer id, String finalidade) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.alterarFinalidade(usuario, id, finalidade);
	}

	public void alterarDestinatariosNoRoteiro(String login, String senha, Integer id, String destinatarios) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.alterarDestinatarios(usuario, id, destinatarios);
	}

	public void alterarAnomaliaNoRoteiro(String login, String senha, Integer id, String anomalia) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.alterarAnomalia(usuario, id, anomalia);
	}

	public void alterarArmadilhaNoRoteiro(String login, String senha, Integer id, String armadilha) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.alterarArmadilha(usuario, id, armadilha);
	}

	/**
	 * The aplicarCorrecao methods take a CorrecaoDiff rather than a new full value; the setter of
	 * the same field is alterarAtencaoNoRoteiro.
	 */
	public void aplicarCorrecaoAtencao(String login, String senha, Integer id, CorrecaoDiff correcaoDiff) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.aplicarCorrecaoAtencao(usuario, id, correcaoDiff);
	}

	public void alterarMotivoRevisaoNoRoteiro(String login, String senha, Integer id, String motivoRevisao) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.alterarMotivoRevisao(usuario, id, motivoRevisao);
	}

	public void aplicarCorrecaoMotivoRevisao(String login, String senha, Integer id, CorrecaoDiff correcaoDiff) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.aplicarCorrecaoMotivoRevisao(usuario, id, correcaoDiff);
	}

	public void alterarConfiguracaoNoRoteiro(String login, String senha, Integer id, String configuracao) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.alterarConfiguracao(usuario, id, configuracao);
	}

	public void aplicarCorrecaoConfiguracao(String login, String senha, Integer id, CorrecaoDiff correcaoDiff) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.aplicarCorrecaoConfiguracao(usuario, id, correcaoDiff);
	}

	/**
	 * Overload that creates a procedure from a name; the version below that also takes idProc
	 * passes that id through to facadeRoteiro.
	 */
	public Integer inserirProcedimentoNoRoteiro(String login, String senha, Integer id, String nomeProcedimento, Integer idRoteiroBase) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.inserirProcedimento(usuario, id, nomeProcedimento, idRoteiroBase);
	}

	/**
	 * Returns a list because splitting a procedure yields more than one id; idAcao is forwarded as
	 * the point of the split.
	 */
	public List<Integer> quebrarProcedimento(String login, String senha, Integer idRoteiro, Integer idProcedimento, Integer idAcao) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.quebrarProcedimento(usuario, idRoteiro, idProcedimento, idAcao);
	}

	/**
	 * Inserts the new procedure before idProcedimentoReferencia, not at the end as
	 * inserirProcedimentoNoRoteiro does.
	 */
	public Integer inserirProcedimentoNoRoteiroAntesDe(String login, String senha, Integer id, String nomeProcedimento, Integer idProcedimentoReferencia) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.inserirProcedimentoAntesDe(usuario, id, nomeProcedimento, idProcedimentoReferencia);
	}

	public Integer inserirProcedimentoNoRoteiroAntesDe(String login, String senha, Integer idRoteiro, Integer idProcedimento, Integer idProcedimentoReferencia, String novoNome) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.inserirProcedimentoAntesDe(usuario, idRoteiro, novoNome, idProcedimentoReferencia);
	}

	/**
	 * Unlike the inserir variants, importar also forwards idRoteiroBase and mapa to facadeRoteiro
	 * unchanged.
	 */
	public Integer importarProcedimentoNoRoteiroAntesDe(String login, String senha, Integer idRoteiro, Integer idProcedimento, Integer idProcedimentoReferencia, String novoNome, Integer idRoteiroBase, Map<String, String> mapa) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.importarProcedimentoAntesDe(usuario, idRoteiro, idProcedimento, idProcedimentoReferencia, novoNome, idRoteiroBase, mapa);
	}

	public Integer inserirProcedimentoNoRoteiro(String login, String senha, Integer id, Integer idProc, String nomeProcedimento, Integer idRoteiroBase) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.inserirProcedimento(usuario, id, idProc, nomeProcedimento, idRoteiroBase);
	}

	public Integer aplicarCorrecaoProcedimento(String login, String senha, Integer id, CorrecaoDiff correcaoDiff) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.aplicarCorrecaoProcedimento(usuario, id, correcaoDiff);
	}

	/**
	 * Declares the specific roteiro, procedimento, acao and login exceptions instead of
	 * RTMException, so callers must handle each of them.
	 */
	public Integer aplicarCorrecaoAcao(String login, String senha, Integer id, Integer idProc, CorrecaoDiff correcaoDiff) throws RoteiroException, ProcedimentoException, AcaoException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.aplicarCorrecaoAcao(usuario, id, idProc, correcaoDiff);
	}

	/**
	 * The importar variants forward idRoteiroBase and mapa; the matching inserir variants below
	 * take neither. All four return the list of ids that facadeRoteiro produces.
	 */
	public List<Integer> importarAcoesDeProcedimentoAntesDe(String login, String senha, Integer idRoteiro, Integer idProcedimento, Integer idAcaoReferencia, Integer idProcComAcoesAImportar, Integer idRoteiroBase, Map<String, String> mapa) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.importarAcoesDeProcedimentoAntesDe(usuario, idRoteiro, idProcedimento, idAcaoReferencia, idProcComAcoesAImportar, idRoteiroBase, mapa);
	}

	public List<Integer> inserirAcoesDeProcedimentoAntesDe(String login, String senha, Integer idRoteiro, Integer idProcedimento, Integer idAcaoReferencia, Integer idProcComAcoesAImportar) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.inserirAcoesDeProcedimentoAntesDe(usuario, idRoteiro, idProcedimento, idAcaoReferencia, idProcComAcoesAImportar);
	}

	/**
	 * Same as the AntesDe variant, but facadeRoteiro places the actions after idAcaoReferencia.
	 */
	public List<Integer> importarAcoesDeProcedimentoDepoisDe(String login, String senha, Integer idRoteiro, Integer idProcedimento, Integer idAcaoReferencia, Integer idProcComAcoesAImportar, Integer idRoteiroBase, Map<String, String> mapa) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.importarAcoesDeProcedimentoDepoisDe(usuario, idRoteiro, idProcedimento, idAcaoReferencia, idProcComAcoesAImportar, idRoteiroBase, mapa);
	}

	public List<Integer> inserirAcoesDeProcedimentoDepoisDe(String login, String senha, Integer idRoteiro, Integer idProcedimento, Integer idAcaoReferencia, Integer idProcComAcoesAImportar) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.inserirAcoesDeProcedimentoDepoisDe(usuario, idRoteiro, idProcedimento, idAcaoReferencia, idProcComAcoesAImportar);
	}

	/**
	 * Overload that builds the action from idTemplate and parametros; the next one takes a free
	 * responsavel and texto instead.
	 */
	public Integer inserirAcaoNoRoteiro(String login, String senha, Integer id, Integer idProcedimento, Integer idTemplate, String parametros) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.inserirAcao(usuario, id, idProcedimento, idTemplate, parametros);
	}

	public Integer inserirAcaoNoRoteiro(String login, String senha, Integer id, Integer idProcedimento, String responsavel, String texto) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.inserirAcao(usuario, id, idProcedimento, responsavel, texto);
	}

	/**
	 * idAcaoASubstituir names the action that is replaced; the replacement is built from
	 * idTemplate and parametros as in inserirAcaoNoRoteiro.
	 */
	public Integer substituirAcaoNoRoteiro(String login, String senha, Integer id, Integer idProcedimento, Integer idAcaoASubstituir, Integer idTemplate, String parametros) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.substituirAcao(usuario, id, idProcedimento, idAcaoASubstituir, idTemplate, parametros);
	}

	/**
	 * Returns the list of ids facadeRoteiro reports for the replacement; the exceptions are
	 * declared one by one, as in aplicarCorrecaoAcao.
	 */
	public List<Integer> substituirTextoDentroDoRoteiroEmEdicao(String login, String senha, Integer id, String textoAntigo, String textoNovo) throws RoteiroException, LoginException, AcaoException, ProcedimentoException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.substituirTextoDentroDoRoteiroEmEdicao(usuario, id, textoAntigo, textoNovo);
	}

	/**
	 * Intervention methods declare narrow exceptions and take both idRoteiro and, where needed,
	 * idIntervencao, since an intervention is addressed inside its roteiro.
	 */
	public Integer inserirIntervencaoNoRoteiro(String login, String senha, Integer idRoteiro) throws RoteiroException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.inserirIntervencao(usuario, idRoteiro);
	}

	public Integer inserirIntervencaoAntesDe(String login, String senha, Integer idRoteiro, Integer idIntervencaoReferencia) throws IntervencaoException, RoteiroException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.inserirIntervencaoAntesDe(usuario, idRoteiro, idIntervencaoReferencia);
	}

	public void removerIntervencaoDoRoteiro(String login, String senha, Integer idRoteiro, Integer idIntervencao) throws RoteiroException, IntervencaoException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.removerIntervencaoDoRoteiro(usuario, idRoteiro, idIntervencao);
	}

	public void alterarOrgaoDaIntervencaoNoRoteiro(String login, String senha, Integer idRoteiro, Integer idIntervencao, String novoValor) throws RoteiroException, IntervencaoException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.alterarOrgaoIntervencao(usuario, idRoteiro, idIntervencao, novoValor);
	}

	public void alterarDescricaoServicosDaIntervencaoNoRoteiro(String login, String senha, Integer idRoteiro, Integer idIntervencao, String novoValor) throws RoteiroException, IntervencaoException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.alterarDescricaoServicosIntervencao(usuario, idRoteiro, idIntervencao, novoValor);
	}

	public void alterarEquipamentoDaIntervencaoNoRoteiro(String login, String senha, Integer idRoteiro, Integer idIntervencao, String novoValor) throws RoteiroException, IntervencaoException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.alterarEquipamentoIntervencao(usuario, idRoteiro, idIntervencao, novoValor);
	}

	public void alterarReferenciaDaIntervencaoNoRoteiro(String login, String senha, Integer idRoteiro, Integer idIntervencao, String novoValor) throws RoteiroException, IntervencaoException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.alterarReferenciaIntervencao(usuario, idRoteiro, idIntervencao, novoValor);
	}

	public void alterarPrincipalDaIntervencaoNoRoteiro(String login, String senha, Integer idRoteiro, Integer idIntervencao, String novoValor) throws RoteiroException, IntervencaoException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.alterarPrincipalIntervencao(usuario, idRoteiro, idIntervencao, novoValor);
	}

	public void alterarSubstitutoDaIntervencaoNoRoteiro(String login, String senha, Integer idRoteiro, Integer idIntervencao, String novoValor) throws RoteiroException, IntervencaoException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.alterarSubstitutoIntervencao(usuario, idRoteiro, idIntervencao, novoValor);
	}

	/**
	 * Dates arrive as strings and are passed on unparsed, so their format and range are checked,
	 * if at all, by facadeRoteiro.
	 */
	public void alterarDatasDaIntervencaoNoRoteiro(String login, String senha, Integer idRoteiro, Integer idIntervencao, String dataInicioStr, String dataFimStr) throws RoteiroException, IntervencaoException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.alterarDatasIntervencao(usuario, idRoteiro, idIntervencao, dataInicioStr, dataFimStr);
	}

	/**
	 * Removes by procedure id; the overload below removes by procedure name.
	 */
	public void removerProcedimentoDoRoteiro(String login, String senha, Integer id, Integer idProcedimento) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.removerProcedimentoDoRoteiro(usuario, id, idProcedimento);
	}

	public void removerProcedimentoDoRoteiro(String login, String senha, Integer id, String nomeProcedimento) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.removerProcedimentoDoRoteiro(usuario, id, nomeProcedimento);
	}
}
