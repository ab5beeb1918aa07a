/*
 * Persists one signature of an appm: who signed it (login and full name), when, and of which
 * TipoAssinaturaAppm. Equality, hashing and ordering depend on the posicao field alone, which Appm
 * sets from its set size when signing. Appm's cycle logic sorts signatures by it, newest first.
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

@Table(name = "TB_ASSINATURA_APPM")
@Entity
public class AssinaturaAppm implements Serializable, Cloneable, Comparable<AssinaturaAppm> {

    private static final long serialVersionUID = -1961729146555296915L;

    @Id
    @Column(name = "ID")
    @GeneratedValue(strategy = GenerationType.SEQUENCE)
    private Integer id;

    /**
     * Stays -1 until Appm.assinar sets the real position; two signatures still at -1 count as
     * equal, and a HashSet keeps only one of them.
     */
    @Column(name = "VL_POSICAO")
    private Integer posicao = -1;

    @Column(name = "VL_USUARIO")
    private String usuario = "";

    @Column(name = "VL_NOME")
    private String nomeUsuario;

    @Column(name = "DT_DATA")
    private Date data;

    @Enumerated(EnumType.STRING)
    @Column(name = "CD_TIPO_ASSINATURA")
    private TipoAssinaturaAppm tipoAssinatura;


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

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public void setNomeUsuario(String nomeUsuario) {
        this.nomeUsuario = nomeUsuario;
    }

    public String getNomeUsuario() {
        return nomeUsuario;
    }

    public TipoAssinaturaAppm getTipoAssinatura() {
        return tipoAssinatura;
    }

    public void setTipoAssinatura(TipoAssinaturaAppm tipoAssinatura) {
        this.tipoAssinatura = tipoAssinatura;
    }

    public void setPosicao(Integer posicao) {
        this.posicao = posicao;
    }

    public Integer getPosicao() {
        return posicao;
    }

    @Override
    public String toString() {
        return tipoAssinatura.name() + ": " + usuario;
    }

    @Override
    public boolean equals(Object o) {
        if( !(o instanceof AssinaturaAppm) ) {
            return false;
        }
        AssinaturaAppm outra = (AssinaturaAppm) o;
        // Compares only posicao, ignoring id, type, user and date, so signatures of different
        // appms at the same position are equal.
        return getPosicao().equals( outra.getPosicao() );
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same position gives the same hash, and a null position
        // hashes to 0.
        return getPosicao() == null ? 0 : getPosicao().hashCode();
    }

    @Transient
    @Override
    public Object clone() {
        AssinaturaAppm assinaturaClonada = null;
        try {
            assinaturaClonada = (AssinaturaAppm) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
        // The copy loses its id, so it is persisted as a new row. Every other field keeps the
        // original's value, nomeUsuario included through super.clone and posicao included, so the
        // copy equals the original.
        assinaturaClonada.id = null;

        assinaturaClonada.usuario = usuario;
        assinaturaClonada.data = data;
        assinaturaClonada.tipoAssinatura = tipoAssinatura;
        assinaturaClonada.posicao = posicao;

        return assinaturaClonada;
    }

    @Override
    public int compareTo(AssinaturaAppm outra) {
        // Ascending by position; Appm reverses this order to read the newest signature first.
        return getPosicao().compareTo( outra.getPosicao() );
    }

}
