/*
 * JPA entity for table TB_APP: each row joins five ElementoDeApp references (equipamento,
 * atividade, perigo, efeito, medidaPreventiva) to a required Origem, a status and an origin
 * sub-type. The named queries look rows up by element ids or descriptions, and some return the
 * distinct elements of one column given the ones chosen before it. A transient idTemp, set by
 * generateIdTemps through GeradorID while no id exists, is returned by getId in place of the
 * database id. Sorting and text output both use the five elements joined by semicolons.
 */
package rtm.app;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import rtm.origem.Origem;
import rtm.origem.SubTipoOrigemEnum;
import rtm.util.GeradorID;

@Table(name="TB_APP")
@Entity
@NamedNativeQueries({
	// Matches an App when any of its five element columns points to an ElementoDeApp whose
	// upper-cased NM_DESCRICAO is LIKE :descricao, then keeps only the given status and sub-type;
	// only the column is upper-cased, so the caller passes the pattern already in upper case with
	// its own wildcards.
	@NamedNativeQuery(
			name = "appByDescricaoElementosStatusAPP",
			query="select app.* from TB_APP app, TB_ELEMENTO_DE_APP elementoDeApp where ( (UPPER(elementoDeApp.NM_DESCRICAO) like :descricao and app.ID_EQUIP=elementoDeApp.ID) or (UPPER(elementoDeApp.NM_DESCRICAO) like :descricao and app.ID_ATIVIDADE=elementoDeApp.ID) or (UPPER(elementoDeApp.NM_DESCRICAO) like :descricao and app.ID_PERIGO=elementoDeApp.ID) or (UPPER(elementoDeApp.NM_DESCRICAO) like :descricao and app.ID_EFEITO=elementoDeApp.ID) or (UPPER(elementoDeApp.NM_DESCRICAO) like :descricao and app.ID_MEDIDA_PREVENTIVA=elementoDeApp.ID) )and (app.CD_STATUS = :status) and (app.CD_SUBTIPO_ORIGEM = :subTipoOrigem)",
			resultClass = App.class
		)
	})
