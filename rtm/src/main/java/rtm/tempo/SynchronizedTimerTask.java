package rtm.tempo;

import java.util.logging.Logger;

import rtm.util.cache.CacheSincronizacao;

/**
 * <code>SynchronizedTimerTask</code> faz com que se os servidores tiverem a
 * mesma distribuição eles não vão executar a task ao mesmo tempo.
 * 
 * 
 */
public abstract class SynchronizedTimerTask extends AutoCancelTimerTask {

    private static Logger logger = Logger.getLogger(SynchronizedTimerTask.class.getName());

    private CacheSincronizacao.ChaveCacheSincronizacao chaveSincronizacao;

    public SynchronizedTimerTask(CacheSincronizacao.ChaveCacheSincronizacao chaveSincronizacao) {
        this.chaveSincronizacao = chaveSincronizacao;
    }

    /**
     * The flag is stored in CacheSincronizacao under chaveSincronizacao, so tasks sharing that key
     * skip their run while it is set. It is set and its previous value read in one put, so of two
     * tasks starting together only one finds it unset. If runSynchronizedTask throws, beforeError
     * clears the flag instead of the line after it.
     */
    public void runTask() throws Exception {
        if (Boolean.TRUE.equals(CacheSincronizacao.getInstancia().put(this.chaveSincronizacao, true))) {
            logger.warning(new StringBuilder("Execução cancelada (executando em outro dispositivo): ").append(chaveSincronizacao).toString());
        } else {
            runSynchronizedTask();
            setExecutando(false);
        }

    }

    public abstract void runSynchronizedTask() throws Exception;

    /*
     * (non-Javadoc)
     * 
     * @see rtm.tempo.AutoCancelTimerTask#beforeError(java.lang.Throwable)
     */
    protected void beforeError(Throwable throwable) {
        setExecutando(false);
    }

    protected boolean isExecutando() {
        Object executando = CacheSincronizacao.getInstancia().get(this.chaveSincronizacao);
        // A missing or non-Boolean entry counts as not running.
        if (executando instanceof Boolean) {
            return ((Boolean) executando).booleanValue();
        }
        return false;
    }

    protected void setExecutando(boolean executando) {
        CacheSincronizacao.getInstancia().put(this.chaveSincronizacao, executando);
    }

}
