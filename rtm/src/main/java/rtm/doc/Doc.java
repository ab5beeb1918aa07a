/*
 * Persistent document entity holding its elements, signatures, an operational copy, obsolete
 * predecessors and a required origin, together with named queries that search documents by tag,
 * content, name or code, and signature date window. Signature helpers filter the eagerly loaded
 * signature set by type and pick the newest by date; creator, approver and their dates build on
 * that and yield "" or null when no such signature exists. clone produces an unsaved copy with
 * fresh element and signature sets and no identity, state or document links. toString walks the
 * element tree recursively, numbering sections per level.
 */
package rtm.doc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ColumnResult;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.Table;
import javax.persistence.Transient;

import rtm.doc.util.DocUtils;
import rtm.origem.Origem;
import rtm.util.Documento;
import rtm.util.FormatadorDeDatas;
import rtm.util.lock.LockEnum;

/**
 * Both native queries share the same shape and the "mapeamento" mapping, so each result row is an
 * Object[] of ID, NOME, CODIGO, NUM_EDICAO, DATA and TIPO_ULTIMA_ASSINATURA in that order; the tag
 * query matches VL_TAGS, the content query matches text stripped of angle-bracket markup, title or
 * content, all case-insensitively.
 */
@Table(name = "TB_DOC")
@NamedNativeQueries({
		// aa is pinned to the newest signature of :tipoAssinatura and aa2 to the newest signature
		// of any type, whose type is reported; because the where clause tests columns of both,
		// documents lacking such signatures drop out despite the left joins. The connect by walks
		// from the document's elements down through ID_SECAO, so a match in any nested section
		// qualifies. DATA goes through TO_CHAR and back, keeping whole seconds.
		@NamedNativeQuery(	name="buscarElemementosDocPorTagTipoEOrigem",
							resultSetMapping="mapeamento",
							query = "select dd.ID as ID, dd.VL_NOME as NOME, dd.VL_CODIGO as CODIGO, dd.VL_NUM_EDICAO as NUM_EDICAO, TO_TIMESTAMP(TO_CHAR(max(aa.VL_DATA),'DD-MM-RRRR HH24:MI:SS'),'DD-MM-RRRR HH24:MI:SS') as DATA, aa2.CD_TIPO_ASSINATURA as TIPO_ULTIMA_ASSINATURA " +
									"from TB_DOC dd " +
									"left join TB_ASSINATURA_DOC aa on aa.ID_DOC = dd.ID " +
									"left join TB_ASSINATURA_DOC aa2 on aa2.ID_DOC = dd.ID " +
									"where dd.CD_ESTADO = :tipo " +
									"and dd.ID_ORIGEM = :idOrigem " +
									"and aa.CD_TIPO_ASSINATURA = :tipoAssinatura " + 
									"and aa.VL_DATA = (select max(a.VL_DATA) from TB_ASSINATURA_DOC a where a.CD_TIPO_ASSINATURA = :tipoAssinatura and a.ID_DOC = dd.id) " +
									"and aa2.VL_DATA = (select max(a.VL_DATA) from TB_ASSINATURA_DOC a where a.ID_DOC = dd.id) " +
									"and dd.id in (select d.id " +
												  "from TB_DOC d, " +
													   "TB_ELEMENTO_DOC e " +
												  "where d.ID = dd.id " +
												  "and upper(e.VL_TAGS) like upper(:tag) " +
												  "start with e.ID_DOC = d.ID " +
												  "and d.ID = dd.id " +
												  "connect by prior e.ID = e.ID_SECAO) " +
									"group by dd.ID, dd.VL_NOME, dd.VL_CODIGO, dd.VL_NUM_EDICAO, aa2.CD_TIPO_ASSINATURA " +
									"order by dd.VL_NOME"
					),
		@NamedNativeQuery(	name="buscarElemementosDocPorConteudoTipoEOrigem",
							resultSetMapping="mapeamento",
							query = "select dd.ID as ID, dd.VL_NOME as NOME, dd.VL_CODIGO as CODIGO, dd.VL_NUM_EDICAO as NUM_EDICAO, TO_TIMESTAMP(TO_CHAR(max(aa.VL_DATA),'DD-MM-RRRR HH24:MI:SS'),'DD-MM-RRRR HH24:MI:SS') as DATA, aa2.CD_TIPO_ASSINATURA as TIPO_ULTIMA_ASSINATURA " +
									"from TB_DOC dd " +
									"left join TB_ASSINATURA_DOC aa on aa.ID_DOC = dd.ID " +
									"left join TB_ASSINATURA_DOC aa2 on aa2.ID_DOC = dd.ID " +
									"where dd.CD_ESTADO = :tipo " +
									"and dd.ID_ORIGEM = :idOrigem " +
									"and aa.CD_TIPO_ASSINATURA = :tipoAssinatura " + 
									"and aa.VL_DATA = (select max(a.VL_DATA) from TB_ASSINATURA_DOC a where a.CD_TIPO_ASSINATURA = :tipoAssinatura and a.ID_DOC = dd.id) " +
									"and aa2.VL_DATA = (select max(a.VL_DATA) from TB_ASSINATURA_DOC a where a.ID_DOC = dd.id) " +
									"and dd.id in (select d.id " +
												  "from TB_DOC d, " +
													   "TB_ELEMENTO_DOC e " +
												  "where d.ID = dd.id " +
												  "and (upper(regexp_replace(e.VL_TEXTO,'<[^>]+>', '')) like upper(:conteudo) or upper(e.VL_TITULO) like upper(:conteudo) or upper(e.VL_CONTEUDO) like upper(:conteudo)) " +
												  "start with e.ID_DOC = d.ID " +
												  "and d.ID = dd.id " +
												  "connect by prior e.ID = e.ID_SECAO) " +
									"group by dd.ID, dd.VL_NOME, dd.VL_CODIGO, dd.VL_NUM_EDICAO, aa2.CD_TIPO_ASSINATURA " +
									"order by dd.VL_NOME"
					)
		})
