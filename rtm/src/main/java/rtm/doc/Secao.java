/*
 * Represents a titled section of a document that can be numbered and owns a set of child elements,
 * stored under the SECAO discriminator. Children are persisted through the ID_SECAO join column
 * with all operations cascading, so persisting or removing a section carries its children along.
 * Callers read children as the raw set, as a list sorted by ElementoDoc's natural order, or one at
 * a time by position. Cloning passes the child set to DocUtils.clonaElementos.
 */
package rtm.doc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;

import rtm.doc.exception.DocException;
import rtm.doc.util.DocUtils;
import rtm.util.StringUtils;

@Entity
@DiscriminatorValue("SECAO")
public class Secao
    extends ElementoDoc
    implements Serializable, ColecaoElementos
{
 
    private static final long serialVersionUID = -4163883906207029610L;

    @Column( name="VL_TITULO" )
    private String titulo;
    
    @Column( name="VL_NUMERADA" )
    private boolean numerada = false;
    
    @OneToMany( cascade=CascadeType.ALL, fetch=FetchType.EAGER )
    @JoinColumn( name="ID_SECAO", nullable=true )
    private Set<ElementoDoc> elementos = new HashSet<ElementoDoc>();

    
    public Secao() {}
    
    public Secao( String titulo )
    {
        setTitulo(titulo);
    }
    
    public void setTitulo(String titulo) 
    {
        this.titulo = titulo;
    }
    public String getTitulo() 
    {
        return titulo;
    }
    
    public void setNumerada(boolean numerada) 
    {
        this.numerada = numerada;
    }
    public boolean isNumerada() 
    {
        return numerada;
    }
    
    public void setElementos(Set<ElementoDoc> elementos) 
    {
        this.elementos = elementos;
    }
    public Set<ElementoDoc> getElementos() 
    {
        return elementos;
    }
    
    public List<ElementoDoc> getElementosOrdenados()
    {
        // Works on a copy, so sorting never reorders or changes the persisted set; the order comes
        // from ElementoDoc's comparison.
        List<ElementoDoc> elementos = new ArrayList<ElementoDoc>( getElementos() );
        Collections.sort( elementos );
        
        return elementos;
    }
    
    public ElementoDoc getElementoByPosicao( Integer posicao )
    {
        // Linear scan comparing with equals, so a position such as 200 matches by value rather
        // than by object identity. Every child must have a non-null position. If two children
        // share a position, the first one met in set iteration order is returned, and null is
        // returned when none matches.
        for( ElementoDoc elemento : getElementos() )
        {
            if( elemento.getPosicao().equals( posicao ) )
            {
                return elemento;
            }
        }
        
        return null;
    }
    
    public String toString()
    {
        String saida = "SEÇÃO(" + getTitulo();
        saida += super.toString();
        
        return saida + ")";
    }
    
    public ElementoDoc clone()
    {
        Secao clone = new Secao();
        clone.avaliacaoCondicaoExistencia =  this.getAvaliacaoCondicaoExistencia();
        clone.origemDoTempo =  this.getOrigemDoTempo();
        clone.observacao =  this.getObservacao();
        clone.dataExecucao =  this.getDataExecucao();
        clone.executor =  this.getExecutor();
        clone.tags =  this.getTags();
        clone.condicaoExistencia =  this.getCondicaoExistencia() != null? this.getCondicaoExistencia().clone() : null;
        clone.expressaoAuditoria =  this.getExpressaoAuditoria() != null? this.getExpressaoAuditoria().clone() : null;
        clone.posicao =  this.getPosicao();
        clone.titulo =  this.getTitulo();
        // Only this section's own id and idTemp are cleared below; what happens to the children's
        // identifiers is left to DocUtils.clonaElementos.
        clone.elementos =  DocUtils.clonaElementos( this.getElementos() );
        clone.numerada =  this.isNumerada();
        clone.id =  null;
        clone.idTemp =  null;
        return clone;
    }
    
    @Override
    public boolean possuiConteudo( String conteudo )
    {
        // Matches on the title alone, with both sides uppercased. Child elements are not searched,
        // and a null title matches only an empty search string.
        String titulo = getTitulo() == null? "" : getTitulo(); 

        return 
            titulo.toUpperCase().contains( conteudo.toUpperCase() );
    }
    
    public static void checkTituloValido( String titulo ) 
        throws DocException 
    {
        if( StringUtils.emBranco( titulo ) )
        {
            throw new DocException( "Título da seção não pode estar em branco!" );
        }
        
    }

}
