/*
 * Runs a daily job that deletes action templates no action refers to. A lazily created singleton
 * owns one Timer; iniciar must be called before any run, since it looks up the manager and
 * schedules the task, first after three minutes and then at a fixed daily rate. parar cancels the
 * timer, and a cancelled Timer rejects any later scheduling.
 */
package rtm.template;

import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import rtm.facade.exception.RTMException;
import rtm.roteiro.exception.RoteiroException;
import rtm.template.exception.TemplateException;
import rtm.tempo.AutoCancelTimerTask;

/**
 * Remove periodicamente os {@link TemplateDeAcao} não referenciados por ações. A primeira execução ocorre
 * 3 minutos após o início e as seguintes a cada dia.
 */
public class RemovedorTemplatesNaoUsados
{
    private static Logger logger = Logger.getLogger(RemovedorTemplatesNaoUsados.class.getName());
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long DELAY_EXECUCOES = 24 * 60 * 60 * 1000; // 24hs * 60 * 60 * 1000 (1 dia)
    private static final long DELAY_PRIMEIRA_EXECUCAO = 3 * 60 * 1000; // 3mins * 60s * 1000ms (3 minutos)
    private static RemovedorTemplatesNaoUsados instancia = null;
    private TemplateDeAcaoManager stateless;
    /**
     * Its thread is not a daemon, so it keeps running until parar cancels it.
     */
    private Timer timer = null;

    private RemovedorTemplatesNaoUsados()
    {
        this.timer = new Timer("RemovedorTemplatesNaoUsados");
        logger.info("\n Removedor de templates não usados foi instanciado. ");
    }

    public static RemovedorTemplatesNaoUsados getInstancia()
    {
        if (instancia == null)
        {
            instancia = new RemovedorTemplatesNaoUsados();
        }
        return instancia;
    }

    public void iniciar(InitialContext ctx) throws NamingException
    {
        this.stateless = (TemplateDeAcaoManager) ctx.lookup("rtm/StatelessTemplateDeAcaoManager");
        // At a fixed rate, each run is timed from the first scheduled start rather than from the
        // end of the previous run.
        this.timer.scheduleAtFixedRate(new AutoCancelTimerTask()
        {
            @Override
            public void runTask() throws RTMException
            {
                removerTemplatesNaoReferenciados();
            }

            @Override
            public void onError(Throwable t) 
            {
                logger.log(Level.WARNING, "Problemas na remoção de templates não referenciados: " + t, t);
            }

        }, DELAY_PRIMEIRA_EXECUCAO, DELAY_EXECUCOES);
    }

    public void parar()
    {
        this.timer.cancel();
    }

    private void removerTemplatesNaoReferenciados() throws TemplateException, RoteiroException
    {
        logger.info("Removendo templates de ação não referenciados...");
        // Covers templates of every origin, not a single one.
        this.stateless.removerTodosNaoReferenciados();
        logger.info("Templates não referenciados removidos com sucesso!");
    }
}
