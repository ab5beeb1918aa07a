package rtm.facade;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import rtm.app.Appm;
import rtm.app.FacadeApp;
import rtm.app.exception.AppException;
import rtm.app.exception.AppmException;
import rtm.doc.Doc;
import rtm.doc.FacadeDoc;
import rtm.doc.TipoDocEnum;
import rtm.doc.exception.DocException;
import rtm.doc.web.ElementoDocResultadoDeBusca;
import rtm.email.Anexo;
import rtm.email.Email;
import rtm.email.EmailException;
import rtm.email.FacadeEmail;
import rtm.email.ServidorDePostagem;
import rtm.facade.exception.RTMException;
import rtm.login.FacadeLogin;
import rtm.login.OperacaoEnum;
import rtm.login.PoderEnum;
import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.Origem;
import rtm.origem.OrigemNaoEncontradaException;
import rtm.roteiro.FacadeRoteiro;
import rtm.roteiro.Roteiro;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.exception.AcaoException;
import rtm.roteiro.exception.ProcedimentoException;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.ElementoProcedimentoResultadoDeBusca;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.rotina.FacadeRotina;
import rtm.rotina.Rotina;
import rtm.rotina.exception.RotinaException;
import rtm.util.Documento;
import rtm.util.lock.LockException;

public class Facade {
	
	private FacadeLogin facadeLogin;
	private FacadeRoteiro facadeRoteiro;
	private FacadeApp facadeApp;
	private FacadeDoc facadeDoc;
	private FacadeRotina facadeRotina;
	private FacadeEmail facadeEmail;
	
	
	
	
	
	public List<ElementoRoteiroResultadoDeBusca> getRoteirosComitadosEmEdicao(String login, String senha, TipoRoteiroEnum tipoRoteiro, Origem origem)
			throws RTMException{
		
		facadeLogin.validaSenhaUsuario(login, senha);
		
		return facadeRoteiro.getRoteirosCommitadosEmEdicao(origem, tipoRoteiro);
		
	}



