/*
 * A stateless EJB that keeps named e-mail lists in the database through JPA, builds subject and
 * body pairs for notices about roteiros, docs, rotinas and batches of documents, sends mail
 * through ServidorDePostagem, and turns messages from a mailbox into LogDeEmail rows. Renames,
 * member updates and removals load the list with getListaEmailByID first, so an unknown id raises
 * EmailException before anything changes. New and changed names pass through
 * checkNomeListaEmailValido, which runs a validity check and then a duplicate lookup by name.
 * Mailbox import reads through GerenciadorDeMensagens, deletes each message it accepts and
 * persists one log for it.
 */
package rtm.email;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import rtm.doc.Doc;
import rtm.email.util.EmailUtils;
import rtm.origem.Origem;
import rtm.origem.OrigemNaoEncontradaException;
import rtm.roteiro.Roteiro;
import rtm.rotina.Rotina;
import rtm.util.Documento;
import rtm.util.FormatadorDeDatas;
import rtm.util.StringUtils;

/**
 * Registered under this bean name and exposed to remote clients only through the EmailManager
 * interface.
 */
@Stateless(name="rtm/StatelessEmailManager")
@Remote(EmailManager.class)
public class StatelessEmailManager implements EmailManager {

	/**
	 * Injected by the container and bound to the "rtm" persistence unit; every query, persist and
	 * remove in the bean goes through it.
	 */
	@PersistenceContext(unitName = "rtm")
	protected EntityManager em;

	private Logger logger = Logger.getLogger(StatelessEmailManager.class.getName());

	public List<ListaEmails> getListasEmails() throws EmailException {
		Query query = em.createNamedQuery("allListasExcluiveis");
		return query.getResultList();
	}

	/**
	 * Only the first row of the result is used, and an empty result becomes an EmailException, so
	 * callers never receive null from this lookup.
	 */
	public ListaEmails getListaEmailByID( Integer id ) throws EmailException{
		Query query = em.createNamedQuery("listaEmailsById")
									.setParameter("id", id);
		List<ListaEmails> listas = query.getResultList();
		if( listas.size() > 0 ){
			return listas.get(0);
		}
		else{
			throw new EmailException("Lista de emails não existe!");
		}
	}

	/**
	 * The name is checked before the entity is built, so a name that fails validation or already
	 * exists never reaches persist.
	 */
	public Integer inserirListaEmail( Origem origem, String nome, String emails ) throws EmailException, OrigemNaoEncontradaException{
		checkNomeListaEmailValido( nome );
		ListaEmails listaEmails = new ListaEmails( origem, nome, emails );
		em.persist( listaEmails );
		logger.info( new StringBuilder().append("Lista de emails <")
			    						.append(listaEmails.getNome())
			    						.append("> foi criada com sucesso!")
			    						.toString());
		return listaEmails.getId();
	}

	public void removerListaEmail( Integer id ) throws EmailException{
		ListaEmails listaEmails = getListaEmailByID( id );
		em.remove( listaEmails );
		logger.info( new StringBuilder().append("Lista de emails <")
			    						.append(listaEmails.getNome())
			    						.append("> foi removida com sucesso!")
			    						.toString());
	}

	public void alterarListaEmails( Integer id, String novoNome ) throws EmailException, OrigemNaoEncontradaException{
		ListaEmails listaEmails = getListaEmailByID( id );
		// A null name becomes "" and any other is trimmed before the comparison, so " Ops " for a
		// list already named "Ops" equals the current name and skips the duplicate check, which
		// would otherwise find the list itself.
		novoNome = (novoNome==null)?"":novoNome.trim();
		if( !novoNome.equals(listaEmails.getNome() ) ){
			checkNomeListaEmailValido( novoNome );
		}
		listaEmails.setNome( novoNome );
		// The entity came from a query in this persistence context, so it is already managed and
		// setNome is tracked; persist on a managed entity changes nothing further.
		em.persist( listaEmails );
		logger.info( new StringBuilder().append("Nome da lista de emails <")
				    						.append(listaEmails.getNome())
				    						.append("> foi atualizada com sucesso!")
				    						.toString());
	}

