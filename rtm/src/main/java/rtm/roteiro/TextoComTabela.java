/*
 * A persisted block of large text that may have one attached Tabela, with both the text and the
 * table open to substitution. The Tabela is fetched eagerly and cascades with its owner. clone
 * gives an unsaved copy whose Tabela is also a fresh, id-less clone, so saving it creates new rows
 * instead of sharing the original's.
 */
package rtm.roteiro;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import rtm.util.Identificavel;

@Table(name="TB_TEXTOCOMTABELA")
@Entity
public class TextoComTabela implements Serializable, Cloneable, Identificavel {

    @Column(name="ID")
    @Id @GeneratedValue(strategy=GenerationType.SEQUENCE)
    protected Integer id;

    /**
     * Stored as a LOB but loaded eagerly, so the text is available without a further fetch.
     */
    @Lob
    @Basic(fetch=FetchType.EAGER)
    @Column(name="VL_TEXTO")
    @Substituivel
    protected String texto;

    @OneToOne(cascade={CascadeType.ALL,}, fetch = FetchType.EAGER)
    @JoinColumn(name="ID_TABELA", nullable = true)
    @Substituivel
    protected Tabela tabela;

    public @Override @Transient String toString() {
        return getTexto();
    }

    /**
     * The id is cleared so the copy persists as a new row. The Tabela is cloned only when present,
     * so a copy of a table-less text also has no table. Returns null if cloning is refused.
     */
    public @Override @Transient Object clone() {
        TextoComTabela clone = null;
        try {
            clone = (TextoComTabela)super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }

        clone.id = null;
        clone.texto = this.texto;

        if (this.tabela != null)
            clone.tabela = (Tabela)this.tabela.clone();

        return clone;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(final String texto) {
        this.texto = texto;
    }

    public Tabela getTabela() {
        return tabela;
    }

    public void setTabela(final Tabela tabela) {
        this.tabela = tabela;
    }
}
