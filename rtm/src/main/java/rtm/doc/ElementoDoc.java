/*
 * Base entity for every element of a document, stored as one row in TB_ELEMENTO_DOC. It holds the
 * position used for ordering, a single tags string, execution data (date, executor, time origin,
 * observation) and two eagerly loaded TemplateDeAuditoria links, one for auditing and one for the
 * existence condition. executar keeps the three execution fields set or cleared together, which
 * toString relies on when it prints origemDoTempo. Subclasses supply clone and the content search.
 */
package rtm.doc;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import rtm.auditoria.OrigemDoTempoEnum;
import rtm.auditoria.TemplateDeAuditoria;
import rtm.auditoria.exception.TemplateDeAuditoriaException;
import rtm.doc.exception.DocException;
import rtm.util.FormatadorDeDatas;

/**
 * Single-table inheritance: every subclass shares this table, and CD_TIPO_ELEMENTO tells the row
 * types apart.
 */
@Entity
@Table(name = "TB_ELEMENTO_DOC")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "CD_TIPO_ELEMENTO", discriminatorType = DiscriminatorType.STRING)
public abstract class ElementoDoc implements Comparable<ElementoDoc>, Serializable, Cloneable {

	private static final long serialVersionUID = 2340746224731222180L;

	@Column(name = "ID")
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	protected Integer id;
	
	/**
	 * Must be non-null on both sides for compareTo, which sorts elements by this value.
	 */
	@Column(name = "VL_POSICAO")
	protected Integer posicao;
	
	/**
	 * One free-text string; possuiTag matches against it by substring, not per tag.
	 */
	@Column(name = "VL_TAGS")
	protected String tags;
	
	/**
	 * A non-null value is what isExecutado counts as executed.
	 */
	@Column(name = "VL_DATA")
	protected Date dataExecucao;
	
	@Column(name = "VL_EXECUTOR")
	protected String executor;
	
	@Column(name = "VL_OBSERVACAO")
	protected String observacao;
	
	@Enumerated(EnumType.STRING)
	@Column(name = "CD_ORIGEM_TEMPO")
	protected OrigemDoTempoEnum origemDoTempo;
	
	/**
	 * Null means the condition was never evaluated, and isDeveSerExibido treats that as visible.
	 */
	@Column(name = "VL_AVALIACAO_COND_EXISTENCIA", nullable = true)
	protected Boolean avaliacaoCondicaoExistencia;
	
	/**
	 * Cascade ALL ties the template's persistence to the element; EAGER loads it with the element.
	 */
	@OneToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_EXPR_AUDITORIA", nullable = true)
	protected TemplateDeAuditoria expressaoAuditoria;
	
	@OneToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_CONDICAO_EXISTENCIA", nullable = true)
	protected TemplateDeAuditoria condicaoExistencia;
	