@NamedQueries({
	// All five ids plus the sub-type must match and status is not filtered, so either status can
	// be returned; the four "get...By..." queries below narrow in order equipamento, atividade,
	// perigo, efeito, and each returns distinct elements of the next column for one status and
	// sub-type.
	@NamedQuery(
		name="appByElementIds",
		query="select a from App a where a.equipamento.id = :idEquipamento and a.atividade.id = :idAtividade and a.perigo.id = :idPerigo and a.efeito.id = :idEfeito and a.medidaPreventiva.id = :idMedidaPreventiva and a.subTipoOrigem = :subTipoOrigem"
	),
	@NamedQuery(
		name="appByElementDescriptions",
		query="select a from App a" +
				" where a.equipamento.descricao = :equipamento" +
				" and a.atividade.descricao = :atividade" +
				" and a.perigo.descricao = :perigo" +
				" and a.efeito.descricao = :efeito" +
				" and a.medidaPreventiva.descricao = :medidaPreventiva" +
				" and a.subTipoOrigem = :subTipoOrigem and a.origem = :origem"
	),
	@NamedQuery(
		name="getAtividadeByIdEquipamento",
		query="select distinct a.atividade" +
				" from App a" +
				" where a.equipamento.id = :idEquipamento" +
				" and a.subTipoOrigem = :subTipoOrigem"+
				" and a.status = :status"
	),
	@NamedQuery(
		name="getPerigoByIdEquipamentoAtividade",
		query="select distinct a.perigo" +
				" from App a" +
				" where a.equipamento.id = :idEquipamento" +
				" and a.atividade.id = :idAtividade" +
				" and a.subTipoOrigem = :subTipoOrigem"+
				" and a.status = :status"
	),
	@NamedQuery(
		name="getEfeitoByIdEquipamentoAtividadePerigo",
		query="select distinct a.efeito" +
				" from App a" +
				" where a.equipamento.id = :idEquipamento" +
				" and a.atividade.id = :idAtividade" +
				" and a.perigo.id = :idPerigo" +
				" and a.subTipoOrigem = :subTipoOrigem"+
				" and a.status = :status"
	),
	@NamedQuery(
		name="getMedidaPreventivaByIdEquipamentoAtividadePerigoEfeito",
		query="select distinct a.medidaPreventiva" +
				" from App a" +
				" where a.equipamento.id = :idEquipamento" +
				" and a.atividade.id = :idAtividade" +
				" and a.perigo.id = :idPerigo" +
				" and a.efeito.id = :idEfeito" +
				" and a.subTipoOrigem = :subTipoOrigem"+
				" and a.status = :status"
	),
	@NamedQuery(
		name="getAppByIdEquipamento",
		query="select a from App a where a.equipamento.id = :idEquipamento"
	),
	@NamedQuery(
		name="getAppByIdAtividade",
		query="select a from App a where a.atividade.id = :idAtividade"
	),
	@NamedQuery(
		name="getAppByIdPerigo",
		query="select a from App a where a.perigo.id = :idPerigo"
	),
	@NamedQuery(
		name="getAppByIdEfeito",
		query="select a from App a where a.efeito.id = :idEfeito"
	),
	@NamedQuery(
		name="getAppByIdMedidaPreventiva",
		query="select a from App a where a.medidaPreventiva.id = :idMedidaPreventiva"
	),
	@NamedQuery(
			name="allAppsByStatus",
			query="select a from App a where a.status = :status and a.subTipoOrigem = :subTipoOrigem"
	),
	@NamedQuery(
			name="allApps",
			query="select a from App a"
	),
	@NamedQuery(
			name="appByDescricaoEquipamentoStatusAPP",
			query="select a from App a where UPPER(a.equipamento.descricao) like :descricao and a.status = :status and a.subTipoOrigem = :subTipoOrigem"
	),
	@NamedQuery(
			name="appByDescricaoAtividadeStatusAPP",
			query="select a from App a where UPPER(a.atividade.descricao) like :descricao and a.status = :status and a.subTipoOrigem = :subTipoOrigem"
	),
	@NamedQuery(
			name="appByDescricaoPerigoStatusAPP",
			query="select a from App a where UPPER(a.perigo.descricao) like :descricao and a.status = :status and a.subTipoOrigem = :subTipoOrigem"
	),
	@NamedQuery(
			name="appByDescricaoEfeitoStatusAPP",
			query="select a from App a where UPPER(a.efeito.descricao) like :descricao and a.status = :status and a.subTipoOrigem = :subTipoOrigem"
	),
	@NamedQuery(
			name="appByDescricaoMedidaPreventivaStatusAPP",
			query="select a from App a where UPPER(a.medidaPreventiva.descricao) like :descricao and a.status = :status and a.subTipoOrigem = :subTipoOrigem"
	)
	
})
public class App implements Serializable, Comparable {
	
	// Filled from a database sequence on persist; null for an App not yet stored.
	@Column(name="ID")
	@Id @GeneratedValue(strategy = GenerationType.SEQUENCE)
	private Integer id;
	
	// Stored flag; nothing in this class reads it beyond its accessors.
	@Column(name = "CD_ARQUIVADO")
	private boolean arquivado;
	
	// This join column and the four below are nullable=false, so an App can be persisted only with
	// all five elements set.
	@OneToOne
	@JoinColumn(name="ID_EQUIP", nullable=false)
	private ElementoDeApp equipamento;
	
	@OneToOne
	@JoinColumn(name="ID_ATIVIDADE", nullable=false)
	private ElementoDeApp atividade;
	
	@OneToOne
	@JoinColumn(name="ID_PERIGO", nullable=false)
	private ElementoDeApp perigo;
	
	@OneToOne
	@JoinColumn(name="ID_EFEITO", nullable=false)
	private ElementoDeApp efeito;
	
