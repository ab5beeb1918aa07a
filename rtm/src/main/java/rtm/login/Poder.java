/*
 * Persists one power, defined by a single PoderEnum value stored by name in CD_TIPO, and is the
 * inverse side of the role–power link. Equality, hash and ordering all depend only on the type, so
 * roles treat two Poder objects with the same type as the same power, whatever their ids.
 */
package rtm.login;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonIgnore;

@Table(name = "TB_PODER")
@Entity
@NamedQueries( {
	@NamedQuery(name = "poderById", query = "select p from Poder p where p.id = :id"),
	@NamedQuery(name = "poderByTipo", query = "select p from Poder p where p.tipo like :tipo"),
	@NamedQuery(name = "allPoderes", query = "select p from Poder p")
})
public class Poder implements Comparable, Serializable {

	@Column(name = "ID")
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	private Integer id;

    // Filled from Papel.poderes; JPA writes the link from the role side, not from here.
    @ManyToMany(mappedBy = "poderes")
	private Set<Papel> papeis;

    @Enumerated(EnumType.STRING)
    @Column(name = "CD_TIPO")
	private PoderEnum tipo;

	public Poder() {}

	public Poder(PoderEnum tipo) {
		this.tipo = tipo;
	}

	public PoderEnum getTipo() {
		return tipo;
	}

	public void setTipo(PoderEnum tipo) {
		this.tipo = tipo;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String toString() {
		return tipo.toString();
	}

	public boolean equals(Object o) {
		if(o instanceof Poder) {
			Poder outroPoder = (Poder)o;
			// Enum identity comparison, so equality holds exactly when both powers carry the same
			// constant.
			return outroPoder.getTipo() == this.getTipo();
		}
		return false;
	}

	public int hashCode() {
		return tipo == null ? 0 : tipo.hashCode();
	}

	@JsonIgnore
	public Set<Papel> getPapeis() {
		return papeis;
	}

	public void setPapeis(Set<Papel> papeis) {
		this.papeis = papeis;
	}

	// Orders powers alphabetically by the string form of their type; this order sets the list
	// returned by Papel.getPoderes. Any object that is not a Poder makes this power sort first.
	public int compareTo(Object o) {
		if(o instanceof Poder) {
			Poder poder = (Poder)o;
			return this.getTipo().toString().compareTo(poder.getTipo().toString());
		}
		return -1;
	}
}
