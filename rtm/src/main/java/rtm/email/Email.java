/*
 * JPA entity on TB_EMAIL holding subject, body and recipients. Recipients are stored as one
 * comma-joined column, while callers read and write them as lists through StringUtils. The
 * attachment list is transient and exists only in memory.
 */
package rtm.email;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import rtm.util.StringUtils;

@Table(name = "TB_EMAIL")
@Entity
public class Email implements Serializable {

	private static final long serialVersionUID = 1989972577015982516L;

	@Column(name = "ID")
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	private Integer id;

	/**
	 * Fields start as empty strings, so toString on a fresh Email shows blank parts. The
	 * two-argument constructor can still set them to null.
	 */
	@Column(name = "ASSUNTO", length = 100)
	private String assunto = new String();

	@Column(name = "MENSAGEM", length = 4096)
	private String mensagem = new String();

	@Column(name = "DESTINATARIOS", length = 2048)
	private String destinatarios = new String();

	/**
	 * Not mapped to any column, so attachments are gone once the entity is reloaded from the
	 * database.
	 */
	@Transient
	private List<Anexo> anexos = new ArrayList<Anexo>();

	public Email() {}

	public Email(String assunto, String mensagem) {
		this.assunto = assunto;
		this.mensagem = mensagem;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getAssunto() {
		return assunto;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setDestinatarios(List<String> listaDestinatarios) {
		// Joins with ","; a recipient that itself contains a comma splits into two entries when
		// read back.
		this.destinatarios = StringUtils.asString(listaDestinatarios, ",");
	}

	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public List<String> getDestinatarios() {
		return StringUtils.asList(destinatarios, ",");
	}

	public List<Anexo> getAnexos() {
		return anexos;
	}

	public void setAnexos(List<Anexo> anexos) {
		this.anexos = anexos;
	}

	public boolean hasDestinatarios() {
		// Re-splits the stored column on each call and is true when at least one entry comes out.
		return StringUtils.asList(destinatarios, ",").size() > 0;
	}

	/**
	 * Rewrites the column without every entry equal to email ignoring case, so duplicates all go.
	 * An address that is absent leaves the same entries, re-joined.
	 */
	public void removerDestinatario(String email) {

		List<String> destinatariosRemovidos = new LinkedList<String>();

		for (String destinatario : StringUtils.asList(this.destinatarios, ",")) {
			if (!destinatario.equalsIgnoreCase(email)) {
				destinatariosRemovidos.add(destinatario);
			}
		}

		setDestinatarios(destinatariosRemovidos);
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer("");
		buffer.append("Destinatarios:" + destinatarios + ";Assunto:" + assunto + ";Msg:" + mensagem);
		return buffer.toString();
	}
}
