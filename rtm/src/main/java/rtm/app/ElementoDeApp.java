/*
 * Maps a named application element, such as a piece of equipment or a hazard, to the
 * TB_ELEMENTO_DE_APP table, with its kind, status, origin and origin subtype. The named queries
 * find elements by kind, status, description pattern and origin, and all of them also filter on
 * the origin subtype. Equality, hashing, ordering and the text form all depend only on the
 * description, so two rows of different kinds with the same text compare as equal.
 */
package rtm.app;

import com.evermind.util.ObjectUtils;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import rtm.origem.Origem;
import rtm.origem.SubTipoOrigemEnum;

@Table(name = "TB_ELEMENTO_DE_APP")
@Entity
@NamedQueries({
	// Every query here binds subTipoOrigem, so a caller must always supply it. The two description
	// queries use like, so the caller's parameter value decides any wildcard matching.
	@NamedQuery(name = "elementoDeAppByTipoAndStatus", query = "select e from ElementoDeApp e where e.tipo = :tipo and e.status = :status and e.subTipoOrigem = :subTipoOrigem"),
	@NamedQuery(name = "allElementosDeApp", query = "select e from ElementoDeApp e"),
	@NamedQuery(name = "elementoDeAppByDescricaoTipo", query = "select e from ElementoDeApp e where e.tipo = :tipo and e.descricao like :descricao and e.subTipoOrigem = :subTipoOrigem"),
	@NamedQuery(name = "elementoDeAppByDescricaoTipoOrigem", query = "select e from ElementoDeApp e where e.tipo = :tipo and e.descricao like :descricao and e.origem = :origem and e.subTipoOrigem = :subTipoOrigem")
})
public class ElementoDeApp implements Serializable, Comparable {
	@Column(name = "ID")
	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE)
	private Integer id;

	// Starts as an empty string, but either constructor argument or the setter can replace it with
	// null.
	@Column(name = "NM_DESCRICAO")
	private String descricao = new String();

	// The join column is declared not nullable, so an origin must be set before the row is
	// written.
	@OneToOne
	@JoinColumn(name = "ID_ORIGEM", nullable = false)
	private Origem origem;

	@Enumerated (EnumType.STRING)
	@Column(name = "CD_TIPO")
	private ElementoDeAppEnum tipo;

	@Enumerated (EnumType.STRING)
	@Column(name = "CD_STATUS")
	private ElementoDeAppStatusEnum status;

	@Enumerated (EnumType.STRING)
	@Column(name = "CD_SUBTIPO_ORIGEM")
	private SubTipoOrigemEnum subTipoOrigem;

	public ElementoDeApp() {
	}

	public ElementoDeApp(String descricao){
		setDescricao(descricao);
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public ElementoDeAppEnum getTipo() {
		return tipo;
	}

	public void setTipo(ElementoDeAppEnum tipo) {
		this.tipo = tipo;
	}

	@Override
	public String toString(){
		return getDescricao();
	}

	// Sorts alphabetically by description; any other object type gives -1. A null description on
	// this element throws NullPointerException here, unlike equals and hashCode.
	public int compareTo(Object o) {
		if (o instanceof ElementoDeApp){
			ElementoDeApp elementoAPP = (ElementoDeApp) o;
			return getDescricao().compareTo(elementoAPP.getDescricao());
		}
		return -1;
	}
	
	// Compares descriptions only and ignores id, kind, status and origin. ObjectUtils.equals lets
	// two null descriptions count as equal.
	@Override
	public boolean equals(Object o) {
		if (o instanceof ElementoDeApp) {
			ElementoDeApp elementoAPP = (ElementoDeApp) o;
			return ObjectUtils.equals(getDescricao(), elementoAPP.getDescricao());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// A null description hashes to 0, which keeps the hash consistent with the null-tolerant
		// equals.
		return getDescricao() == null ? 0 : getDescricao().hashCode();
	}

	public Origem getOrigem() {
		return origem;
	}

	public void setOrigem(Origem origem) {
		this.origem = origem;
	}

	public ElementoDeAppStatusEnum getStatus() {
		return status;
	}

	public void setStatus(ElementoDeAppStatusEnum status) {
		this.status = status;
	}

	public SubTipoOrigemEnum getSubTipoOrigem() {
		return subTipoOrigem;
	}

	public void setSubTipoOrigem(SubTipoOrigemEnum subTipoOrigem) {
		this.subTipoOrigem = subTipoOrigem;
	}
	
}
