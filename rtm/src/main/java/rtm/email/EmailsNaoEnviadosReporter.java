/*
 * Lazily created singleton that owns a named java.util.Timer. The timer periodically asks the
 * email service to save unsent messages and logs how many were saved. iniciar looks up the service
 * and schedules the task. parar cancels the Timer for good, after which a later iniciar cannot
 * schedule on it.
 */
package rtm.email;

import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import rtm.tempo.AutoCancelTimerTask;

public class EmailsNaoEnviadosReporter {

	private static Logger logger = Logger.getLogger(EmailsNaoEnviadosReporter.class.getName());
	/**
	 * 1000 * 60 * 30 = 1,800,000 ms, or 30 minutes between runs. The first run comes after a sixth
	 * of that: 300,000 ms, or 5 minutes.
	 */
	private static final long DELAY_EXECUCAO = 1000 * 60 * 30;
	private static final long DELAY_PRIMEIRA_EXECUCAO = DELAY_EXECUCAO / 6;
	private static EmailsNaoEnviadosReporter instancia;
	private EmailManager statelessEmails;
	private Timer timer;

	private EmailsNaoEnviadosReporter() {
		timer = new Timer("EmailsNaoEnviadosReporter");
		logger.info("\n Timer de checagem dos emails não enviados instanciado.");
	}

	public static EmailsNaoEnviadosReporter getInstancia() {
		if (instancia == null) {
			instancia = new EmailsNaoEnviadosReporter();
		}
		return instancia;
	}

	public void parar() {
		timer.cancel();
	}

	public void iniciar(InitialContext ctx) throws NamingException {

		statelessEmails = (EmailManager) ctx.lookup("rtm/StatelessEmailManager");

		// Fixed-rate scheduling ties each run to the original start time, not to when the previous
		// run finished. Failures from the task reach onError, which logs them at SEVERE.
		timer.scheduleAtFixedRate(new AutoCancelTimerTask() {
			@Override
			public void runTask() throws EmailException {
				realizaChecagem();
			}

			@Override
			public void onError(Throwable e) {
				logger.log(Level.SEVERE, "Problema na checagem dos emails não enviados: " + e, e);
			}
		}, DELAY_PRIMEIRA_EXECUCAO, DELAY_EXECUCAO);
	}

	private void realizaChecagem() throws EmailException {

		logger.info("Checando emails não enviados...");

		// Any EmailException thrown here leaves the task, and the count is not logged.
		int emailsNaoEnviados = statelessEmails.salvarEmailsNaoEnviados();

		logger.info("Emails não enviados checados com sucesso: " + emailsNaoEnviados + " salvos no banco!");
	}
}
