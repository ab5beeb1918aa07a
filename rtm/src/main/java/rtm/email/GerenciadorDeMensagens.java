/*
 * Reads the service's own mailbox over POP3 through a lazily created singleton.
 * getCaixaDeMensagens opens the inbox, filtraMensagensRecebidas picks messages not sent from the
 * configured address, and deletarMensagem marks a message as deleted. extraiCorpoDaMensagem reads
 * the body as text, and fechaCaixaDeMensagens closes the folder and its store. Because that close
 * does not expunge, deletion marks are applied only when a caller closes the folder with expunge.
 */
package rtm.email;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;

import rtm.email.util.EmailUtils;
import rtm.util.StringUtils;

public class GerenciadorDeMensagens {

	private static final String INBOX = "inbox";
	private static final String PROTOCOLO = "pop3";

	private static GerenciadorDeMensagens instancia;

	private Logger logger;

	private GerenciadorDeMensagens() {
		this.logger = Logger.getLogger(GerenciadorDeMensagens.class.getName());
	}

	public static GerenciadorDeMensagens getInstancia() {
		if (instancia == null) {
			instancia = new GerenciadorDeMensagens();
		}
		return instancia;
	}

	/**
	 * Connects a POP3 store with the configured address and credentials and returns the inbox
	 * already open. On success nothing here closes the folder or the store, so the caller must.
	 */
	public Folder getCaixaDeMensagens(int openMode) throws EmailException {

		Store store = null;
		try {
			store = getStore();
			store.connect(EmailUtils.getEnderecoPOP(), EmailUtils.getRemetenteEmail(), EmailUtils.getSenhaEmail());

			Folder folder = store.getDefaultFolder();
			// POP3 offers only the inbox, and the null check closes the already-connected store
			// before throwing.
			folder = folder.getFolder(INBOX);

			if (folder == null) {
				fechaStore(store);
				throw new EmailException("Caixa de mensagens " + INBOX + " não encontrada!");
			}

			folder.open(openMode);
			return folder;

		} catch (MessagingException e) {
			// store may still be null when getStore failed; fechaStore accepts null.
			fechaStore(store);
			throw new EmailException(e);
		}
	}

	/**
	 * Adds a message once for each sender address that is not an InternetAddress or does not
	 * contain the configured address. A message with two such senders therefore appears twice. The
	 * test is a case-sensitive substring match: with remetente "a@x", a sender "ba@x" is also
	 * excluded. Messages with no From header are skipped.
	 */
	public List<Message> filtraMensagensRecebidas(Folder folder) throws MessagingException {

		String remetente = EmailUtils.getRemetenteEmail();
		List<Message> mensagens = new ArrayList<Message>();

		for (Message mensagem : folder.getMessages()) {

			if (mensagem.getFrom() == null) {
				continue;
			}

			for (Address address : mensagem.getFrom()) {

				InternetAddress internetAddress = null;

				if (!(address instanceof InternetAddress)
					|| !(internetAddress = (InternetAddress) address).getAddress().contains(remetente)) {
					mensagens.add(mensagem);
				}
			}
		}
		return mensagens;
	}

	public void deletarMensagem(Message mensagem) throws EmailException {
		try {
			// Only marks the message, which is removed when the folder closes with expunge.
			mensagem.setFlag(Flags.Flag.DELETED, true);
		} catch (MessagingException e) {
			throw new EmailException(e);
		}
	}

	public String extraiCorpoDaMensagem(Message mensagem) {

		String corpo = "";

		// Reads the raw stream with the platform default charset, adding QUEBRA_LINHA after each
		// line, the last one included.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(mensagem.getInputStream()))) {

			String linha = null;

			while ((linha = reader.readLine()) != null) {
				corpo += linha + StringUtils.QUEBRA_LINHA;
			}

			return corpo;
		} catch (Throwable e) {
			logger.log(Level.WARNING, "Falha ao extrair corpo da mensagem: " + e, e);
		}

		return corpo;
	}

	/**
	 * Fecha a caixa sem expurgar e a sua store, calando falhas: para quando a leitura já falhou.
	 */
	public void fechaCaixaDeMensagens(Folder folder) {
		try {
			if (folder.isOpen()) {
				folder.close(false);
			}
		} catch (MessagingException e) {
			// a falha original é repassada a quem chamou
		}
		fechaStore(folder.getStore());
	}

	private static void fechaStore(Store store) {
		if (store != null && store.isConnected()) {
			try {
				store.close();
			} catch (MessagingException e) {
				// a falha original é repassada a quem chamou
			}
		}
	}

	/**
	 * Protected so a subclass can supply its own Store in place of the mail session's POP3
	 * provider.
	 */
	protected Store getStore() throws NoSuchProviderException {
		return EmailUtils.getMailSession().getStore(PROTOCOLO);
	}
}
