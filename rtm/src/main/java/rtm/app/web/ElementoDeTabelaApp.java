/*
 * Copies a tree of ElementoDeAppDecoradoIF nodes into a parallel tree of plain table entries,
 * snapshotting text, row span, ids, insertion date and status strings at construction. The
 * constructor recurses through criarFilhos, so the whole subtree is built at once and later
 * changes to the decorated nodes are not seen. The visitado flag starts false and lets a caller
 * mark entries while walking the copy.
 */
package rtm.app.web;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ElementoDeTabelaApp {
  
  private boolean visitado = false;
  
  private String texto;
  private int rowspan;
  
  private List<ElementoDeTabelaApp> filhos;

  private String statusItemDeAppm;

  private String statusApp;
  
  private String statusCorrecao;
  
  private String tipoRoteiroQueGerouAppr;
  
  private Date dataInsercao;
  
  private Integer idAppDoElemento;
  
  private Integer idElemento;

  public ElementoDeTabelaApp(ElementoDeAppDecoradoIF elemento) {
    this.texto = elemento.getDescricao();
    // The row span is the leaf count below the node, 1 for a leaf.
    this.rowspan = elemento.getNumFilhosFolhas();
    this.idAppDoElemento = elemento.getIdMinhaApp();
    this.idElemento = elemento.getIdElemento();
    this.dataInsercao = elemento.getDataInsercao();
    
    // The item status is always left null here and has no setter.
    this.statusItemDeAppm = null;
    // Each status string stays null when the source has no app status, correction diff or route
    // type; the route type is stored by its enum name.
    if (elemento.getStatusApp() != null) {
      this.statusApp = elemento.getStatusApp().getStatus();      
    }    
    if (elemento.getCorrecaoDiff() != null) {
      this.statusCorrecao = elemento.getCorrecaoDiff().getStatus().getTipo();
    }
    if (elemento.getTipoRoteiroQueGerouItemDeAppm() != null) {
      this.tipoRoteiroQueGerouAppr = elemento.getTipoRoteiroQueGerouItemDeAppm().name();
    }
    this.filhos = criarFilhos(elemento.getFilhos());
  }

  /**
   * Cria a lista de {@link ElementoDeTabelaApp} a partir dos {@code filhos}.
   * 
   * @param filhos elementos decorados filhos
   * @return lista de elementos da tabela
   */
  private List<ElementoDeTabelaApp> criarFilhos(List<ElementoDeAppDecoradoIF> filhos) {
    List<ElementoDeTabelaApp> elementos = new ArrayList<ElementoDeTabelaApp>();

    // One copy per child, keeping the order of the source list.
    for (ElementoDeAppDecoradoIF filho: filhos) {
      elementos.add(new ElementoDeTabelaApp(filho));
    }

    return elementos;
  }

  public boolean isVisitado() { 
    return visitado;
  }

  public void setVisitado(boolean jaFoiVisitado) {
    this.visitado = jaFoiVisitado;
  }

  public String getTexto() {
    return this.texto;
  }

  public void setTexto(String texto) {
    this.texto = texto;
  }

  public List<ElementoDeTabelaApp> getFilhos() {
    return filhos;
  }

  public void setFilhos(List<ElementoDeTabelaApp> filhos) {
    this.filhos = filhos;
  }

  public int getRowspan() {
    return rowspan;
  }

  public String getStatusItemDeAppm() {
    return statusItemDeAppm;
  }

  public String getStatusApp() {
    return statusApp;
  }

  public Integer getIdAppDoElemento() {
    return this.idAppDoElemento;
  }
  
  public String getStatusCorrecao() {
    return this.statusCorrecao;
  }
  
  public String getTipoRoteiroQueGerouAppr() {
    return tipoRoteiroQueGerouAppr;
  }

  public void setTipoRoteiroQueGerouAppr(String tipoRoteiroQueGerouAppr) {
    this.tipoRoteiroQueGerouAppr = tipoRoteiroQueGerouAppr;
  }

  public String toString(){
    // Prints the APP id, which may be null, followed by the text.
    return this.idAppDoElemento + " (" + this.getTexto() + ") ";
  }

  public Integer getIdElemento() {
    return idElemento;
  }

  public Date getDataInsercao() {
    return dataInsercao;
  }
}
