/*
 * Represents a paragraph element of a document, stored under the PARAGRAFO discriminator with text
 * up to 4000 characters and a numbering flag. Cloning copies the inherited fields plus its own and
 * clears the identifiers. possuiConteudo searches the text after passing it through
 * StringUtils.removeHtml.
 */
package rtm.doc;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import rtm.doc.exception.DocException;
import rtm.util.StringUtils;

@Entity
@DiscriminatorValue("PARAGRAFO")
public class Paragrafo 
    extends ElementoDoc
    implements Serializable
{
        
    private static final long serialVersionUID = 768432715218590185L;

    @Column( name="VL_TEXTO", length=4000 )
    private String texto;
    
    @Column( name="VL_NUMERADO" )
    private boolean numerado = false;
    
    
    public Paragrafo() {}
    /**
     * Stores the text as given; blank text is rejected only when a caller runs
     * checkTextoParagrafoValido first.
     */
    public Paragrafo( String texto )
    {
        setTexto(texto);
    }
    
    public void setTexto(String texto) 
    {
        this.texto = texto;
    }
    public String getTexto() 
    {
        return texto;
    }
    
    public void setNumerado(boolean numerado) 
    {
        this.numerado = numerado;
    }
    public boolean isNumerado() 
    {
        return numerado;
    }
    
    
    public String toString()
    {
        String saida = "PARAGRAFO(" + getTexto();
        saida += super.toString();
        
        return saida + ")";
    }
    
    /**
     * Builds a fresh paragraph instead of using Object.clone. The existence condition and audit
     * expression are cloned when present, other values are reassigned, and id and idTemp are set
     * to null so the copy holds no identifier of the source.
     */
    public ElementoDoc clone()
    {
        Paragrafo clone = new Paragrafo();
        clone.avaliacaoCondicaoExistencia =  this.getAvaliacaoCondicaoExistencia();
        clone.origemDoTempo =  this.getOrigemDoTempo();
        clone.observacao =  this.getObservacao();
        clone.dataExecucao =  this.getDataExecucao();
        clone.executor =  this.getExecutor();
        clone.tags =  this.getTags();
        clone.condicaoExistencia =  this.getCondicaoExistencia() != null? this.getCondicaoExistencia().clone() : null;
        clone.expressaoAuditoria =  this.getExpressaoAuditoria() != null? this.getExpressaoAuditoria().clone() : null;
        clone.posicao =  this.getPosicao();
        clone.texto =  this.getTexto();
        clone.numerado =  this.isNumerado();
        clone.id =  null;
        clone.idTemp =  null;
        return clone;
    }
    
    @Override
    public boolean possuiConteudo( String conteudo )
    {
        // The match ignores case because both sides are uppercased. A null text is treated as
        // empty, so it matches only an empty search string, and conteudo itself must not be null.
        String textoLimpo = getTexto() == null? "" : StringUtils.removeHtml( getTexto() ); 

        return 
            textoLimpo.toUpperCase().contains( conteudo.toUpperCase() );
    }
    
    public static void checkTextoParagrafoValido( String texto ) 
        throws DocException 
    {
        if( StringUtils.emBranco( texto ) )
        {
            throw new DocException( "Texto do parágrafo não pode estar em branco!" );
        }
        
    }
}
