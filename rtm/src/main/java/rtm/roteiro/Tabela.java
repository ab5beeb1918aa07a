/*
 * A persisted table whose content can be substituted and which may have an optional one-to-one
 * audit template. clone gives an unsaved copy that has its own cloned audit template. That copy
 * can then be persisted as new rows, because cascade ALL carries the audit template along with the
 * table.
 */
package rtm.roteiro;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import rtm.auditoria.TemplateDeAuditoria;
import rtm.util.Identificavel;

@Table(name="TB_TABELA")
@Entity
public class Tabela implements Serializable, Cloneable, Identificavel {

    @Column(name="ID")
    @Id @GeneratedValue(strategy=GenerationType.SEQUENCE)
    protected Integer id;

    @Column(name="VL_CONTEUDO")
    @Substituivel
    protected String conteudo;

    @OneToOne(cascade={CascadeType.ALL,}, fetch = FetchType.EAGER)
    @JoinColumn(name="ID_EXPR_AUDITORIA", nullable = true)
    protected TemplateDeAuditoria expressaoAuditoria;
    
    /**
     * Never written to the database. It only marks the table in memory for removal.
     */
    @Transient
    protected boolean serahRemovida = false;

    /**
     * Returns the raw content, which may be null.
     */
    public @Override @Transient String toString() {
        return getConteudo();
    }

    /**
     * super.clone copies the fields shallowly. The audit template is then cloned so that the copy
     * does not share the original's one-to-one row. The id is cleared, so persisting the copy
     * inserts a new row. Returns null only if cloning is refused.
     */
    public @Override @Transient Object clone() {
        Tabela tabelaClone = null;
        try {
            tabelaClone = (Tabela)super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }

        tabelaClone.conteudo = conteudo;
        tabelaClone.expressaoAuditoria = expressaoAuditoria != null ? expressaoAuditoria.clone() : null;

        tabelaClone.id = null;

        return tabelaClone;
    }
    
    @Override
    public Integer getId() {
        return id;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public String getConteudo() {
        return conteudo;
    }

    public void setConteudo(final String conteudo) {
        this.conteudo = conteudo;
    }

    public TemplateDeAuditoria getExpressaoAuditoria() {
        return expressaoAuditoria;
    }

    public void setExpressaoAuditoria(final TemplateDeAuditoria expressaoAuditoria) {
        this.expressaoAuditoria = expressaoAuditoria;
    }

    public boolean isSerahRemovida() {
        return serahRemovida;
    }

    public void setSerahRemovida(final boolean removida) {
        this.serahRemovida = removida;
    }

    /**
     * True exactly when an audit template is attached.
     */
    public boolean possuiAuditoria(){
        return getExpressaoAuditoria() != null;
    }
}
