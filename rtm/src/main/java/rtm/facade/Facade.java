package rtm.facade;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import rtm.app.FacadeApp;
import rtm.auditoria.FacadeAuditoria;
import rtm.doc.FacadeDoc;
import rtm.email.EmailsNaoEnviadosReporter;
import rtm.email.FacadeEmail;
import rtm.email.ReplicacaoMailReporter;
import rtm.estatisticas.FacadeEstatisticas;
import rtm.estatisticas.GeradorSnapshots;
import rtm.estatisticas.reports.EstatisticasMailReporter;
import rtm.facade.exception.RTMException;
import rtm.login.FacadeLogin;
import rtm.login.OperacaoEnum;
import rtm.login.PoderEnum;
import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.FacadeOrigem;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.OrigemNaoEncontradaException;
import rtm.origem.SubTipoOrigemEnum;
import rtm.origem.TipoOrigemEnum;
import rtm.properties.FacadePropriedades;
import rtm.properties.PropriedadeEnum;
import rtm.roteiro.ExecutorDeAgendamentos;
import rtm.roteiro.FacadeRoteiro;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.rotina.ExecutorDeRotinas;
import rtm.rotina.FacadeRotina;
import rtm.template.FacadeTemplateDeAcao;
import rtm.template.RemovedorTemplatesNaoUsados;
import rtm.util.FileUtil;
import rtm.util.SisRTMLoggerHandler;
import rtm.util.reports.ReportFileUtil;
import java.util.Map;
import rtm.app.AppStatusEnum;
import rtm.app.exception.AppException;
import rtm.diff.CorrecaoDiff;
import rtm.roteiro.SubTipoEnum;
import rtm.roteiro.TipoIntervencaoEnum;
import rtm.roteiro.exception.AcaoException;
import rtm.roteiro.exception.IntervencaoException;
import rtm.roteiro.exception.ProcedimentoException;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.ElementoResultadoOperacao;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.template.web.ElementoTemplateResultadoDeBusca;
import rtm.util.web.ElementoResultadoDeBusca;
import java.io.File;
import rtm.app.App;
import rtm.app.ElementoDeApp;
import rtm.app.exception.ElementoDeAppNaoEncontradoException;
import rtm.properties.PropriedadeInvalidaException;
import rtm.properties.TipoPropriedadeEnum;
import rtm.template.TemplateDeAcao;
import java.util.LinkedList;
import rtm.app.Appm;
import rtm.app.exception.AppmException;
import rtm.doc.Doc;
import rtm.doc.TipoDocEnum;
import rtm.doc.exception.DocException;
import rtm.doc.web.ElementoDocResultadoDeBusca;
import rtm.email.Anexo;
import rtm.email.Email;
import rtm.email.EmailException;
import rtm.email.ServidorDePostagem;
import rtm.roteiro.Roteiro;
import rtm.roteiro.web.ElementoProcedimentoResultadoDeBusca;
import rtm.rotina.Rotina;
import rtm.rotina.exception.RotinaException;
import rtm.util.Documento;
import rtm.util.lock.LockException;
import java.util.Date;
import java.util.Set;
import rtm.app.AssinaturaAppm;
import rtm.app.ModificacaoAppm;
import rtm.app.TipoAppmEnum;
import rtm.app.web.ElementoAppmResultadoDeBusca;
import rtm.auditoria.LogDeExecucao;
import rtm.rest.client.RestClientException;
import rtm.roteiro.AssinaturaDigital;
import rtm.roteiro.web.ElementoAtualizacaoAcao;
import rtm.util.exception.ErroValidacaoException;
import java.util.ArrayList;
import rtm.auditoria.ElementoExpressao;
import rtm.auditoria.EquipamentoAuditavel;
import rtm.auditoria.OrigemDoTempoEnum;
import rtm.auditoria.LocalExecucaoEnum;
import rtm.auditoria.TipoLogDeExecucaoEnum;
import rtm.auditoria.exception.LogDeExecucaoException;
import rtm.properties.cache.CachePropriedades;
import rtm.rotina.TipoRotinaEnum;
import rtm.rotina.web.ElementoRotinaResultadoDeBusca;
import rtm.auditoria.TemplateDeAuditoria;
import rtm.auditoria.exception.EquipamentoAuditavelException;
import rtm.auditoria.exception.TemplateDeAuditoriaException;
import rtm.auditoria.web.ElementoAuditoriaResultadoDeBusca;
import rtm.estatisticas.Estatisticas;
import rtm.estatisticas.IndicadorEnum;
import rtm.estatisticas.Snapshot;
import rtm.login.Papel;
import rtm.login.web.UsuarioDecorado;
import java.util.Collections;
import rtm.auditoria.LogDeOperacao;
import rtm.doc.ColecaoElementos;
import rtm.doc.FiltroDeAcao;
import rtm.doc.exception.FiltroDeAcaoException;
import rtm.email.ListaEmails;
import rtm.email.LogDeEmail;
import rtm.roteiro.Agendamento;
import rtm.template.exception.TemplateException;

public class Facade {
  private static Logger logger = Logger.getLogger(Facade.class.getName());

  private FacadeLogin facadeLogin;
  private FacadePropriedades facadeProps;
  private FacadeOrigem facadeOrigem;
  private FacadeTemplateDeAcao facadeTemplateDeAcao;
  private FacadeRoteiro facadeRoteiro;
  private FacadeApp facadeApp;
  private FacadeEstatisticas facadeEstatisticas;
  private FacadeDoc facadeDoc;
  private FacadeRotina facadeRotina;
  private FacadeAuditoria facadeAuditoria;
  private FacadeEmail facadeEmail;
  
  private static Facade instance = null;
  
  /**
   * Construtor - apenas carrega as beans a partir do contexto JNDI dado,
   * sem configurar loggers nem iniciar timers.
   * @param initialCtx Contexto JNDI a ser usado.*/
  private Facade(InitialContext initialCtx) {
	  this.load(initialCtx);
  }
  
  /** Construtor - inicializa o sistema. */
  private Facade() {
	  try {
		  InitialContext ctx = new InitialContext();
		  this.load(ctx);
      this.configurarLogger();
      this.loadTimers(ctx);
      this.startSisRTM();
      
	  } catch (Throwable t) {
		  Facade.logger.log(Level.SEVERE, "ERRO: Problemas ao criar a facade.", t);
		  throw new ExceptionInInitializerError(t);
	  }
  }
  
  /** Libera os roteiros e limpa os arquivos temporarios.
   * @throws IOException Quando ocorrer problemas ao tentar limpar o diretorio
   * temporario de produzir relatorios.*/
  private void startSisRTM() throws IOException {
    this.unlockAll();
    ReportFileUtil.cleanTemporaryFileDir();
    FileUtil.limparArquivosTemporariosJasper();
  }
  
  /** Configura o logger com a propriedade padrao "ENDERECO_LOGS". */
  public void configurarLogger() {
    try {
      this.configurarLogger(this.getPropriedade(PropriedadeEnum.ENDERECO_LOGS.name()), true);

    } catch (Throwable t) {
      Facade.logger.log(Level.WARNING, "ERRO: Problemas ao configurar os loggers.", t);
    }
  }
  
  /** Configura o logger com o path específico. Configura um handler para gravar
   * as mensagens num arquivo de log especificado pelo path passado como parametro. 
   * @param enderecoLogs Path para a pasta onde deve ser salvo o arquivo de log.
   * @param append Se as mensagens devem ser acrescentadas ao arquivo existente. */
	public void configurarLogger(String enderecoLogs, boolean append) {
		try {
			if(enderecoLogs != null && !enderecoLogs.trim().equals("")) {
				// Logger raiz: o pai de todos os loggers.
				Logger rootLogger = Logger.getLogger("");
				rootLogger.info(new StringBuilder(
						"Logs direcionados para: ").append(enderecoLogs).toString());
				for (Handler handler : rootLogger.getHandlers()) {
					rootLogger.removeHandler(handler);
					handler.close();
				}
				rootLogger.addHandler(new SisRTMLoggerHandler(enderecoLogs, append));
			}
			
		} catch (Throwable t) {
			Facade.logger.log(Level.WARNING, "ERRO: Problemas ao configurar os loggers.", t);
		}
	}
  
  /** Inicializa todos os timers necessarios. */
  private void loadTimers(InitialContext ctx) {
	  try {
		  RemovedorTemplatesNaoUsados.getInstancia().iniciar(ctx);
		  ExecutorDeAgendamentos.getInstancia().iniciar(ctx);
		  EstatisticasMailReporter.getInstancia().iniciar(ctx);
      GeradorSnapshots.getInstancia().iniciar(ctx);
      ExecutorDeRotinas.getInstancia().iniciar(ctx);
      ReplicacaoMailReporter.getInstancia().iniciar(ctx);
      EmailsNaoEnviadosReporter.getInstancia().iniciar(ctx);
		  
	  } catch (NamingException e) {
      logger.log(Level.SEVERE, "ERRO: Problemas ao iniciar timers.", e);
	  }
  }
  