@SqlResultSetMapping(name="mapeamento",
			columns={@ColumnResult(name="ID"),
					 @ColumnResult(name="NOME"),
					 @ColumnResult(name="CODIGO"),
					 @ColumnResult(name="NUM_EDICAO"),
					 @ColumnResult(name="DATA"),
					 @ColumnResult(name="TIPO_ULTIMA_ASSINATURA")
					 })
@NamedQueries({
		// The two search queries return Object[] rows in the same column order as the native ones;
		// the date query filters signatures with like on tipoAssinatura, so a pattern can cover
		// several types, and both pick a2 as the latest signature overall to report its type.
		@NamedQuery(	name="tipoDocById",
						query="select d.tipo from Doc d where d.id = :id"
						),
		@NamedQuery(	name="docByCodigoTipoEOrigem",
				 		query="select d from Doc d where d.codigo = :codigo and d.tipo = :tipo and d.origem = :origem"
				 		),
		@NamedQuery(	name="buscarElementosDocPorNomeTipoEOrigem",
						query="select d.id, d.nome, d.codigo, d.numeroEdicao, max(a.data), a2.tipoAssinatura " +
								"from Doc d join d.assinaturas a join d.assinaturas a2 " +
								"where a.tipoAssinatura = :tipoAssinatura " +
								"and (a2.data = (select max(aa.data) from Doc dd join dd.assinaturas aa where d.id=dd.id)) " +
								"and (d.nome like :nome or d.codigo like :nome) " +
								"and d.tipo = :tipo " +
								"and d.origem = :origem " +
								"group by d.id, d.nome, d.codigo, d.numeroEdicao, a2.tipoAssinatura " + 
			 					"order by d.nome"
			 					),
		@NamedQuery(	name="buscarElementosDocPorDataTipoEOrigem",
						query="select d.id, d.nome, d.codigo, d.numeroEdicao, max(a.data), a2.tipoAssinatura " +
								"from Doc d join d.assinaturas a join d.assinaturas a2 " +
								"where a.data >= :dataInicio " +
								"and a.data <= :dataFim " +
								"and a.tipoAssinatura like :tipoAssinatura " +
								"and (a2.data = (select max(aa.data) from Doc dd join dd.assinaturas aa where d.id=dd.id)) " +
								"and d.nome like :nome " +
								"and d.tipo = :tipo " +
								"and d.origem = :origem " +
								"group by d.id, d.nome, d.codigo, d.numeroEdicao, a2.tipoAssinatura " + 
			 					"order by d.nome"
			 					)
		})
