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
				for (Handler handler : rootLogger.getHandlers())
					rootLogger.removeHandler(handler);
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
	  }
  }
  
  /** Returns the singleton instance. */
  public static Facade getInstancia() {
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
  public static Facade getInstancia(InitialContext ctx) {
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
   * @param novaSenha Nova senha do usuario.
   * @throws RTMException Problemas ao alterar a senha. */
  public void alterarSenhaUsuario(String login, String novaSenha) throws RTMException {
    this.facadeLogin.alterarSenhaUsuario(login, novaSenha);
	}
  
  /** Altera a senha de um usuario, com confirmaçao de senha. 
   * @param login Login do usuario.
   * @param senhaUsuario Nova senha do usuario.
   * @param confirmarSenhaUsuario Confirmaçao da nova senha do usuario.
   * @throws LoginException Problemas ao alterar a senha. */
  public void alterarSenhaUsuario(String login, String senhaUsuario, String confirmarSenhaUsuario)
      throws LoginException {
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
	
}
