/*
 * JPA entity mapped to TB_ASSINATURA_DOC that records one signature on a document: its date,
 * signer name and type. getId prefers a transient temporary id over the sequence-generated one,
 * compareTo orders signatures by date, and clone produces a copy with no id.
 */
package rtm.doc;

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

@Table(name = "TB_ASSINATURA_DOC")
@Entity
public class AssinaturaDoc implements Serializable, Comparable<AssinaturaDoc>, Cloneable {

	private static final long serialVersionUID = 3738254864703614153L;

	@Column(name = "ID")
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	private Integer id;

	@Column(name = "VL_DATA")
	private Date data;
	
	@Column(name = "VL_NOME")
	private String nome = "";
	
	/**
	 * Stored as the constant's name, so renaming a TipoAssinaturaDoc constant stops existing rows
	 * that hold the old name from mapping.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "CD_TIPO_ASSINATURA")
	private TipoAssinaturaDoc tipoAssinatura;
	
	/**
	 * Not persisted. While set, it takes the place of id in getId.
	 */
	@Transient
	private Integer idTemp;
	
	
	public AssinaturaDoc() {
	}
	
	public AssinaturaDoc(final TipoAssinaturaDoc tipoAssinatura, final String nomeUsuario, final Date dataAssinatura) {
		this.setTipoAssinatura(tipoAssinatura);
		this.setNome(nomeUsuario);
		this.setData(dataAssinatura);
	}
	
	/**
	 * Returns idTemp when it is set, otherwise the persistent id.
	 */
	public Integer getId() {
		return idTemp == null ? id : idTemp;
	}

	/**
	 * Does not clear idTemp, so getId keeps returning idTemp until setIdTemp(null) is called.
	 */
	public void setId(final Integer id) {
		this.id = id;
	}

	public void setIdTemp(final Integer idTemp) {
		this.idTemp = idTemp;
	}

	public Date getData() {
		return data;
	}

	public void setData(final Date data) {
		this.data = data;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(final String nome) {
		this.nome = nome;
	}

	public TipoAssinaturaDoc getTipoAssinatura() {
		return tipoAssinatura;
	}

	public void setTipoAssinatura(final TipoAssinaturaDoc tipoAssinatura) {
		this.tipoAssinatura = tipoAssinatura;
	}

	@Override
	public int compareTo(final AssinaturaDoc outra) {
		// A signature without a date sorts before one that has a date.
		if(getData() == null) return outra.getData() == null ? 0 : -1;
		if(outra.getData() == null) return 1;
		// With both dates present this is plain chronological order, so a list sorted this way
		// runs from the oldest signature to the newest.
		return getData().compareTo(outra.getData());
	}
	
	@Override
	public AssinaturaDoc clone() {		
		AssinaturaDoc clone = null;
		try {
			clone = (AssinaturaDoc) super.clone();
		} catch (CloneNotSupportedException e) {
			// Never reached, because this class implements Cloneable.
			return null;
		}
		
		// These reassign the same references super.clone already copied; the Date object stays
		// shared, so mutating it through one instance changes the other.
		clone.data = getData();
		clone.nome = getNome();
		clone.tipoAssinatura = getTipoAssinatura();
		
		
		// With both ids null, getId on the copy returns null, letting the copy be persisted as a
		// separate row with a new sequence value.
		clone.id = null;
		clone.idTemp = null;
		
		return clone;
	}
	
	@Override
	public String toString() {
		// Throws NullPointerException when tipoAssinatura is null.
		return tipoAssinatura.name() + " - " + getNome();
	}
}
