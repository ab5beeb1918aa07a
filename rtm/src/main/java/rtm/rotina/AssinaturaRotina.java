/*
 * Persistent record of a signature on a routine: who signed, when, and which kind of signature,
 * stored in TB_ASSINATURA_ROTINA with a sequence-generated id. A copy made through clone has no
 * id, so saving it inserts a new row. Instances sort by date.
 */
package rtm.rotina;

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

@Table(name = "TB_ASSINATURA_ROTINA")
@Entity
public class AssinaturaRotina implements Serializable, Cloneable, Comparable<AssinaturaRotina> {

  private static final long serialVersionUID = 8101506408588057471L;

  @Column(name = "ID")
  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE)
  private Integer id;

  @Column(name = "VL_NOME")
  private String nomeUsuario;

  @Column(name = "DT_DATA")
  private Date data;

  /**
   * Stored by constant name, so rows written earlier only load while a TipoAssinaturaRotina
   * constant with that exact name exists.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "CD_TIPO_ASSINATURA")
  private TipoAssinaturaRotina tipoAssinatura;

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public Date getData() {
    return data;
  }

  public void setData(Date data) {
    this.data = data;
  }
  
  public void setNomeUsuario(String nomeUsuario) {
    this.nomeUsuario = nomeUsuario;
  }
  
  public String getNomeUsuario() {
    return nomeUsuario;
  }
  
  public TipoAssinaturaRotina getTipoAssinatura() {
    return tipoAssinatura;
  }
  
  public void setTipoAssinatura(TipoAssinaturaRotina tipoAssinatura) {
    this.tipoAssinatura = tipoAssinatura;
  }
  
  /**
   * Needs tipoAssinatura set; with it null, name() throws NullPointerException.
   */
  @Override
  public String toString() {
    return this.tipoAssinatura.name() + ": " + this.nomeUsuario;
  }

  /**
   * The id is cleared so the copy is treated as new when persisted. The other assignments repeat
   * what super.clone already copied, so the Date object is shared with the original. The null
   * return is not reached, since the class implements Cloneable.
   */
  @Override
  public Object clone() {
    AssinaturaRotina assinaturaClonada = null;
    try {
      assinaturaClonada = (AssinaturaRotina) super.clone();

    } catch (CloneNotSupportedException e) {
      return null;
    }
    assinaturaClonada.id = null;
    assinaturaClonada.nomeUsuario = this.nomeUsuario;
    assinaturaClonada.data = this.data;
    assinaturaClonada.tipoAssinatura = this.tipoAssinatura;
    return assinaturaClonada;
  }

  /**
   * Chronological order by data; a null date on either side throws NullPointerException.
   */
  @Override
  public int compareTo(AssinaturaRotina outra) {
    return this.getData().compareTo(outra.getData());
  }

}
