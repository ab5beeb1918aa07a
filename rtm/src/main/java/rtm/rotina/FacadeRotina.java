/*
 * Gives callers one object through which every routine operation reaches the RotinaManager bound
 * at rtm/StatelessRotinaManager. Each method passes its arguments through unchanged and either
 * returns the manager's result or lets its exceptions propagate, so all checks, locking and
 * persistence happen in the manager. Operations that change a routine take the acting Usuario and
 * the routine id, and most of them declare LockException alongside RotinaException. The
 * periodicity and search calls take no user.
 */
package rtm.rotina;

import java.util.Date;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import rtm.app.exception.AppException;
import rtm.auditoria.LocalExecucaoEnum;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.rotina.exception.RotinaException;
import rtm.rotina.web.ElementoRotinaResultadoDeBusca;
import rtm.util.lock.LockException;

public class FacadeRotina {

  private RotinaManager rotinaManager;

  /**
   * The lookup happens once per facade, so a missing binding surfaces here as NamingException
   * rather than on the first call.
   */
  public FacadeRotina(InitialContext ctx) throws NamingException {
    this.rotinaManager = (RotinaManager) ctx.lookup("rtm/StatelessRotinaManager");
  }

  public Rotina getRotinaById(Integer id) throws RotinaException {
    return this.rotinaManager.getRotinaById(id);
  }

  /**
   * Declares LockException, so obtaining a routine for editing can fail on a lock, unlike
   * getRotinaById.
   */
  public Rotina getRotinaParaEdicao(Usuario usuario, Integer idRotina) throws LockException, RotinaException {
    return this.rotinaManager.getRotinaParaEdicao(usuario, idRotina);
  }

  public Integer criarRotina(Usuario criador, String nome, Origem origem) throws RotinaException, LockException {
    return this.rotinaManager.criarRotina(criador, nome, origem);
  }

  public Integer commitRotina(Usuario usuario, Integer idRotina) throws LockException, RotinaException {
    return this.rotinaManager.commitRotina(usuario, idRotina);
  }

  public void cancelarEdicaoRotina(Usuario usuario, Integer idRotina) throws LockException, RotinaException {
    this.rotinaManager.cancelarEdicaoRotina(usuario, idRotina);
  }

  public List<ElementoRotinaResultadoDeBusca> buscaPorNome(String nome, TipoRotinaEnum tipoRotina, Origem origem) {
    return this.rotinaManager.buscaPorNome(nome, tipoRotina, origem);
  }

  public void alterarResponsavel(Usuario usuario, Integer idRotina, String responsavel) throws RotinaException, LockException {
    this.rotinaManager.alterarResponsavel(usuario, idRotina, responsavel);
  }

  /**
   * Returns the Integer the manager yields for the new item; local, atividade, localExecucao and
   * tipo are passed as given, with no null or blank check here.
   */
  public Integer inserirItemDeRotina(Usuario usuario, Integer idRotina, String local, String atividade,
      LocalExecucaoEnum localExecucao, TipoInspecaoEnum tipo)
          throws LockException, RotinaException {
    return this.rotinaManager.inserirItemDeRotina(usuario, idRotina, local, atividade, localExecucao, tipo);
  }

