/*
 * JPA entity for a named action filter tied to one Origem and stored in TB_FILTRO_ACAO. Its verb
 * list is kept as one comma-joined column and converted on every set and get. The named queries
 * find filters by origin alone or by origin plus exact name, and compareTo orders filters by name.
 */
package rtm.doc;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import rtm.origem.Origem;
import rtm.util.StringUtils;

@Table(name="TB_FILTRO_ACAO")
@Entity
@NamedQueries({
    // filtroByNomeOrigem filters on both origin and exact name; allFiltrosByOrigem filters on
    // origin only.
    @NamedQuery(
            name = "filtroByNomeOrigem",
            query = "select f from FiltroDeAcao f where f.origem = :origem and f.nome = :nome"
    ),
    @NamedQuery(
            name = "allFiltrosByOrigem",
            query = "select f from FiltroDeAcao f where f.origem = :origem"
    )
})
public class FiltroDeAcao implements Comparable<FiltroDeAcao>, Serializable {

	private static final long serialVersionUID = 8120866587781651684L;
    // The same separator is used when storing and when reading verbs, so the join and the split
    // stay symmetric.
    private static final String SEPARADOR_VERBOS = ",";

    @Column(name="ID")
    @Id
    @GeneratedValue(strategy= GenerationType.SEQUENCE)
    private Integer id;

    @Column(name="NM_NOME")
    private String nome;

    // Holds the already-joined verbs, so the 2500-character column length limits the whole list
    // including separators.
    @Column(name="NM_VERBOS", length=2500)
    private String verbos;

    @OneToOne
    @JoinColumn(name = "ID_ORIGEM")
    private Origem origem;

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	// The list becomes one string at set time, and the entity never keeps a List. getVerbos
	// therefore rebuilds a list from the string on every call, rather than returning the list that
	// was passed in.
	public void setVerbos(List<String> verbos) {
		this.verbos = StringUtils.asString(verbos, SEPARADOR_VERBOS);
	}

	public List<String> getVerbos() {
		return StringUtils.asList(verbos, SEPARADOR_VERBOS);
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getNome() {
		return nome;
	}

	public void setOrigem(Origem origem) {
		this.origem = origem;
	}

	public Origem getOrigem() {
		return origem;
	}

    // Orders by nome only, using String's case-sensitive natural order; a null nome on either side
    // throws NullPointerException, and two filters with equal names compare as 0 even when their
    // ids differ.
    public int compareTo(FiltroDeAcao outro) {
        return getNome().compareTo(outro.getNome());
    }

    @Override
    public String toString() {
        // Prints the raw stored verb string, not the list from getVerbos.
        return nome + " (" + verbos + ")";
    }
}
