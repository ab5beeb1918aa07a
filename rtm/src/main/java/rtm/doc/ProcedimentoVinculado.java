/*
 * Represents a document element that points to a procedure by nomeRoteiro and nomeProcedimento,
 * stored under the PROCEDIMENTO discriminator. It is linked many-to-many to FiltroDeAcao through
 * TB_FILTRO_PROCVINCULADO. The named query procedimentoVinculadoByIdFiltro joins through that link
 * to find every linked procedure that references a given filter id. Cloning copies the names and
 * the filter set, and content search never matches this element.
 */
package rtm.doc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import rtm.doc.exception.DocException;
import rtm.util.StringUtils;

@Entity
@DiscriminatorValue("PROCEDIMENTO")
@NamedQueries( {
    @NamedQuery(
        name="procedimentoVinculadoByIdFiltro",
        query="select p from ProcedimentoVinculado p join p.filtros f where f.id = :idFiltro"
    )
    
})
public class ProcedimentoVinculado
    extends ElementoDoc
    implements Serializable
{
    
    private static final long serialVersionUID = -3486888225553839553L;
    
    @Column( name="VL_NOME_ROTEIRO" )
    private String nomeRoteiro;
    
    @Column( name="VL_NOME_PROCEDIMENTO" )
    private String nomeProcedimento;
    
    // Loaded eagerly together with the element. The initializer makes a new instance start with an
    // empty set rather than null, which toString and clone rely on.
    @ManyToMany( fetch=FetchType.EAGER )
    @JoinTable(
        name="TB_FILTRO_PROCVINCULADO",
        joinColumns=
            @JoinColumn( name="ID_ELEMENTO_DOC", nullable=false ),
        inverseJoinColumns=
            @JoinColumn( name="ID_FILTRO", nullable=false )
        )
    private Set<FiltroDeAcao> filtros = new HashSet<FiltroDeAcao>();

    public ProcedimentoVinculado() {}
    public ProcedimentoVinculado( String nomeRoteiro, String nomeProcedimento )
    {
        setNomeRoteiro(nomeRoteiro);
        setNomeProcedimento(nomeProcedimento);
    }
    
    public void setNomeProcedimento(String nomeProcedimento) 
    {
        this.nomeProcedimento = nomeProcedimento;
    }
    public String getNomeProcedimento() 
    {
        return nomeProcedimento;
    }
    
    public void setNomeRoteiro(String nomeRoteiro) 
    {
        this.nomeRoteiro = nomeRoteiro;
    }
    public String getNomeRoteiro() 
    {
        return nomeRoteiro;
    }
    
    // Replaces the set reference itself; after passing null, toString and clone throw
    // NullPointerException.
    public void setFiltros(Set<FiltroDeAcao> filtros) 
    {
        this.filtros = filtros;
    }
    public Set<FiltroDeAcao> getFiltros() 
    {
        return filtros;
    }
    
    
    
    public String toString()
    {
        String saida = "PROCEDIMENTO(" + getNomeProcedimento()+
                "/" + getNomeRoteiro();
        
        // Filters are appended only when present. They are copied into a list and sorted by
        // FiltroDeAcao's natural order, so the text does not depend on HashSet iteration order:
        // filters held as {B, A} are listed A before B.
        if( !getFiltros().isEmpty() )
        {
            List<FiltroDeAcao> filtros = new ArrayList<FiltroDeAcao>( getFiltros() );
            Collections.sort( filtros );
            
            saida += "/" + filtros;
        }
        
        saida += super.toString();
        return saida + ")";
    }
    
    public ElementoDoc clone()
    {
        ProcedimentoVinculado clone = new ProcedimentoVinculado();
        clone.avaliacaoCondicaoExistencia =  this.getAvaliacaoCondicaoExistencia();
        clone.origemDoTempo =  this.getOrigemDoTempo();
        clone.observacao =  this.getObservacao();
        clone.dataExecucao =  this.getDataExecucao();
        clone.executor =  this.getExecutor();
        clone.tags =  this.getTags();
        clone.condicaoExistencia =  this.getCondicaoExistencia() != null? this.getCondicaoExistencia().clone() : null;
        clone.expressaoAuditoria =  this.getExpressaoAuditoria() != null? this.getExpressaoAuditoria().clone() : null;
        clone.posicao =  this.getPosicao();
        clone.nomeRoteiro =  this.getNomeRoteiro();
        clone.nomeProcedimento =  this.getNomeProcedimento();
        // The set is copied, so adding or removing filters on the clone leaves the original's set
        // untouched, while both share the same FiltroDeAcao objects.
        clone.filtros =  new HashSet<FiltroDeAcao>( this.getFiltros() );
        
        clone.id =  null;
        clone.idTemp =  null;
        return clone;
    }
    
    @Override
    public boolean possuiConteudo( String conteudo )
    {
        // Always false, so searches by content never select a linked procedure.
        return false;
    }
    
    public static void checkProcedimentoImportadoValido( String nomeRoteiro, String nomeProcedimento )
        throws DocException 
    {
        // The procedure name is checked first, so when both names are blank the exception reports
        // the procedure name.
        if( StringUtils.emBranco( nomeProcedimento ) )
        {
            throw new DocException( "Nome do procedimento não pode estar em branco!" );
        }
        
        if( StringUtils.emBranco( nomeRoteiro ) )
        {
            throw new DocException( "Nome do roteiro que contém o procedimento não pode estar em branco!" );
        }
        
    }
    

}
