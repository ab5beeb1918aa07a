package rtm.estatisticas;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Snapshot de um indicador extraído numa data, medido numa origem.
 */
@Table(name = "TB_SNAPSHOT")
@Entity
@NamedQueries({
		// The first query needs both parameters bound. The second lists newest first, the reverse
		// of compareTo's ascending order.
		@NamedQuery(name = "snapshotsByIndicadorEOrigem", query = "select s from Snapshot s where " +
				"s.indicador = :indicador and s.origem = :origem"),
		@NamedQuery(name = "allSnapshotsOrderByData", query = "select s from Snapshot s " +
				"order by s.data desc")
})
public class Snapshot implements Serializable, Comparable<Snapshot> {

	private static final long serialVersionUID = 6701414439956724966L;

	@Column(name = "ID")
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	private Integer id;

	@Column(name = "VL_DATA")
	private Date data;

	@Column(name = "VL_ORIGEM")
	private String origem;

	@Column(name = "VL_VALOR")
	private Long valor;

	// Stored as the constant's name, so renaming a constant leaves existing rows unreadable.
	@Enumerated(EnumType.STRING)
	@Column(name = "CD_INDICADOR")
	private IndicadorEnum indicador;

	/**
	 * Seta chave do objeto
	 * 
	 * @param id
	 */
	public void setId(final Integer id) {
		this.id = id;
	}

	/**
	 * Retorna chave do objeto
	 * 
	 * @return id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * Seta data
	 * 
	 * @param data
	 *            Data da extração.
	 */
	public void setData(final Date data) {
		this.data = data;
	}

	/**
	 * Retorna data
	 * 
	 * @return date
	 */
	public Date getData() {
		return data;
	}

	/**
	 * Seta origem.
	 * 
	 * @param origem
	 *            Rótulo que identifica a origem do indicador.
	 */
	public void setOrigem(final String origem) {
		this.origem = origem;
	}

	/**
	 * retorna origem
	 * 
	 * @return String Rótulo que identifica origem
	 */
	public String getOrigem() {
		return origem;
	}

	/**
	 * Seta indicador
	 * 
	 * @param indicador
	 */
	public void setIndicador(final IndicadorEnum indicador) {
		this.indicador = indicador;
	}

	/**
	 * retorna indicador
	 * 
	 * @return indicador
	 */
	public IndicadorEnum getIndicador() {
		return indicador;
	}

	/**
	 * Seta valor do snapshot
	 * 
	 * @param valor
	 */
	public void setValor(final Long valor) {
		this.valor = valor;
	}

	/**
	 * Retorna valor do snapshot
	 * 
	 * @return valor
	 */
	public Long getValor() {
		return valor;
	}

	@Override
	public int compareTo(Snapshot o) {
		// Ascending by data. Throws NullPointerException if either data is null. Distinct
		// snapshots with equal dates compare as 0.
		return getData().compareTo(o.getData());
	}
}
