/*
 * JPA entity for table TB_LOG_EMAIL that records one sent email: the sender login, the send date,
 * the subject and the body. The body is cut to the column size whenever it is set. The natural
 * ordering puts the newest send first. A named query fetches every log of one login.
 */
package rtm.email;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import rtm.util.StringUtils;

@Table(name = "TB_LOG_EMAIL")
@Entity
@NamedQueries( {
		@NamedQuery(name = "logsDeEmailByLoginUsuario", query = "select l from LogDeEmail l where l.loginUsuario = :loginUsuario") })
public class LogDeEmail implements Serializable, Comparable<LogDeEmail> {

	// The same limit sets the column length and the truncation in setMensagem, which keeps the
	// stored body within the column.
	private static final int LIMITE_CARACTERES_CORPO = 4000;

	private static final long serialVersionUID = -6572852145416871116L;

	@Column(name = "ID")
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	private Integer id;

	@Column(name = "VL_LOGIN")
	private String loginUsuario;

	@Column(name = "DT_ENVIO")
	private Date dataEnvio;

	@Column(name = "VL_ASSUNTO")
	private String assunto;

	@Column(name = "VL_MENSAGEM", length = LIMITE_CARACTERES_CORPO)
	private String mensagem;

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setLoginUsuario(String loginUsuario) {
		this.loginUsuario = loginUsuario;
	}

	public String getLoginUsuario() {
		return loginUsuario;
	}

	public void setDataEnvio(Date dataEnvio) {
		this.dataEnvio = dataEnvio;
	}

	public Date getDataEnvio() {
		return dataEnvio;
	}

	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}

	public String getAssunto() {
		return assunto;
	}

	// Passes the body through StringUtils.truncate with the 4000 limit before keeping it.
	public void setMensagem(String mensagem) {
		this.mensagem = StringUtils.truncate(mensagem,
				LIMITE_CARACTERES_CORPO);
	}

	public String getMensagem() {
		return mensagem;
	}

	@Override
	public int compareTo(LogDeEmail log) {
		// The argument's date is compared to this one's, which reverses the order: with this at
		// 10:00 and log at 11:00 the result is positive, so a sort puts this entry after log. A
		// null date on either side throws NullPointerException.
		return log.getDataEnvio().compareTo(getDataEnvio()); // ordem decrescente (chegaram mais recentemente tem prioridade)
	}
}