@Entity
public class Doc implements Serializable, Documento, ColecaoElementos, Cloneable {

	private static final long serialVersionUID = -3868391711131269066L;

	// Generated from a sequence on persist; getId may report idTemp instead of this value.
	@Column(name = "ID")
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	private Integer	id;
	
	@Column(name = "VL_CODIGO")
	private String codigo;
	
	@Column(name = "VL_NOME")
	private String nome;
	
	// Shown in toString only when non-null and non-empty.
	@Column(name = "VL_MOTIVO_REVISAO", length = 4000)
	private String motivoRevisao;
	
	@Column(name = "DT_VIGENCIA")
	private Date dataVigencia;

	// Starts at 1 through the three-argument constructor.
	@Column(name = "VL_NUM_EDICAO")
	private Integer numeroEdicao;
	
	// Stored as the enum name; getTipoLock dereferences it, so it must be set before locking,
	// including on clones, where it is cleared.
	@Enumerated(EnumType.STRING)
    @Column(name = "CD_ESTADO")
	private TipoDocEnum tipo;

	// Elements are owned through their ID_DOC column, loaded with the document and saved or
	// removed with it.
	@OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_DOC", nullable = true)
	private Set<ElementoDoc> elementos = new HashSet<ElementoDoc>();	

	// Signatures follow the same ownership as elements; assinar and removerAssinatura change only
	// this in-memory set, which cascade carries to the database on save.
	@OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_DOC", nullable = true)
	private Set<AssinaturaDoc> assinaturas = new HashSet<AssinaturaDoc>();
	
