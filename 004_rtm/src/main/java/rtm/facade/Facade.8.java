package rtm.facade;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import rtm.app.FacadeApp;
import rtm.app.exception.AppmException;
import rtm.auditoria.ElementoExpressao;
import rtm.auditoria.FacadeAuditoria;
import rtm.auditoria.LogDeOperacao;
import rtm.auditoria.exception.TemplateDeAuditoriaException;
import rtm.doc.ColecaoElementos;
import rtm.doc.Doc;
import rtm.doc.FacadeDoc;
import rtm.doc.FiltroDeAcao;
import rtm.doc.exception.DocException;
import rtm.doc.exception.FiltroDeAcaoException;
import rtm.email.EmailException;
import rtm.email.FacadeEmail;
import rtm.email.ListaEmails;
import rtm.email.LogDeEmail;
import rtm.facade.exception.RTMException;
import rtm.login.FacadeLogin;
import rtm.login.OperacaoEnum;
import rtm.login.PoderEnum;
import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.OrigemNaoEncontradaException;
import rtm.origem.TipoOrigemEnum;
import rtm.rest.client.RestClientException;
import rtm.roteiro.Agendamento;
import rtm.roteiro.FacadeRoteiro;
import rtm.roteiro.Roteiro;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.exception.AcaoException;
import rtm.roteiro.exception.ProcedimentoException;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.ElementoResultadoOperacao;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.template.FacadeTemplateDeAcao;
import rtm.template.TemplateDeAcao;
import rtm.template.exception.TemplateException;
import rtm.util.lock.LockException;
import rtm.util.web.ElementoResultadoDeBusca;

/**
 * Entry point to the application's operations. Most of them check the caller's
 * credentials or powers through the login facade, then delegate the work to the
 * document, roteiro, email, app, auditing or template facade.
 */
public class Facade {

	private FacadeLogin facadeLogin;
	private FacadeTemplateDeAcao facadeTemplateDeAcao;
	private FacadeRoteiro facadeRoteiro;
	private FacadeApp facadeApp;
	private FacadeDoc facadeDoc;
	private FacadeAuditoria facadeAuditoria;
	private FacadeEmail facadeEmail;

	// ===========================================================================================================================================
	// Métodos entre facades.
	// ===========================================================================================================================================

