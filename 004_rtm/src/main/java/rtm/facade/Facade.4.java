package rtm.facade;

import java.io.File;
import java.util.Collection;
import java.util.List;

import rtm.app.App;
import rtm.app.AppStatusEnum;
import rtm.app.ElementoDeApp;
import rtm.app.FacadeApp;
import rtm.app.exception.AppException;
import rtm.app.exception.ElementoDeAppNaoEncontradoException;
import rtm.facade.exception.RTMException;
import rtm.login.FacadeLogin;
import rtm.login.OperacaoEnum;
import rtm.login.PoderEnum;
import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.SubTipoOrigemEnum;
import rtm.properties.FacadePropriedades;
import rtm.properties.PropriedadeEnum;
import rtm.properties.PropriedadeInvalidaException;
import rtm.properties.TipoPropriedadeEnum;
import rtm.roteiro.FacadeRoteiro;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.template.FacadeTemplateDeAcao;
import rtm.template.TemplateDeAcao;

/**
 * Public operations that first check the caller's login, password or permissions, then delegate
 * the work to the login, properties, template, roteiro and app sub-facades.
 */
public class Facade {

	private FacadeTemplateDeAcao facadeTemplateDeAcao;

	private FacadeRoteiro facadeRoteiro;

	private FacadePropriedades facadeProps;

	private FacadeLogin facadeLogin;

	private FacadeApp facadeApp;

