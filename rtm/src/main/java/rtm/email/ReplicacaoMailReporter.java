/*
 * Singleton that checks replication endpoints over REST on a timer and emails the replication list
 * when one fails. iniciar first gets the EmailManager through JNDI, then schedules the check 2
 * minutes later and every 20 minutes after that. Each run reads the comma-separated endpoint
 * addresses from configuration and asks each one for its status. It sends a warning for a FALHOU
 * status or for a REST error. iniciar must run before any check, because the check uses the
 * manager it sets; parar stops the timer.
 */
package rtm.email;

import java.util.List;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import rtm.properties.PropriedadeEnum;
import rtm.properties.cache.CachePropriedades;
import rtm.replicacao.StatusReplicacaoEnum;
import rtm.rest.client.ReplicacaoClientFacade;
import rtm.rest.client.RestClientException;
import rtm.tempo.SynchronizedTimerTask;
import rtm.util.StringUtils;
import rtm.util.cache.CacheSincronizacao;

/**
 * Checa periodicamente se as soluções de replicação que pegam os dados do SisRTM estão funcionando corretamente. 
 * Tais soluções devem avisar em REST se conseguiram ou não sincronizar os dados recentemente junto ao servidor de origem (SisRTM).
 *
 */
public class ReplicacaoMailReporter {

	private static Logger logger = Logger.getLogger(ReplicacaoMailReporter.class.getName());

	/** de 20 em 20 minutos */
	private static final long DELAY_EXECUCAO = 1200000; 
	/** Espera inicial de 2 minutos */
	private static final long DELAY_PRIMEIRA_EXECUCAO = 120000;
	private static ReplicacaoMailReporter instancia;
	private EmailManager statelessEmails;
	/**
	 * One Timer serves the instance. After parar cancels it, a second call to iniciar would throw
	 * IllegalStateException, because a cancelled Timer takes no new tasks.
	 */
	private Timer timer = new Timer("ReplicacaoMailReporter");

	private ReplicacaoMailReporter() {
		logger.info("\n Timer de checagem das soluções de replicação instanciado.");
	}

	public static ReplicacaoMailReporter getInstancia() {
		if (instancia == null)
			instancia = new ReplicacaoMailReporter();
		return instancia;
	}

	public void parar() {
		timer.cancel();
	}

	public void iniciar(InitialContext ctx) throws NamingException {
		// Set before scheduling, because each run reads it inside enviaAvisoDestinatarios.
		statelessEmails = (EmailManager) ctx
				.lookup("rtm/StatelessEmailManager");
		// Fixed-rate scheduling measures each run from the planned start, so a delayed run causes
		// the next ones to run close together to catch up.
		timer.scheduleAtFixedRate(
				new SynchronizedTimerTask(
						CacheSincronizacao.ChaveCacheSincronizacao.CHECANDO_SOLUCAO_REPLICACAO) {

					@Override
					public void runSynchronizedTask() {
						realizaChecagem();
					}

					@Override
					public void onError(Throwable t) {
						// Logs the problem at SEVERE with the Throwable's text in the message and
						// the Throwable attached.
						logger.log(
								Level.SEVERE,
								new StringBuilder(
										"Problema na checagem das soluções de replicação: ")
										.append(t).toString(), t);
					}
				}, DELAY_PRIMEIRA_EXECUCAO, DELAY_EXECUCAO);
	}

	private void realizaChecagem() {
		logger.info("Checando soluções de replicação...");
		// Each address is checked on its own, so a warning for one address does not stop the check
		// of the next.
		for (String endereco : CachePropriedades.getInstancia()
				.getListaDaPropriedade(
						PropriedadeEnum.ENDERECOS_REPLICACAO, ",")) {

			try {
				StatusReplicacaoEnum status = ReplicacaoClientFacade
						.getInstance().getStatusReplicacao(endereco);
				// Only FALHOU sends a warning; any other status passes silently.
				if (status == StatusReplicacaoEnum.FALHOU) {
					enviaAvisoDestinatarios(
							endereco,
							"O sistema não realizou sincronização com sucesso recentemente, indicando que pode estar com problemas.");
				}
			} catch (RestClientException e) {
				// A RestClientException counts as the endpoint being unreachable. Any other
				// exception leaves the loop and skips the remaining addresses.
				enviaAvisoDestinatarios(
						endereco,
						"Não foi possível se comunicar com a solução. Favor verificar se a solução está no ar.");
			}
		}
		// Logged even when warnings were sent, since it only marks the end of the loop.
		logger.info("Soluções de replicação checadas com sucesso!");
	}

	private void enviaAvisoDestinatarios(String endereco, String falha) {
		String assunto = "SisRTM: Solução de replicação com problemas";
		// For endpoint "srv1" this gives "Ocorreu uma falha na solução de replicação do endereço
		// srv1: " followed by the failure text.
		String mensagem = new StringBuilder(
				"Ocorreu uma falha na solução de replicação do endereço ")
				.append(endereco).append(": ").append(falha).toString();
		Email email = new Email(assunto, mensagem);
		// The list is read again for each warning, so changes to the stored addresses apply from
		// the next warning on. With no list stored, nothing is sent.
		ListaEmails lista = statelessEmails.getListaReplicacoes();
		if (lista == null) {
			logger.warning("Impossível enviar email: lista de replicação não cadastrada no banco!");
			return;
		}
		String emails = lista.getEmails();
		// Splits the stored text on commas, the same format that ListaEmails keeps in its single
		// column.
		List<String> destinatarios = StringUtils.asList(emails, ",");
		logger.info(new StringBuilder(
				"Enviando email sobre solução de replicação para: ").append(
				destinatarios).toString());
		email.setDestinatarios(destinatarios);
		// An empty recipient list skips sending. The send itself runs on its own thread, so this
		// method returns before delivery.
		if (!email.getDestinatarios().isEmpty())
			ServidorDePostagem.getInstancia().enviar(email);
	}

}
