/*
 * Emails the statistics spreadsheet on a weekly timer. A single shared instance owns the Timer.
 * iniciar must be called first: it looks up the two JNDI beans that
 * enviarEmailRelatorioEstatisticas uses, then schedules that method inside a SynchronizedTimerTask
 * keyed by ENVIANDO_EMAIL_ESTATISTICAS. Each run reads the recipient list, exports the workbook to
 * a temporary file and hands the mail server an email with that file attached; parar cancels the
 * timer.
 */
package rtm.estatisticas.reports;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import rtm.email.Anexo;
import rtm.email.Email;
import rtm.email.EmailManager;
import rtm.email.ListaEmails;
import rtm.email.ServidorDePostagem;
import rtm.estatisticas.EstatisticasManager;
import rtm.facade.exception.RTMException;
import rtm.tempo.GerenciadorDeTempo;
import rtm.tempo.SynchronizedTimerTask;
import rtm.util.FileUtil;
import rtm.util.FormatadorDeDatas;
import rtm.util.StringUtils;
import rtm.util.cache.CacheSincronizacao;

public class EstatisticasMailReporter {

	private static final String PREFIXO_ARQUIVO = "estatisticas_sisrtm_";

	private static Logger logger = Logger.getLogger(EstatisticasMailReporter.class.getName());

	private static EstatisticasMailReporter instancia;

	/**
	 * 7*24*60*60*1000 = 604,800,000 ms, one week between runs; the product still fits in an int
	 * before it is widened to long.
	 */
	private static final long DELAY_EXECUCAO = 7 * 24 * 60 * 60 * 1000;
	/**
	 * 20*60*1000 = 1,200,000 ms, so the first run comes twenty minutes after iniciar.
	 */
	private static final long DELAY_PRIMEIRA_EXECUCAO = 20 * 60 * 1000;

	private EstatisticasManager statelessEstatisticas;
	private EmailManager statelessEmails;

	private Timer timer;

	private EstatisticasMailReporter() {
		this.timer = new Timer("EstatisticasMailReporter");
		logger.info("\n Timer de envio de estatísticas por email instanciado.");
	}

	/**
	 * Creates the instance on the first call; later calls return that same instance and its timer.
	 */
	public static EstatisticasMailReporter getInstancia() {
		if (instancia == null) {
			instancia = new EstatisticasMailReporter();
		}
		return instancia;
	}

	/**
	 * Must run before the task fires, because the task uses statelessEmails and
	 * statelessEstatisticas; a second call schedules a second task on the same timer.
	 */
	public void iniciar(final InitialContext ctx) throws NamingException {
		statelessEstatisticas = (EstatisticasManager) ctx.lookup("rtm/StatelessEstatisticasManager");
		statelessEmails = (EmailManager) ctx.lookup("rtm/StatelessEmailManager");

		timer.scheduleAtFixedRate(new SynchronizedTimerTask(
				CacheSincronizacao.ChaveCacheSincronizacao.ENVIANDO_EMAIL_ESTATISTICAS) {

			@Override
			public void runSynchronizedTask() throws RTMException {
				enviarEmailRelatorioEstatisticas();
			}

			@Override
			public void onError(Throwable t) {
				logger.log(Level.WARNING, "Problema no envio de estatísticas por " +
						"email " + t, t);
			}
		}, DELAY_PRIMEIRA_EXECUCAO, DELAY_EXECUCAO);
	}

	/**
	 * Cancelling a java.util.Timer is permanent, so iniciar cannot schedule on this instance
	 * afterwards.
	 */
	public void parar() {
		timer.cancel();
	}

	public void enviarEmailRelatorioEstatisticas() throws RTMException {
		logger.info("Iniciando envio de email com estatísticas...");

		String quebraLinha = System.getProperty("line.separator");

		String assunto = "SisRTM (Estatísticas)";
		String mensagem = "Estatísticas do SisRTM." + quebraLinha
				+ quebraLinha + "Ver arquivo em anexo." + quebraLinha
				+ quebraLinha + "Favor não responder esse email.";

		// A missing list stops the send with a warning, while a list that splits on commas into
		// nothing stops it without logging.
		ListaEmails lista = statelessEmails.getListaEstatisticas();
		if (lista == null) {
			logger.warning("Impossível enviar email: lista de estatísticas não cadastrada no banco!");
			return;
		}
		String emails = lista.getEmails();
		List<String> destinatarios = StringUtils.asList(emails, ",");
		if (destinatarios.isEmpty()) {
			return;
		}

		logger.info("Gerando email com estatísticas para: " + destinatarios);

		// The spreadsheet is written to a temporary path and attached under the dated name that
		// getFileName builds.
		String path = FileUtil.getTempXlsFileName();
		statelessEstatisticas.exportarEstatisticasParaExcel(path);

		Email email = new Email(assunto, mensagem);
		email.setDestinatarios(destinatarios);
		email.setAnexos(Arrays.asList(new Anexo(path, getFileName())));

		ServidorDePostagem.getInstancia().enviar(email);

		logger.info("Email com estatisticas enviado!");
	}

	// -------------------------------------------------------------------------
	//
	// Métodos privados
	//
	// -------------------------------------------------------------------------

	private String getFileName() {
		String data = FormatadorDeDatas.getInstancia().getDataFormatada(
				GerenciadorDeTempo.getInstancia().getClock());

		// Slashes in the formatted clock date become underscores, so the attachment name carries
		// no path separators.
		return FileUtil.getXlsFileName(PREFIXO_ARQUIVO + data.replace('/', '_'));
	}
}
