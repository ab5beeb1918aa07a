/*
 * Records one logged change to an APPM, with its kind, the text before and after, the date, the
 * user login and name, and a position. Entries sort by position, and the text form shows the
 * before and after values only where the change kind says they exist. Cloning keeps every value
 * except the id, so the copy has no database identity until it is saved.
 */
package rtm.app;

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

@Table (name = "TB_MODIFICACAO_APPM")
@Entity
public class ModificacaoAppm implements Serializable, Cloneable, Comparable<ModificacaoAppm>{

	private static final long serialVersionUID = 6891689709623662192L;

	@Column(name = "ID")
	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE)
	private Integer id;

	@Enumerated(EnumType.STRING)
	@Column(name = "CD_TIPO")
	private TipoModificacaoEnum tipo;

	// Before and after values are declared with a column length of 2000 characters.
	@Column(name = "VL_ANTES", length = 2000)
	private String estadoAntigo;

	@Column(name = "VL_DEPOIS", length = 2000)
	private String estadoNovo;

	@Column (name = "VL_DATA")
	private Date data;
	
	@Column (name = "VL_USUARIO")
	private String usuario;
	
	@Column (name = "VL_NOME")
	private String nomeUsuario;
	
	// Defaults to -1, so an entry never given a position sorts before any entry at position 0 or
	// more.
	@Column (name = "VL_POSICAO")
	private Integer posicao = -1;
	
	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}
	
	public void setEstadoNovo(String estadoNovo) {
		this.estadoNovo = estadoNovo;
	}

	public String getEstadoNovo() {
		return estadoNovo;
	}

	public void setEstadoAntigo(String estadoAntigo) {
		this.estadoAntigo = estadoAntigo;
	}

	public String getEstadoAntigo() {
		return estadoAntigo;
	}

	public void setTipo(TipoModificacaoEnum tipo) {
		this.tipo = tipo;
	}

	public TipoModificacaoEnum getTipo() {
		return tipo;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Date getData() {
		return data;
	}

	public void setPosicao(Integer posicao) {
		this.posicao = posicao;
	}

	public Integer getPosicao() {
		return posicao;
	}
	
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getUsuario() {
		return usuario;
	}
	
	public void setNomeUsuario(String nomeUsuario) {
		this.nomeUsuario = nomeUsuario;
	}

	public String getNomeUsuario() {
		return nomeUsuario;
	}

	// For a kind that has both states this gives e.g. "Alteração - old text - new text"; with
	// neither flag only the kind's description is returned. A null kind throws
	// NullPointerException here.
	public String toString(){
		String representacao = tipo.getDescricao();
		
		if (tipo.isPossuiEstadoAnterior()) 
			representacao += " - " + estadoAntigo;
		if (tipo.isPossuiEstadoPosterior())
			representacao += " - " + estadoNovo;
		
		return representacao;
	}	
	
	// A null position on either entry throws NullPointerException.
	public int compareTo(ModificacaoAppm outra) {
		return getPosicao().compareTo(outra.getPosicao());
	}
	
	@Transient
	public Object clone() {
		ModificacaoAppm modificacaoClonada = null;
		try {
			modificacaoClonada = (ModificacaoAppm) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	
		// The cleared id means the copy is stored as a new row, while the reassignments below
		// repeat values super.clone already copied.
		modificacaoClonada.id = null;
		modificacaoClonada.estadoAntigo = estadoAntigo;
		modificacaoClonada.estadoNovo = estadoNovo;
		modificacaoClonada.usuario = usuario; 
		modificacaoClonada.data = data;
		modificacaoClonada.tipo = tipo;
		modificacaoClonada.posicao = posicao;
		modificacaoClonada.nomeUsuario = nomeUsuario;
		
		return modificacaoClonada;
	}
}