  public void alterarLocalItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina, String local)
      throws RotinaException, LockException {
    this.rotinaManager.alterarLocalItemDeRotina(usuario, idRotina, idItemDeRotina, local);
  }

  public void alterarAtividadeItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina, String atividade)
      throws RotinaException, LockException {
    this.rotinaManager.alterarAtividadeItemDeRotina(usuario, idRotina, idItemDeRotina, atividade);
  }

  public void alterarTipoItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina,
      TipoInspecaoEnum tipoInspecao) throws RotinaException, LockException {
    this.rotinaManager.alterarTipoItemDeRotina(usuario, idRotina, idItemDeRotina, tipoInspecao);
  }
  
  public void alterarLocalExecucaoItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina, LocalExecucaoEnum localExecucao)
      throws RotinaException, LockException {
    this.rotinaManager.alterarLocalExecucaoItemDeRotina(usuario, idRotina, idItemDeRotina, localExecucao);
  }

  public void removerItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina)
      throws RotinaException, LockException {
    this.rotinaManager.removerItemDeRotina(usuario, idRotina, idItemDeRotina);
  }

  public Integer operacionalizarRotina(Usuario usuario, Integer idRotina) throws RotinaException, LockException {
    return this.rotinaManager.operacionalizarRotina(usuario, idRotina);
  }

  public void retirarDeOperacaoRotina(Usuario usuario, Integer idRotina) throws RotinaException, LockException {
    this.rotinaManager.retirarDeOperacaoRotina(usuario, idRotina);
  }
  
  public void removerRotina(Usuario usuario, Integer idRotina) throws RotinaException, LockException {
    this.rotinaManager.removerRotina(usuario, idRotina);
  }

  /**
   * Both move methods only forward the item id, so what happens for an item that is already first
   * or last is decided by the manager.
   */
  public void moverItemParaCima(Usuario usuario, Integer idRotina, Integer idItemDeRotina) throws RotinaException,
      LockException {
    this.rotinaManager.moverItemParaCima(usuario, idRotina, idItemDeRotina);
  }

  public void moverItemParaBaixo(Usuario usuario, Integer idRotina, Integer idItemDeRotina) throws RotinaException,
      LockException {
    this.rotinaManager.moverItemParaBaixo(usuario, idRotina, idItemDeRotina);
  }

  /**
   * Takes a base routine id and an Origem and returns the manager's Integer result; no copying is
   * done at this level.
   */
  public Integer particularizarRotina(Usuario criador, Integer idRotinaBase, Origem origem) throws RotinaException,
      LockException {
    return this.rotinaManager.particularizarRotina(criador, idRotinaBase, origem);
  }

  /**
   * Calls the same manager method that ExecutorDeRotinas runs hourly, but without its
   * SynchronizedTimerTask wrapper, so this call does not take the EXECUTANDO_ROTINAS key.
   */
  public void gerarRotinasExecutaveis() {
    this.rotinaManager.gerarRotinasExecutaveis();
  }

  public List<ElementoRotinaResultadoDeBusca> buscaRotinasExecutaveisDoDia(Origem origem) {
    return this.rotinaManager.buscaRotinasExecutaveisDoDia(origem);
  }

  /**
   * Unlike the other edits that take a Usuario and a routine id, this declares no LockException,
   * only RotinaException.
   */
  public void alterarInspecao(Usuario usuario, Integer idRotina, Integer idItemDeRotina, String valor,
      String executor, Date horario) throws RotinaException {
    this.rotinaManager.alterarInspecao(usuario, idRotina, idItemDeRotina, valor, executor, horario);
  }

  /**
   * Both APP insert methods also declare AppException, which the APP remove methods do not.
   */
  public void inserirAPPNaRotina(Usuario usuario, Integer idRotina, Integer idApp) throws AppException, LockException,
      RotinaException {
    this.rotinaManager.inserirAPPNaRotina(usuario, idRotina, idApp);
  }

  public void removerAPPDaRotina(Usuario usuario, Integer idRotina, Integer idApp) throws LockException, RotinaException {
    this.rotinaManager.removerAPPDaRotina(usuario, idRotina, idApp);
  }

  public void inserirAPPNoItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina, Integer idApp) throws AppException,
  LockException,
  RotinaException {
    this.rotinaManager.inserirAPPNoItemDeRotina(usuario, idRotina, idItemDeRotina, idApp);
  }

  public void removerAPPDoItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina, Integer idApp) throws LockException,
  RotinaException {
    this.rotinaManager.removerAPPDoItemDeRotina(usuario, idRotina, idItemDeRotina, idApp);
  }

  public List<Periodicidade> getPeriodicidades() {
    return this.rotinaManager.getPeriodicidades();
  }

  /**
   * Periodicity calls take no Usuario and declare no LockException; horaInicio and horaFim reach
   * the manager without any ordering check here.
   */
  public Integer criarPeriodicidade(String nome, PeriodicidadeEnum tipo, Date horaInicio, Date horaFim)
      throws RotinaException {
    return this.rotinaManager.criarPeriodicidade(nome, tipo, horaInicio, horaFim);
  }

  public void alterarIntervaloPeriodicidade(Integer id, Date horaInicio, Date horaFim) throws RotinaException {
    this.rotinaManager.alterarIntervaloPeriodicidade(id, horaInicio, horaFim);
  }

  public void removerPeriodicidade(Integer id) throws RotinaException {
    this.rotinaManager.removerPeriodicidade(id);
  }

  /**
   * diaDaSemana, semana, mes and data are forwarded as given, nulls included, and how they combine
   * is decided by the manager.
   */
  public void defineDatasDeExecucaoDaRotina(Usuario usuario, Integer idRotina, Integer diaDaSemana, Integer semana,
      Integer mes, Date data) throws RotinaException, LockException {
    this.rotinaManager.defineDatasDeExecucaoDaRotina(usuario, idRotina, diaDaSemana, semana, mes, data);
  }

}