	public Integer alterarAcaoDoRoteiro(String login, String senha,
			Integer idRoteiro, Integer idProcedimento, Integer idAcao,
			String valoresDosParametros) throws RTMException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		
		return facadeRoteiro.alterarAcao(usuario, idRoteiro, idProcedimento, idAcao, valoresDosParametros);
		
	}



	public void retirarDeEdicao(String login, String senha, Integer idRoteiro) throws RTMException {
		
		facadeLogin.validaOperacaoRoteiro(OperacaoEnum.RETIRAR_DE_EDICAO, idRoteiro, login, senha);
		
		Usuario usuario = facadeLogin.getUsuario(login);
		
		facadeRoteiro.cancelarEdicaoRoteiroComitado(usuario, idRoteiro);
		
	}



	public String getSubTipoDoRoteiro(String login, String senha, Integer id) throws RTMException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		
		return facadeRoteiro.getSubTipoDoRoteiro(id);
	}



	public void alterarAppAPartirDeIds(String login, String senha, Integer idApp, Integer idEquipamento, Integer idAtividade, Integer idPerigo, Integer idEfeito, Integer idMedidaPreventiva) throws RTMException{
		
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APP, login, senha);
		
		Usuario usuario = facadeLogin.getUsuario(login);
		
		facadeApp.alterarAppUsandoIds(usuario, idApp, idEquipamento, idAtividade, idPerigo, idEfeito, idMedidaPreventiva);
		
	}



	public Integer alterarAppAPartirDeStrings(String login, String senha, Integer idApp, String equipamento, String atividade, String perigo, String efeito, String medidaPreventiva)
			throws RTMException {

		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APP, login, senha);
		
		Usuario usuario = facadeLogin.getUsuario(login);
		
		return facadeApp.alterarAppUsandoStrings(usuario, idApp, equipamento, atividade, perigo, efeito, medidaPreventiva);
		
	}



	public List<ElementoProcedimentoResultadoDeBusca> getListaDeProcedimentos(String login, String senha, TipoRoteiroEnum tipo, Origem origem)
			throws RTMException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		
		return facadeRoteiro.getListaDeProcedimentos(origem, tipo);
		
	}



	public List<ElementoProcedimentoResultadoDeBusca> getListaDeProcedimentosPorRoteiro(String login, String senha,
			TipoRoteiroEnum tipo, String nomeRoteiro, Origem origem)
			throws RTMException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		
		return facadeRoteiro.getListaDeProcedimentosPorRoteiro(origem, tipo, nomeRoteiro);
	}



	public void alterarTabelaAtencao(String login, String senha, Integer id, String conteudo) throws RoteiroException, LoginException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		facadeRoteiro.alterarTabelaAtencao(usuario, id, conteudo);
		
	}



	public void removerTabelaAtencao(String login, String senha, Integer id) throws RoteiroException, LoginException {

		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		facadeRoteiro.removerTabelaAtencao(usuario, id);
		
	}



	public void removerTabelaDaAcao(String login, String senha, Integer id, Integer idProcedimento, Integer idAcaoDoRoteiro)
			throws RoteiroException, AcaoException, ProcedimentoException, LoginException {

		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		facadeRoteiro.removerTabelaDaAcao(usuario, id, idProcedimento, idAcaoDoRoteiro);
		
	}



	public void alterarTabelaConfiguracao(String login, String senha,
			Integer id, String conteudo) throws RoteiroException, LoginException {

		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		facadeRoteiro.alterarTabelaConfiguracao(usuario, id, conteudo);
		
	}



	public void removerTabelaConfiguracao(String login, String senha, Integer id)
			throws RoteiroException, LoginException {

		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		facadeRoteiro.removerTabelaConfiguracao(usuario, id);
		
	}



	public void alterarTabelaMotivoRevisao(String login, String senha,
			Integer id, String conteudo) throws RoteiroException, LoginException {

		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		facadeRoteiro.alterarTabelaMotivoRevisao(usuario, id, conteudo);
		
	}



	public void removerTabelaMotivoRevisao(String login, String senha,
			Integer id) throws RoteiroException, LoginException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		facadeRoteiro.removerTabelaMotivoRevisao(usuario, id);
		
	}



	public void alterarTabelaAnomalia(String login, String senha,
			Integer id, String conteudo) throws RoteiroException, LoginException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		facadeRoteiro.alterarTabelaAnomalia(usuario, id, conteudo);
		
	}



	public void removerTabelaAnomalia(String login, String senha,
			Integer id) throws RoteiroException, LoginException {

		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		facadeRoteiro.removerTabelaAnomalia(usuario, id);
		
	}



	public void alterarTabelaArmadilha(String login, String senha,
			Integer id, String conteudo) throws RoteiroException, LoginException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		facadeRoteiro.alterarTabelaArmadilha(usuario, id, conteudo);
		
	}



	public void removerTabelaArmadilha(String login, String senha,
			Integer id) throws RoteiroException, LoginException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		facadeRoteiro.removerTabelaArmadilha(usuario, id);
		
	}



	public void setTabelaDaAcao(String login, String senha, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, String conteudo) throws RTMException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		facadeRoteiro.setTabelaDaAcao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro, conteudo);
		
	}



	public boolean roteiroEstahAtualizado(String login, String senha, Integer idRoteiroBase) throws RoteiroException, LoginException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		
		return facadeRoteiro.roteiroEstahSincronizado(idRoteiroBase);
			
	}



	public List<Origem> getOrigensDoUsuarioParaEstender(String login,
			String senha, Integer idRoteiro, TipoRoteiroEnum tipoRoteiroEnum) throws LoginException, RoteiroException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		return facadeRoteiro.getOrigensParaEstender(usuario, idRoteiro, tipoRoteiroEnum);
		
	}

	

	public List<ElementoRoteiroResultadoDeBusca> buscarRoteiroPorParams(String login, String senha, String nomeRoteiro, TipoRoteiroEnum tipo, Origem origem, Map<String, String> params, Boolean ordenados)
			throws RoteiroException, LoginException, OrigemNaoEncontradaException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		
		return facadeRoteiro.buscarRoteiroPorParams(nomeRoteiro, tipo, origem, params, ordenados);
		
	}

	
	
	public List<ElementoDocResultadoDeBusca> buscarDocPorParams(String login, String senha, String nomeDoc, TipoDocEnum tipo, Origem origem, Map<String, String> params, Boolean ordenados)
			throws RoteiroException, LoginException, OrigemNaoEncontradaException, DocException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		
		return facadeDoc.buscaDocPorParametros(nomeDoc, tipo, origem, params, ordenados);
		
	}



	public void enviarEmailTeste(String loginUsr, String destinatario) throws LoginException, EmailException {

		ServidorDePostagem.getInstancia().enviarEmailTeste(destinatario);
		
	}



	public void enviarMailComPDFDeRoteirosAnexados(String login, String senha, String path, Collection<Integer> idsRoteiros, String assunto, String corpo, List<String> destinatarios) throws RTMException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		List<Anexo> anexos = facadeRoteiro.gerarAnexosRelatoriosPDF(idsRoteiros, getDiretorioJasper(path), getDiretorioImages(path), false, null, null, null,true);
		
		facadeEmail.enviarMailComAnexo(assunto, corpo, destinatarios, usuario.getLogin(), anexos);
	}



	public void enviarMailComPDFDeDOCsAnexados(String login, String senha, String path, Collection<Integer> idsDocs, String assunto, String corpo, List<String> destinatarios) throws RTMException {

		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		List<Anexo> anexos = facadeDoc.gerarAnexosRelatoriosPDF(idsDocs, getDiretorioJasper(path), getDiretorioImages(path));
		
		facadeEmail.enviarMailComAnexo(assunto, corpo, destinatarios, usuario.getLogin(), anexos);

	}



	public void enviarMailComPDFDeAPPMAnexados(String login, String senha, String path, Collection<Integer> idsAppms, String assunto, String corpo, List<String> destinatarios) throws RTMException {

		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		List<Anexo> anexos = facadeApp.gerarAnexosRelatoriosPDF(idsAppms, getDiretorioJasper(path), getDiretorioImages(path));
		
		facadeEmail.enviarMailComAnexo(assunto, corpo, destinatarios, usuario.getLogin(), anexos);

	}



	public void enviarEmail(String login, String senha, String assunto,
			String mensagem, List<String> destinatarios) throws LoginException, EmailException {

		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		facadeEmail.enviarEmail(assunto, mensagem, destinatarios, usuario.getLogin());
		
	}



	public Email getMailRoteirosOperacionalizados(String login, String senha, List<Integer> idsDocumentos) throws RoteiroException, LoginException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		List<Documento> documentos = new LinkedList<Documento>();
		
		for(RoteiroDecorado roteiro : facadeRoteiro.getRoteirosDecoradosParaVisualizacao(usuario, idsDocumentos)){
			documentos.add(roteiro.getRoteiro());
		}
		
		return facadeEmail.getMailDocumentosOperacionalizados(documentos);
	}



	public Email getMailDocsOperacionalizados(String login, String senha, List<Integer> idsDocumentos) throws LoginException, DocException {

		facadeLogin.validaSenhaUsuario(login, senha);
		List<Documento> documentos = new LinkedList<Documento>();
		
		for(Doc doc : facadeDoc.getDocsById(idsDocumentos)){
			documentos.add(doc);
		}
		
		return facadeEmail.getMailDocumentosOperacionalizados(documentos);
		
	}



	public Email getMailDocsAprovados(String login, String senha, List<Integer> idsDocumentos) throws LoginException, DocException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		List<Documento> documentos = new LinkedList<Documento>();
		
		for(Doc doc : facadeDoc.getDocsById(idsDocumentos)){
			documentos.add(doc);
		}
		
		return facadeEmail.getMailDocumentosAprovados(documentos);
		
	}



	public Email getMailRoteirosAprovados(String login, String senha,
			List<Integer> idsDocumentos) throws LoginException, RoteiroException {

		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		List<Documento> documentos = new LinkedList<Documento>();
		
		for(RoteiroDecorado roteiro : facadeRoteiro.getRoteirosDecoradosParaVisualizacao(usuario, idsDocumentos)){
			documentos.add(roteiro.getRoteiro());
		}
		
		return facadeEmail.getMailDocumentosAprovados(documentos);
		
	}



	public Email getMailRoteirosAgendados(String login, String senha,
			List<Integer> idsAgendamentos) throws LoginException, RoteiroException {

		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		List<Documento> documentos = new LinkedList<>();
		
		List<Integer> idsDocumentos = facadeRoteiro.getIdsRoteirosByAgendamentos(idsAgendamentos);
		
		for(RoteiroDecorado roteiro : facadeRoteiro.getRoteirosDecoradosParaVisualizacao(usuario, idsDocumentos)){
			documentos.add(roteiro.getRoteiro());
		}
		
		return facadeEmail.getMailDocumentosAgendados(documentos, facadeRoteiro.getDataDeAgendamentos(idsAgendamentos));
	}



	public Email getMailAprovacaoDoc(String login, String senha, Integer idDocPre) throws DocException, LoginException {

		facadeLogin.validaSenhaUsuario(login, senha);
		
		Doc doc = facadeDoc.getDocById(idDocPre);
		
		return facadeEmail.getMailAprovacaoDoc(doc);
	}



	public Email getMailOperacionalizacaoDoc(String login, String senha, Integer idDocPre) throws DocException, LoginException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		
		Doc doc = facadeDoc.getDocById(idDocPre);
		
		return facadeEmail.getMailOperacionalizacaoDoc(doc);
	}



	public Email getMailAprovacaoRoteiro(String login, String senha, Integer idRoteiroPre) throws LoginException, RoteiroException {

		facadeLogin.validaSenhaUsuario(login, senha);
		
		Roteiro roteiro = facadeRoteiro.getRoteiroParaVisualizacao(idRoteiroPre).getRoteiro();
		
		return facadeEmail.getMailAprovacaoRoteiro(roteiro);
	}



	public Email getMailOperacionalizacaoRoteiro(String login, String senha, Integer idRoteiroPre) throws LoginException, RoteiroException {

		facadeLogin.validaSenhaUsuario(login, senha);
		
		Roteiro roteiroPre = facadeRoteiro.getRoteiroParaVisualizacao(idRoteiroPre).getRoteiro();
		
		return facadeEmail.getMailOperacionalizacaoRoteiro(roteiroPre);
		
	}

	
	
	public Email getMailAgendamentoRoteiro(String login, String senha,
			Integer idRoteiroPre) throws LoginException, RoteiroException {

		facadeLogin.validaSenhaUsuario(login, senha);
		
		Roteiro roteiroPre = facadeRoteiro.getRoteiroParaVisualizacao(idRoteiroPre).getRoteiro();
		
		return facadeEmail.getMailAgendamentoRoteiro(roteiroPre);
		
	}



	public Email getMailOperacionalizacaoRotina(String login, String senha,
			Integer idRotinaPre) throws RotinaException, LoginException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		
		Rotina rotinaPre = facadeRotina.getRotinaById(idRotinaPre);
		
		return facadeEmail.getMailOperacionalizacaoRotina(rotinaPre);
	}



	public Email getMailComPDFDeRoteirosAnexados(String login, String senha, Collection<Integer> idsRoteiros) throws RTMException {

		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		List<Documento> roteiros = new LinkedList<Documento>();
		
		for(RoteiroDecorado roteiro : facadeRoteiro.getRoteirosDecoradosParaVisualizacao(usuario, idsRoteiros)){
			roteiros.add(roteiro.getRoteiro());
		}
		
		return facadeEmail.getMailComPDFAnexados(roteiros);
	}



	public Email getMailComPDFDeDOCsAnexados(String login, String senha,
			Collection<Integer> idsDocs) throws RTMException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		
		List<Documento> docs = new LinkedList<Documento>();
		
		for(Doc doc : facadeDoc.getDocsById(idsDocs)){
			docs.add(doc);
		}
		
		return facadeEmail.getMailComPDFAnexados(docs);
	}



	public Email getMailComPDFDeAPPMAnexados(String login, String senha,
			Collection<Integer> idsAppms) throws RTMException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		
		List<Documento> docs = new LinkedList<Documento>();
		
		for(Appm appm : facadeApp.getAppmsById(idsAppms)){
			docs.add(appm);
		}
		
		return facadeEmail.getMailComPDFAnexados(docs);
	}



	public Email getMailComPDFDeRotinaAnexados(String login, String senha, Collection<Integer> idsRotina) throws RTMException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		
		List<Documento> docs = new LinkedList<>();
		
		for(Integer id : idsRotina){
			docs.add(facadeRotina.getRotinaById(id));
		}
		
		return facadeEmail.getMailComPDFAnexados(docs);
	}



	public Integer criarAppm(String login, String senha, Integer idRoteiroBase) throws RoteiroException, LoginException, AppmException {
		
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_APPM, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		return facadeApp.criarAppm(usuario, idRoteiroBase);
		
	}



	public Integer inserirAppNaAppm(String login, String senha, Integer idApp, Integer idAppm) throws AppException, LoginException, AppmException, LockException {
		
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		return facadeApp.inserirAppNaAppm(usuario, idApp, idAppm);
	}



	public void removerAppDaAppm(String login, String senha, Integer idItemDeAppm, Integer idAppm) throws LoginException, AppmException, LockException {

		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		
		facadeApp.removerAppDaAppm(usuario, idItemDeAppm, idAppm);
		
	}

	
}
