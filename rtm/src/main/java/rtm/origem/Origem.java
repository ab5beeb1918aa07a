/*
 * JPA entity for a node in a tree of origins: a name, a type, an optional subtype, an eagerly
 * loaded set of children and a separate link to a parent. Equality, hashing and ordering use only
 * the name, so the child HashSet keeps one origin per name. Methods such as
 * getCentroDeOperacaoRelacionado walk up through getOrigemPai to reach the centre, service or
 * installation related to a type. contains, getTodasAsSubOrigens and getNomesInstalacoes recurse
 * down through subOrigens. Named queries select origins, or their names, by type, by a name
 * pattern or by parent name.
 */
package rtm.origem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;

@Table(name = "TB_ORIGEM")
@Entity
@NamedQueries({
	// origemByNome compares with like, so a nome containing % or _ matches as a pattern;
	// nomesSubOrigens joins through subOrigens and filters on the parent's name.
	@NamedQuery(name = "nomesOrigens", query = "select o.nome from Origem o where o.tipo = :tipo"),
    @NamedQuery(name = "nomesSubOrigens", query = "select so.nome from Origem o join o.subOrigens so where o.nome = :nomeOrigem"),
    @NamedQuery(name = "allOrigens", query = "select o from Origem o"),
    @NamedQuery(name = "allOrigensByTipo", query = "select o from Origem o where o.tipo = :tipo"),
	@NamedQuery(name = "origemByNome", query = "select o from Origem o where o.nome like :nome") })
public class Origem implements Serializable, Comparable<Object> {

	@Column(name = "ID")
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	private Integer id;

	@Column(name = "NM_NOME")
	private String nome;

	@Enumerated(EnumType.STRING)
	@Column(name = "CD_TIPO")
	private TipoOrigemEnum tipo;

	@Enumerated(EnumType.STRING)
	@Column(name = "CD_SUBTIPO")
	private SubTipoOrigemEnum subTipo;
	
	// The child rows hold the parent's key in ID_ORIGEM_REL. CascadeType.ALL carries every
	// persistence operation, removal included, down to the children, and eager fetch loads the
	// children together with the parent.
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_ORIGEM_REL")
	private Set<Origem> subOrigens = new HashSet<Origem>();

	// The parent link lives in its own column, ID_ORIGEM_PAI, apart from the child set, so moving
	// both up and down the tree needs both sides set.
	@OneToOne
	@JoinColumn(name = "ID_ORIGEM_PAI")
	private Origem origemPai;

	// Not persisted; it holds the list built on the first call to getNomesInstalacoes until
	// setNomesInstalacoes replaces it.
	@Transient
	private List<String> nomesInstalacoes;

	public Origem() {
	}

