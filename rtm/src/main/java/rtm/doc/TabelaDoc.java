/*
 * Represents a table element that holds its content as one string, stored under the TABELA
 * discriminator. Cloning copies the inherited and own fields and clears the identifiers, and
 * possuiConteudo searches the raw content.
 */
package rtm.doc;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("TABELA")
public class TabelaDoc
    extends ElementoDoc
    implements Serializable
{
    
    private static final long serialVersionUID = 5719600409514359239L;
    
    @Column( name="VL_CONTEUDO" )
    private String conteudo;
    
    public TabelaDoc() {}
    
    public TabelaDoc( String conteudo )
    {
        setConteudo(conteudo);
    }
    
    public void setConteudo(String conteudo) 
    {
        this.conteudo = conteudo;
    }
    public String getConteudo() 
    {
        return conteudo;
    }
    
    
    public String toString()
    {
        // A null content prints as the word null through string concatenation.
        String saida = "TABELA(" + getConteudo();
        saida += super.toString();
        
        return saida + ")";
    }
    
    public ElementoDoc clone()
    {
        TabelaDoc clone = new TabelaDoc();
        clone.avaliacaoCondicaoExistencia =  this.getAvaliacaoCondicaoExistencia();
        clone.origemDoTempo =  this.getOrigemDoTempo();
        clone.observacao =  this.getObservacao();
        clone.dataExecucao =  this.getDataExecucao();
        clone.executor =  this.getExecutor();
        clone.tags =  this.getTags();
        clone.condicaoExistencia =  this.getCondicaoExistencia() != null? this.getCondicaoExistencia().clone() : null;
        clone.expressaoAuditoria =  this.getExpressaoAuditoria() != null? this.getExpressaoAuditoria().clone() : null;
        clone.posicao =  this.getPosicao();
        clone.conteudo =  this.getConteudo();
        clone.id =  null;
        clone.idTemp =  null;
        return clone;
    }
    
    @Override
    public boolean possuiConteudo( String conteudo )
    {
        // Unlike Paragrafo, no markup is removed before matching. The test ignores case because
        // both sides are uppercased: content "Linha A" and search "linha a" both become "LINHA A"
        // and match. A null content counts as empty.
        String conteudoTabela = getConteudo() == null? "" : getConteudo(); 

        return 
            conteudoTabela.toUpperCase().contains( conteudo.toUpperCase() );
    }
    

}
