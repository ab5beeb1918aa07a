/*
 * Persists a scheduling request that ties a roteiro to a scheduled date, a notification email and
 * the requesting user. The email is cascaded, so it is saved and removed together with the
 * schedule, while the roteiro and user are only referenced. The named queries select all
 * schedules, one by id or by roteiro, those whose roteiro matches an origin or name pattern in a
 * given state, and those already due at a given date.
 */
package rtm.roteiro;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import rtm.email.Email;
import rtm.login.Usuario;
import rtm.util.FormatadorDeDatas;

/**
 * Classe que mapeia a tabela de agendamentos e 
 * que ira receber o agendamento requisitado pelo usuario.
 */
@Table(name = "TB_AGENDAMENTO")
@Entity
@NamedQueries
({
	// buscarElementosAgendamentoAte returns schedules dated at or before dataAtual, meaning
	// already due, and the instalacao query uses like, so the caller supplies any wildcards.
	@NamedQuery(
		name = "buscarAgendamentos",
		query = "select a from Agendamento a"
	),
	@NamedQuery(
			name = "buscarAgendamentoById",
			query = "select a from Agendamento a where a.id = :id"
	),
	@NamedQuery(
			name = "buscarElementosAgendamentoByOrigem",
			query = "select a from Agendamento a where a.roteiro.origem = :origem and a.roteiro.estado = :estado"
	),
	@NamedQuery(
			name = "buscarElementosAgendamentoAte",
			query = "select a from Agendamento a where a.dataAgendamento <= :dataAtual"
	),
	@NamedQuery(
			name = "buscarAgendamentoByRoteiro",
			query = "select a from Agendamento a where a.roteiro = :roteiro"
	),
	@NamedQuery(
			name = "buscarElementosAgendamentoByOrigemInstalacao",
			query = "select a from Agendamento a where a.roteiro.nome like :instalacao and a.roteiro.estado = :estado"
	)
})

public class Agendamento implements Serializable {

	private static final long serialVersionUID = 864382035571827244L;
	
	@Column(name = "ID")
	@Id
    @GeneratedValue(strategy=GenerationType.SEQUENCE)
	private Integer id;
    
	// Optional link to the roteiro; the queries filter on its origem, estado and nome through this
	// relation.
	@OneToOne
	@JoinColumn(name = "ID_ROTEIRO_PRE", nullable = true)
	private Roteiro roteiro;
	
	@Column(name = "DATA_AGENDAMENTO")
	private Date dataAgendamento;
	
	// Cascade ALL makes the email follow every persist, merge and remove of this schedule.
	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "ID_EMAIL")
	private Email email;
	
	@ManyToOne
	@JoinColumn(name = "ID_USUARIO")
	private Usuario usuario;

	public Agendamento() {
		
	}
	
	// Leaves id unset; it comes from the sequence when the entity is persisted.
	public Agendamento(Usuario usuario, Roteiro roteiro, Date dataAgendamento, Email email) {
		this.usuario = usuario;
		this.roteiro = roteiro;
		this.dataAgendamento = dataAgendamento;
		this.email = email;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Roteiro getRoteiro() {
		return roteiro;
	}

	public void setRoteiro(Roteiro roteiro) {
		this.roteiro = roteiro;
	}

	public Date getDataAgendamento() {
		return dataAgendamento;
	}

	public void setDataAgendamento(Date dataAgendamento) {
		this.dataAgendamento = dataAgendamento;
	}

	public Email getEmail() {
		return email;
	}

	public void setEmail(Email email) {
		this.email = email;
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}
	
	@Override
	public String toString() {
		// Dereferences both roteiro and email, so both must be set before calling this.
		return roteiro.getNome() + " - " 
			+ FormatadorDeDatas.getInstancia().getDataFormatada(dataAgendamento) 
			+ " - " + email.getDestinatarios();
	}


}