  /** Carrega todas as beans utilizadas pela facade.
   * @param ctx Contexto JNDI. */
  private void load(InitialContext ctx) {
	  try {
      this.facadeOrigem = new FacadeOrigem(ctx);
      this.facadeProps = new FacadePropriedades(ctx);
      this.facadeLogin = new FacadeLogin(ctx);
      this.facadeTemplateDeAcao = new FacadeTemplateDeAcao(ctx);
      this.facadeRoteiro = new FacadeRoteiro(ctx);
      this.facadeApp = new FacadeApp(ctx);
      this.facadeEstatisticas = new FacadeEstatisticas(ctx);
      this.facadeDoc = new FacadeDoc(ctx);
      this.facadeRotina = new FacadeRotina(ctx);
      this.facadeAuditoria = new FacadeAuditoria(ctx);
      this.facadeEmail = new FacadeEmail(ctx);
	  } catch (NamingException e) {
      logger.log(Level.SEVERE, "ERRO: Problemas ao criar a facade.", e);
      throw new IllegalStateException("ERRO: Problemas ao criar a facade.", e);
	  }
  }
  
  /** Returns the singleton instance. */
  public static synchronized Facade getInstancia() {
	  if (instance == null) {
		  instance = new Facade();
	  }
	  
	  return instance;
  }
  
  /**
   * Cria o singleton da Facade a partir de um InitialContext configurado
   * @param ctx O InitialContext que contém as configurações necessárias para
   * procurar as beans.
   * @return Instancia unica da facade.
   */
  public static synchronized Facade getInstancia(InitialContext ctx) {
    if (instance == null) {
      instance = new Facade(ctx);
    }
    
    return instance;
  }
  
  /** Limpa todos os bloqueios de edicao dos roteiros. */
  public void unlockAll() {
    this.facadeRoteiro.unlockAll();
  }
  