	/**
	 * Not persisted; when set it takes precedence over id in getId.
	 */
	@Transient
	protected Integer idTemp;
	
	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		// Example: id 10 with idTemp 3 returns 3; idTemp null returns 10.
		return idTemp == null ? id : idTemp;
	}

	public void setPosicao(Integer posicao) {
		this.posicao = posicao;
	}

	public Integer getPosicao() {
		return posicao;
	}

	public void setCondicaoExistencia(TemplateDeAuditoria condicaoExistencia) {
		this.condicaoExistencia = condicaoExistencia;
	}

	public TemplateDeAuditoria getCondicaoExistencia() {
		return condicaoExistencia;
	}

	public void setExpressaoAuditoria(TemplateDeAuditoria expressaoAuditoria) {
		this.expressaoAuditoria = expressaoAuditoria;
	}

	public TemplateDeAuditoria getExpressaoAuditoria() {
		return expressaoAuditoria;
	}
	
	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getTags() {
		return tags;
	}

	public Date getDataExecucao() {
		return dataExecucao;
	}

	public void setDataExecucao(Date dataExecucao) {
		this.dataExecucao = dataExecucao;
	}

	public String getExecutor() {
		return executor;
	}

	public void setExecutor(String executor) {
		this.executor = executor;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public void setOrigemDoTempo(OrigemDoTempoEnum origemDoTempo) {
		this.origemDoTempo = origemDoTempo;
	}

	public OrigemDoTempoEnum getOrigemDoTempo() {
		return origemDoTempo;
	}

	public void setAvaliacaoCondicaoExistencia(Boolean avaliacaoCondicaoExistencia) {
		this.avaliacaoCondicaoExistencia = avaliacaoCondicaoExistencia;
	}

	public Boolean getAvaliacaoCondicaoExistencia() {
		return avaliacaoCondicaoExistencia;
	}

	public void setIdTemp(Integer idTemp) {
		this.idTemp = idTemp;
	}

	@Override
	public int compareTo(ElementoDoc outro) {
		// Throws NullPointerException if either position is null.
		return getPosicao().compareTo(outro.getPosicao());
	}

	@Override
	public String toString() {
		// Every appended part starts with ", ", so the result is either empty or begins with a
		// comma.
		String saida = "";
		if (getTags() != null && getTags().length() > 0) {
			saida += ", tags: " + getTags();
		}
		if (getExpressaoAuditoria() != null) {
			try {
				// A template that fails to render is left out of the text and the exception is
				// swallowed.
				saida += ", auditoria: " + getExpressaoAuditoria().montaExpressaoAuditoriaSmart();
			} catch (TemplateDeAuditoriaException e) {
			}
		}
		if (getCondicaoExistencia() != null) {
			try {
				saida += ", condição existência: " + getCondicaoExistencia().montaExpressaoAuditoriaSmart();
			} catch (TemplateDeAuditoriaException e) {
			}
		}
		if (getDataExecucao() != null) {
			// Calls name() on origemDoTempo, so a date set without a time origin makes this throw;
			// executar sets both together.
			saida += ", execução: " + FormatadorDeDatas.getInstancia().getDataFormatada(getDataExecucao()) + " - "
				+ FormatadorDeDatas.getInstancia().getHoraFormatada(getDataExecucao()) + "/" + getOrigemDoTempo().name()
				+ "/" + getExecutor();
		}
		if (getObservacao() != null) {
			saida += ", observação: " + getObservacao();
		}
		return saida;
	}

	@Override
	public abstract ElementoDoc clone();

	public abstract boolean possuiConteudo(String termoDeBusca);
	
	public void executar(Date dataExecucao, String executor, OrigemDoTempoEnum origemDoTempo) {
		// A null date clears executor and time origin as well, undoing the execution.
		if (dataExecucao == null) {
			setDataExecucao(null);
			setExecutor(null);
			setOrigemDoTempo(null);
		} else {
			setDataExecucao(dataExecucao);
			setExecutor(executor);
			setOrigemDoTempo(origemDoTempo);
		}
	}

	public boolean possuiObservacao() {
		// Whitespace-only text counts as no observation.
		return observacao != null && observacao.trim().length() > 0;
	}

	public boolean isDeveSerExibido() {
		// Null (never evaluated) and true both display the element; only an explicit false hides
		// it.
		return getAvaliacaoCondicaoExistencia() == null || getAvaliacaoCondicaoExistencia();
	}

	public boolean isExecutado() {
		return getDataExecucao() != null;
	}

	public static void checkTagsValidas(String tags) throws DocException {
		// Only null is rejected; an empty string passes.
		if (tags == null) {
			throw new DocException("Valor das tags não pode ser nulo!");
		}
	}
		
	public boolean possuiTag(String tag) {
		// Case-insensitive substring test: tags "CASA,PORTA" with tag "asa" gives true. A null tag
		// throws when tags are non-null.
		return getTags() != null && getTags().toUpperCase().contains(tag.toUpperCase());
	}
}
