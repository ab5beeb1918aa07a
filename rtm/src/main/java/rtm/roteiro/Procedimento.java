/*
 * JPA entity mapped to TB_PROCEDIMENTO: a named, positioned step that owns a set of Acao entities,
 * loaded eagerly with cascading. Identity follows getId, which prefers the transient idTemp over
 * the generated id. generateIdTemps assigns temporary ids to this object and then to every Acao.
 * clone copies the tree, cloning each Acao and clearing the generated id. compareTo orders
 * procedures by posicao, and getAcaoAt looks up an Acao by its position.
 */
package rtm.roteiro;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonIgnore;

import rtm.util.GeradorID;
import rtm.util.Identificavel;

/**
 * procedimentoByNome finds procedures by their own name inside roteiros of a given name and
 * estado. nomesDosProcedimentos lists each distinct procedure name across roteiros of a given
 * origem and estado.
 */
@Entity
@Table(name = "TB_PROCEDIMENTO")
@NamedQueries({ @NamedQuery(name = "procedimentoByNome", query = "select p from Roteiro r join r.procedimentos p where p.nome = :nomeProcedimento and r.nome = :nomeRoteiro and r.estado = :estado"),
	@NamedQuery(name = "nomesDosProcedimentos", query = "select distinct p.nome from Roteiro r join r.procedimentos p where r.origem = :origem and r.estado = :estado") })
public class Procedimento implements Serializable, Cloneable, Comparable, Identificavel {

	@Column(name = "ID")
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	protected Integer id;

	@Column(name = "NM_NOME")
	@Substituivel
	protected String nome;

	@Column(name = "VL_POSICAO")
	protected Integer posicao;

	@Column(name = "VL_EXECUTAVEL")
	protected boolean executavel = false;
	
	// Every JPA operation on the procedure cascades to its actions, which are loaded with it. The
	// link lives in the ID_PROC column on the Acao side.
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_PROC", nullable = true)
	@Substituivel
	protected Set<Acao> acoes = new HashSet<Acao>();

	@Transient
	protected Integer idTemp;

	public Procedimento() {
	}

	public Procedimento(String name) {
		this.nome = name;
	}

	public Procedimento(String name, Integer posicao) {
		this.nome = name;
		this.posicao = posicao;
	}

	public Integer getId() {
		return (idTemp == null) ? id : getIdTemp();
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String name) {
		this.nome = name;
	}

	public Set<Acao> getAcoes() {
		return acoes;
	}

	public void setAcoes(Set<Acao> acoes) {
		this.acoes = acoes;
	}

	@Transient
	public boolean equals(Object o) {
		if (o instanceof Procedimento) {
			Procedimento outroProcedimento = (Procedimento) o;
			// Without an id or temporary id, this object equals only itself.
			if (this.getId() == null) {
				return this == outroProcedimento;
			}
			return this.getId().equals(outroProcedimento.getId());
		}

		return false;
	}

	@Transient
	public Object clone() {
		Procedimento o = null;

		try {
			o = (Procedimento) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}

		o.nome = this.nome;
		o.posicao = this.posicao;
		// The copy gets a new set filled with the results of Acao.clone, instead of sharing the
		// original set.
		o.acoes = this.getAcoesClonadas();
		o.id = null;
		o.executavel = this.isExecutavel();
		
		return o;
	}

	@Transient
	private Set<Acao> getAcoesClonadas() {
		Set<Acao> acoesClonadas = new HashSet<Acao>();

		for (Acao acao : this.getAcoes()) {
			acoesClonadas.add((Acao) acao.clone());
		}

		return acoesClonadas;
	}

	@Transient
	public String toString() {
		return this.nome;
	}

	@JsonIgnore
	public Integer getIdTemp() {
		return this.idTemp;
	}

	public void setIdTemp(Integer idTemp) {
		this.idTemp = idTemp;
	}

	public Integer getPosicao() {
		return posicao;
	}

	public void setPosicao(Integer posicao) {
		this.posicao = posicao;
	}

	public void setExecutavel(boolean executavel) {
		this.executavel = executavel;
	}

	public boolean isExecutavel() {
		return executavel;
	}
	
	@Transient
	public Acao getAcaoAt(int pos) {
		for (Acao acao : acoes) {
			// Linear search of a HashSet: returns an action whose position equals pos, or null
			// when none matches. If two actions share a position, which one comes back depends on
			// set iteration order.
			if (acao.getPosicao() == pos) {
				return acao;
			}
		}
		
		return null;
	}
	
	@Transient
	public int compareTo(Object o) {
		if (o instanceof Procedimento) {
			Procedimento p = (Procedimento) o;
			// Ascending by posicao. A null posicao throws NullPointerException, and a
			// non-Procedimento argument gives -1.
			return this.getPosicao().compareTo(p.getPosicao());
		}

		return -1;
	}
	
	@Transient
	public void generateIdTemps() {
		if (this.getId() == null) {
			this.setIdTemp(GeradorID.getInstancia().getId());
		}
		
		// Recurses into every action, whether or not this procedure already had an id.
		for (Acao acao : this.getAcoes()) {
			acao.generateIdTemps();
		}
	}
}
