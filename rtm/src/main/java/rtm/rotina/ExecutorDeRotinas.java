/*
 * Runs the generation of executable routines on a background timer held by one lazily created
 * instance. iniciar must be called first: it looks up the RotinaManager the task uses and
 * schedules the task. Before each run the task takes the EXECUTANDO_ROTINAS synchronization key.
 * The first run comes one minute after iniciar, then one every hour; errors are logged, and parar
 * stops the timer.
 */
package rtm.rotina;

import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import rtm.tempo.SynchronizedTimerTask;
import rtm.util.cache.CacheSincronizacao;

public class ExecutorDeRotinas {

  private static Logger logger = Logger.getLogger(ExecutorDeRotinas.class.getName());
  private static ExecutorDeRotinas instancia;

  // Uma hora
  private static final long DELAY_EXECUCAO = 60 * 60 * 1000;
  
  // Um minuto
  private static final long DELAY_PRIMEIRA_EXECUCAO = 60 * 1000;     

  private RotinaManager stateless;

  private Timer timer;

  private ExecutorDeRotinas() {
    this.timer = new Timer("ExecutorDeRotinas");
    logger.info("\n Executor de rotinas foi instanciado. ");
  }

  public static ExecutorDeRotinas getInstancia() {
    if (ExecutorDeRotinas.instancia == null) {
      ExecutorDeRotinas.instancia = new ExecutorDeRotinas();
    }
    return ExecutorDeRotinas.instancia;
  }

  public void iniciar(InitialContext ctx) throws NamingException {
    this.stateless = (RotinaManager) ctx.lookup("rtm/StatelessRotinaManager");
    // At a fixed rate, a run delayed past its slot is followed by catch-up runs, so the average
    // stays at one per hour.
    timer.scheduleAtFixedRate(new SynchronizedTimerTask(CacheSincronizacao.ChaveCacheSincronizacao.EXECUTANDO_ROTINAS) {
      @Override
      public void runSynchronizedTask() {
        gerarRotinasExecutaveis();
      }
      @Override
      public void onError(Throwable t) {
        logger.log(Level.SEVERE, new StringBuilder("Problema na geração de rotinas executáveis: ").append(t)
            .toString(), t);
      }
    }, DELAY_PRIMEIRA_EXECUCAO, DELAY_EXECUCAO);
  }

  /**
   * A cancelled Timer accepts no new tasks, so calling iniciar on this instance afterwards throws
   * IllegalStateException.
   */
  public void parar() {
    timer.cancel();
  }

  private void gerarRotinasExecutaveis() {
    logger.info("Gerando rotinas executáveis...");
    this.stateless.gerarRotinasExecutaveis();
    logger.info("Rotinas executáveis geradas com sucesso!");
  }
  
}
