/*
 * Stores one row of a risk table with five text columns, equipment, activity, hazard, effect and
 * preventive measure, plus its insert date and an optional link to an App. Items not yet saved can
 * take a temporary id from GeradorID, and getId prefers that id over the persisted one. Ordering
 * uses the text form, which comes from the linked App or, when there is none, from the five
 * columns joined. Equality and hashing use getId, so an item with a temporary id is equal only to
 * items that carry the same id.
 */
package rtm.app;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import rtm.util.GeradorID;

@Table (name = "TB_ITEM_DE_APPM")
@Entity
@NamedQueries({
	// Loads every item linked to the App whose id is bound to idApp.
	@NamedQuery(name = "getItensDeApp", query = "select a from ItemDeAppm a where a.app.id = :idApp")
})
public class ItemDeAppm implements Serializable, Cloneable, Comparable<ItemDeAppm>{

	private static final long serialVersionUID = 8083568001837194341L;

	@Column(name = "ID")
	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE)
	private Integer id;

	// Nullable; a null App marks the item as textual, which is what isTextualizado tests and
	// toString relies on.
	@OneToOne
	@JoinColumn(name = "ID_APP", nullable = true)
	private App app;

	@Column(name = "VL_EQUIPAMENTO")
	private String equipamento;

	@Column(name = "VL_ATIVIDADE")
	private String atividade;

	@Column(name = "VL_PERIGO")
	private String perigo;

	@Column(name = "VL_EFEITO")
	private String efeito;
	
	@Column(name = "VL_MEDIDA_PREVENTIVA")
	private String medidaPreventiva;
	
	@Column (name = "VL_DATA_INSERCAO")
	private Date dataInsercao;
	
	// Not persisted, so it is lost on reload; while set it hides the real id from getId, equals
	// and hashCode.
	@Transient
	private Integer idTemp;
	
	public Integer getId() {
		return (idTemp == null) ? id : idTemp ;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	
	public void setIdTemp(Integer idTemp) {
		this.idTemp = idTemp;
	}

	public App getApp() {
		return app;
	}

	public void setApp(App app) {
		this.app = app;
	}

	public void setEquipamento(String equipamento) {
		this.equipamento = equipamento;
	}

	public String getEquipamento() {
		return equipamento;
	}

	public void setAtividade(String atividade) {
		this.atividade = atividade;
	}

	public String getAtividade() {
		return atividade;
	}

	public void setPerigo(String perigo) {
		this.perigo = perigo;
	}

	public String getPerigo() {
		return perigo;
	}

	public void setEfeito(String efeito) {
		this.efeito = efeito;
	}

	public String getEfeito() {
		return efeito;
	}

	public void setMedidaPreventiva(String medidaPreventiva) {
		this.medidaPreventiva = medidaPreventiva;
	}

	public String getMedidaPreventiva() {
		return medidaPreventiva;
	}

	public void setDataInsercao(Date dataInsercao) {
		this.dataInsercao = dataInsercao;
	}

	public Date getDataInsercao() {
		return dataInsercao;
	}

	public boolean isTextualizado(){
		return getApp() == null;
	}
	
	// Draws a temporary id only when getId is null, so an item with either kind of id keeps it.
	public void generateIdTemps(){
		 if (getId() == null){
			 setIdTemp(GeradorID.getInstancia().getId());
		 }
	}
	
	// Two items with the same text form compare as 0 even when their ids differ.
	public int compareTo(ItemDeAppm outroItemDeAppm) {
		return toString().compareTo(outroItemDeAppm.toString());
	}
	
	// Joins the five columns with semicolons; a null column shows as "null", e.g.
	// "Bomba;null;Ruído;null;null".
	public String toString(){
		if (isTextualizado())
			return getEquipamento() + ";" + getAtividade() + ";" + getPerigo() + ";" + getEfeito() + ";" + getMedidaPreventiva();
		return getApp().toString();		
	}
	
	// Calls equals on this item's getId, so it throws NullPointerException when this item has
	// neither a real nor a temporary id.
	public boolean equals(Object o) {
		if (o instanceof ItemDeAppm){
			ItemDeAppm outroItemDeAppm = (ItemDeAppm) o; 
			return getId().equals(outroItemDeAppm.getId());
		}
		return false;
	}
	
	// Hashes by getId, matching equals. Items without an id keep identity hashing.
	public int hashCode() {
		Integer idAtual = getId();
		return (idAtual == null) ? System.identityHashCode(this) : idAtual.hashCode();
	}
	
	// Clears only the real id; super.clone already copied idTemp, so a clone of an unsaved item
	// keeps the same getId and equals its source.
	public Object clone() {
		ItemDeAppm itemDeAppmClonado = null;
		
		try {
			itemDeAppmClonado = (ItemDeAppm) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
		
		itemDeAppmClonado.id = null;
		itemDeAppmClonado.app = app;
		itemDeAppmClonado.dataInsercao = dataInsercao;		
		return itemDeAppmClonado;
	}
}