	public void alterarObservacaoElemento(String login, String senha, Integer idDoc, Integer idElemento, String observacao) throws LockException, DocException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeDoc.alterarObservacaoElemento(usuario, idDoc, idElemento, observacao);

	}

	/**
	 * Método para remover o elemento expressao auditoria de um determinado elementoAuditavel.
	 */
	public void removerExpressaoAuditoriaElemento(String login, String senha, Integer idDoc, Integer idElemento) throws LockException, DocException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeDoc.removerExpressaoAuditoriaElemento(usuario, idDoc, idElemento);
	}

	/**
	 * Método para remover a condição existência de um determinado elementoAuditavel.
	 */
	public void removerCondicaoExistenciaElemento(String login, String senha, Integer idDoc, Integer idElemento) throws LockException, DocException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeDoc.removerCondicaoExistenciaElemento(usuario, idDoc, idElemento);
	}

	/**
	 * Método para associar uma auditoria tabelada a uma ação do roteiro.
	 */
	public void alterarAuditoriaTabelaDaAcao(String login, String senha, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, String expressaoLogica, Set<ElementoExpressao> elementosExpressao, String equipamentoParaBuscarTempo) throws AcaoException, ProcedimentoException, RoteiroException, TemplateDeAuditoriaException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.alterarAuditoriaTabelaDaAcao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro, expressaoLogica, elementosExpressao, equipamentoParaBuscarTempo);
	}

	/**
	 * Método para remover a auditoria tabela ou auditoria por tempo de uma ação no roteiro.
	 */
	public void removerAuditoriaTabelaDaAcao(String login, String senha, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro) throws AcaoException, ProcedimentoException, RoteiroException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.removerAuditoriaTabelaDaAcao(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro);
	}

	/**
	 * Método para executar a auditoria em um elemento que está contido em um Doc.
	 */
	public boolean auditarElementoDoc(String login, String senha, Integer idDoc, Integer idElemento) throws DocException, RestClientException, OrigemException, TemplateDeAuditoriaException, LoginException, LockException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeDoc.auditarElementoDoc(usuario, idDoc, idElemento);
	}

	/**
	 * Método para executar o script da condição de existência em um elemento que está contido em um Doc.
	 */
	public boolean avaliaCondicaoExistenciaElementoDoc(String login, String senha, Integer idDoc, Integer idElemento) throws DocException, RestClientException, OrigemException, TemplateDeAuditoriaException, LoginException, LockException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeDoc.avaliaCondicaoExistenciaElementoDoc(usuario, idDoc, idElemento);
	}

	/**
	 * Método para obter o roteiro em execução, que pode ser a versão oficial (Roteiro) ou uma versão operacional (RoteiroOeracional).
	 */
	public Roteiro getRoteiroEmExecucao(String login, String senha, Integer idRoteiroOperacional) throws RoteiroException, OrigemException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeRoteiro.getRoteiroEmExecucao(idRoteiroOperacional);
	}

	/**
	 * Método para obter o doc em execução, que pode ser a versão oficial (Doc) ou uma versão operacional (DocOperacional).
	 */
	public Doc getDocEmExecucao(String login, String senha, Integer idDocOperacional) throws DocException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeDoc.getDocEmExecucao(idDocOperacional);
	}

	public List<FiltroDeAcao> getFiltrosDeAcao(String login, String senha, Origem origem) throws LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeDoc.getFiltrosDeAcao(origem);
	}

	public Integer criarFiltroDeAcao(String login, String senha, String nome, List<String> verbos, Origem origem) throws FiltroDeAcaoException, LoginException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_FILTRO, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeDoc.criarFiltroDeAcao(usuario, nome, verbos, origem);
	}

	public void removeFiltroDeAcao(String login, String senha, Integer id) throws FiltroDeAcaoException, LoginException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_FILTRO, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeDoc.removeFiltroDeAcao(usuario, id);
	}

	public void editarFiltroDeAcao(String login, String senha, Integer id, String nome, List<String> verbos) throws FiltroDeAcaoException, LoginException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_FILTRO, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeDoc.editarFiltroDeAcao(usuario, id, nome, verbos);
	}

	/**
	 * Método para obter uma lista de templates de ações baseados nos parametros passados.
	 */
	public List<TemplateDeAcao> getTemplatesDeAcaoSemAuditoria(String login, String senha, String verbo, Origem origem) throws LoginException, TemplateDeAuditoriaException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeAuditoria.getTemplatesDeAcaoSemAuditoria(origem, verbo);
	}

	/**
	 * Método para remover um Appm.
	 */
	public void removerAppm(String login, String senha, Integer idAppm) throws LockException, AppmException, LoginException {
		facadeLogin.validaPoderUsuario(PoderEnum.REMOVER_APPM, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeApp.removerAppm(idAppm, usuario);
	}

	/**
	 * Retorna a lista de estatísticas.
	 */
	public ListaEmails getListaEstatisticas(String login, String senha) throws LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeEmail.getListaEstatisticas();
	}

	public ListaEmails getListaReplicacoes(String login, String senha) throws LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeEmail.getListaReplicacoes();
	}

	/**
	 * Método para obter todos os roteiros que tem uma relação com todos os equipamentos(elementos de configuração do roteiro) que instalação pertence.
	 */
	public List<ElementoRoteiroResultadoDeBusca> getRoteirosRelacionadosComInstalacao(String login, String senha, Origem origemRoteiro, Origem origemInstalacao, TipoRoteiroEnum tipoRoteiro) throws RoteiroException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeRoteiro.getRoteirosRelacionadosComInstalacao(origemRoteiro, origemInstalacao, tipoRoteiro);
	}

	/**
	 * Método para obter a lista de roteiros que estão aprovados e foram afetado por causa da alteração do estado de um template Alterado.
	 * 
	 * @param login Login do usuário que está logado no aplicativo
	 * @param senha Senha do usuário que está logado no aplicativo
	 * @param idTemplate Id do template que foi alterado
	 * @param responsavel Nome do Responsável que fez a alteração no template
	 * @param texto Descrição sobre a alteração feita no template
	 */
	public List<ElementoRoteiroResultadoDeBusca> getRoteirosAprovadosAfetadosPelaAlteracaoNoTemplate(String login, String senha, Integer idTemplate, String responsavel, String texto) throws TemplateException, RoteiroException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeTemplateDeAcao.getRoteirosAprovadosAfetadosPelaAlteracaoNoTemplate(usuario, idTemplate, responsavel, texto);
	}

	private List ordenar(List elementos) {
		Collections.sort(elementos);
		return elementos;
	}

	/**
	 * Método para agendar a operacionalização automática de um roteiro na data marcada.
	 * 
	 * @param login Login do usuário que está logado no aplicativo
	 * @param senha Senha do usuário que está logado no aplicativo
	 * @param idRoteiro Identificador do roteiro que vai ser agendado
	 * @param dataAgendamento Data que o roteiro será agendado
	 * @param assunto Assunto do e-mail que vai ser enviado
	 * @param mensagem Mensagem do e-mail que vai ser enviado
	 * @param destinatarios Lista com os destinatários que receberão o e-mail quando o roteiro for operacionalizado automaticamente na data correta
	 */
	public Integer agendarOperacionalizacao(String login, String senha, Integer idRoteiro, String dataAgendamento, String assunto, String mensagem, List<String> destinatarios) throws LoginException, EmailException, RoteiroException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_AGENDAMENTO, login, senha);
		facadeLogin.validaOperacaoRoteiro(OperacaoEnum.OPERACIONALIZAR, idRoteiro, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeRoteiro.agendarOperacionalizacao(usuario, idRoteiro, dataAgendamento, assunto, mensagem, destinatarios);
	}

	/**
	 * Método para salvar o e-mail do agendamento.
	 * 
	 * @param idAgendamento Identicador do agendamento
	 * @param assunto Assunto do e-mail que vai ser enviado
	 * @param mensagem Mensagem do e-mail
	 * @param destinatarios Lista de destinatários do e-mail
	 */
	public void salvarEmailAgendamento(String login, String senha, Integer idAgendamento, String assunto, String mensagem, List<String> destinatarios) throws RoteiroException, LoginException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_AGENDAMENTO, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.salvarEmailAgendamento(usuario, idAgendamento, assunto, mensagem, destinatarios);
	}

	/**
	 * Método para salver o e-mail de uma lista de agendamentos.
	 * 
	 * @param idsAgendamentos identificadores da lista de agendamentos
	 * @param destinatarios destinatários do email
	 */
	public void salvarEmailsAgendamentos(String login, String senha, List<Integer> idsAgendamentos, List<String> destinatarios) throws RoteiroException, LoginException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_AGENDAMENTO, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.salvarEmailsAgendamentos(usuario, idsAgendamentos, destinatarios);
	}

	/**
	 * Método para agendar para operacionalizar um roteiro automaticamente na data marcanda.
	 * 
	 * @param login Login do usuário que está logado no aplicativo
	 * @param senha Senha do usuário que está logado no aplicativo
	 * @param elementos Lista de elementos de um roteiro
	 * @param dataAgendamento Data que o roteiro será agendado
	 * @param assunto Assunto do e-mail que vai ser enviado
	 * @param mensagem Mensagem do e-mail que vai ser enviado
	 * @param destinatarios Lista com os destinatários que receberão o e-mail quando o roteiro for operacionalizado automaticamente na data correta
	 */
	public List<ElementoResultadoOperacao> agendarOperacionalizacao(String login, String senha, List<ElementoResultadoDeBusca> elementos, String dataAgendamento, String assunto, String mensagem, List<String> destinatarios) throws LoginException, EmailException, RoteiroException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_AGENDAMENTO, login, senha);
		List<ElementoResultadoOperacao> elementosSemSucesso = facadeLogin.validaOperacaoRoteiro(OperacaoEnum.OPERACIONALIZAR, elementos, login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		elementosSemSucesso.addAll(facadeRoteiro.agendarOperacionalizacao(usuario, ElementoResultadoOperacao.filtraElementos(elementos, elementosSemSucesso), dataAgendamento, assunto, mensagem, destinatarios));
		return elementosSemSucesso;
	}

	/**
	 * Método para retornar um agendamento de acordo com seu identificador.
	 * 
	 * @param login Login do usuário que está logado no aplicativo
	 * @param senha Senha do usuário que está logado no aplicativo
	 * @param id Identificador do agendamento
	 * @return Agendamento
	 */
	public Agendamento getAgendamentoById(String login, String senha, Integer id) throws LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeRoteiro.getAgendamentoById(id);
	}

	/**
	 * Método para retornar o agendamento de um roteiro específico.
	 * 
	 * @param login Login do usuário que está logado no aplicativo
	 * @param senha Senha do usuário que está logado no aplicativo
	 * @param id Identificador do roteiro agendado
	 * @throws LoginException
	 * @throws RoteiroException
	 */
	public Agendamento getAgendamentoByRoteiroId(String login, String senha, Integer id) throws LoginException, RoteiroException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeRoteiro.getAgendamentoByRoteiroId(id);
	}

	/**
	 * Método para remover um agendamento.
	 * 
	 * @param login Login do usuário que está logado no aplicativo
	 * @param senha Senha do usuário que está logado no aplicativo
	 * @param id Identificador do agendamento
	 */
	public void removerAgendamento(String login, String senha, Integer id) throws LoginException, RoteiroException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_AGENDAMENTO, login, senha);
		facadeLogin.validaOperacaoRoteiro(OperacaoEnum.OPERACIONALIZAR, getAgendamentoById(login, senha, id).getRoteiro().getId(), login, senha);
		facadeRoteiro.removerAgendamento(id);
	}

	/**
	 * Método para encontrar a lista de agendamentos dos roteiros dessa lista e remover os mesmos.
	 * 
	 * @param login Login do usuário que está logado no aplicativo
	 * @param senha Senha do usuário que está logado no aplicativo
	 * @param elementos Lista de elementos de um roteiro
	 */
	public List<ElementoResultadoOperacao> removerAgendamentoByIdRoteiro(String login, String senha, List<ElementoResultadoDeBusca> elementos) throws LoginException, RoteiroException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_AGENDAMENTO, login, senha);
		List<ElementoResultadoOperacao> elementosSemSucesso = facadeLogin.validaOperacaoRoteiro(OperacaoEnum.OPERACIONALIZAR, elementos, login, senha);
		elementosSemSucesso.addAll(facadeRoteiro.removerAgendamentoByRoteiroID(ElementoResultadoOperacao.filtraElementos(elementos, elementosSemSucesso)));
		return elementosSemSucesso;
	}

	/**
	 * Método para alterar a data de um agendamento.
	 * 
	 * @param login Login do usuário que está logado no aplicativo
	 * @param senha Senha do usuário que está logado no aplicativo
	 * @param idAgendamento Identificador do agendamento que vai ser alterado a data
	 * @param dataAgendamento Data que substitui a data exitente ou é setada para a data do agendamento
	 */
	public void atualizarAgendamento(String login, String senha, Integer idAgendamento, String dataAgendamento) throws LoginException, EmailException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_AGENDAMENTO, login, senha);
		facadeRoteiro.atualizarAgendamento(idAgendamento, dataAgendamento);
	}

	/**
	 * Método para buscar agendamentos de acordo com a origem e o tipo de roteiro.
	 * 
	 * @param login Login do usuário que está logado no aplicativo
	 * @param senha Senha do usuário que está logado no aplicativo
	 * @param origem Origem dos agendamentos
	 * @param tipoRoteiro Tipo do roteiro
	 * @return Lista de agendamentos
	 */
	public List<Agendamento> buscarAgendamentos(String login, String senha, Origem origem, TipoRoteiroEnum tipoRoteiro) throws LoginException, OrigemNaoEncontradaException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		if (usuario.getTipoOrigem() == TipoOrigemEnum.INSTALACAO)
			return facadeRoteiro.buscarAgendamentosPorOrigemInstalacao(origem, tipoRoteiro);
		return facadeRoteiro.buscarAgendamentosPorOrigem(origem, tipoRoteiro);
	}

	/**
	 * Método para retorar todos os agendamentos até o dia de hoje.
	 * 
	 * @param login Login do usuário que está logado no aplicativo
	 * @param senha Senha do usuário que está logado no aplicativo
	 * @return Lista de agendamentos
	 */
	public List<Agendamento> buscarAgendamentosAtehHoje(String login, String senha) throws LoginException {
		facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_AGENDAMENTO, login, senha);
		return facadeRoteiro.buscarAgendamentosAtehHoje();
	}

	/**
	 * Método para operacionalizar todos os roteiros que estão agendados até o dia de hoje.
	 */
	public void operacionalizarAgendamentos() throws RoteiroException {
		facadeRoteiro.operacionalizarAgendamentos();
	}

	/**
	 * Método para operacionalizar todos os roteiros que estão agendados até a data passada por parâmetro.
	 * 
	 * @param date Data que os roteiros serão operacionalizados
	 */
	public void operacionalizarAgendamentos(Date date) throws RoteiroException {
		facadeRoteiro.operacionalizarAgendamentos(date);
	}

	/**
	 * Método para gerar o relatório do doc em PDF.
	 */
	public void gerarRelatorioPDFDoc(Integer idDoc, String nomeArquivo, String jasperDir, String imageDir) throws RTMException {
		facadeDoc.gerarRelatorioPDF(idDoc, nomeArquivo, jasperDir, imageDir);
	}

	public void gerarRelatorioPDFDoc(Collection<Integer> idsDocs, String nomeArquivo, String jasperDir, String imageDir) throws RTMException {
		facadeDoc.gerarRelatorioPDF(idsDocs, nomeArquivo, jasperDir, imageDir);
	}

	public void gerarRelatorioRTFDoc(Integer idDoc, String nomeArquivo, String jasperDir, String imageDir) throws RTMException {
		facadeDoc.gerarRelatorioRTF(idDoc, nomeArquivo, jasperDir, imageDir);
	}

	public Collection<Integer> getIdsElementosDocQuePossuemAlgumaTag(String login, String senha, ColecaoElementos colecao, Collection<String> tags) throws LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeDoc.getIdsElementosDocQuePossuemAlgumaTag(colecao, tags);
	}

	public Collection<Integer> getIdsElementosDocQuePossuemConteudo(String login, String senha, ColecaoElementos colecao, String conteudo) throws LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeDoc.getIdsElementosDocQuePossuemConteudo(colecao, conteudo);
	}

	/**
	 * Método para analisar todos os procedimentos de um roteiro para validar os elementos que estão corretos
	 */
	public void analisarRoteiro(String login, String senha, Integer idRoteiro) throws RoteiroException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRoteiro.analisarRoteiro(usuario, idRoteiro);
	}

	public List<LogDeOperacao> getLogsDeOperacao(String login, String senha, Date dataInicio, Date dataFim, Origem origem) throws LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeAuditoria.getLogs(dataInicio, dataFim, origem);
	}

	/**
	 * Método para retornar uma versão preliminar baseada em uma versão obsoleta de roteiro.
	 * Retorna o identificador do roteiropre.
	 */
	public Integer getIdRoteiroPreByObsoleto(String login, String senha, Integer idRoteiroOb) throws RoteiroException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeRoteiro.getIdRoteiroPreByObsoleto(idRoteiroOb);
	}

	/**
	 * Método para recortar um elemento do Doc e colar na posição indicada do doc.
	 */
	public Integer recortarElementoEColarNoDoc(String login, String senha, Integer idDoc, Integer idElementoARecortar, Integer posicao) throws LockException, DocException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeDoc.recortarElementoEColarNoDoc(usuario, idDoc, idElementoARecortar, posicao);
	}

	/**
	 * Método para copiar um elemento do Doc e colar na posição indicada do doc.
	 */
	public Integer copiarElementoEColarNoDoc(String login, String senha, Integer idDoc, Integer idElementoACopiar, Integer posicao) throws LockException, DocException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeDoc.copiarElementoEColarNoDoc(usuario, idDoc, idElementoACopiar, posicao);
	}

	/**
	 * Método para recortar um elemento do Doc e colar na posição indicada da seção.
	 */
	public Integer recortarElementoEColarNaSecao(String login, String senha, Integer idDoc, Integer idSecao, Integer idElementoARecortar, Integer posicao) throws LockException, DocException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeDoc.recortarElementoEColarNaSecao(usuario, idDoc, idSecao, idElementoARecortar, posicao);
	}

	/**
	 * Método para copiar um elemento do Doc e colar na posição indicada da seção.
	 */
	public Integer copiarElementoEColarNaSecao(String login, String senha, Integer idDoc, Integer idSecao, Integer idElementoACopiar, Integer posicao) throws LockException, DocException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		return facadeDoc.copiarElementoEColarNaSecao(usuario, idDoc, idSecao, idElementoACopiar, posicao);
	}

	/**
	 * Método para retornar todos os logs de e-mail de acordo com o login do usuário.
	 * 
	 * @param login Login do usuário que está logado no aplicativo
	 * @param senha Senha do usuário que está logado no aplicativo
	 * @param loginUsuario Login do usuário responsável pelo e-mail
	 * @return Lista de logs de e-mail
	 * @throws LoginException
	 * @throws EmailException
	 */
	public List<LogDeEmail> getLogsDeEmail(String login, String senha, String loginUsuario) throws EmailException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeEmail.getLogsDeEmail(loginUsuario);
	}

	/**
	 * Método para remover o log de e-mail de acordo com o identificador.
	 * 
	 * @param login Login do usuário que está logado no aplicativo
	 * @param senha Senha do usuário que está logado no aplicativo
	 * @param id Identificador do log de e-mail
	 */
	public void removerLogDeEmail(String login, String senha, Integer id) throws EmailException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		facadeEmail.removerLogDeEmail(id);
	}

	/**
	 * Método para remover os logs de e-mail.
	 * 
	 * @param login Login do usuário que está logado no aplicativo
	 * @param senha Senha do usuário que está logado no aplicativo
	 * @param ids Lista com os identificadores dos logs de e-mail
	 */
	public void removerLogsDeEmail(String login, String senha, List<Integer> ids) throws EmailException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		facadeEmail.removerLogsDeEmail(ids);
	}

	/**
	 * Método para buscar o roteiro pelo nome do equipamento.
	 */
	public Roteiro getRoteiroByEquipamento(TipoRoteiroEnum tipoRoteiro, String equipamento) throws RoteiroException {
		return facadeRoteiro.getRoteiroByEquipamento(tipoRoteiro, equipamento);
	}

	public boolean existeRoteiroNoBanco(String login, String senha, String nome, TipoRoteiroEnum tipo, Origem origem, int edicao, int ano) throws LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeRoteiro.existeRoteiroNoBanco(nome, tipo, origem, edicao, ano);
	}

	/**
	 * Método para verificar se esse roteiro está duplicado ou não
	 */
	public boolean existeDuplicata(String login, String senha, Integer idRoteiro) throws RoteiroException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeRoteiro.existeDuplicata(idRoteiro);
	}

}
