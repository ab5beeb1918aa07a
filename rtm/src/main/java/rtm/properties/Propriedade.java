/*
 * Persists a configuration key and its text value in TB_PROPRIEDADE, with an optional description
 * and type. Two named queries read all rows or look one up by key, and two static helpers build
 * keys by adding a suffix to a fixed prefix.
 */
package rtm.properties;

import java.io.Serializable;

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
 * Propriedade de configuracao do sistema: uma chave (em geral o nome de um
 * PropriedadeEnum) e o seu valor.
 */
@Table(name = "TB_PROPRIEDADE")
@Entity
@NamedQueries( {
	@NamedQuery(name = "allPropriedades", query = "select p from Propriedade p"),
	@NamedQuery(name = "propriedadeByChave", query = "select p from Propriedade p where p.chave = :chave")
})
public class Propriedade implements Serializable {

	private static final long serialVersionUID = 2046711934562285741L;

	private static final String PREFIXO_URL_SMART = "URL_SMART_";
	private static final String PREFIXO_VERBOS_ACOES_AUDITAVEIS = "VERBOS_ACOES_AUDITAVEIS_";

	// Filled from a sequence on persist; with no setter, it stays null until then.
	@Column(name = "ID")
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	private Integer id;

	// Must be set before persisting, and a duplicate key fails on insert.
	@Column(name = "NM_CHAVE", length = 200, unique = true, nullable = false)
	private String chave;

	@Column(name = "VL_VALOR", length = 4000)
	private String valor;

	@Column(name = "DS_DESCRICAO", length = 500)
	private String descricao;

	// Stored as the constant's name, so renaming a constant leaves existing rows unreadable.
	@Enumerated(EnumType.STRING)
	@Column(name = "CD_TIPO")
	private TipoPropriedadeEnum tipoPropriedade;

	// JPA requires this no-argument constructor.
	public Propriedade() {}

	/** Chave da propriedade com a URL do Smart de um centro de operacao. */
	public static String getPropriedadeURLSmart(String centro) {
		// For example, centro "X" gives "URL_SMART_X"; a null centro gives "URL_SMART_null" by
		// string concatenation.
		return PREFIXO_URL_SMART + centro;
	}

	/** Chave da propriedade com os verbos das acoes auditaveis de uma origem. */
	public static String getPropriedadeVerbosAcoesAuditaveis(String origem) {
		return PREFIXO_VERBOS_ACOES_AUDITAVEIS + origem;
	}

	public Integer getId() {
		return id;
	}

	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public TipoPropriedadeEnum getTipoPropriedade() {
		return tipoPropriedade;
	}

	public void setTipoPropriedade(TipoPropriedadeEnum tipoPropriedade) {
		this.tipoPropriedade = tipoPropriedade;
	}
}
