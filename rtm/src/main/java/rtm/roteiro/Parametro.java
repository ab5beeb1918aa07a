/*
 * JPA entity mapped to TB_PARAMETRO, holding one string valor and its posicao. getId returns the
 * transient idTemp when it is set and the generated id otherwise. generateIdTemps fills idTemp
 * only for an object that has no id, and clone copies the object with the generated id cleared.
 */
package rtm.roteiro;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonIgnore;

import rtm.util.GeradorID;
import rtm.util.Identificavel;

@Entity
@Table(name = "TB_PARAMETRO")
public class Parametro implements Serializable, Cloneable, Comparable, Identificavel {

	@Column(name = "ID")
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	protected Integer id;

	@Column(name = "VL_VALOR")
	@Substituivel
	protected String valor;

	@Column(name = "VL_POSICAO")
	protected Integer posicao;

	@Transient
	protected Integer idTemp;

	public Parametro() {
	}

	public Parametro(String valor, Integer posicao) {
		// Uppercases the given value, so a null valor throws NullPointerException; setValor stores
		// its argument unchanged.
		this.valor = valor.toUpperCase();
		this.posicao = posicao;
	}

	public Integer getId() {
		return (idTemp == null) ? id : getIdTemp();
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	@Transient
	public String toString() {
		// May return null, for instance on an instance built with the no-argument constructor.
		return getValor();
	}

	@Transient
	public Object clone() {
		Parametro parametroClone = null;

		try {
			parametroClone = (Parametro) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}

		parametroClone.valor = this.valor;
		parametroClone.posicao = this.posicao;
		parametroClone.id = null;
		return parametroClone;
	}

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

	public int compareTo(Object o) {
		if (o instanceof Parametro) {
			Parametro param = (Parametro) o;
			// Sorts by posicao in ascending order. A null posicao on either side throws
			// NullPointerException, and any non-Parametro argument gets -1.
			return this.getPosicao().compareTo(param.getPosicao());
		}

		return -1;
	}

	@Transient
	public void generateIdTemps() {
		if (this.getId() == null) {
			this.setIdTemp(GeradorID.getInstancia().getId());
		}
	}
}