	public void alterarNomeProcedimento(String login, String senha, Integer idRoteiro, Integer idProc,
			String novoNomeProcedimento) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.alterarNomeProcedimento(usuario, idRoteiro, idProc, novoNomeProcedimento);
	}

	public void removerTemplatesNaoReferenciados(String login, String senha, Origem origem) throws RTMException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_TEMPLATE, login, senha);
		facadeTemplateDeAcao.removerTemplatesDeAcaoNaoReferenciados(origem);
	}
	public void removerTemplatesNaoReferenciados(String login, String senha) throws RTMException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_TEMPLATE, login, senha);
		facadeTemplateDeAcao.removerTemplatesDeAcaoNaoReferenciados();
	}

	public RoteiroDecorado getRoteiroDecoradoEmEdicao(String login, String senha, Integer idRoteiro)
			throws RTMException {
		facadeLogin.validaOperacaoRoteiro(OperacaoEnum.EDITAR, idRoteiro, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.getRoteiroEmEdicao(usuario, idRoteiro);
	}

	public RoteiroDecorado getRoteiroDecoradoParaVisualizacao(String login, String senha,
			Integer idRoteiro) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeRoteiro.getRoteiroParaVisualizacao(idRoteiro);
	}
	public RoteiroDecorado getRoteiroDecoradoParaVisualizacao(Integer idRoteiro) throws RTMException {
		return facadeRoteiro.getRoteiroParaVisualizacao(idRoteiro);
	}

	public List<RoteiroDecorado> getRoteirosDecoradosParaVisualizacao(String login,
			String senha, TipoRoteiroEnum tipoRoteiro, Origem origem) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeRoteiro.getRoteirosDecoradosParaVisualizacao(tipoRoteiro, origem);
	}

	public TemplateDeAcao getTemplateDeAcao(String login, String senha, Integer idTemplate)
			throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeTemplateDeAcao.getTemplateDeAcao(idTemplate);
	}

	public TemplateDeAcao getTemplateDeAcaoByInformacao(String login, String senha, String responsavel,
			String texto) throws LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeTemplateDeAcao.getTemplateDeAcaoByInformacao(responsavel, texto);
	}

	public void cancelarEdicaoDeTodos(String login, String senha) throws RoteiroException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.cancelarEdicaoDeTodos(usuario);
	}

	public void cancelarEdicao(String login, String senha, Integer idRoteiro) throws RoteiroException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.cancelarEdicao(usuario, idRoteiro);
	}

	public RoteiroDecorado getRoteiroDiffParaEdicao(String login, String senha, Integer idRoteiroBase) throws RoteiroException, LoginException {
		facadeLogin.validaOperacaoRoteiro(OperacaoEnum.EDITAR, idRoteiroBase, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.getRoteiroDiffParaEdicao(usuario, idRoteiroBase);
	}

	public RoteiroDecorado getRoteiroDiffParaEdicao(String login, String senha, Integer idRoteiroBase, TipoRoteiroEnum tipoRoteiroParaComparacao) throws RoteiroException, LoginException {
		facadeLogin.validaOperacaoRoteiro(OperacaoEnum.EDITAR, idRoteiroBase, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.getRoteiroDiffParaEdicao(usuario, idRoteiroBase, tipoRoteiroParaComparacao);
	}

	public List<ElementoDeApp> getListaDeElementosDeApp(String login, String senha, String tipo,
			SubTipoOrigemEnum subTipoOrigem, Origem origem) throws LoginException, OrigemException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeApp.getListaDeElementosDeApp(origem, tipo, subTipoOrigem);
	}

	public List<ElementoDeApp> getListaDeEquipamentos(String login, String senha,
			SubTipoOrigemEnum subTipoOrigem, Origem origem) throws LoginException, OrigemException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeApp.getListaDeEquipamentos(origem, subTipoOrigem);
	}

	public Integer criarElementoDeApp(String login, String senha, String elemento, String tipo,
			SubTipoOrigemEnum subTipoOrigem, Origem origem) throws AppException, LoginException, OrigemException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APP, login, senha);
		return facadeApp.criarElementoDeApp(origem, elemento, tipo, subTipoOrigem);
	}

	public Integer inserirEquipamento(String login, String senha, String equipamento,
			SubTipoOrigemEnum subTipoOrigem, Origem origem) throws AppException, LoginException, OrigemException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APP, login, senha);
		return facadeApp.inserirEquipamento(origem, equipamento, subTipoOrigem);
	}

	public void alterarEquipamento(String login, String senha, Integer id, String equipamento) throws AppException,
			LoginException, OrigemException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APP, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeApp.alterarEquipamento(usuario, id, equipamento);
	}

	public List<ElementoDeApp> getListaDeAtividades(String login, String senha, SubTipoOrigemEnum subTipoOrigem
			, Origem origem) throws LoginException, OrigemException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeApp.getListaDeAtividades(origem, subTipoOrigem);
	}

	public Integer inserirAtividade(String login, String senha, String atividade, SubTipoOrigemEnum subTipoOrigem
			, Origem origem) throws AppException, LoginException, OrigemException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APP, login, senha);
		return facadeApp.inserirAtividade(origem, atividade, subTipoOrigem);
	}

	public void alterarAtividade(String login, String senha, Integer id, String atividade) throws AppException,
			LoginException, OrigemException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APP, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeApp.alterarAtividade(usuario, id, atividade);
	}

	public List<ElementoDeApp> getListaDePerigos(String login, String senha, SubTipoOrigemEnum subTipoOrigem, Origem origem) throws LoginException, OrigemException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeApp.getListaDePerigos(origem, subTipoOrigem);
	}

	public Integer inserirPerigo(String login, String senha, String perigo, SubTipoOrigemEnum subTipoOrigem, Origem origem) throws AppException, LoginException, OrigemException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APP, login, senha);
		return facadeApp.inserirPerigo(origem, perigo, subTipoOrigem);
	}

	public void alterarPerigo(String login, String senha, Integer id, String perigo) throws AppException,
			LoginException, OrigemException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APP, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeApp.alterarPerigo(usuario, id, perigo);
	}

	public List<ElementoDeApp> getListaDeEfeitos(String login, String senha, SubTipoOrigemEnum subTipoOrigem, Origem origem) throws LoginException, OrigemException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeApp.getListaDeEfeitos(origem, subTipoOrigem);
	}

	public Integer inserirEfeito(String login, String senha, String efeito, SubTipoOrigemEnum subTipoOrigem, Origem origem) throws AppException, LoginException, OrigemException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APP, login, senha);
		return facadeApp.inserirEfeito(origem, efeito, subTipoOrigem);
	}

	public void alterarEfeito(String login, String senha, Integer id, String efeito) throws AppException,
			LoginException, OrigemException {
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APP, login, senha);
		facadeApp.alterarEfeito(usuario, id, efeito);
	}

	public List<ElementoDeApp> getListaDeMedidasPreventivas(String login, String senha,
			SubTipoOrigemEnum subTipoOrigem, Origem origem) throws LoginException, OrigemException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeApp.getListaDeMedidasPreventivas(origem, subTipoOrigem);
	}

	public Integer inserirMedidaPreventiva(String login, String senha, String medida,
			SubTipoOrigemEnum subTipoOrigem, Origem origem) throws AppException, LoginException, OrigemException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APP, login, senha);
		return facadeApp.inserirMedidaPreventiva(origem, medida, subTipoOrigem);
	}

	public void alterarMedidaPreventiva(String login, String senha, Integer id, String medida) throws AppException,
			LoginException, OrigemException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APP, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeApp.alterarMedidaPreventiva(usuario, id, medida);
	}

	public void removerElementoDeApp(String login, String senha, Integer idElementoApp,
			String tipo) throws AppException, LoginException, OrigemException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APP, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeApp.removerElementoDeApp(usuario, idElementoApp, tipo);
	}

	public void removerEquipamento(String login, String senha, Integer id) throws AppException, LoginException,
			OrigemException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APP, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeApp.removerEquipamento(usuario, id);
	}

	public void removerEfeito(String login, String senha, Integer id) throws AppException, LoginException,
			OrigemException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APP, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeApp.removerEfeito(usuario, id);
	}

	public void removerMedidaPreventiva(String login, String senha, Integer id) throws AppException, LoginException,
			OrigemException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APP, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeApp.removerMedidaPreventiva(usuario, id);
	}

	public void removerPerigo(String login, String senha, Integer id) throws AppException, LoginException,
			OrigemException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APP, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeApp.removerPerigo(usuario, id);
	}

	public void removerAtividade(String login, String senha, Integer id) throws AppException, LoginException,
			OrigemException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APP, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeApp.removerAtividade(usuario, id);
	}

	public App getApp(String login, String senha, Integer idApp) throws AppException,
			LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeApp.getApp(idApp);
	}

	public List<ElementoDeApp> getAtividadesRelacionadas(String login, String senha, Integer idEquipamento,
			SubTipoOrigemEnum subTipoOrigem, AppStatusEnum status) throws LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeApp.getAtividadesRelacionadas(idEquipamento, subTipoOrigem, status);
	}

	public List<ElementoDeApp> getPerigosRelacionados(String login, String senha, Integer idEquipamento,
			Integer idAtividade, SubTipoOrigemEnum subTipoOrigem, AppStatusEnum status) throws LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeApp.getPerigosRelacionados(idEquipamento, idAtividade, subTipoOrigem, status);
	}

	public List<ElementoDeApp> getEfeitosRelacionados(String login, String senha, Integer idEquipamento,
			Integer idAtividade, Integer idPerigo, SubTipoOrigemEnum subTipoOrigem, AppStatusEnum status) throws LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeApp.getEfeitosRelacionados(idEquipamento, idAtividade, idPerigo, subTipoOrigem, status);
	}

	public List<ElementoDeApp> getMedidasPreventivasRelacionadas(String login, String senha, Integer idEquipamento,
			Integer idAtividade, Integer idPerigo, Integer idEfeito, SubTipoOrigemEnum subTipoOrigem, AppStatusEnum status)
			throws LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeApp.getMedidasPreventivasRelacionadas(idEquipamento, idAtividade, idPerigo, idEfeito, subTipoOrigem,
				status);
	}

	public ElementoDeApp getElementoDeApp(String login, String senha, Integer idElementoApp,
			String tipoElementoApp) throws ElementoDeAppNaoEncontradoException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeApp.getElementoDeApp(idElementoApp, tipoElementoApp);
	}

	public void alterarElementoDeApp(String login, String senha, Integer id, String tipo,
			String descricao) throws AppException, LoginException, OrigemException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APP, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeApp.alterarElementoDeApp(usuario, id, tipo, descricao);
	}

	public void gerarRelatorioRTF(Integer idRoteiro, String nomeArquivo, String jasperDir, String imageDir) throws RTMException {
		facadeRoteiro.gerarRelatorioRTF(idRoteiro, nomeArquivo, jasperDir, imageDir);
	}

	public void gerarRelatorioPDF(Integer idRoteiro, String nomeArquivo, String jasperDir, String imageDir) throws RTMException {
		facadeRoteiro.gerarRelatorioPDF(idRoteiro, nomeArquivo, jasperDir, imageDir);
	}

	public void gerarRelatorioPDF(Integer idRoteiro, String nomeArquivo,
			String jasperDir, String imageDir, boolean imprimirPretoEBranco, String periodo, String responsaveis, String referencia) throws RTMException {
		facadeRoteiro.gerarRelatorioPDF(idRoteiro, nomeArquivo, jasperDir, imageDir, imprimirPretoEBranco, periodo, responsaveis, referencia);
	}

	public void gerarRelatorioPDF(Collection<Integer> idsRoteiros, String nomeArquivo,
			String jasperDir, String imageDir, boolean imprimirPretoEBranco, String periodo, String responsaveis, String referencia,
			boolean ehContinuo) throws RTMException {
		facadeRoteiro.gerarRelatorioPDF(idsRoteiros, nomeArquivo, jasperDir, imageDir, imprimirPretoEBranco, periodo, responsaveis, referencia, ehContinuo);
	}
	public void gerarRelatorioPDFEmEdicao(String login, String senha, Collection<Integer> idsRoteiros, String nomeArquivo,
			String jasperDir, String imageDir, boolean imprimirPretoEBranco, String periodo, String responsaveis, String referencia,
			boolean ehContinuo) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);

		facadeRoteiro.gerarRelatorioPDFEmEdicao(usuario, idsRoteiros, nomeArquivo, jasperDir, imageDir, imprimirPretoEBranco, periodo, responsaveis, referencia, ehContinuo);
	}

	public void gerarRelatorioPDF(String login, String senha, String subestacao, String filename,
			String jasperDir, String imageDir, Origem origem) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.gerarRelatorioPDF(usuario, subestacao, filename, jasperDir, imageDir, origem);

	}

	public void gerarRelatorioRTF(String login, String senha, String subestacao, String filename,
			String jasperDir, String imageDir, Origem origem) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.gerarRelatorioRTF(usuario, subestacao, filename,
				jasperDir, imageDir, origem);
	}

	public String getPropriedade(String login, String senha, String chave) throws RTMException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeProps.getPropriedade(chave);
	}

	public String getPropriedade(String chave) throws RTMException {
		return facadeProps.getPropriedade(chave);
	}

	public String getDiretorioJasper(String path) throws RTMException {
		String propriedade =  this.getPropriedade(PropriedadeEnum.JASPER_DIR.name());
		return path == null ? propriedade : path + File.separator + propriedade;
	}

	public String getDiretorioImages(String path) throws RTMException {
		String propriedade =  this.getPropriedade(PropriedadeEnum.IMAGE_DIR.name());
		return path == null ? propriedade : path + File.separator + propriedade;
	}

	public void setPropriedade(String login, String senha, String chave, String valor, String descricao,
			TipoPropriedadeEnum tipo) throws PropriedadeInvalidaException, LoginException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_PROPRIEDADE, login, senha);
		facadeProps.setPropriedade(chave, valor, descricao, tipo);
	}

	public void setPropriedade(String login, String senha, String chave, String valor) throws PropriedadeInvalidaException,
			LoginException{
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_PROPRIEDADE, login, senha);
		facadeProps.setPropriedade(chave, valor);
	}

	public List<App> getApps(String login, String senha, AppStatusEnum status,
			SubTipoOrigemEnum subTipoOrigem, Origem origem) throws LoginException, OrigemException {
		facadeLogin.validaSenhaUsuario(login, senha);

		return facadeApp.getApps(origem, status, subTipoOrigem);
	}

	public List<App> getApps(String login, String senha, String descricaoElemento, String tipoElemento, AppStatusEnum tipoApp,
			SubTipoOrigemEnum subTipoOrigem, Origem origem) throws LoginException, AppException {
		facadeLogin.validaSenhaUsuario(login, senha);

		return facadeApp.getApps(origem, descricaoElemento, tipoElemento, tipoApp, subTipoOrigem);
	}
}
