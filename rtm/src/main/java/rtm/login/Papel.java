/*
 * Persists a role: a name, the origin type it applies to, and its set of powers, kept in the
 * TB_PAPEL_PODER link table. Roles are also the inverse side of the user–role link. Identity is by
 * name alone: equals, hashCode and compareTo all use nome, so two roles with the same name are
 * treated as one in sets and in sorting. Checks for a power compare only its PoderEnum type.
 */
package rtm.login;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonIgnore;

import rtm.login.exception.LoginException;
import rtm.origem.TipoOrigemEnum;

@Table(name = "TB_PAPEL")
@Entity
@NamedQueries( {
	// papelByNome uses like, so wildcard characters in the parameter match by pattern rather than
	// exactly.
	@NamedQuery(name = "papelById", query = "select p from Papel p where p.id = :id"),
	@NamedQuery(name = "papelByNome", query = "select p from Papel p where p.nome like :nome"),
	@NamedQuery(name = "papelByTipoOrigem", query = "select p from Papel p where p.tipoOrigem = :tipoOrigem"),
	@NamedQuery(name = "allPapeis", query = "select p from Papel p")
})
public class Papel implements Comparable, Serializable {

	@Column(name = "ID")
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	private Integer id;

	@Column(name = "NM_NOME")
	private String nome;

	@Enumerated(EnumType.STRING)
	@Column(name = "CD_TIPO")
	private TipoOrigemEnum tipoOrigem;

	// Owning side of the role–power link, loaded together with the role so the powers can be read
	// after the role leaves the persistence context.
	@ManyToMany(fetch=FetchType.EAGER)
	@JoinTable(name = "TB_PAPEL_PODER",
		joinColumns = @JoinColumn(name = "ID_PAPEL", nullable = false),
		inverseJoinColumns = @JoinColumn(name = "ID_PODER", nullable = false)
	)
	private Set<Poder> poderes;

	// Inverse side mapped by Usuario.papeis; under JPA, changes made only to this set are not
	// written to the database.
	@ManyToMany(mappedBy="papeis")
	private Set<Usuario> usuarios;

	private static Logger logger = Logger.getLogger(Papel.class.getName());

	public Papel(String nome, TipoOrigemEnum tipoOrigem) {
		this.nome = nome;
		this.tipoOrigem = tipoOrigem;
		// Both constructors start with an empty set so that inserirPoder and addPoderes work on a
		// new role; setPoderes can later replace that set.
		this.poderes = new HashSet<Poder>();
	}

	public Papel() {
		this.poderes = new HashSet<Poder>();
	}

	public void inserirPoder(Poder poder) {
		this.poderes.add(poder);
	}

	public void addPoderes(List<Poder> poderes) {
		this.poderes.addAll(poderes);
	}

	// Returns a sorted copy, ordered by power type name through Poder.compareTo; changes to the
	// list do not reach the role.
	public List<Poder> getPoderes() {
		List<Poder> poderesOrdenados = new ArrayList<Poder>(poderes);
		Collections.sort(poderesOrdenados);
		return poderesOrdenados;
	}

	// Matching uses Poder.equals, so any Poder with the same type finds the stored instance even
	// if it is a different object. If nothing matches, a LoginException names the power and the
	// role. The log line records whether the set removal reported a change.
	public void removerPoder(Poder poder) throws LoginException {
		Poder aRemover = null;
		for(Poder umPoder : poderes) {
			if(umPoder.equals(poder)) {
				aRemover = umPoder;
			}
		}
		if(aRemover == null) {
			throw new LoginException("Poder <" + poder.getTipo() + "> não foi encontrado no papel <" + this.getNome() + ">.");
		}
		logger.info("Removendo " + aRemover.getTipo() + ": " + poderes.remove(aRemover));

	}

	public boolean possuiPoder(Poder poder) {
		return possuiPoder(poder.getTipo());
	}

	// Enum constants are compared with ==, which is exact for enums.
	public boolean possuiPoder(PoderEnum poderEnum) {
		for(Poder poder : poderes) {
			if(poder.getTipo() == poderEnum) {
				return true;
			}
		}
		return false;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String toString() {
		return nome;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	// Equal when the names match, whatever the id or origin type; this agrees with hashCode, which
	// also uses only nome.
	public boolean equals(Object o) {
		if(o instanceof Papel) {
			Papel outroPapel = (Papel)o;
			return outroPapel.getNome().equals(this.getNome());
		}
		return false;
	}

	public int hashCode() {
		return nome == null ? 0 : nome.hashCode();
	}

	@JsonIgnore
	public Set<Usuario> getUsuarios() {
		return usuarios;
	}

	public void setUsuarios(Set<Usuario> usuarios) {
		this.usuarios = usuarios;
	}

	public void setPoderes(Set<Poder> poderes) {
		this.poderes = poderes;
	}

	// Sorts by name; any object that is not a Papel makes this role sort first.
	public int compareTo(Object o) {
		if(o instanceof Papel) {
			Papel papel = (Papel)o;
			return this.getNome().compareTo(papel.getNome());
		}
		return -1;
	}

	public TipoOrigemEnum getTipoOrigem() {
		return tipoOrigem;
	}

	public void setTipoOrigem(TipoOrigemEnum tipoOrigem) {
		this.tipoOrigem = tipoOrigem;
	}
}