	public void alterarIntegrantesListaEmails( Integer id, String emails ) throws EmailException, OrigemNaoEncontradaException{
		// The 2048 limit is tested on the raw string before trimming, so 2049 characters that
		// include trailing spaces are rejected even though the trimmed text would fit.
		if( emails != null && emails.length() > 2048 ){
			throw new EmailException("Número de integrantes da lista excedeu sua capacidade! Favor retirar alguns emails.");
		}
		ListaEmails listaEmails = getListaEmailByID( id );
		emails = (emails==null)?"":emails.trim();
		listaEmails.setEmails( emails );
		em.persist( listaEmails );
		logger.info( new StringBuilder().append("Integrantes da lista de emails <")
				    						.append(listaEmails.getNome())
				    						.append("> foram atualizados com sucesso!")
				    						.toString());

	}

	/**
	 * The validity check runs before the name lookup, so an invalid name is rejected without a
	 * query.
	 */
	private void checkNomeListaEmailValido( String nome ) throws EmailException{
		if( !EmailUtils.ehValido( nome ) ){
			throw new EmailException("Nome da lista de emails não pode estar em branco!");
		}
		else if( existeNomeListaEmail( nome ) ){
			throw new EmailException( new StringBuilder().append("Lista de emails '")
														 .append(nome)
														 .append("' já existe!")
														 .toString() );
		}
	}

