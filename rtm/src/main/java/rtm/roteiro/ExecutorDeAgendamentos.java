/*
 * Runs scheduled script operationalization in the background from one shared instance. iniciar
 * must be called first: it resolves the manager through JNDI and only then starts a repeating
 * timer task. The task passes each run on to that manager, and parar stops the timer.
 */
package rtm.roteiro;

import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import rtm.roteiro.exception.RoteiroException;
import rtm.tempo.SynchronizedTimerTask;
import rtm.util.cache.CacheSincronizacao;

public class ExecutorDeAgendamentos {
  private static Logger logger = Logger.getLogger(ExecutorDeAgendamentos.class.getName());
  /**
   * 1000*60*60*6 = 21,600,000 ms, which still fits in int arithmetic before widening to long.
   */
  private static final long DELAY_EXECUCAO = (1000*60*60*6);  // seis horas em ms
  private static final long DELAY_PRIMEIRA_EXECUCAO = (1000*60); // um minuto em ms

  private static ExecutorDeAgendamentos instancia;

  private Timer timer = null;

  private AgendamentoRoteiroManager stateless;

  private ExecutorDeAgendamentos() {
    // A Timer built this way runs on a non-daemon thread, so it keeps running until parar cancels
    // it.
    this.timer = new Timer("ExecutorDeAgendamentos");
    logger.info("\n Timer de agendamentos instanciado.");
  }

  public static ExecutorDeAgendamentos getInstancia() {
    if (instancia == null) {
      instancia = new ExecutorDeAgendamentos();
    }//if
    return instancia;
  }//getInstancia

  public void iniciar(final InitialContext ctx) throws NamingException {
    // The lookup must come before scheduling, because the task dereferences this field on each
    // run.
    stateless = (AgendamentoRoteiroManager) ctx.lookup("rtm/StatelessAgendamentoRoteiroManager");

    // Each call adds another task to the same timer. After parar, a cancelled Timer rejects new
    // tasks with IllegalStateException.
    this.timer.scheduleAtFixedRate(new SynchronizedTimerTask(CacheSincronizacao.ChaveCacheSincronizacao.EXECUTANDO_AGENDAMENTOS) {
      @Override
      public void runSynchronizedTask() throws RoteiroException {
        operacionalizarAgendamentos();
      }
      
      @Override
      public void onError(Throwable t) {
        // Failures are logged here.
        logger.log(Level.SEVERE, "Problema na operacionalização de roteiros agendados: " + t, t);
      }
      
    }, ExecutorDeAgendamentos.DELAY_PRIMEIRA_EXECUCAO, ExecutorDeAgendamentos.DELAY_EXECUCAO);
  }//iniciar

  public void parar() {
    this.timer.cancel();
  }//parar

  private void operacionalizarAgendamentos() throws RoteiroException {
    logger.info("Operacionalizando documentos agendados...");

    stateless.operacionalizarAgendamentos();
    
    logger.info("Operacionalizações de documentos agendados concluída!");
  }//operacionalizarAgendamentos
}//classe ExecutorDeAgendamentos
