/*
 * JPA entity mapped to TB_ASSINATURA_DIGITAL that records a signature's date, name, justification,
 * type and alteration text. A transient temporary id can stand in for the database id, and clone
 * produces a copy with the database id cleared. Instances sort by date through compareTo, and
 * equals compares date, name and justification.
 */
package rtm.roteiro;

import com.evermind.util.ObjectUtils;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonIgnore;

@Entity
@Table(name="TB_ASSINATURA_DIGITAL")
public class AssinaturaDigital implements Serializable, Cloneable, Comparable<AssinaturaDigital>{
	
	@Column(name = "ID")
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	private Integer id;
	
	public String getAlteracao() {
		return alteracao;
	}

	public void setAlteracao(String alteracao) {
		this.alteracao = alteracao;
	}

	@Column(name = "DT_DATA")
	private Date data;
	
	@Column(name = "NM_NOME")
	private String nome = "";
	
	@Column(name = "VL_JUSTIFICATIVA")
	private String justificativa = "";
	
	@Enumerated(EnumType.STRING)
	@Column(name = "CD_TIPO_ASSINATURA")
	private TipoAssinaturaEnum tipoAssinatura;
	
	@Column(name = "NM_ALTERACAO")
	private String alteracao;
	
	/**
	 * This value is not persisted. When set, getId returns it in place of the stored id.
	 */
	@Transient
	private Integer idTemp;
	
	public Integer getId() {
		// When idTemp is set it wins: with id 12 and idTemp 5 this returns 5. It returns id only
		// when idTemp is null.
		return  idTemp==null? id:getIdTemp();
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public AssinaturaDigital() {
	}

	@Override
	@Transient
	public Object clone() {
		AssinaturaDigital assinaturaClonada = null;
		try {
			assinaturaClonada = (AssinaturaDigital) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
		// super.clone already copied every field, including idTemp and alteracao. Clearing id
		// means a persisted clone gets a new sequence value, but getId on the clone still returns
		// idTemp if one was set.
		assinaturaClonada.id = null;
		assinaturaClonada.nome = nome;
		assinaturaClonada.data = data;
		assinaturaClonada.tipoAssinatura = tipoAssinatura;
		assinaturaClonada.justificativa = justificativa;
		return assinaturaClonada;
	}

	/**
	 * Excluded from JSON output, although getId already exposes the same value whenever it is set.
	 */
	@JsonIgnore
	public Integer getIdTemp() {
		return idTemp;
	}

	public void setIdTemp(Integer idTemp) {
		this.idTemp = idTemp;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public TipoAssinaturaEnum getTipoAssinatura() {
		return this.tipoAssinatura;
	}

	public void setTipoAssinatura(TipoAssinaturaEnum tipoAssinatura) {
		this.tipoAssinatura = tipoAssinatura;
	}

	public void setJustificativa(String justificativa) {
		this.justificativa = justificativa;
	}

	public String getJustificativa() {
		return justificativa;
	}
	
	@Override
	public String toString() {
		// Produces type, name and date joined by commas, and prints null for any missing part.
		return tipoAssinatura + "," + nome + "," + data;
	}
	
	/**
	 * Orders by date; an entry whose data is null sorts before one with a date, and two null dates are equal.
	 */
	@Override
	public int compareTo(AssinaturaDigital ass) {
		if (this.getData() == null){
			return ass.getData() == null ? 0 : -1;
		} else if (ass.getData() == null){
			return 1;
		} else{
			return this.getData().compareTo(ass.getData());
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Comparison uses null-tolerant equality on date, name and justification only. Type,
		// alteration text and ids do not affect the result.
		if (obj != null && obj instanceof AssinaturaDigital) {
			AssinaturaDigital outra = (AssinaturaDigital) obj;
			return ObjectUtils.equals(outra.getData(), this.getData()) &&
					ObjectUtils.equals(outra.getNome(), this.getNome()) &&
					ObjectUtils.equals(outra.getJustificativa(),this.getJustificativa());
		}

		return false;
	}
	
}