	private boolean existeNomeListaEmail( String nome ){
		if( getListaEmailByNome( nome ) != null ){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Unlike getListaEmailByID, a missing name yields null instead of an exception;
	 * existeNomeListaEmail relies on that.
	 */
	public ListaEmails getListaEmailByNome( String nome ){
		List<ListaEmails> listas = (List<ListaEmails>)em.createNamedQuery("listaEmailsByNome")
										.setParameter("nome", nome)
										.getResultList();
		return listas.isEmpty() ? null : listas.get(0);
	}

	/**
	 * Same update as alterarIntegrantesListaEmails but with no length limit; removerEmailDeLista
	 * writes its filtered result through here.
	 */
	public void alterarEmailsDaLista( Integer id, String emails ) throws EmailException{
		ListaEmails listaEmails = getListaEmailByID( id );
		emails = (emails==null)?"":emails.trim();
		listaEmails.setEmails( emails );
		em.persist( listaEmails );
		logger.info( new StringBuilder().append("Emails da lista <")
										.append(listaEmails.getNome())
										.append("> foram atualizados com sucesso!")
										.toString());

	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private List<ListaEmails> getListasContainsEmail( String email ){
		Query query = em.createNamedQuery("listasContainsEmail")
								.setParameter("email", (new StringBuilder().append('%').append(email).append('%')).toString());
		return new ArrayList<ListaEmails>(query.getResultList());
	}

	/**
	 * The log line is written for every matched list, even when the exact comparison removed no
	 * entry from it.
	 */
	public void removerEmailDeListas( String email ) throws EmailException{
		List<ListaEmails> listas = getListasContainsEmail( email );
		for( ListaEmails lista: listas ){
			removerEmailDeLista( lista, email );
			logger.info( new StringBuilder().append("Email <")
											.append(email)
											.append("> removido com sucesso da lista: ")
											.append(lista.getNome())
											.append("!")
											.toString());
		}
	}

	/**
	 * Looks up a list by a fixed name and returns null when no list has it.
	 */
	public ListaEmails getListaEstatisticas(){
		return getListaEmailByNome( "LISTA_ESTATISTICAS" );
	}

	public ListaEmails getListaReplicacoes(){
		return getListaEmailByNome( "LISTA_REPLICACOES" );
	}

	public List<ListaEmails> getListaEmailsByOrigem( Origem origem ){
		Query query = em.createNamedQuery("listaEmailsByOrigem")
								.setParameter("origem", origem);
		return new ArrayList<ListaEmails>(query.getResultList());
	}

	/**
	 * Splits the stored text on commas and keeps each entry whose extracted address is not exactly
	 * equal to the one given; kept entries stay in their original form and are joined again with
	 * commas.
	 */
	private void removerEmailDeLista( ListaEmails lista, String emailParaRemover ) throws EmailException{
		List<String> listaFinal = new LinkedList<String>();
		for( String email: StringUtils.asList(lista.getEmails(),",") ){
			if( !EmailUtils.extraiEnderecoEmail(email).equals(emailParaRemover) ){
				listaFinal.add( email );
			}
		}
		alterarEmailsDaLista(lista.getId(), StringUtils.asString(listaFinal,","));
	}

	/**
	 * Subject is the operationalize prefix, one space and the roteiro name; the body comes from
	 * EmailUtils.
	 */
	public Email getMailOperacionalizacaoRoteiro(Roteiro roteiroPre){
		String assunto = new StringBuilder().append(EmailUtils.getAssuntoOperacionalizar()).append(" ").append(roteiroPre.getNome()).toString();
		return new Email( assunto, EmailUtils.getCorpoEmailOperacionalizacaoRoteiro(roteiroPre) );
	}

	public Email getMailAprovacaoRoteiro(Roteiro roteiroPre){
		String assunto = new StringBuilder().append(EmailUtils.getAssuntoAprovar()).append(" ").append(roteiroPre.getNome()).toString();
		return new Email(assunto, EmailUtils.getCorpoEmailAprovacaoRoteiro(roteiroPre));
	}

	/**
	 * Docs are named in the subject by their codigo, not a name.
	 */
	public Email getMailAprovacaoDoc(Doc docPre){
		String assunto = new StringBuilder().append(EmailUtils.getAssuntoAprovar()).append(" ").append(docPre.getCodigo()).toString();
		return new Email(assunto, EmailUtils.getCorpoEmailAprovacaoDoc(docPre));
	}

	public Email getMailOperacionalizacaoDoc(Doc docPre){
		String assunto = new StringBuilder().append(EmailUtils.getAssuntoOperacionalizar()).append(" ").append(docPre.getCodigo()).toString();
		return new Email(assunto, EmailUtils.getCorpoEmailOperacionalizacaoDoc(docPre));
	}

	public Email getMailOperacionalizacaoRotina(Rotina rotinaPre){
		String assunto = new StringBuilder().append(EmailUtils.getAssuntoOperacionalizar()).append(" ").append(rotinaPre.getNome()).toString();
		return new Email(assunto, EmailUtils.getCorpoEmailOperacionalizacaoRotina(rotinaPre));
	}

	/**
	 * Reuses the operationalization body and only appends " (Agendada)" to the subject.
	 */
	public Email getMailAgendamentoRoteiro(Roteiro roteiro){
		String assunto = new StringBuilder().append(EmailUtils.getAssuntoOperacionalizar()).append(" ")
											.append(roteiro.getNome()).append(" (Agendada)").toString();
		return new Email( assunto, EmailUtils.getCorpoEmailOperacionalizacaoRoteiro(roteiro) );
	}

	/**
	 * Recipients and attachments are set on the Email before delivery is handed to the
	 * ServidorDePostagem singleton with the sender login; the success log is reached only if
	 * enviar returns without throwing.
	 */
	public void enviarMailComAnexo( String assunto, String mensagem, List<String> destinatarios, String loginRemetente, List<Anexo> anexos ) throws EmailException{
		logger.info( new StringBuilder().append("Enviando email com anexos para: ").append(destinatarios)
										.append(" / ").append(anexos).toString() );
		Email email = new Email( assunto, mensagem );
		email.setDestinatarios( destinatarios );
		email.setAnexos( anexos );
		ServidorDePostagem.getInstancia().enviar( email, loginRemetente );
		logger.info( "Email enviado com sucesso!" );
	}

	public void enviarEmail( String assunto, String mensagem, List<String> destinatarios, String loginResponsavel ) throws EmailException{
		logger.info( new StringBuilder().append("Enviando email para: ").append(destinatarios).toString() );
		Email email = new Email( assunto, mensagem );
		email.setDestinatarios( destinatarios );
		ServidorDePostagem.getInstancia().enviar( email, loginResponsavel );
		logger.info( "Email enviado com sucesso!" );
	}

	/**
	 * The batch builders put no item name in the subject, since a body may cover many documents.
	 */
	public Email getMailComPDFAnexados(List<Documento> documentos){
		String assunto = EmailUtils.getAssuntoBuscaComPDFAnexados();
		return new Email( assunto, EmailUtils.getCorpoBuscaComPDFAnexados(documentos) );
	}

	public Email getMailDocumentosOperacionalizados(List<Documento> documentos){
		String assunto = EmailUtils.getAssuntoOperacionalizar();
		return new Email( assunto, EmailUtils.getCorpoEmailOperacionalizacoes(documentos) );
	}

	public Email getMailDocumentosAprovados(List<Documento> documentos){
		String assunto = EmailUtils.getAssuntoAprovar();
		return new Email( assunto, EmailUtils.getCorpoEmailAprovacoes(documentos) );
	}

	public Email getMailDocumentosAgendados(List<Documento> documentos, Date dataDeAgendamento){
		// Batch scheduling marks the subject with a lowercase " (agendada)", unlike
		// getMailAgendamentoRoteiro.
		String assunto = new StringBuilder().append(EmailUtils.getAssuntoOperacionalizar()).append(" (agendada)").toString();
		return new Email( assunto, EmailUtils.getCorpoEmailAgendamentos(documentos, dataDeAgendamento) );
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public int salvarEmailsNaoEnviados() throws EmailException{
		// Opens the mailbox folder that GerenciadorDeMensagens returns for argument 2.
		Folder caixaDeMensagens = GerenciadorDeMensagens.getInstancia().getCaixaDeMensagens( 2 );
		try{
			int contador = 0;
			for( Message mensagem : GerenciadorDeMensagens.getInstancia().filtraMensagensRecebidas( caixaDeMensagens ) ){
				String corpo = GerenciadorDeMensagens.getInstancia().extraiCorpoDaMensagem( mensagem );
				String loginUsuario = EmailUtils.extraiLoginRemetenteMensagem( corpo );
				String assunto = EmailUtils.extraiAssuntoMensagem( corpo );
				String dataEnvio = EmailUtils.extraiDataEnvioMensagem( corpo );
				// A message is accepted only when login, subject and send date can all be
				// extracted from its body; the rest stay in the mailbox, and the return value
				// counts the accepted ones.
				if( (loginUsuario != null) && (assunto != null) && (dataEnvio != null) ){
					// Deletion only marks the message; it is purged when the folder is closed with
					// expunge set to true after the loop.
					GerenciadorDeMensagens.getInstancia().deletarMensagem(mensagem);
					criarLogDeEmail( loginUsuario, assunto, dataEnvio, corpo );
					contador++;
				}
			}
			// The folder is closed before its store; the finally block then also passes it to
			// fechaCaixaDeMensagens, which runs on the error path as well.
			caixaDeMensagens.close( true );
			caixaDeMensagens.getStore().close();
			return contador;
		} catch( MessagingException e ){
			throw new EmailException(e);
		} finally {
			GerenciadorDeMensagens.getInstancia().fechaCaixaDeMensagens( caixaDeMensagens );
		}
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private void criarLogDeEmail( String loginUsuario, String assunto, String dataEnvio, String corpo ){
		LogDeEmail log = new LogDeEmail();
		log.setAssunto( assunto );
		log.setLoginUsuario( loginUsuario );
		// The send date arrives as text taken from the body and is converted by FormatadorDeDatas;
		// the whole body is stored as the message.
		log.setDataEnvio( FormatadorDeDatas.getInstancia().getDataFull(dataEnvio) );
		log.setMensagem( corpo );
		em.persist( log );
	}

	@SuppressWarnings("unchecked")
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<LogDeEmail> getLogsDeEmail(String loginUsuario) throws EmailException{
		List<LogDeEmail> logsDeEmail = (List<LogDeEmail>)em.createNamedQuery("logsDeEmailByLoginUsuario").setParameter("loginUsuario", loginUsuario).getResultList();
		// Sorts the query result in place by the natural ordering of LogDeEmail.
		Collections.sort( logsDeEmail );
		return logsDeEmail;
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void removerLogDeEmail( Integer id ) throws EmailException{
		// Goes through getLogDeEmailById, so an unknown id throws instead of passing null to
		// remove.
		LogDeEmail log = getLogDeEmailById( id );
		em.remove( log );
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void removerLogsDeEmail( List<Integer> ids ) throws EmailException{
		// Ids are removed one by one; the first unknown id throws and stops the loop.
		for( Integer id: ids ){
			removerLogDeEmail( id );
		}
	}

	private LogDeEmail getLogDeEmailById( Integer id ) throws EmailException{
		// Primary-key lookup; find returns null when no row matches, which is turned into an
		// EmailException.
		LogDeEmail log = em.find(LogDeEmail.class, id);
		if( log == null ){
			throw new EmailException("Log de email não encontrado!");
		} else{
			return log;
		}
	}

}