	// Linked through ID_DOC4OP; possuiOperacional reports whether it is set.
	@OneToOne(cascade = {CascadeType.ALL}, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_DOC4OP", nullable = true)
	private Doc docOperacional = null;

	// Loaded lazily, unlike the other associations, so reading it outside an open persistence
	// context may fail.
	@OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_DOC4OB", nullable = true)
	private Set<Doc> docsObsoletos = new HashSet<Doc>();
	
	// Required column and not cascaded, so the origin must already exist when the document is
	// saved.
	@OneToOne
	@JoinColumn(name = "ID_ORIGEM", nullable = false)
	private Origem origem;
	
	// Never persisted; while non-null it replaces the real id in getId.
	@Transient
	private Integer idTemp;
	
	public Doc() {
		
	}
	
	// tipo and id stay null until set by the caller or by persistence.
	public Doc(String codigo, String nome, Origem origem) {
		this.setCodigo(codigo);
		this.setNome(nome);
		this.setNumeroEdicao(1);
		this.setOrigem(origem);
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public Integer getId() {
		// Example: id 10 with idTemp 99 gives 99; clearing idTemp gives 10 again.
		return idTemp == null ? id : idTemp;
	}

	public void setTipo(TipoDocEnum tipo) {
		this.tipo = tipo;
	}

	public TipoDocEnum getTipo() {
		return tipo;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getNome() {
		return nome;
	}
	
	public void setMotivoRevisao(String motivoRevisao) {
		this.motivoRevisao = motivoRevisao;
	}
	
	public String getMotivoRevisao() {
		return motivoRevisao;
	}
	
	public void setDataVigencia(Date dataVigencia) {
		this.dataVigencia = dataVigencia;
	}
	
	public Date getDataVigencia() {
		return dataVigencia;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setElementos(Set<ElementoDoc> elementos) {
		this.elementos = elementos;
	}

	@Override
	public Set<ElementoDoc> getElementos() {
		return elementos;
	}

	public void setNumeroEdicao(Integer numeroEdicao) {
		this.numeroEdicao = numeroEdicao;
	}

	public Integer getNumeroEdicao() {
		return numeroEdicao;
	}

	public void setAssinaturas(Set<AssinaturaDoc> assinaturas) {
		this.assinaturas = assinaturas;
	}

	public Set<AssinaturaDoc> getAssinaturas() {
		return assinaturas;
	}
	
	public void setDocOperacional(Doc docOperacional) {
		this.docOperacional = docOperacional;
	}
	
	public Doc getDocOperacional() {
		return docOperacional;
	}
	
	public void setDocsObsoletos(Set<Doc> docsObsoletos) {
		this.docsObsoletos = docsObsoletos;
	}
	
	public Set<Doc> getDocsObsoletos() {
		return docsObsoletos;
	}

	public void setOrigem(Origem origem) {
		this.origem = origem;
	}

	@Override
	public Origem getOrigem() {
		return origem;
	}

	public void setIdTemp(Integer idTemp) {
		this.idTemp = idTemp;
	}

	// Linear scan returning the first element whose position equals the argument, or null when
	// none does, including for a null argument.
	public ElementoDoc getElementoByPosicao(Integer posicao) {
		for (ElementoDoc elemento : this.getElementos()) {
			if (elemento.getPosicao().equals(posicao)) {
				return elemento;
			}
		}
		return null;
	}
	
	// The new signature is only added to the set; nothing is written until the document is saved.
	public void assinar(TipoAssinaturaDoc tipoAssinatura, String nomeUsuario, Date dataAssinatura) {
		AssinaturaDoc assinatura = new AssinaturaDoc(tipoAssinatura, nomeUsuario, dataAssinatura);
		this.assinaturas.add(assinatura);
	}
	
	public boolean possuiOperacional() {
		return getDocOperacional() != null;
	}
	
	// Any approval signature counts, regardless of its date or of later signatures.
	public boolean isAprovado() {
		return possuiAssinatura(TipoAssinaturaDoc.APROVACAO_DOC);
	}
	
	public boolean possuiAssinatura(TipoAssinaturaDoc tipoAssinatura) {
		return !getAssinaturasPorTipo(tipoAssinatura).isEmpty();
	}
	
	public List<AssinaturaDoc> getAssinaturasPorTipo(TipoAssinaturaDoc tipoAssinatura) {
		List<AssinaturaDoc> assinaturas = new ArrayList<AssinaturaDoc>();
		for (AssinaturaDoc assinatura : this.getAssinaturas()) {
			// Enum constants are compared by identity, which is exact for enums.
			if (assinatura.getTipoAssinatura() == tipoAssinatura) {
				assinaturas.add(assinatura);
			}
		}
		return assinaturas;
	}
	
	// The comparator is reversed, so min returns the newest date: for signatures dated days 3 and
	// 7, day 7 compares as smaller. An empty list makes min throw NoSuchElementException, turned
	// into null here.
	public AssinaturaDoc getAssinaturaMaisRecentePorTipo(TipoAssinaturaDoc tipoAssinatura) {
		try {
			return Collections.min(getAssinaturasPorTipo(tipoAssinatura), new Comparator<AssinaturaDoc>() {

				@Override
				public int compare(AssinaturaDoc a1, AssinaturaDoc a2) {
					return a2.getData().compareTo(a1.getData());
				}
			});
		} catch (NoSuchElementException e) {
			return null;
		}
	}
	
	// "" rather than null when the document has no creation signature.
	public String getCriador() {
		return getNomeAssinatura(getAssinaturaMaisRecentePorTipo(TipoAssinaturaDoc.CRIACAO_DOC));
	}
	
	public String getAprovador() {
		return getNomeAssinatura(getAssinaturaMaisRecentePorTipo(TipoAssinaturaDoc.APROVACAO_DOC));
	}
	
	// null when no creation signature exists.
	public Date getDataCriacao() {
		return getDataAssinatura(getAssinaturaMaisRecentePorTipo(TipoAssinaturaDoc.CRIACAO_DOC));
	}
	
	public Date getDataAprovacao() {
		return getDataAssinatura(getAssinaturaMaisRecentePorTipo(TipoAssinaturaDoc.APROVACAO_DOC));
	}
	
	// Removes every signature of the type and returns them; an empty list means nothing changed.
	public List<AssinaturaDoc> removerAssinatura(TipoAssinaturaDoc tipoAssinatura) {
		List<AssinaturaDoc> assinaturas = getAssinaturasPorTipo(tipoAssinatura);
		getAssinaturas().removeAll(assinaturas);
		return assinaturas;
	}

	@Override
	public String getIdentificador() {
		return this.getCodigo();
	}
	
	@Override
	public LockEnum getTipoLock() {
		// Throws NullPointerException when tipo is null.
		return getTipo().getTipoLock();
	}

	@Override
	public List<ElementoDoc> getElementosOrdenados() {
		// Sorts a copy by ElementoDoc's natural order, leaving the set itself untouched.
		List<ElementoDoc> elementos = new ArrayList<ElementoDoc>(this.getElementos());
		Collections.sort(elementos);
		return elementos;
	}
	
	@Override
	public Doc clone() {
		Doc clone;
		try {
			// Object.clone copies every field by reference, so the following lines replace what
			// must not be shared.
			clone = (Doc) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
		
		clone.setCodigo(getCodigo());
		clone.setNome(getNome());
		clone.setNumeroEdicao(getNumeroEdicao());
		
		// The clone gets the sets DocUtils builds instead of sharing the original's collections.
		clone.setAssinaturas(DocUtils.clonaAssinaturas(getAssinaturas()));
		clone.setElementos(DocUtils.clonaElementos(getElementos()));
		
		// Clearing state, ids and links makes the clone a new unsaved document; docsObsoletos
		// becomes null rather than empty, so callers must set it before reading it. The origin
		// stays shared.
		clone.setTipo(null);
		clone.setId(null);
		clone.setIdTemp(null);
		clone.setDocOperacional(null);
		clone.setDocsObsoletos(null);
		clone.setOrigem(this.origem);
		
		return clone;
	}
	
	@Override
	public String toString() {
		// A null code or name prints as "null".
		String saida = "";
		saida += getCodigo();
		saida += " - ";
		saida += getNome();
		if (getMotivoRevisao() != null && !getMotivoRevisao().equals("")) {
			saida += " - MOTIVO DA REVISAO (" + getMotivoRevisao() + ")";
		}
		if (getDataVigencia() != null) {
			saida += " - DATA DE VIGENCIA (" + FormatadorDeDatas.getInstancia().getDataFormatada(getDataVigencia()) + ")";
		}
		// Element numbering starts with an empty prefix, so top-level sections read "1.", "2." and
		// so on.
		saida += toString(this, "");
		return saida;
	}

	// Only sections advance the counter and recurse with their number as prefix; other elements
	// are appended with a single space. Example: section, paragraph, section with one subsection
	// gives "; 1. ...", " ...", "; 2. ...", "; 2.1. ...".
	private static String toString(ColecaoElementos colecao, String contagemBase) {
		String saida = "";
		int contadorSecoes = 1;
		for (ElementoDoc elemento : colecao.getElementosOrdenados()) {
			if (elemento instanceof Secao) {
				Secao secao = (Secao)elemento;
				String contagemFilho = contagemBase + contadorSecoes + ".";
				saida += "; " + contagemFilho + " " + secao.toString() + toString(secao, contagemFilho);
				contadorSecoes++; 
			} else {
				saida += " " + elemento.toString();
			}
		}
		return saida;
	}

	private static String getNomeAssinatura(AssinaturaDoc assinatura) {
		// Missing signatures become "" so callers get a string.
		return assinatura == null ? "" : assinatura.getNome();
	}
	
	// Missing signatures become null dates.
	private static Date getDataAssinatura(AssinaturaDoc assinatura) {
		return assinatura == null ? null : assinatura.getData();
	}
}
