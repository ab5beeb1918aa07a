/*
 * JPA entity for table TB_LISTA_EMAIL: a named list of email addresses kept as one text column,
 * linked to an Origem and flagged as deletable or not. The named queries find lists by id, by name
 * or by origem, return the deletable lists sorted by name, and match lists whose address text fits
 * a LIKE pattern.
 */
package rtm.email;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import rtm.origem.Origem;

@Table(name = "TB_LISTA_EMAIL")
@Entity
@NamedQueries( {
		@NamedQuery(name = "listaEmailsById", query = "select l from ListaEmails l where l.id = :id"),
		@NamedQuery(name = "listaEmailsByNome", query = "select l from ListaEmails l where l.nome = :nome"),
		@NamedQuery(name = "listaEmailsByOrigem", query = "select l from ListaEmails l where l.origem = :origem"),
		@NamedQuery(name = "allListasExcluiveis", query = "from ListaEmails l where l.excluivel = 1 order by l.nome"),
		@NamedQuery(name = "listasContainsEmail", query = "from ListaEmails l where l.emails like :email") })
public class ListaEmails implements Serializable {

	private static final long serialVersionUID = 6716747680145535312L;
	
	public static final String LISTA_ESTATISTICAS = "LISTA_ESTATISTICAS";
	public static final String LISTA_REPLICACOES = "LISTA_REPLICACOES";
	// This is also the column length of EMAILS, so every address in the list together, with its
	// separators, must fit in 2048 characters.
	public static final int TAMANHO_EMAILS = 2048;

	@Column(name = "ID")
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	private Integer id;

	@ManyToOne
	@JoinColumn(name = "ID_ORIGEM")
	private Origem origem; 

	@Column(name = "NOME", length=40)
	private String nome;

	@Column(name = "EMAILS", length=TAMANHO_EMAILS)
	private String emails;

	// A new instance starts as deletable. There is no setter, so a different value only comes from
	// a loaded row, since field access fills the field straight from the column.
	@Column(name = "EXCLUIVEL")
	private Boolean excluivel = true;

	public ListaEmails() {
	}

	// The id stays null here and is assigned from the sequence when the entity is persisted.
	public ListaEmails(Origem origem, String nome, String emails) {
		this.origem = origem;
		this.nome = nome;
		this.emails = emails;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Origem getOrigem() {
		return origem;
	}

	public void setOrigem(Origem origem) {
		this.origem = origem;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getEmails() {
		return emails;
	}

	public void setEmails(String emails) {
		this.emails = emails;
	}

	public Boolean isExcluivel() {
		return excluivel;
	}
	
	@Override
	public String toString() {
		// Relies on Origem's own toString; a null origem or a null list prints as "null".
		return getNome() + "/" + getOrigem() + " - " + getEmails();
	}

}
