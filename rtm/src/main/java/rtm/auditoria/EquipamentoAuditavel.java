/*
 * Maps an equipment that can be audited to TB_EQUIPS_AUDITAVEIS_PALM, with its name, whether it is
 * read by RFID and/or by barcode, and the origem it belongs to. One named query finds equipment by
 * the origem's name, and the other by name within a given origem entity. compareTo sorts instances
 * by name.
 */
package rtm.auditoria;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import rtm.origem.Origem;

/**
 * Representa um equipamento que pode ser auditado.
 *
 */
@Table(name = "TB_EQUIPS_AUDITAVEIS_PALM")
@Entity
@NamedQueries(value = {
    @NamedQuery(name = "allEquipamentosAuditaveisByOrigem", 
                query = "select e from EquipamentoAuditavel e where e.origem.nome = :origem"),
    @NamedQuery(name = "equipamentoAuditavelByNomeEOrigem",
                query = "select e from EquipamentoAuditavel e where e.nome = :nome and " +
                        "e.origem = :origem")
    }
)
public class EquipamentoAuditavel implements Serializable, Comparable<EquipamentoAuditavel>
{

    private static final long serialVersionUID = 4974062587677786266L;

    @Column(name = "ID")
    @Id
    @GeneratedValue(strategy=GenerationType.SEQUENCE)
    private Integer id;
    
    @Column(name = "VL_NOME")
    private String nome;
    
    @Column(name = "VL_RFID")
    private boolean rfid;
    
    @Column(name = "VL_BAR_CODE")
    private boolean codigoDeBarras;
    
    // The join column is non-nullable, so an equipment needs an origem before it is persisted.
    // Both named queries filter on this relation.
    @JoinColumn(name = "ID_ORIGEM", nullable = false)
    @ManyToOne
    private Origem origem;

    public EquipamentoAuditavel()
    {
    }
    
    // rfid and codigoDeBarras stay false, the primitive default, until their setters are called.
    public EquipamentoAuditavel(String nome, Origem origem)
    {
        this.nome = nome;
        this.origem = origem;
    }
    
    public void setId(Integer id)
    {
        this.id = id;
    }

    public Integer getId()
    {
        return id;
    }
    
    public void setNome(String nome)
    {
        this.nome = nome;
    }

    public String getNome()
    {
        return nome;
    }
    
    public void setRfid(boolean rfid)
    {
        this.rfid = rfid;
    }

    public boolean isRfid()
    {
        return rfid;
    }

    public void setCodigoDeBarras(boolean codigoDeBarras)
    {
        this.codigoDeBarras = codigoDeBarras;
    }

    public boolean isCodigoDeBarras()
    {
        return codigoDeBarras;
    }
    
    public void setOrigem(Origem origem)
    {
        this.origem = origem;
    }

    public Origem getOrigem()
    {
        return origem;
    }

    // Orders by nome alone, using case-sensitive String ordering, so "Zeta" sorts before "alfa".
    // Both names must be non-null.
    @Override
    public int compareTo(EquipamentoAuditavel o)
    {
        return getNome().compareTo(o.getNome());
    }

    @Override
    public String toString()
    {
        return getNome() + "; rfid: " + isRfid() + "; barcode: " + isCodigoDeBarras() + ";";
    }
}