  /** Cria uma nova empresa.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param nome Nome da empresa.
   * @return Id da empresa criada.
   * @throws OrigemException Problemas ao criar a origem. 
   * @throws LoginException Usuario nao possui poder para editar origens. */
  public Integer criarEmpresa(String login, String senha, String nome) 
      throws OrigemException, LoginException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_ORIGEM, login, senha);
    return this.facadeOrigem.criarOrigem(nome, TipoOrigemEnum.EMPRESA);
  }
  
  /** Cria um novo centro de operacoes dentro de uma empresa.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param idEmpresa Id da empresa em que o centro deve ser criado.
   * @param nomeServico Nome do novo centro de operacoes.
   * @return Id do centro criado.
   * @throws OrigemException Problemas ao criar a origem.
   * @throws LoginException Usuario nao possui poder para editar origens. */
  public Integer criarCentroDeOperacao(String login, String senha, Integer idEmpresa,
      String nomeServico) throws OrigemException, LoginException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_ORIGEM, login, senha);
    return this.facadeOrigem.criarOrigemEm(idEmpresa, TipoOrigemEnum.EMPRESA, 
        nomeServico, TipoOrigemEnum.CENTRO_DE_OPERACAO);
  }

  /** Cria um novo domo dentro de uma empresa.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param idEmpresa Id da empresa em que o domo deve ser criado.
   * @param nome Nome do novo domo.
   * @return Id do domo criado.
   * @throws OrigemException Problemas ao criar a origem.
   * @throws LoginException Usuario nao possui poder para editar origens. */
  public Integer criarDomo(String login, String senha, Integer idEmpresa, 
      String nome) throws OrigemException, LoginException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_ORIGEM, login, senha);
    return this.facadeOrigem.criarOrigemEm(idEmpresa, TipoOrigemEnum.EMPRESA, nome, 
        TipoOrigemEnum.DOMO);
  }

  /** Cria um novo servico dentro de um centro de operacoes.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param idCentro Id do centro em que o servico deve ser criado.
   * @param nomeServico Nome do novo servico.
   * @return Id do servico criado.
   * @throws OrigemException Problemas ao criar a origem.
   * @throws LoginException Usuario nao possui poder para editar origens. */
  public Integer criarServicoDeOperacao(String login, String senha, Integer idCentro,
      String nomeServico) throws OrigemException, LoginException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_ORIGEM, login, senha);
    return this.facadeOrigem.criarOrigemEm(idCentro, TipoOrigemEnum.CENTRO_DE_OPERACAO,
        nomeServico, TipoOrigemEnum.SERVICO_DE_OPERACAO);
  }

  /** Cria uma nova instalacao dentro de um servico.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param idServico Id do servico em que a instalacao deve ser criada.
   * @param nomeInstalacao Nome da instalacao.
   * @param subtipo Tipo da instalacao.
   * @return Id da instalacao criada.
   * @throws OrigemException Problemas ao criar a origem.
   * @throws LoginException Usuario nao possui poder para editar origens. */
  public Integer criarInstalacao(String login, String senha, Integer idServico,
      String nomeInstalacao, SubTipoOrigemEnum subtipo) throws OrigemException, LoginException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_ORIGEM, login, senha);
    return this.facadeOrigem.criarOrigemEm(idServico, TipoOrigemEnum.SERVICO_DE_OPERACAO,
        nomeInstalacao, TipoOrigemEnum.INSTALACAO, subtipo);
  }
  
  /** Retorna uma origem a partir do nome.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param nome Nome da origem.
   * @return Origem com o nome especificado.
   * @throws OrigemNaoEncontradaException Origem com o nome nao encontrada.
   * @throws LoginException Login ou senha invalidos. */
  public Origem getOrigemByNome(String login, String senha, String nome) 
      throws OrigemNaoEncontradaException, LoginException {
    this.facadeLogin.validaSenhaUsuario(login, senha);
    return this.facadeOrigem.getOrigemByNome(nome);
  }
  
  /** Retorna uma origem a partir do id.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param id Id da origem.
   * @return Origem com o id especificado.
   * @throws OrigemNaoEncontradaException Origem com o id nao encontrada.
   * @throws LoginException Login ou senha invalidos. */
  public Origem getOrigemById(String login, String senha, Integer id)
      throws OrigemNaoEncontradaException, LoginException {
    this.facadeLogin.validaSenhaUsuario(login, senha);
    return this.facadeOrigem.getOrigemById(id);
  }
  
  /** Remove uma empresa.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param id Id da empresa.
   * @throws OrigemException Problemas ao remover a empresa.
   * @throws LoginException Usuario nao possui poder para editar origens. */
  public void removerEmpresa(String login, String senha, Integer id) 
      throws OrigemException, LoginException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_ORIGEM, login, senha);
    this.facadeOrigem.removerOrigem(id, TipoOrigemEnum.EMPRESA);
  }
  
  /** Remove um centro de operacoes.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param idEmpresa Id da empresa em que o centro se localiza.
   * @param idCentro Id do centro
   * @throws OrigemException Problemas ao remover o centro.
   * @throws LoginException Usuario nao possui poder para editar origens. */
  public void removerCentroDeOperacao(String login, String senha, Integer idEmpresa, 
      Integer idCentro) throws OrigemException, LoginException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_ORIGEM, login, senha);
    this.facadeOrigem.removerSubOrigemEm(idEmpresa, 
        TipoOrigemEnum.EMPRESA, idCentro, TipoOrigemEnum.CENTRO_DE_OPERACAO);
  }

  /** Remove um domo.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param idEmpresa Id da empresa em que o domo se localiza.
   * @param idDomo Id do domo
   * @throws OrigemException Problemas ao remover o domo.
   * @throws LoginException Usuario nao possui poder para editar origens. */
  public void removerDomo(String login, String senha, Integer idEmpresa,
      Integer idDomo) throws OrigemException, LoginException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_ORIGEM, login, senha);
    this.facadeOrigem.removerSubOrigemEm(idEmpresa, 
        TipoOrigemEnum.EMPRESA, idDomo, TipoOrigemEnum.DOMO);
  }

  /** Remove um servico de operacao.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param idCentro Id do centro de operacao em que o servico se localiza.
   * @param idServico Id do servico de operacao
   * @throws OrigemException Problemas ao remover o servico.
   * @throws LoginException Usuario nao possui poder para editar origens. */
  public void removerServicoDeOperacao(String login, String senha, Integer idCentro,
      Integer idServico) throws OrigemException, LoginException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_ORIGEM, login, senha);
    this.facadeOrigem.removerSubOrigemEm(idCentro, 
        TipoOrigemEnum.CENTRO_DE_OPERACAO, idServico, 
        TipoOrigemEnum.SERVICO_DE_OPERACAO);
  }
  
  /** Remove uma instalacao
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param idServico Id do servico de operacao em que a instalacao se localiza.
   * @param idInstalacao Id da instalacao
   * @throws OrigemException Problemas ao remover a instalacao.
   * @throws LoginException Usuario nao possui poder para editar origens. */
  public void removerInstalacao(String login, String senha, Integer idServico,
      Integer idInstalacao) throws OrigemException, LoginException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_ORIGEM, login, senha);
    this.facadeOrigem.removerSubOrigemEm(idServico, 
        TipoOrigemEnum.SERVICO_DE_OPERACAO, idInstalacao, 
        TipoOrigemEnum.INSTALACAO);
  }

  /** Retorna uma lista com todas as empresas.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @return Lista com todas as empresas.
   * @throws LoginException Login ou senha invalidos. */
  public List<Origem> getListaDeEmpresas(String login, String senha) throws LoginException {
    this.facadeLogin.validaSenhaUsuario(login, senha);
    return this.facadeOrigem.getListaDeOrigens(TipoOrigemEnum.EMPRESA);
  }
  
  /** Retorna uma lista com todos os centros de uma empresa.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param idEmpresa Id da empresa.
   * @return Lista com todos os centros.
   * @throws OrigemException Problemas ao pegar a lista de centros.
   * @throws LoginException Login ou senha invalidos. */
  public List<Origem> getListaDeCentrosDeOperacao(String login, String senha, Integer idEmpresa) 
      throws OrigemException, LoginException {
    this.facadeLogin.validaSenhaUsuario(login, senha);
    return this.facadeOrigem.getListaSubOrigens(idEmpresa, TipoOrigemEnum.EMPRESA, 
        TipoOrigemEnum.CENTRO_DE_OPERACAO);
  }
  
  /** Retorna uma lista de todas os servicos de um centro.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param idCentro Id do centro.
   * @return Lista com todos os servicos.
   * @throws OrigemException Problemas ao pegar a lista de servicos.
   * @throws LoginException Login ou senha invalidos. */
  public List<Origem> getListaDeServicosDeOperacao(String login, String senha, Integer idCentro)
      throws OrigemException, LoginException {
    this.facadeLogin.validaSenhaUsuario(login, senha);
    return this.facadeOrigem.getListaSubOrigens(idCentro, TipoOrigemEnum.CENTRO_DE_OPERACAO, 
        TipoOrigemEnum.SERVICO_DE_OPERACAO);
  }

  /** Retorna uma lista com todos os servicos de operacao do sistema.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @return Lista com todos os servicos.
   * @throws OrigemException Problemas ao pegar a lista de servicos.
   * @throws LoginException Login ou senha invalidos. */
  public List<Origem> getListaDeServicosDeOperacao(String login, String senha)
      throws OrigemException, LoginException {
    this.facadeLogin.validaSenhaUsuario(login, senha);
    return this.facadeOrigem.getListaDeOrigens(TipoOrigemEnum.SERVICO_DE_OPERACAO);
  }
  
  /** Retorna uma lista de todas as origens de um determinado tipo.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param tipoOrigem Tipo das origens que devem ser listadas.
   * @return Lista com todas as origens do tipo especificado.
   * @throws OrigemException Problemas ao pegar a lista de origens.
   * @throws LoginException Login ou senha invalidos. */
  public List<Origem> getListaDeOrigens(String login, String senha, TipoOrigemEnum tipoOrigem) 
      throws OrigemException, LoginException {
    this.facadeLogin.validaSenhaUsuario(login, senha);
    return this.facadeOrigem.getListaDeOrigens(tipoOrigem);
  }
  
  /** Retorna uma lista de todas as instalacoes que se relacionam com um servico.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param idServico Id do servico.
   * @return Lista com todas as instalacoes.
   * @throws OrigemException Problemas ao pegar a lista de instalacoes.
   * @throws LoginException Login ou senha invalidos. */
  public List<Origem> getListaDeInstalacoes(String login, String senha, Integer idServico)
      throws OrigemException, LoginException {
    this.facadeLogin.validaSenhaUsuario(login, senha);
    return this.facadeOrigem.getListaSubOrigens(idServico, TipoOrigemEnum.SERVICO_DE_OPERACAO, 
        TipoOrigemEnum.INSTALACAO);
  }
  
  /** Retorna uma lista de todas os centros do sistema.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @return Lista com todos os centros.
   * @throws LoginException Login ou senha invalidos. */
  public List<Origem> getListaDeCentrosDeOperacao(String login, String senha) 
      throws LoginException {
    this.facadeLogin.validaSenhaUsuario(login, senha);
    return this.facadeOrigem.getListaDeOrigens(TipoOrigemEnum.CENTRO_DE_OPERACAO);
  }

  /** Retorna uma lista com todos as instalacoes do sistema.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @return Lista com todas as instalacoes.
   * @throws LoginException Login ou senha invalidos. */
  public List<Origem> getListaDeInstalacoes(String login, String senha) throws LoginException {
    this.facadeLogin.validaSenhaUsuario(login, senha);
    return this.facadeOrigem.getListaDeOrigens(TipoOrigemEnum.INSTALACAO);
  }

  /** Retorna uma lista com todos os domos do sistema.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @return Lista com todos os domos.
   * @throws LoginException Login ou senha invalidos. */
  public List<Origem> getListaDeDomos(String login, String senha) throws LoginException {
    this.facadeLogin.validaSenhaUsuario(login, senha);
    return this.facadeOrigem.getListaDeOrigens(TipoOrigemEnum.DOMO);
  }

  /** Retorna uma lista com todos os centros de operacao.
   * @return Lista com todos os centros de operacao. */
  public List<Origem> getListaDeCentrosDeOperacao() {
    return this.facadeOrigem.getListaDeOrigens(TipoOrigemEnum.CENTRO_DE_OPERACAO);
  }

  /** Retorna uma lista com todas as instalacoes do sistema.
   * @return Lista com todas as instalacoes. */
  public List<Origem> getListaDeInstalacoes() {
    return this.facadeOrigem.getListaDeOrigens(TipoOrigemEnum.INSTALACAO);
  }

  /** Altera o nome de uma empresa.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param id Id da empresa.
   * @param novoNome Novo nome da empresa.
   * @throws OrigemException Problemas ao alterar o nome.
   * @throws LoginException Usuario nao possui poder para editar origens. */
  public void alterarNomeEmpresa(String login, String senha, Integer id, 
      String novoNome) throws OrigemException, LoginException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_ORIGEM, login, senha);
    this.facadeOrigem.alterarNomeOrigem(id, TipoOrigemEnum.EMPRESA, novoNome);
  }
  
  /** Altera o subtipo de uma instalacao.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param id Id da instalacao.
   * @param subTipo Novo subTipo.
   * @throws OrigemException Problemas ao alterar o subtipo.
   * @throws LoginException Usuario nao possui poder para editar origens. */
  public void alterarSubTipoInstalacao(String login, String senha, Integer id,
      SubTipoOrigemEnum subTipo) throws OrigemException, LoginException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_ORIGEM, login, senha);
    this.facadeOrigem.alterarSubTipoOrigem(id, TipoOrigemEnum.INSTALACAO, subTipo);
  }

  /** Altera o nome de um centro de operacoes.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param id Id do centro.
   * @param novoNome Novo nome do centro.
   * @throws OrigemException Problemas ao alterar o nome.
   * @throws LoginException Usuario nao possui poder para editar origens. */
  public void alterarNomeCentroDeOperacao(String login, String senha, Integer id,
      String novoNome) throws OrigemException, LoginException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_ORIGEM, login, senha);
    this.facadeOrigem.alterarNomeOrigem(id, TipoOrigemEnum.CENTRO_DE_OPERACAO, novoNome);
  }

  /** Altera o nome de um domo.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param id Id do domo.
   * @param novoNome Novo nome do domo.
   * @throws OrigemException Problemas ao alterar o nome.
   * @throws LoginException Usuario nao possui poder para editar origens. */
  public void alterarNomeDomo(String login, String senha, Integer id,
      String novoNome) throws OrigemException, LoginException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_ORIGEM, login, senha);
    this.facadeOrigem.alterarNomeOrigem(id, TipoOrigemEnum.DOMO, novoNome);
  }

  /** Altera o nome de um servico de operacoes.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param id Id do servico.
   * @param novoNome Novo nome do servico.
   * @throws OrigemException Problemas ao alterar o nome.
   * @throws LoginException Usuario nao possui poder para editar origens. */
  public void alterarNomeServicoDeOperacao(String login, String senha, Integer id,
      String novoNome) throws OrigemException, LoginException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_ORIGEM, login, senha);
    this.facadeOrigem.alterarNomeOrigem(id, TipoOrigemEnum.SERVICO_DE_OPERACAO, novoNome);
  }
  
  /** Altera o nome de uma instalacao.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param id Id da instalacao.
   * @param novoNome Novo nome da instalacao.
   * @throws OrigemException Problemas ao alterar o nome.
   * @throws LoginException Usuario nao possui poder para editar origens. */
  public void alterarNomeInstalacao(String login, String senha, Integer id,
      String novoNome) throws OrigemException, LoginException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_ORIGEM, login, senha);
    this.facadeOrigem.alterarNomeOrigem(id, TipoOrigemEnum.INSTALACAO, novoNome);
  }
  
  /** Cria um usuario sem confirmaçao de senha.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param loginNovoUsuario Login do novo usuario.
   * @param nomeCompleto Nome completo do novo usuario.
   * @param senhaNovoUsuario Senha do novo usuario.
   * @param email Email do novo usuario.
   * @param idsOrigens Lista de origens que o novo usuario tem acesso.
   * @return Id do usuario criado. 
   * @throws RTMException Problemas ao criar o usuario. */
  public Integer criarUsuario(String login, String senha, String loginNovoUsuario, String nomeCompleto, 
      String senhaNovoUsuario, String email, Collection<Integer> idsOrigens) throws RTMException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_USUARIO, login, senha);
    return this.facadeLogin.criarUsuario(loginNovoUsuario, nomeCompleto, 
        senhaNovoUsuario, email, idsOrigens);
  }
  /** Cria um usuario com confirmaçao de senha.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param loginNovoUsuario Login do novo usuario.
   * @param nomeCompleto Nome completo do novo usuario.
   * @param senhaNovoUsuario Senha do novo usuario.
   * @param confirmaSenhaNovoUsuario Confirmacao da senha do novo usuario.
   * @param email Email do novo usuario.
   * @param idsOrigens Lista de origens que o novo usuario tem acesso.
   * @return Id do usuario criado. 
   * @throws RTMException Problemas ao criar o usuário. */
  public Integer criarUsuario(String login, String senha, String loginNovoUsuario, String nomeCompleto, 
      String senhaNovoUsuario, String confirmaSenhaNovoUsuario, String email, 
      Collection<Integer> idsOrigens) throws RTMException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_USUARIO, login, senha);
    return this.facadeLogin.criarUsuario(loginNovoUsuario, nomeCompleto, 
        senhaNovoUsuario, confirmaSenhaNovoUsuario, email, idsOrigens);
  }
  
  /** Altera a senha de um usuario.
   * @param login Login do usuario.
   * @param senha Senha atual do usuario.
   * @param novaSenha Nova senha do usuario.
   * @throws RTMException Problemas ao alterar a senha. */
  public void alterarSenhaUsuario(String login, String senha, String novaSenha) throws RTMException {
    this.facadeLogin.validaSenhaUsuario(login, senha);
    this.facadeLogin.alterarSenhaUsuario(login, novaSenha);
	}
  
  /** Altera a senha de um usuario, com confirmaçao de senha. 
   * @param login Login do usuario.
   * @param senha Senha atual do usuario.
   * @param senhaUsuario Nova senha do usuario.
   * @param confirmarSenhaUsuario Confirmaçao da nova senha do usuario.
   * @throws LoginException Problemas ao alterar a senha. */
  public void alterarSenhaUsuario(String login, String senha, String senhaUsuario, String confirmarSenhaUsuario)
      throws LoginException {
    this.facadeLogin.validaSenhaUsuario(login, senha);
    this.facadeLogin.alterarSenhaUsuario(login, senhaUsuario, confirmarSenhaUsuario);
  }
  
  /** Cadastra um novo template.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param responsavel Nome do responsavel pelo template.
   * @param texto Texto do template.
   * @param origem Origem em que o template deve ser criado.
   * @return Id do template criado. 
   * @throws RTMException Problemas ao criar a template. */
  public Integer cadastraTemplateDeAcao(String login, String senha, String responsavel, 
      String texto, Origem origem) throws RTMException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_TEMPLATE, login, senha);
    return this.facadeTemplateDeAcao.criarTemplateDeAcao(origem, responsavel, texto);
  }
  
  /** Retorna as origens relacionadas com as suborigens do usuario
   * passado como parâmetro.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @return Lista de origens relacionadas.
   * @throws RTMException Problemas ao verificar as origens. */
	public List<Origem> getOrigensRelacionadasComSubOrigemDoUsuario(String login, String senha) 
	    throws RTMException {
	  this.facadeLogin.validaSenhaUsuario(login, senha);
	  Usuario usuario = facadeLogin.getUsuario(login);
	  return this.facadeLogin.getOrigensRelacionadasComSubOrigemDoUsuario(usuario);
	}
	
	/** Retorna as origens relacionadas com as origens do usuario 
	 * passado como parâmetro.
	 * @param login Login do usuario.
	 * @param senha Senha do usuario.
	 * @return Lista de origens relacionadas.
	 * @throws RTMException Problemas ao verificar as origens. */
	public List<Origem> getOrigensRelacionadasComOrigemDoUsuario(String login, String senha) 
	    throws RTMException {
	  this.facadeLogin.validaSenhaUsuario(login, senha);
	  Usuario usuario = facadeLogin.getUsuario(login);
	  return this.facadeLogin.getOrigensRelacionadasComOrigemDoUsuario(usuario);
	}
	
	/** Remove um template
	 * @param login Login do usuario.
	 * @param senha Senha do usuario.
	 * @param idTemplate Id do template que devera ser removido.
	 * @throws RTMException Problemas ao remover o template. */
	public void removeTemplateDeAcao(String login, String senha, Integer idTemplate) 
	    throws RTMException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_TEMPLATE, login, senha);
	  Usuario usuario = facadeLogin.getUsuario(login);
	  this.facadeTemplateDeAcao.removerTemplateDeAcao(usuario, idTemplate);
	}
	
	/** Retorna o responsável de um determinado template.
	 * @param login Login do usuario.
	 * @param senha Senha do usuario.
	 * @param idTemplate Id do template procurado.
	 * @return Nome do responsavel pelo template.
   * @throws RTMException Problemas ao pegar o responsavel pelo template. */
	public String getResponsavelDoTemplate(String login, String senha, 
	    Integer idTemplate) throws RTMException {
	  this.facadeLogin.validaSenhaUsuario(login, senha);
	  return this.facadeTemplateDeAcao.getResponsavelDoTemplate(idTemplate);
	}
	
	/** Retorna o texto de um determinado template.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param idTemplate Id do template procurado.
   * @return Texto do template.
   * @throws RTMException Problemas ao pegar o texto do template. */
	public String getTextoDoTemplate(String login, String senha, 
	    Integer idTemplate) throws RTMException {
    this.facadeLogin.validaSenhaUsuario(login, senha);
	  return this.facadeTemplateDeAcao.getTextoDoTemplate(idTemplate);
	}
	
	/** Altera o texto de um determinado template.
	 * @param login Login do usuario.
	 * @param senha Senha do usuario.
	 * @param idTemplate Id do template.
	 * @param texto Novo texto.
	 * @throws RTMException Problemas ao alterar o texto do template. */
	public void alteraTextoTemplateDeAcao(String login, String senha, 
	    Integer idTemplate, String texto) throws RTMException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_TEMPLATE, login, senha);
	  Usuario usuario = facadeLogin.getUsuario(login);
	  this.facadeTemplateDeAcao.alteraTextoTemplateDeAcao(usuario, idTemplate, texto);
	}
	
	/** Altera o responsavel de um determinado template.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param idTemplate Id do template.
   * @param responsavel Novo nome do responsavel.
   * @throws RTMException Problemas ao alterar o nome do responsavel. */
	public void alteraResponsavelTemplateDeAcao(String login, String senha, 
	    Integer idTemplate, String responsavel) throws RTMException {
    this.facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_TEMPLATE, login, senha);
	  Usuario usuario = facadeLogin.getUsuario(login);
	  this.facadeTemplateDeAcao.alteraResponsavelTemplateDeAcao(usuario, idTemplate, responsavel);
	}
	
	/** Retorna o verbo de um determinado template.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param idTemplate Id do template procurado.
   * @return Verbo do template.
   * @throws RTMException Problemas ao pegar o verbo do template. */
	public String getVerboDoTemplate(String login, String senha, Integer idTemplate) 
	    throws RTMException {
    this.facadeLogin.validaSenhaUsuario(login, senha);
	  return this.facadeTemplateDeAcao.getVerboDoTemplate(idTemplate);
	}
	
	/** Retorna o complemento de um determinado template.
   * @param login Login do usuario.
   * @param senha Senha do usuario.
   * @param idTemplate Id do template procurado.
   * @return Complemento do template.
   * @throws RTMException Problemas ao pegar o complemento do template. */
	public String getComplementoDoTemplate(String login, String senha, Integer idTemplate)
	    throws RTMException {
    this.facadeLogin.validaSenhaUsuario(login, senha);
	  return this.facadeTemplateDeAcao.getComplementoDoTemplate(idTemplate);
	}
	
	/** Cria um novo roteiro
	 * @param login Login do usuario.
	 * @param senha Senha do usuario.
	 * @param nomeRoteiro Nome do roteiro a ser criado.
	 * @param tipoRoteiro Tipo do roteiro a ser criado.
	 * @param ehParaVerificarNome Verificar ou nao o nome do roteiro.
	 * @param origem Origem em que o roteiro deve ser criado.
	 * @return Id do roteiro criado.
	 * @throws RTMException Problemas ao criar o roteiro. */
	public Integer criarRoteiro(String login, String senha, String nomeRoteiro, TipoRoteiroEnum tipoRoteiro, 
	    boolean ehParaVerificarNome, Origem origem) throws RTMException {
	  this.facadeLogin.validaPoderUsuario(PoderEnum.getPoderEnum(OperacaoEnum.EDITAR, tipoRoteiro), login, senha);
	  Usuario usuario = this.facadeLogin.getUsuario(login);
	  return this.facadeRoteiro.criarRoteiro(usuario, nomeRoteiro, tipoRoteiro, ehParaVerificarNome, origem);
	}
	
	/** Cria um novo roteiro a partir de um outro criado.
	 * @param login Login do usuario.
   * @param senha Senha do usuario.
	 * @param idRoteiroOrigem Id do roteiro usado para criar o outro.
	 * @param tipoRoteiro Tipo do roteiro a ser criado.
	 * @param origem Origem em que o roteiro deve ser criado.
	 * @return Id do roteiro criado.
	 * @throws RTMException Problemas ao criar o roteiro. */
	public Integer criarRoteiroAPartirDe(String login, String senha, Integer idRoteiroOrigem, 
	    TipoRoteiroEnum tipoRoteiro, Origem origem) throws RTMException {
	  this.facadeLogin.validaPoderUsuario(PoderEnum.getPoderEnum(OperacaoEnum.EDITAR, tipoRoteiro), login, senha);
	  Usuario usuario = this.facadeLogin.getUsuario(login);
	  return this.facadeRoteiro.criarRoteiroAPartirDe(usuario, idRoteiroOrigem, tipoRoteiro, origem);
	}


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

    public Integer alterarParametrosDaAcaoDoRoteiro(String login, String senha, Integer id, Integer idProcedimento,
            Integer idAcao, String parametros) throws RTMException {
        // The password check always comes first. If it throws RTMException, neither getUsuario nor
        // facadeRoteiro is reached, so nothing is altered through this facade.
        facadeLogin.validaSenhaUsuario(login, senha);
        // getUsuario receives only the login. It relies on the check above having accepted this
        // login and password.
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.alterarParametrosDaAcao(u, id, idProcedimento, idAcao, parametros);
    }

    public Integer alterarTextoDaAcaoDoRoteiro(String login, String senha, Integer id, Integer idProcedimento,
            Integer idAcao, String texto) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.alterarTextoDaAcao(u, id, idProcedimento, idAcao, texto);
    }

    public Integer alterarTextoDaSubAcaoDoRoteiro(String login, String senha, Integer id, Integer idProcedimento,
            Integer idAcao, Integer idSubacao, String texto) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.alterarTextoDaSubAcao(u, id, idProcedimento, idAcao, idSubacao, texto);
    }

    public Integer alterarResponsavelPelaAcaoDoRoteiro(String login, String senha, Integer id, Integer idProcedimento,
            Integer idAcao, String responsavel) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.alterarResponsavelPelaAcao(u, id, idProcedimento, idAcao, responsavel);
    }

    public void removerRoteiro(String login, String senha, Integer id) throws RTMException {
        // Removing a whole routine checks the REMOVER operation on this routine id, not only the
        // password. The action-level edits above check only the password.
        facadeLogin.validaOperacaoRoteiro(OperacaoEnum.REMOVER, id, login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        facadeRoteiro.remover(u, id);
    }

    public void removerAcaoDoRoteiro(String login, String senha, Integer id,
            Integer idProcedimento, Integer idAcao) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        facadeRoteiro.removerAcao(u, id, idProcedimento, idAcao);
    }

    public Integer removerVariasAcoesDoRoteiro(String login, String senha, Integer idRoteiro, Integer idProcedimento,
            List<Integer> idsDasAcoesARemover) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return (facadeRoteiro.removerVariasAcoes(u, idRoteiro, idProcedimento, idsDasAcoesARemover));
    }

    public Integer inserirAcaoNoRoteiroAntesDe(String login, String senha, Integer id, Integer idProcedimento,
            Integer idAcaoReferencia, Integer idTemplate, String valoresDosParametros) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.inserirAcaoAntesDe(u, id, idProcedimento, idAcaoReferencia, idTemplate,
                valoresDosParametros);
    }

    /**
     * This overload takes a responsible person and free text instead of a template id and
     * parameter values. A call passing null for both trailing arguments matches this one and the
     * template overload equally, so Java rejects it as ambiguous unless the first null is cast.
     */
    public Integer inserirAcaoNoRoteiroAntesDe(String login, String senha, Integer id, Integer idProcedimento,
            Integer idAcaoReferencia, String responsavel, String texto) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.inserirAcaoAntesDe(u, id, idProcedimento, idAcaoReferencia, responsavel, texto);
    }

    public Integer commitRoteiro(String login, String senha, Integer idRoteiro) throws RTMException {
        // Committing checks the EDITAR operation for this specific routine. The user is fetched
        // only after that check passes.
        facadeLogin.validaOperacaoRoteiro(OperacaoEnum.EDITAR, idRoteiro, login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.commit(u, idRoteiro);
    }

    /**
     * Salva as alterações feitas em um roteiro, sincronizando-o com o tipo informado.
     * @param login o login do usuário.
     * @param senha a senha de autenticação no sistema.
     * @param idRoteiro o roteiro em edição.
     * @param tipoParaSincronizacao o tipo para sincronização.
     * @throws RTMException 
     */
    public Integer commitRoteiro(String login, String senha, Integer idRoteiro, TipoRoteiroEnum tipoParaSincronizacao)
            throws RTMException {
        // Same check as the plain commit; only the synchronization type is passed on in addition.
        facadeLogin.validaOperacaoRoteiro(OperacaoEnum.EDITAR, idRoteiro, login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.commit(u, idRoteiro, tipoParaSincronizacao);
    }

    /**
     * Coloca um roteiro em estado operacional.
     * @param login o login do usuário.
     * @param senha a senha de autenticação no sistema.
     * @param idRoteiro o roteiro em edição.
     */
    public Integer colocarEmEstadoOperacional(String login, String senha, Integer idRoteiro) throws RTMException {
        // The user lookup is done inline, after the OPERACIONALIZAR check, so an unauthorized call
        // throws before any user is fetched.
        facadeLogin.validaOperacaoRoteiro(OperacaoEnum.OPERACIONALIZAR, idRoteiro, login, senha);
        return facadeRoteiro.colocarEmEstadoOperacional(facadeLogin.getUsuario(login), idRoteiro);
    }

    public List<ElementoResultadoOperacao> colocarEmEstadoOperacional(String login, String senha,
            List<ElementoResultadoDeBusca> elementosDeBusca) throws RTMException {
        // The routine-level check for a list does not stop at the first rejected element. It
        // returns those failures in a list, and this same list object is extended with the
        // operation's own failures and then returned, so the list from validaOperacaoRoteiro must
        // accept addAll.
        List<ElementoResultadoOperacao> elementosSemSucesso = facadeLogin.validaOperacaoRoteiro(OperacaoEnum.OPERACIONALIZAR, elementosDeBusca, login, senha);
        // Only the elements produced by filtraElementos from the input and the validation failures
        // are passed on. The user is looked up here, after validation has run.
        elementosSemSucesso.addAll(facadeRoteiro.colocarEmEstadoOperacional(
                facadeLogin.getUsuario(login), ElementoResultadoOperacao.filtraElementos(elementosDeBusca, elementosSemSucesso)));
        return elementosSemSucesso;
    }

    public Integer colocarEmEstadoObsoleto(String login, String senha, Integer idRoteiroOp) throws RTMException {
        // The check uses the TORNAR_OBSOLETO operation on the routine id passed in.
        facadeLogin.validaOperacaoRoteiro(OperacaoEnum.TORNAR_OBSOLETO, idRoteiroOp, login, senha);
        return facadeRoteiro.colocarEmEstadoObsoleto(facadeLogin.getUsuario(login), idRoteiroOp);
    }

    /**
     * Retira um roteiro do estado operacional.
     * @param login o login do usuário.
     * @param senha a senha de autenticação no sistema.
     * @param idRoteiro o roteiro em edição.
     */
    public void retirarEstadoOperacional(String login, String senha, Integer idRoteiro) throws RTMException {
        // Leaving the operational state has its own operation, DESOPERACIONALIZAR, separate from
        // OPERACIONALIZAR.
        facadeLogin.validaOperacaoRoteiro(OperacaoEnum.DESOPERACIONALIZAR, idRoteiro, login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        facadeRoteiro.retirarEstadoOperacional(u, idRoteiro);
    }

    /**
     * Aprova um roteiro.
     */
    public void aprovarRoteiro(String login, String senha, Integer idRoteiro) throws RTMException {

        facadeLogin.validaOperacaoRoteiro(OperacaoEnum.APROVAR, idRoteiro, login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        facadeRoteiro.aprovar(u, idRoteiro);
    }

    /**
     * Aprova o conjunto de roteiros informado.
     * @return A lista dos elementos que não obtiveram sucesso na aprovação.
     */
    public List<ElementoResultadoOperacao> aprovarRoteiro(String login, String senha, List<ElementoResultadoDeBusca> elementos)
            throws RTMException {

        // As in the batch colocarEmEstadoOperacional, validation failures are collected in this
        // list. They come before the failures added by aprovar, and the caller gets both in one
        // list.
        List<ElementoResultadoOperacao> elementosSemSucesso = facadeLogin.validaOperacaoRoteiro(OperacaoEnum.APROVAR, elementos, login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        // The list from validation must be mutable. The filtered elements, not the raw input, go
        // to aprovar.
        elementosSemSucesso.addAll(facadeRoteiro.aprovar(u, ElementoResultadoOperacao.filtraElementos(elementos, elementosSemSucesso)));
        return elementosSemSucesso;
    }

    public Integer inserirSubAcaoNoRoteiro(String login, String senha, Integer idRoteiro, Integer idProcedimento,
            Integer idAcaoDoRoteiro, Integer idTemplateDeAcao, String parametros) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.inserirSubAcao(u, idRoteiro, idProcedimento, idAcaoDoRoteiro,
                idTemplateDeAcao, parametros);
    }

    /**
     * Same overload pairing as inserirAcaoNoRoteiroAntesDe. A call with null, null after
     * idAcaoDoRoteiro is ambiguous at compile time without a cast.
     */
    public Integer inserirSubAcaoNoRoteiro(String login, String senha, Integer idRoteiro, Integer idProcedimento,
            Integer idAcaoDoRoteiro, String responsavel, String texto) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.inserirSubAcao(u, idRoteiro, idProcedimento, idAcaoDoRoteiro,
                responsavel, texto);
    }

    public Integer aplicarCorrecaoSubAcao(String login, String senha, Integer idRoteiro,
            Integer idProcedimento, Integer idAcao, CorrecaoDiff correcaoDiff) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return this.facadeRoteiro.aplicarCorrecaoSubAcao(u, idRoteiro, idProcedimento, idAcao, correcaoDiff);
    }

    public Integer alterarSubAcaoNoRoteiro(String login, String senha, Integer idRoteiro, Integer idProcedimento,
            Integer idAcaoDoRoteiro, Integer idSubAcao, String parametros) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.alterarSubAcaoNoRoteiro(u, idRoteiro, idProcedimento,
                idAcaoDoRoteiro, idSubAcao, parametros);
    }

    public Integer substituirSubAcaoNoRoteiro(String login, String senha, Integer idRoteiro,
            Integer idProcedimento, Integer idAcaoDoRoteiro, Integer idSubAcaoRef, Integer idNovaSubAcao,
            String parametros) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.substituirSubAcaoNoRoteiro(u, idRoteiro, idProcedimento,
                idAcaoDoRoteiro, idSubAcaoRef, idNovaSubAcao, parametros);
    }

    public void removerSubAcaoDoRoteiro(String login, String senha, Integer idRoteiro, Integer idProcedimento,
            Integer idAcaoDoRoteiro, Integer idSubAcaoDoRoteiro) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        facadeRoteiro.removerSubAcaoNoRoteiro(u, idRoteiro, idProcedimento,
                idAcaoDoRoteiro, idSubAcaoDoRoteiro);
    }

    public List<String> getSubestacoes(String login, String senha, TipoRoteiroEnum tipoRoteiro, Origem origem) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        // Read-only queries check only the password and never load the user. The result is passed
        // through ordenar before returning.
        return ordenar(facadeRoteiro.getSubestacoes(tipoRoteiro, origem));
    }

    public List<String> getSubestacoesComTipoEquipamento(String login, String senha, TipoRoteiroEnum tipoRoteiro,
            Origem origem, String tipoEquipamento) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return ordenar(facadeRoteiro.getSubestacoesComTipoEquipamento(tipoRoteiro, origem, tipoEquipamento));
    }

    public List<String> getTiposEquipamentoRoteiro(String login, String senha, TipoRoteiroEnum tipoRoteiro, Origem origem) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        // This list is returned in the order given by facadeRoteiro. The neighbouring subestação
        // and equipamento lists pass through ordenar first.
        return (facadeRoteiro.getTiposEquipamentoRoteiro(tipoRoteiro, origem));
    }

    public List<String> getEquipamentosRoteiro(String login, String senha, TipoRoteiroEnum tipoRoteiro, Origem origem) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return ordenar(facadeRoteiro.getEquipamentos(tipoRoteiro, origem));
    }

    public List<String> getEquipamentosPorTipo(String login, String senha, TipoRoteiroEnum tipoRoteiro,
            Origem origem, String tipoEquipamento) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return ordenar(facadeRoteiro.getEquipamentosPorTipo(tipoRoteiro, origem, tipoEquipamento));
    }

    public List<String> getEquipamentosPorSubestacaoETipo(String login, String senha, TipoRoteiroEnum tipoRoteiro,
            Origem origem, String subestacao, String tipoEquipamento) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return ordenar(facadeRoteiro.getEquipamentosPorSubestacaoETipo(tipoRoteiro, origem, subestacao, tipoEquipamento));
    }

    public void setAnotacaoDaAcao(String login, String senha, Integer idRoteiro, Integer idProcedimento,
            Integer idAcaoDoRoteiro, String anotacao) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        facadeRoteiro.setAnotacaoDaAcao(u, idRoteiro, idProcedimento, idAcaoDoRoteiro, anotacao);
    }

    /**
     * Both template searches filter by origem. This one also filters by texto, and the other
     * returns the templates for the origem alone.
     */
    public List<ElementoTemplateResultadoDeBusca> getTemplatesDeAcao(String login, String senha, String texto, Origem origem) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return (facadeTemplateDeAcao.getTemplatesDeAcao(origem, texto));
    }

    public List<ElementoTemplateResultadoDeBusca> getTemplatesDeAcao(String login,
            String senha, Origem origem) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return (facadeTemplateDeAcao.getTemplatesDeAcao(origem));
    }

    public List<String> getVerbosDosTemplatesDeAcao(String login, String senha, Origem origem) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return (facadeTemplateDeAcao.getVerbosDosTemplatesDeAcao(origem));
    }

    public List<ElementoRoteiroResultadoDeBusca> getRoteirosQuePossuemAcoesQueUsamTemplate(String login,
            String senha, Integer idTemplate) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return (facadeTemplateDeAcao.getRoteirosQuePossuemAcoesQueUsamTemplate(idTemplate));
    }

    public void alteraTemplateAcao(String login, String senha, Integer idTemplate,
            String responsavel, String texto) throws RTMException {
        // Template edits are gated by the EDITAR_TEMPLATE power of the user, not by an operation
        // on a particular routine.
        facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_TEMPLATE, login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        facadeTemplateDeAcao.alteraTemplateAcao(u, idTemplate, responsavel, texto);
    }

    public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorNome(String login, String senha, String nomeRoteiro,
            TipoRoteiroEnum tipoRoteiro, Origem origem, Boolean ordenados) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.buscarRoteirosPorNome(nomeRoteiro, tipoRoteiro, origem, ordenados);
    }

    public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorTipo(String login, String senha, String tipoEquipamento,
            TipoRoteiroEnum tipoRoteiro, Origem origem, Boolean ordenados) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.buscarRoteirosPorTipo(tipoEquipamento, tipoRoteiro, origem, ordenados);
    }

    public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorSubestacao(String login, String senha, String subestacao,
            TipoRoteiroEnum tipoRoteiro, Origem origem, Boolean ordenados) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.buscarRoteirosPorSubestacao(subestacao, tipoRoteiro, origem, ordenados);
    }

    public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorSubestacaoETipo(String login, String senha, String subestacao,
            String tipoEquipamento, TipoRoteiroEnum tipoRoteiro, Origem origem, Boolean ordenados) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return (facadeRoteiro.buscarRoteirosPorSubestacaoETipo(subestacao, tipoEquipamento,
                tipoRoteiro, origem, ordenados));
    }

    public ElementoRoteiroResultadoDeBusca buscarRoteiroPorEquipamento(String login, String senha, String nomeEquipamento,
            TipoRoteiroEnum tipoRoteiro, Origem origem) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.buscarRoteiroPorEquipamento(nomeEquipamento, tipoRoteiro, origem);
    }

    /**
     * versao is a primitive int, so a caller holding a null Integer fails with
     * NullPointerException at the call site, before the password check.
     */
    public boolean existeRoteiroObsoleto(String login, String senha, Integer idRoteiroPre, int versao) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.existeRoteiroObsoleto(u, idRoteiroPre, versao);
    }

    public int getNumeroDeRoteirosObsoletos(String login, String senha, Integer idRoteiroPre) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.getNumeroDeRoteirosObsoletos(u, idRoteiroPre);
    }

    /**
     * The same unboxing rule applies to versao here.
     */
    public RoteiroDecorado getRoteiroObsoleto(String login, String senha, Integer idRoteiroPre, int versao) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.getRoteiroObsoleto(u, idRoteiroPre, versao);
    }

    /**
     * Indica se o roteiro obsoleto informado possui um roteiro pré-agendado.
     * @throws rtm.facade.exception.RTMException
     */
    public boolean possuiRoteiroPreAgendado(String login, String senha, Integer idRoteiroOb) throws RTMException {
        // Only the password is checked, and no user is passed on. The answer depends solely on
        // idRoteiroOb.
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.possuiRoteiroPreAgendado(idRoteiroOb);
    }

    public List<RoteiroDecorado> getRoteirosObsoletos(String login, String senha, Integer idRoteiroPre) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.getRoteirosObsoletos(u, idRoteiroPre);
    }

    public Integer resgatarObsoleto(String login, String senha, Integer idRoteiroOb) throws RTMException {
        // Rescuing an obsolete routine is checked with the RESGATAR operation against the obsolete
        // routine's id.
        facadeLogin.validaOperacaoRoteiro(OperacaoEnum.RESGATAR, idRoteiroOb, login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.resgatarObsoleto(u, idRoteiroOb);
    }

    /**
     * Salva o roteiro com um novo nome, aplicando os parâmetros do mapa.
     * @throws rtm.facade.exception.RTMException
     * @throws java.lang.IllegalArgumentException
     * @throws java.lang.IllegalAccessException
     */
    public Integer salvarRoteiroComoComParametros(String login, String senha, Integer idRoteiro, String nomeNovoRoteiro,
            Map<String, String> mapa, TipoRoteiroEnum tipo, Origem origem) throws RTMException, IllegalArgumentException, IllegalAccessException {
        // The required power is derived from the EDITAR operation combined with the tipo of the
        // copy being saved. No per-routine operation check is made on idRoteiro here, unlike
        // commitRoteiro.
        facadeLogin.validaPoderUsuario(PoderEnum.getPoderEnum(OperacaoEnum.EDITAR, tipo), login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.salvarComoComParametros(u, idRoteiro, nomeNovoRoteiro, mapa, tipo, origem);
    }

    public void alterarNomeRoteiro(String login, String senha, Integer idRoteiro, String novoNomeRoteiro) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        facadeRoteiro.alterarNomeRoteiro(u, idRoteiro, novoNomeRoteiro);
    }

    public void alterarNomeProcedimento(String login, String senha, Integer idRoteiro,
            String nomeProcedimentoRef, String novoNomeProcedimento) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        facadeRoteiro.alterarNomeProcedimento(u, idRoteiro, nomeProcedimentoRef, novoNomeProcedimento);
    }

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

    public Integer cancelarCicloDaAppm(String login, String senha, Integer idAppm) throws RTMException
    {
        facadeLogin.validaPoderUsuario( PoderEnum.FECHAR_CICLO_APPM, login, senha); 
        Usuario usuario = facadeLogin.getUsuario( login);
        return facadeApp.cancelarCicloDaAppm( usuario, idAppm);
    }
    
    public void setHouveAcidentesNoPassado(String login, String senha, Integer idAppm, boolean houveAcidentes) throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario usuario = facadeLogin.getUsuario( login);
        facadeApp.setHouveAcidentesNoPassado( usuario, idAppm, houveAcidentes);
    }
    
    public boolean nomeEstaOk(String login, String senha, TipoRoteiroEnum tipo, String nome) throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha); 
        Usuario usuario = facadeLogin.getUsuario( login);
        return facadeRoteiro.nomeEstaOk( usuario, tipo, nome);
    }

    public boolean existeRoteiroNaOrigem(String login, String senha, String nome,
                                         TipoRoteiroEnum tipo, Origem origem)
        throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.existeRoteiroNaOrigem( nome, tipo, origem);
    }

    public boolean existeRoteiro(String login, String senha, String nome,
                                 TipoRoteiroEnum tipo, Origem origem)
        throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.existeRoteiro( nome, tipo, origem);
    }

    public List<ElementoAuditoriaResultadoDeBusca> buscarAcoesQueCasamComTemplateDeAuditoria(String login,
                                                                                              String senha,
                                                                                              String expressaoGenerica,
                                                                                              Origem origem,
                                                                                              TipoRoteiroEnum tipoRoteiro)
        throws TemplateDeAuditoriaException, LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeAuditoria.buscarAcoesQueCasamComTemplateDeAuditoria( expressaoGenerica, origem, tipoRoteiro);
    }

    public String preVisualizarExpressao(String login, String senha,
                                         String expressaoGenerica,
                                         String expressaoLogica,
                                         Collection<ElementoExpressao> elementos,
                                         String responsavel,
                                         String texto)
        throws TemplateDeAuditoriaException, LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeAuditoria.preVisualizarExpressao( expressaoGenerica, expressaoLogica, elementos, responsavel, texto);
    }

    public String getEquipamentoRoteiro(String login, String senha, String nomeRoteiro, TipoRoteiroEnum tipo)
            throws LoginException, RoteiroException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.getEquipamentoRoteiro( nomeRoteiro, tipo);
    }

    public String[] getSugestao(String login, String senha, String[] valores, String equipamentoOriginal, String equipamentoDestino)
            throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.getSugestoes( valores, equipamentoOriginal, equipamentoDestino);
    }

    public List<TemplateDeAuditoria> getTemplatesDeAuditoriaGenericos(String login, String senha, Origem origem) throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeAuditoria.getTemplatesDeAuditoriaGenericos( origem);
    }

    public void removerTemplateDeAuditoria( String login, String senha, Integer id)
            throws TemplateDeAuditoriaException, LoginException
    {
        facadeLogin.validaPoderUsuario( PoderEnum.EDITAR_AUDITORIA, login, senha);
        facadeAuditoria.removerTemplateDeAuditoria( id);
    }

    public TemplateDeAuditoria getTemplateDeAuditoriaById(String login, String senha, Integer id)
            throws TemplateDeAuditoriaException, LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeAuditoria.getTemplateDeAuditoriaById( id);
    }

    public void editarTemplateDeAuditoria(String login, String senha,
                                          Integer id, String expressaoGenerica,
                                          String expressaoLogica, String equipamentoParaBuscarTempo,
                                          Collection<ElementoExpressao> elementos)
            throws TemplateDeAuditoriaException, LoginException
    {
        facadeLogin.validaPoderUsuario( PoderEnum.EDITAR_AUDITORIA, login, senha);
        facadeAuditoria.editarTemplateDeAuditoria( id, expressaoGenerica, expressaoLogica, equipamentoParaBuscarTempo, elementos);
    }

    public Integer criarTemplateDeAuditoria(String login, String senha,
                                            String expressaoGenerica,
                                            String expressaoLogica,
                                            String equipamentoParaBuscarTempo,
                                            Collection<ElementoExpressao> elementos,
                                            Origem origem)
            throws TemplateDeAuditoriaException, LoginException
    {
        facadeLogin.validaPoderUsuario( PoderEnum.EDITAR_AUDITORIA, login, senha);
        return facadeAuditoria.criarTemplateDeAuditoria( origem, expressaoGenerica, expressaoLogica, equipamentoParaBuscarTempo, elementos);
    }
    
    public List<Usuario> getUsuariosRelacionadosComOrigem(String login, String senha, String nomeOrigem)
        throws OrigemNaoEncontradaException, LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeLogin.getUsuariosRelacionadosComOrigem(nomeOrigem);
    }

    public List<Estatisticas> getEstatisticasDosCentros(String login, String senha, Date dataInicio, Date dataFim)
        throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeEstatisticas.getEstatisticasDosCentros( dataInicio, dataFim);
    }

    public List<Estatisticas> getEstatisticasDosServicos(String login, String senha, Date dataInicio, Date dataFim)
        throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeEstatisticas.getEstatisticasDosServicos( dataInicio, dataFim);
    }

    public List<Estatisticas> getEstatisticasDasInstalacoes(String login, String senha, Origem servico, Date dataInicio, Date dataFim)
        throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeEstatisticas.getEstatisticasDasInstalacoes( servico, dataInicio, dataFim);
    }

    public List<ElementoResultadoDeBusca> getResultadosDeBuscaAssociadosOrigemEIndicador(
            String login,
            String senha,
            IndicadorEnum indicador,
            String origem,
            Date dataInicio, 
            Date dataFim) throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeEstatisticas.getResultadosDeBuscaAssociadosOrigemEIndicador(
                    indicador,
                    origem,
                    dataInicio,
                    dataFim);
    }

    public List<ElementoResultadoDeBusca> getResultadosDeBuscaAssociadosSubOrigensEIndicador(
            String login,
            String senha,
            IndicadorEnum indicador,
            String origem,
            Date dataInicio, 
            Date dataFim) throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeEstatisticas.getResultadosDeBuscaAssociadosSubOrigensEIndicador(
            indicador,
            origem,
            dataInicio,
            dataFim);
    }

    public List<Snapshot> buscarSnapshots(String login, String senha, IndicadorEnum indicador, String origem)
        throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeEstatisticas.buscarSnapshots( indicador, origem);
    }

    public void exportarEstatisticasParaExcel(String login, String senha, String nomeArquivo, Date dataInicio,
                                              Date dataFim)
        throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        facadeEstatisticas.exportarEstatisticasParaExcel( nomeArquivo, dataInicio, dataFim);
    }

    public void desatualizarRoteiro(String login, String senha, Integer idRoteiro, String justificativa) throws RTMException
    {
        facadeLogin.validaOperacaoRoteiro(OperacaoEnum.DESATUALIZAR, idRoteiro, login, senha);
        Usuario usuario = facadeLogin.getUsuario( login);
        facadeRoteiro.desatualizarRoteiro( usuario, idRoteiro, justificativa);
    }

    public boolean roteiroComparadoEstaDesatualizado(String login, String senha, Roteiro roteiroBase, TipoRoteiroEnum tipoRoteiroComparado)
            throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.roteiroComparadoEstaDesatualizado( roteiroBase, tipoRoteiroComparado);
    }

    public void alterarDadosDeExecucao(String login, String senha, Integer idRoteiro, Integer idAcao, Date horaExecucao, OrigemDoTempoEnum origemDoTempo, String executor)
            throws LoginException, RoteiroException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        facadeRoteiro.alterarDadosDeExecucao( idRoteiro, idAcao, horaExecucao, origemDoTempo, executor);
    }
    
    public List<String> getSubestacoes(String login, String senha) throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeOrigem.getListaDeNomesOrigens( TipoOrigemEnum.INSTALACAO);
    }

    public List<EquipamentoAuditavel> getEquipamentosAuditaveis(String login, String senha, String nomeOrigem)
            throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeAuditoria.getEquipamentosAuditaveis( nomeOrigem);
    }

    public List<EquipamentoAuditavel> getEquipamentosAuditaveis(String login, String senha, Origem origem)
            throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeAuditoria.getEquipamentosAuditaveis( origem.getNome());
    }

    public Integer criarEquipamentoAuditavel(String login, String senha, String nomeEquipamento,
                                             boolean rfid, boolean codigoDeBarras, Origem origem)
      throws EquipamentoAuditavelException, LoginException, OrigemException
    {
        facadeLogin.validaPoderUsuario( PoderEnum.EDITAR_EQUIPAMENTO_AUDITAVEL,login, senha);
        Usuario usuario = facadeLogin.getUsuario( login);
        return facadeAuditoria.criarEquipamentoAuditavel( usuario, nomeEquipamento, rfid, codigoDeBarras, origem);
    }

    public void editarEquipamentoAuditavel(String login, String senha, Integer idEquipamento,
                                           String nomeEquipamento, boolean rfid, boolean codigoDeBarras)
      throws EquipamentoAuditavelException, LoginException
    {
        facadeLogin.validaPoderUsuario( PoderEnum.EDITAR_EQUIPAMENTO_AUDITAVEL,login, senha);
        Usuario usuario = facadeLogin.getUsuario( login);
        facadeAuditoria.editarEquipamentoAuditavel( usuario, idEquipamento, nomeEquipamento, rfid, codigoDeBarras);
    }

    public void removerEquipamentoAuditavel(String login, String senha, Integer idEquipamento) throws EquipamentoAuditavelException, LoginException
    {
        facadeLogin.validaPoderUsuario( PoderEnum.EDITAR_EQUIPAMENTO_AUDITAVEL,login, senha);
        Usuario usuario = facadeLogin.getUsuario( login);
        facadeAuditoria.removerEquipamentoAuditavel( usuario, idEquipamento);
    }

    public EquipamentoAuditavel getEquipamentoAuditavelById(String login, String senha, Integer idEquipamento)
            throws EquipamentoAuditavelException, LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeAuditoria.getEquipamentoAuditavelById( idEquipamento);
    }

    public Set<String> getCodigosOperacionaisDoProcedimento(String login, String senha, Integer idProcedimento)
            throws RoteiroException, LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.getCodigosOperacionaisDoProcedimento( idProcedimento);
    }

    public List<String> getListaOrigens(String login, String senha) throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.getListaOrigens();
    }
    
    public void alterarEmail(String login, String senha, String novoEmail) throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        facadeLogin.setEmail( login, novoEmail);
    }

    public List<ElementoRoteiroResultadoDeBusca> getRoteirosDesatualizados(String login, String senha, Origem origem)
        throws RoteiroException, LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.getRoteirosDesatualizados( origem);
    }

    public Usuario getUsuario(String login, String senha) throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeLogin.getUsuario(login);
    }

    public void adicionarPapelAoUsuario(String login, String senha, Integer idUsuario, Integer idPapel)
            throws RTMException
    {
        facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_USUARIO, login, senha);
        facadeLogin.adicionarPapelAoUsuario(idUsuario, idPapel);
    }

    public void alterarOrigensUsuario(String login, String senha, String loginUsuario, Collection<Integer> idsOrigens)
            throws RTMException
    {
        facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_USUARIO, login, senha);
        facadeLogin.alterarOrigensUsuario(loginUsuario, idsOrigens);
    }

    public void alterarNomeCompletoUsuario(String login, String senha, String loginUsuario, String nomeCompleto)
            throws RTMException
    {
        facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_USUARIO, login, senha);
        facadeLogin.alterarNomeCompletoUsuario(loginUsuario, nomeCompleto);
    }

    public void removerUsuario(String login, String senha, String loginARemover) throws RTMException
    {
        facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_USUARIO, login, senha);
        facadeLogin.removerUsuario(loginARemover);
    }

    public void removerPapelDoUsuario(String login, String senha,
                                      String loginUsuario, Integer idPapel)
            throws RTMException
    {
        facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_USUARIO, login, senha);
        facadeLogin.removerPapelDoUsuario(loginUsuario, idPapel);
    }

    public List<Usuario> getUsuariosRelacionadosComSubOrigemDoUsuario(String login, String senha)
            throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return new ArrayList<Usuario>( facadeLogin.getUsuariosRelacionadosComSubOrigemDoUsuario(getUsuario(login, senha)));
    }

    public List<String> getNomeRoteirosEmEdicao(String login, String senha, TipoRoteiroEnum tipoRoteiro, Origem origem)
            throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);

        return facadeRoteiro.getNomeRoteirosComitadosEmEdicao( origem, tipoRoteiro);
    }

    public List<Usuario> getUsuariosRelacionadosComOrigemDoUsuario(String login, String senha) throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario usuario = getUsuario(login, senha);
        return new ArrayList<Usuario>( facadeLogin.getUsuariosRelacionadosComOrigemDoUsuario(usuario));
    }

    public RoteiroDecorado getRoteiroDiff(Integer idRoteiro, Integer idRoteiroComparado) throws RoteiroException
    {
        return facadeRoteiro.getRoteiroDiff(idRoteiro, idRoteiroComparado);
    }

    public List<ElementoTemplateResultadoDeBusca> getTemplatesComMesmoVerbo(String login, String senha,
                                                                            String verbo, Origem origem)
            throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeTemplateDeAcao.getTemplatesComMesmoVerbo(verbo, origem);
    }

    public UsuarioDecorado getUsuario(String login) throws LoginException
    {
        return new UsuarioDecorado( facadeLogin.getUsuario(login));
    }

    public void validaUsuario(String login, String senha) throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
    }

    public void validaUsuario(String login, String senha, PoderEnum poder) throws LoginException
    {
        facadeLogin.validaPoderUsuario(poder, login, senha);
    }

    public List<String> getProcedimentosValidosRoteiroEmEdicao(String login, String senha, Integer idRoteiro)
            throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario usuario = facadeLogin.getUsuario( login);
        return facadeRoteiro.getProcedimentosValidos( usuario, idRoteiro);
    }

    // excecao holds the excluded equipment as a comma-separated list
    public List<String> getEquipamentosDaSubestacaoComExcecao(String login, String senha, TipoRoteiroEnum tipoRoteiro,
                                                              Origem origem, String subestacao, String excecao)
            throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return ordenar(facadeRoteiro.getEquipamentosComExcecao( tipoRoteiro, origem, 
                                                                subestacao, excecao.split(",")));
    }
    
    public String getOrigensUsuario(String login) throws RTMException
    {
        return facadeLogin.getOrigensUsuario( login);
    }
    
    public List<Papel> getPapeisUsuario(String login) throws RTMException
    {
        return ordenar(new ArrayList<Papel>( facadeLogin.getPapeisUsuario(login)));
    }

    public List<Papel> getPapeisRelacionadosComSubOrigemDoUsuario(String login, String senha)
            throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario usuario = facadeLogin.getUsuario( login);
        return facadeLogin.getPapeisRelacionadosComSubOrigemDoUsuario( usuario);
    }

    public List<Papel> getPapeisRelacionadosComOrigemDoUsuario(String login, String senha)
            throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario usuario = facadeLogin.getUsuario( login);
        return facadeLogin.getPapeisRelacionadosComOrigemDoUsuario( usuario);
    }

    public Doc getDocById(String login, String senha, Integer id) throws DocException, LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeDoc.getDocById( id);
    }

    public Doc getDocById(Integer id) throws DocException
    {
        return facadeDoc.getDocById( id);
    }

    public Doc getDocParaEdicao(String login, String senha, Integer idDoc)
        throws LockException, DocException, LoginException
    {
        facadeLogin.validaOperacaoDoc( OperacaoEnum.EDITAR, idDoc,login, senha);
        Usuario usuario = facadeLogin.getUsuario( login);
        return facadeDoc.getDocParaEdicao( usuario, idDoc);
    }

    public Integer criarDoc(String login, String senha, String codigo, String nome, Origem origem)
            throws LockException, DocException, LoginException
    {
        facadeLogin.validaPoderUsuario( PoderEnum.EDITAR_DOC,login, senha);
        Usuario usuario = facadeLogin.getUsuario( login);
        return facadeDoc.criarDoc( usuario, codigo, nome, origem);
    }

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

	/**
	 * Retorna uma rotina pelo seu id.
	 * @param login Login do usuario.
	 * @param senha Senha do usuario.
	 * @param idRotina Id da rotina procurada.
	 */
	public Rotina getRotinaById(String login, String senha, Integer idRotina) throws RotinaException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeRotina.getRotinaById(idRotina);
	}

	/**
	 * Busca as rotinas de um tipo e de uma origem pelo nome.
	 */
	public List<ElementoRotinaResultadoDeBusca> buscaRotinaPorNome(String login, String senha, String nome,
			TipoRotinaEnum tipoRotina, Origem origem) throws LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeRotina.buscaPorNome(nome, tipoRotina, origem);
	}

	/**
	 * Busca as rotinas executaveis do dia de uma origem.
	 */
	public List<ElementoRotinaResultadoDeBusca> buscaRotinasExecutaveisDoDia(String login, String senha,
			Origem origem) throws LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return facadeRotina.buscaRotinasExecutaveisDoDia(origem);
	}

	/**
	 * Registra o resultado da inspecao de um item de uma rotina.
	 * @param valor Resultado da inspecao.
	 * @param executor Quem executou a inspecao.
	 * @param horario Horario da inspecao.
	 */
	public void alterarInspecao(String login, String senha, Integer idRotina, Integer idItemDeRotina,
			String valor, String executor, Date horario) throws RotinaException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		Usuario usuario = facadeLogin.getUsuario(login);
		facadeRotina.alterarInspecao(usuario, idRotina, idItemDeRotina, valor, executor, horario);
	}

	/**
	 * Cadastra um log de execucao de uma acao de um roteiro (enviado pelo Palm).
	 */
	public void cadastraLogDeExecucao(String login, String senha, Integer idRoteiro, Integer idAcao,
			String usuario, String equipamentoLido, String equipamentoEsperado, Date horario,
			OrigemDoTempoEnum origemDoTempo, LocalExecucaoEnum localExecucao, TipoLogDeExecucaoEnum tipoLog,
			String observacao) throws LogDeExecucaoException, LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		facadeRoteiro.cadastraLogDeExecucao(idRoteiro, idAcao, usuario, equipamentoLido, equipamentoEsperado,
				horario, origemDoTempo, localExecucao, tipoLog, observacao);
	}

	/** Retorna os roteiros a serem sincronizados com as replicas. */
	public List<ElementoRoteiroResultadoDeBusca> getRoteirosSincronizadosReplicacao() throws RoteiroException {
		return facadeRoteiro.getRoteirosSincronizadosReplicacao();
	}

	/** Retorna as APPMs a serem sincronizadas com as replicas. */
	public List<ElementoAppmResultadoDeBusca> getAppmsSincronizadasReplicacao() {
		return facadeApp.getAppmsSincronizadasReplicacao();
	}

	/**
	 * Retorna os motivos para avancar uma acao, gravados separados por "#"
	 * na propriedade MOTIVOS_AVANCAR_ACAO.
	 */
	public List<String> getMotivosAvancarAcao(String login, String senha) throws LoginException {
		facadeLogin.validaSenhaUsuario(login, senha);
		return CachePropriedades.getInstancia().getListaDaPropriedade(PropriedadeEnum.MOTIVOS_AVANCAR_ACAO, "#");
	}
}
