/*
 * Builds and sends plain-text emails with file attachments through JavaMail. enviar hands each
 * email to a new thread and only logs failures. enviarEmailTeste sends on the caller's thread, so
 * failures reach the caller as EmailException. enviarSemThread sets the sender, TO recipients,
 * subject and a signature in the description, then a body made of message, footer and signature,
 * followed by the attachments, and calls Transport.send.
 */
package rtm.email;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import rtm.email.util.EmailUtils;
import rtm.util.FormatadorDeDatas;
import rtm.util.StringUtils;

public class ServidorDePostagem {
	/**
	 * Created when the class loads, so getInstancia finds it already set and returns it.
	 */
	private static ServidorDePostagem instancia = new ServidorDePostagem();
	private static String ENCODING = "utf-8";
	private static final Logger logger = Logger
			.getLogger(ServidorDePostagem.class.getName());

	public static ServidorDePostagem getInstancia() {
		if (instancia == null) {
			instancia = new ServidorDePostagem();
		}

		return instancia;
	}

	public void enviar(final Email email) {
		// "sisrtm" is the login that goes into the signature of emails sent without a named
		// sender.
		enviar(email, "sisrtm");
	}
	
	public void enviar(final Email email, final String loginRemetente) {
		
		// Each call starts its own thread, so two emails have no set order of delivery. Every
		// Throwable is caught here, so callers never see a failure.
		new Thread() {

			@Override
			public void run() {
				try {
					enviarSemThread(email, loginRemetente);
				} catch (Throwable e) {
					logger.log(Level.WARNING, "Falha no envio do email", e);
				}
			}
		}.start();

	}

	public void enviarEmailTeste(String destinatario) throws EmailException {
		Email email = new Email("Testando envio de email",
				"Email teste enviado com sucesso!");
		email.setDestinatarios(Arrays.asList(destinatario));
		// Runs synchronously with "Teste (SisRTM)" as the login, so a failing test send throws to
		// the caller.
		enviarSemThread(email, "Teste (SisRTM)");
	}

	protected void enviarSemThread(Email email, String loginUsuario) throws EmailException {
		try {
			logger.info(new StringBuilder("Enviando mail: ")
					.append(email).toString());
			Session mailSession = EmailUtils.getMailSession();
			// The array has one slot per recipient. A single address that InternetAddress cannot
			// parse throws and stops the whole send.
			InternetAddress[] destinatarios = new InternetAddress[email
					.getDestinatarios().size()];
			int i = 0;
			for (String destinatario : email.getDestinatarios()) {
				destinatarios[i++] = new InternetAddress(destinatario);
			}
			String emailRemetente = EmailUtils.getRemetenteEmail();
			String assunto = email.getAssunto();
			// One date string feeds both the description signature and the body signature, so the
			// two show the same time.
			String dataEnvio = FormatadorDeDatas.getInstancia()
					.getDataAtualDoSistemaFormatada();
			Message message = new MimeMessage(mailSession);
			message.setFrom(new InternetAddress(emailRemetente));
			message.setRecipients(Message.RecipientType.TO, destinatarios);
			message.setSubject(assunto);
			message.setHeader("Content-Type", "text/plain; charset=UTF-8");
			message.setHeader("Content-Transfer-Encoding", "quoted-printable");
			// The description holds the signature joined with "&", while the body gets the same
			// signature joined with line breaks.
			message.setDescription(EmailUtils.montaAssinatura(loginUsuario, dataEnvio, assunto, "&"));
			
			// Cria corpo do email
			MimeBodyPart body = new MimeBodyPart();
			
			// The text is the message, then the footer, then the signature, written with the UTF-8
			// encoding held in ENCODING.
			body.setText((new StringBuilder()).append(email.getMensagem()).append(EmailUtils.getRodape()).
					append(EmailUtils.montaAssinatura(loginUsuario, dataEnvio, assunto, StringUtils.QUEBRA_LINHA)).toString(), ENCODING);
			
			body.setHeader("Content-Type", "text/plain; charset=UTF-8");
			body.setHeader("Content-Transfer-Encoding", "quoted-printable");
			// Cria mensagem mestre (que contém as outras partes e as une)
			Multipart multipart = new MimeMultipart();
			// The text part goes first, ahead of the attachments.
			multipart.addBodyPart(body); // primeiro o pack do corpo
			for (Anexo anexo : email.getAnexos()) { // depois os anexos
				MimeBodyPart attachment = new MimeBodyPart();
				// FileDataSource reads the file only when the message is written out, so a missing
				// path fails inside Transport.send.
				attachment.setDataHandler(new DataHandler(new FileDataSource(
						anexo.getFilepath())));
				attachment.setFileName(anexo.getNome());
				multipart.addBodyPart(attachment); // inclui o anexo
			}
			message.setContent(multipart); // o corpo do email (texto e
											// anexos)
			Transport.send(message);
			logger.info("Mail enviado com sucesso!");
		} catch (Exception e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new EmailException(e);
		}
	}
}
