/*
 * Contract of the email service, which FacadeEmail and EmailsNaoEnviadosReporter look up in JNDI
 * as rtm/StatelessEmailManager. It covers named mailing lists tied to an Origem and sending mail
 * for a login, with or without attachments. It also builds Email objects for approval,
 * operationalisation and scheduling notices about Doc, Roteiro, Rotina and Documento lists. A
 * per-login email log can be listed and deleted.
 */
package rtm.email;

import java.util.Date;
import java.util.List;

import rtm.doc.Doc;
import rtm.origem.Origem;
import rtm.origem.OrigemNaoEncontradaException;
import rtm.roteiro.Roteiro;
import rtm.rotina.Rotina;
import rtm.util.Documento;

public interface EmailManager {

	public List<ListaEmails> getListasEmails() throws EmailException;

	public ListaEmails getListaEmailByID(Integer idListaEmail) throws EmailException;

	/**
	 * Unlike the lookup by id, it declares no checked exception.
	 */
	public ListaEmails getListaEmailByNome(String nomeLista);

	public List<ListaEmails> getListaEmailsByOrigem(Origem origem);

	public Integer inserirListaEmail(Origem origem, String nome, String emails) throws EmailException, OrigemNaoEncontradaException;

	public void removerListaEmail(Integer idListaEmail) throws EmailException;

	public void alterarListaEmails(Integer idListaEmail, String novoNome) throws EmailException, OrigemNaoEncontradaException;

	public void alterarIntegrantesListaEmails(Integer idListaEmail, String integrantes) throws EmailException, OrigemNaoEncontradaException;

	public void enviarEmail(String assunto, String mensagem, List<String> emails, String loginResponsavel) throws EmailException;

	public void enviarMailComAnexo(String assunto, String conteudo, List<String> destinatarios, String loginResponsavel, List<Anexo> anexos)
			throws EmailException;

	public void removerEmailDeListas(String email) throws EmailException;

	public ListaEmails getListaEstatisticas();

	public ListaEmails getListaReplicacoes();

	public Email getMailOperacionalizacaoRoteiro(Roteiro roteiro);

	public Email getMailAprovacaoRoteiro(Roteiro roteiro);

	public Email getMailAprovacaoDoc(Doc doc);

	public Email getMailOperacionalizacaoDoc(Doc doc);

	public Email getMailOperacionalizacaoRotina(Rotina rotina);

	public Email getMailComPDFAnexados(List<Documento> pdfAnexos);

	public Email getMailAgendamentoRoteiro(Roteiro roteiro);

	public Email getMailDocumentosOperacionalizados(List<Documento> pdfs);

	public Email getMailDocumentosAprovados(List<Documento> pdfs);

	public Email getMailDocumentosAgendados(List<Documento> pdfs, Date dataDeAgendamento);

	/**
	 * Its return value is the count EmailsNaoEnviadosReporter logs as saved to the database.
	 */
	public int salvarEmailsNaoEnviados() throws EmailException;

	public List<LogDeEmail> getLogsDeEmail(String login) throws EmailException;

	public void removerLogDeEmail(Integer idLogDeEmail) throws EmailException;

	public void removerLogsDeEmail(List<Integer> idsLogDeEmails) throws EmailException;
}
