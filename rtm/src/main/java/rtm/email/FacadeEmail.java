/*
 * Thin client over the EmailManager found in JNDI: each public method passes its arguments
 * unchanged, returns the service's result and propagates its exceptions. The lookup happens once
 * in the constructor, so a NamingException surfaces when the facade is built rather than on each
 * call. It exposes every interface method except removerEmailDeListas and salvarEmailsNaoEnviados.
 */
package rtm.email;

import java.util.Date;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import rtm.doc.Doc;
import rtm.origem.Origem;
import rtm.origem.OrigemNaoEncontradaException;
import rtm.roteiro.Roteiro;
import rtm.rotina.Rotina;
import rtm.util.Documento;

public class FacadeEmail {

	/**
	 * Set once by the constructor and reused by every method; the facade keeps no state of its
	 * own.
	 */
	private EmailManager gerenciadorEmail;

	public FacadeEmail(InitialContext ctx) throws NamingException {
		gerenciadorEmail = (EmailManager) ctx.lookup("rtm/StatelessEmailManager");
	}

	public List<ListaEmails> getListasEmails() throws EmailException {
		return gerenciadorEmail.getListasEmails();
	}

	public ListaEmails getListaEmailByID(Integer idListaEmail) throws EmailException {
		return gerenciadorEmail.getListaEmailByID(idListaEmail);
	}

	public ListaEmails getListaEmailByNome(String nomeLista) {
		return gerenciadorEmail.getListaEmailByNome(nomeLista);
	}

	public List<ListaEmails> getListaEmailsByOrigem(Origem origem) {
		return gerenciadorEmail.getListaEmailsByOrigem(origem);
	}

	/**
	 * The usuarios argument goes to the service as its emails parameter.
	 */
	public Integer inserirListaEmail(Origem origem, String nome, String usuarios) throws EmailException, OrigemNaoEncontradaException {
		return gerenciadorEmail.inserirListaEmail(origem, nome, usuarios);
	}

	public void removerListaEmail(Integer idListaEmail) throws EmailException {
		gerenciadorEmail.removerListaEmail(idListaEmail);
	}

	public void alterarListaEmails(Integer idListaEmail, String novoNome) throws EmailException, OrigemNaoEncontradaException {
		gerenciadorEmail.alterarListaEmails(idListaEmail, novoNome);
	}

	/**
	 * As in inserirListaEmail, usuarios fills the service's integrantes parameter.
	 */
	public void alterarIntegrantesListaEmails(Integer idListaEmail, String usuarios) throws EmailException, OrigemNaoEncontradaException {
		gerenciadorEmail.alterarIntegrantesListaEmails(idListaEmail, usuarios);
	}

	public ListaEmails getListaEstatisticas() {
		return gerenciadorEmail.getListaEstatisticas();
	}

	public ListaEmails getListaReplicacoes() {
		return gerenciadorEmail.getListaReplicacoes();
	}

	/**
	 * This method and the other getMail* ones return what the service builds; none of them calls a
	 * send method here.
	 */
	public Email getMailComPDFAnexados(List<Documento> pdfAnexos) {
		return gerenciadorEmail.getMailComPDFAnexados(pdfAnexos);
	}

	public Email getMailAprovacaoRoteiro(Roteiro roteiro) {
		return gerenciadorEmail.getMailAprovacaoRoteiro(roteiro);
	}

	public Email getMailAprovacaoDoc(Doc doc) {
		return gerenciadorEmail.getMailAprovacaoDoc(doc);
	}

	public Email getMailOperacionalizacaoDoc(Doc doc) {
		return gerenciadorEmail.getMailOperacionalizacaoDoc(doc);
	}

	public Email getMailOperacionalizacaoRoteiro(Roteiro roteiro) {
		return gerenciadorEmail.getMailOperacionalizacaoRoteiro(roteiro);
	}

	public Email getMailAgendamentoRoteiro(Roteiro roteiro) {
		return gerenciadorEmail.getMailAgendamentoRoteiro(roteiro);
	}

	public Email getMailOperacionalizacaoRotina(Rotina rotina) {
		return gerenciadorEmail.getMailOperacionalizacaoRotina(rotina);
	}

	public Email getMailDocumentosOperacionalizados(List<Documento> pdfs) {
		return gerenciadorEmail.getMailDocumentosOperacionalizados(pdfs);
	}

	public Email getMailDocumentosAprovados(List<Documento> pdfs) {
		return gerenciadorEmail.getMailDocumentosAprovados(pdfs);
	}

	public Email getMailDocumentosAgendados(List<Documento> pdfs, Date dataDeAgendamento) {
		return gerenciadorEmail.getMailDocumentosAgendados(pdfs, dataDeAgendamento);
	}

	/**
	 * Sending happens in the service, and failures come back only as EmailException.
	 */
	public void enviarEmail(String assunto, String mensagem, List<String> emails, String loginResponsavel) throws EmailException {
		gerenciadorEmail.enviarEmail(assunto, mensagem, emails, loginResponsavel);
	}

	/**
	 * Attachment paths and names go through as given; the facade neither reads nor checks the
	 * files.
	 */
	public void enviarMailComAnexo(String assunto, String conteudo, List<String> destinatarios, String loginResponsavel, List<Anexo> anexos) throws EmailException {
		gerenciadorEmail.enviarMailComAnexo(assunto, conteudo, destinatarios, loginResponsavel, anexos);
	}

	public List<LogDeEmail> getLogsDeEmail(String login) throws EmailException {
		return gerenciadorEmail.getLogsDeEmail(login);
	}

	public void removerLogDeEmail(Integer idLogDeEmail) throws EmailException {
		gerenciadorEmail.removerLogDeEmail(idLogDeEmail);
	}

	public void removerLogsDeEmail(List<Integer> idsLogDeEmails) throws EmailException {
		gerenciadorEmail.removerLogsDeEmail(idsLogDeEmails);
	}
}
