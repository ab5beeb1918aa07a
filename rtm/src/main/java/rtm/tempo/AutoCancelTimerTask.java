package rtm.tempo;

import java.util.TimerTask;
import java.util.logging.Logger;

import oracle.oc4j.rmi.ApplicationStoppedException;

/**
 * <code>AutoCancelTimerTask</code> faz com que se uma task levar uma
 * <code>ApplicationStoppedException</code> ela se auto-cancele.
 * 
 * 
 */
public abstract class AutoCancelTimerTask extends TimerTask {

    private static Logger logger = Logger.getLogger(AutoCancelTimerTask.class.getName());

    /**
     * ApplicationStoppedException cancels the task so the timer stops scheduling it. Any other
     * Throwable, Errors included, goes through beforeError, onError and afterError, and the task
     * stays scheduled. afterRunTask runs only when runTask completes normally.
     */
    public void run() {
        try {
            beforeRunTask();
            runTask();
            afterRunTask();
        } catch (ApplicationStoppedException e) {
            if (cancel()) {
                logger.info("Timer de outra distribuição encerrado.");
            }
        } catch (Throwable throwable) {
            this.beforeError(throwable);
            this.onError(throwable);
            this.afterError(throwable);
        }
    }

    protected void afterError(Throwable throwable) {}

    protected void beforeError(Throwable throwable) {}

    /**
     * Método ao ser invocado será sempre após o <code>run</code>.
     */
    protected void afterRunTask() {}

    /**
     * Método ao ser invocado será sempre antes do <code>run</code>.
     */
    protected void beforeRunTask() {}

    /**
     * Executa a tarefa da sub-classe.
     * 
     * @throws Exception
     */
    public abstract void runTask() throws Exception;

    /**
     * Trata o erro levado durante a execução da tarefa.
     * 
     * @param throwable
     */
    public abstract void onError(Throwable throwable);

}
