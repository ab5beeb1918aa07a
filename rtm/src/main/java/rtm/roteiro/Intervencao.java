/*
 * JPA entity mapped to TB_INTERVENCAO, with six string columns marked @Substituivel, a posicao,
 * and start and end dates. Its identity is getId, which prefers the transient idTemp over the
 * generated id. That lets unsaved instances be told apart once generateIdTemps has drawn a number
 * from the GeradorID singleton. equals compares those identities, clone gives a copy with the
 * generated id cleared, and compareTo sorts by posicao.
 */
package rtm.roteiro;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonIgnore;

import rtm.util.GeradorID;
import rtm.util.Identificavel;

/**
 * The allIntervencoes named query returns every row of the table, with no filter.
 */
@Entity
@Table(name = "TB_INTERVENCAO")
@NamedQueries({ @NamedQuery(name = "allIntervencoes", query = "select i from Intervencao i") })
public class Intervencao implements Serializable, Cloneable, Comparable, Identificavel {

	// Filled from a database sequence when the entity is persisted; it stays null on new instances
	// and on clones.
	@Column(name = "ID")
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	protected Integer id;

	@Column(name = "VL_EQUIPAMENTO")
	@Substituivel
	protected String equipamento;

	@Column(name = "VL_REFERENCIA")
	@Substituivel
	protected String referencia;

	@Column(name = "VL_ORGAO")
	@Substituivel
	protected String orgao;

	@Column(name = "VL_DESCRICAOSERVICOS", length = 2000)
	@Substituivel
	protected String descricaoServicos;

	@Column(name = "VL_PRINCIPAL")
	@Substituivel
	protected String principal;

	@Column(name = "VL_SUBSTITUTO")
	@Substituivel
	protected String substituto;

	@Column(name = "VL_POSICAO")
	protected Integer posicao;

	@Column(name = "DT_DATA_INICIO")
	protected Date dataInicio;

	@Column(name = "DT_DATA_FIM")
	protected Date dataFim;

	// Not stored. When set, this number takes the place of id in getId and so also in equals.
	@Transient
	protected Integer idTemp;

	public Integer getId() {
		// Example: with id 7 and idTemp 42 this returns 42; with idTemp null it returns 7, or null
		// for an unsaved object.
		return (idTemp == null) ? id : getIdTemp();
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Transient
	public boolean equals(Object o) {
		if (o instanceof Intervencao) {
			Intervencao outraIntervencao = (Intervencao) o;
			// Without an id or temporary id, this object equals only itself. An argument
			// of any other type is never equal.
			if (this.getId() == null) {
				return this == outraIntervencao;
			}
			return this.getId().equals(outraIntervencao.getId());
		}

		return false;
	}

	@Transient
	public Object clone() {
		Intervencao o = null;

		try {
			o = (Intervencao) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}

		// super.clone already copied every field, including idTemp, posicao and descricaoServicos.
		// Clearing id makes persisting the copy draw a new sequence value. Because idTemp is kept,
		// a clone of an object that holds a temporary id still reports that id and equals the
		// original.
		o.id = null;
		o.dataFim = this.dataFim;
		o.dataInicio = this.dataInicio;
		o.orgao = this.orgao;
		o.referencia = this.referencia;
		o.equipamento = this.equipamento;
		o.principal = this.principal;
		o.substituto = this.substituto;

		return o;
	}

	@Transient
	public String toString() {
		return "";
	}

	// @JsonIgnore keeps idTemp out of Jackson output under its own name, though getId still
	// exposes it when it is set.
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

	@Transient
	public int compareTo(Object o) {
		if (o instanceof Intervencao) {
			Intervencao p = (Intervencao) o;
			// Orders by posicao: positions 2 and 5 give a negative result, so sorting puts 2
			// first. A null posicao on either side throws NullPointerException.
			return this.getPosicao().compareTo(p.getPosicao());
		}

		// Any other argument, null included, is ranked after this object.
		return -1;
	}

	@Transient
	public void generateIdTemps() {
		// Only an object with neither a generated nor a temporary id gets a new number, so
		// repeated calls leave an existing id unchanged.
		if (this.getId() == null) {
			this.setIdTemp(GeradorID.getInstancia().getId());
		}
	}

	public String getEquipamento() {
		return equipamento;
	}

	public void setEquipamento(String equipamento) {
		this.equipamento = equipamento;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getOrgao() {
		return orgao;
	}

	public void setOrgao(String orgao) {
		this.orgao = orgao;
	}

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public String getSubstituto() {
		return substituto;
	}

	public void setSubstituto(String substituto) {
		this.substituto = substituto;
	}

	public Date getDataInicio() {
		return dataInicio;
	}

	public void setDataInicio(Date dataInicio) {
		this.dataInicio = dataInicio;
	}

	public Date getDataFim() {
		return dataFim;
	}

	public void setDataFim(Date dataFim) {
		this.dataFim = dataFim;
	}

	public String getDescricaoServicos() {
		return descricaoServicos;
	}

	public void setDescricaoServicos(String descricaoServicos) {
		this.descricaoServicos = descricaoServicos;
	}

}