	public Origem(final String nome) {
		this.nome = nome;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	// Orders by name only, and returns -1 whenever o is not an Origem or either name is null,
	// whatever the argument order.
	@Override
	@Transient
	public int compareTo(Object o) {
		if (o instanceof Origem) {
			Origem outraOrigem = (Origem) o;
			if ((outraOrigem.nome != null) && (this.nome != null))
				return this.nome.compareTo(outraOrigem.nome);
		}
		return -1;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(final String nome) {
		this.nome = nome;
	}

	public TipoOrigemEnum getTipo() {
		return tipo;
	}

	public void setTipo(TipoOrigemEnum tipo) {
		this.tipo = tipo;
	}

	@Override
	@Transient
	public String toString() {
		return nome;
	}

	@JsonIgnore
	public Set<Origem> getSubOrigens() {
		return subOrigens;
	}
	
	@JsonIgnore
	public List<String> getNomesSubOrigens() {
		List<String> nomes = new ArrayList<String>();
		for (Origem subOrigem : getSubOrigens()) {
			nomes.add(subOrigem.getNome());
		}
		return nomes;
	}

	public void setSubOrigens(Set<Origem> subOrigens) {
		this.subOrigens = subOrigens;
	}

	public void addSubOrigem(final Origem subOrigem) {
		this.subOrigens.add(subOrigem);
	}
	
	// Throws rather than returning null when no parent is set; getNomeDaOrigemPai and
	// getNomeCentroDeOperacaoRelacionado turn that exception into a null result.
	@JsonIgnore
	public Origem getOrigemPai() throws OrigemException {
		if (origemPai == null)
			throw new OrigemException("Origem não possui nenhuma origem pai! Contatar responsável técnico!");
		return origemPai;
	}

	public void setOrigemPai(Origem origemPai) {
		this.origemPai = origemPai;
	}

	// A centre returns itself, a service goes one level up and an installation two levels
	// (installation to service to centre). Any other type, or a parent missing on the way, raises
	// OrigemException.
	@JsonIgnore
	@Transient
	public Origem getCentroDeOperacaoRelacionado() throws OrigemException {
		if (this.tipo == TipoOrigemEnum.CENTRO_DE_OPERACAO)
			return this;
		else if (this.tipo == TipoOrigemEnum.SERVICO_DE_OPERACAO)
			return getOrigemPai();
		else if (this.tipo == TipoOrigemEnum.INSTALACAO)
			return getOrigemPai().getOrigemPai();
		else
			throw new OrigemException("Não é possível recuperar o Centro de Operação a partir da origem "
					+ getNome() + "!");
	}

	// Centre and DOMO throw and a service returns itself; every other type, installation included,
	// returns its direct parent.
	@JsonIgnore
	@Transient
	public Origem getServicoDeOperacaoRelacionado() throws OrigemException {
		if (this.tipo == TipoOrigemEnum.CENTRO_DE_OPERACAO)
			throw new OrigemException(
					"Não é possível recuperar um Serviço de Operação a partir de um Centro de Operação!");
		else if (this.tipo == TipoOrigemEnum.DOMO)
			throw new OrigemException(
					"Não é possível recuperar um Serviço de Operação a partir de uma DOMO!");
		else if (this.tipo == TipoOrigemEnum.SERVICO_DE_OPERACAO)
			return this;
		else
			return getOrigemPai();
	}

	// Only centre, service and DOMO throw, so every other type, installation included, counts as
	// an installation and returns this.
	@JsonIgnore
	@Transient
	public Origem getInstalacaoRelacionada() throws OrigemException {
		if (this.tipo == TipoOrigemEnum.CENTRO_DE_OPERACAO)
			throw new OrigemException(
					"Não é possível recuperar uma Instalação a partir de um Centro de Operação!");
		else if (this.tipo == TipoOrigemEnum.SERVICO_DE_OPERACAO)
			throw new OrigemException(
					"Não é possível recuperar uma Instalação a partir de um Serviço de Operação!");
		else if (this.tipo == TipoOrigemEnum.DOMO)
			throw new OrigemException(
					"Não é possível recuperar uma Instalação a partir de uma DOMO!");
		else
			return this;
	}

	// Two origins are equal only when both names are non-null and match; id, type and place in the
	// tree are ignored. An origin with a null name is not equal even to itself.
	@Override
	@Transient
	public boolean equals(final Object object) {
		if (!(object instanceof Origem))
			return false;
		Origem outraOrigem = (Origem) object;
		if ((this.nome != null) && (outraOrigem.nome != null))
			return this.nome.equals(outraOrigem.nome);
		return false;
	}

	// Hashes the name alone, in line with equals. A null name gives 31, and the name "A" gives 31
	// + 65 = 96.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((nome == null) ? 0 : nome.hashCode());
		return result;
	}

	// True when either origin is found in the other's subtree, which includes two origins equal by
	// name.
	@Transient
	public boolean estahRelacionadoCom(Origem origemAnalisada) {
		return this.contains(origemAnalisada) || origemAnalisada.contains(this);
	}

	// Depth-first search: it matches this node by name first, then recurses into each child. A
	// null argument returns false.
	@Transient
	public boolean contains(final Origem o) {
		if (o == null)
			return false;
		if (equals(o)) return true;
		for (Origem subOrigem : this.subOrigens) {
			if (subOrigem.contains(o))
				return true;
		}
		return false;
	}

	public SubTipoOrigemEnum getSubTipo() {
		return subTipo;
	}

	public void setSubTipo(SubTipoOrigemEnum subTipo) {
		this.subTipo = subTipo;
	}

	// Built once and then kept. An installation yields just its own name. Any other origin gathers
	// its children's lists recursively and sorts them: a centre whose services hold installations
	// B, A and C yields [A, B, C]. Later changes to subOrigens do not show until
	// setNomesInstalacoes replaces the list.
	@Transient
	public List<String> getNomesInstalacoes() {
		if (nomesInstalacoes == null) {
			nomesInstalacoes = new LinkedList<String>();
			if (this.getTipo() == TipoOrigemEnum.INSTALACAO) {
				this.nomesInstalacoes.add(this.getNome());
				return this.nomesInstalacoes;
			}
			for (Origem subOrigem : this.getSubOrigens()) {
				this.nomesInstalacoes.addAll(subOrigem.getNomesInstalacoes());
			}
			Collections.sort(this.nomesInstalacoes);
		}
		return nomesInstalacoes;
	}
	
	// Returns every descendant but not this origin itself, gathered into a new set, so origins
	// with the same name appear once.
	@JsonIgnore
	public Set<Origem> getTodasAsSubOrigens() {
		Set<Origem> subOrigens = new HashSet<>();
		for (Origem origem : this.getSubOrigens()) {
			subOrigens.add(origem);
			subOrigens.addAll(origem.getTodasAsSubOrigens());
		}
		return subOrigens;
	}

	public void setNomesInstalacoes(List<String> nomesInstalacoes) {
		this.nomesInstalacoes = nomesInstalacoes;
	}
	
	// Returns null instead of throwing when no parent is set.
	public String getNomeDaOrigemPai() {
		try {
			return getOrigemPai().getNome();
		} catch (OrigemException e) {
			return null;
		}
	}
	
	// Returns null when the type has no related centre or a parent on the way is missing.
	public String getNomeCentroDeOperacaoRelacionado() {
		try {
			return getCentroDeOperacaoRelacionado().getNome();
		} catch (OrigemException e) {
			return null;
		}
	}
	
	// Dispatches to the matching getter for centre, service or installation. Any other tipoOrigem,
	// DOMO or null included, returns null without throwing.
	public Origem getOrigemRelacionada(final TipoOrigemEnum tipoOrigem) throws OrigemException {
		if (tipoOrigem == TipoOrigemEnum.CENTRO_DE_OPERACAO)
			return getCentroDeOperacaoRelacionado();
		else if (tipoOrigem == TipoOrigemEnum.SERVICO_DE_OPERACAO)
			return getServicoDeOperacaoRelacionado();
		else if (tipoOrigem == TipoOrigemEnum.INSTALACAO)
			return getInstalacaoRelacionada();
		return null;
	}

	// Receives each JSON property that has no matching setter and discards it, so extra fields do
	// not stop Jackson from deserializing an Origem.
	@JsonAnySetter
	public void add(String key, String value) {}
}