	@OneToOne
	@JoinColumn(name="ID_MEDIDA_PREVENTIVA", nullable=false)
	private ElementoDeApp medidaPreventiva;
	
	// Required as well; appByElementDescriptions also filters on it.
	@OneToOne
	@JoinColumn(name="ID_ORIGEM", nullable=false)
	private Origem origem;
	
	// Stored as the constant's name, so renaming an AppStatusEnum or SubTipoOrigemEnum constant
	// would stop existing rows from mapping.
	@Enumerated(EnumType.STRING)
	@Column(name="CD_STATUS")
	private AppStatusEnum status;
	
	@Enumerated(EnumType.STRING)
	@Column(name="CD_SUBTIPO_ORIGEM")
	private SubTipoOrigemEnum subTipoOrigem;
	
	// Holds an id from GeradorID for an App that has no database id yet.
	@Transient
	private Integer idTemp; //não serve para banco de dados
	
	public App() {
	}
	
	// With idTemp 7 and id 42 this returns 7, so after a temporary id is assigned the database id
	// is hidden until idTemp is set back to null.
	public Integer getId() {
		// o id temporário, quando definido, tem precedência
		return idTemp == null ? id : getIdTemp();
	}
	
	// Writes only the persistent id; if idTemp is set, getId keeps returning it.
	public void setId(Integer id) {
		this.id = id;
	}

	public ElementoDeApp getEquipamento() {
		return equipamento;
	}

	public void setEquipamento(ElementoDeApp equipamento) {
		this.equipamento = equipamento;
	}

	public ElementoDeApp getAtividade() {
		return atividade;
	}

	public void setAtividade(ElementoDeApp atividade) {
		this.atividade = atividade;
	}

	public ElementoDeApp getPerigo() {
		return perigo;
	}

	public void setPerigo(ElementoDeApp perigo) {
		this.perigo = perigo;
	}

	public ElementoDeApp getEfeito() {
		return efeito;
	}

	public void setEfeito(ElementoDeApp efeito) {
		this.efeito = efeito;
	}

	public ElementoDeApp getMedidaPreventiva() {
		return medidaPreventiva;
	}

	public void setMedidaPreventiva(ElementoDeApp medidaPreventiva) {
		this.medidaPreventiva = medidaPreventiva;
	}

	// Joins the elements' own toString values; an unset element appears as "null".
	@Override
	@Transient
	public String toString() {
		return equipamento + ";" + atividade + ";" + perigo
				+ ";" + efeito + ";" + medidaPreventiva;
	}

	// Orders Apps by comparing the semicolon-joined element texts character by character; a null
	// argument or any non-App returns -1.
	@Override
	@Transient
	public int compareTo(Object o) {
		if (o instanceof App) {
			App app = (App)o;
			return this.toString().compareTo(app.toString());
		}
		return -1;
	}

	public AppStatusEnum getStatus() {
		return status;
	}

	public void setStatus(AppStatusEnum status) {
		this.status = status;
	}

	public Origem getOrigem() {
		return origem;
	}

	public void setOrigem(Origem origem) {
		this.origem = origem;
	}

	public SubTipoOrigemEnum getSubTipoOrigem() {
		return subTipoOrigem;
	}

	public void setSubTipoOrigem(SubTipoOrigemEnum subTipoOrigem) {
		this.subTipoOrigem = subTipoOrigem;
	}

	public boolean isArquivado() {
		return arquivado;
	}

	public void setArquivado(boolean arquivado) {
		this.arquivado = arquivado;
	}
	
	// Assigns a temporary id only when both id and idTemp are null, so repeated calls keep the
	// first generated value.
	@Transient
	public void generateIdTemps() {
		if (this.getId() == null)
			this.setIdTemp(GeradorID.getInstancia().getId());
	}

	public Integer getIdTemp() {
		return idTemp;
	}

	public void setIdTemp(Integer idTemp) {
		this.idTemp = idTemp;
	}
	

}
