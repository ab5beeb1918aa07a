package rtm.app.web;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rtm.app.AppStatusEnum;
import rtm.app.ElementoDeApp;
import rtm.app.ElementoDeAppEnum;
import rtm.diff.CorrecaoDiff;
import rtm.roteiro.TipoRoteiroEnum;

/**
 * Esta é um decorator para a classe {@link ElementoDeApp}. Ela
 * é utilizada para fazer a ligação entre os componentes
 * "filhos" e "pais" da árvore do APP.
 */
public class ElementoDeAppDecorado implements ElementoDeAppDecoradoIF, Comparable {

  /** {@link ElementoDeApp} */
  private ElementoDeApp elementoDeApp;
  /**
   * Serve para associar este elemento com o ID do APP ao qual ele pertence.
   */
  private Integer idMinhaApp;

  /** Status 'app' do elemento. */
  private AppStatusEnum statusMinhaApp;

  /** Lista de elementos filhos de um elemento da árvore do APP. */
  private List<ElementoDeAppDecoradoIF> filhos;

  private TipoRoteiroEnum tipoRoteiroQueGerouItemDeAppm;

  public ElementoDeAppDecorado(ElementoDeApp elementoDeApp) {
    this.elementoDeApp = elementoDeApp;
    this.filhos = new ArrayList<ElementoDeAppDecoradoIF>();
  }

  public Integer getId() {
    return this.elementoDeApp.getId();
  }

  public Integer getIdMinhaApp() {
    return idMinhaApp;
  }

  public void setIdMinhaApp(Integer idMinhaApp) {
    this.idMinhaApp = idMinhaApp;
  }

  public String getDescricao() {
    return this.elementoDeApp.getDescricao();
  }

  public ElementoDeAppEnum getTipo() {
    return this.elementoDeApp.getTipo();
  }

  public List<ElementoDeAppDecoradoIF> getFilhos() {
    return this.filhos;
  }

  public void setFilhos(List<ElementoDeAppDecoradoIF> filhos) {
    this.filhos = filhos;
    // Sorts the given list in place, so it must be mutable. Every child needs a non-null
    // description.
    Collections.sort(this.filhos);// ordena os 'filhos' pela descrição.
  }

  public void setStatusMinhaApp(AppStatusEnum status) {
    this.statusMinhaApp = status;
  }

  /**
   * Number of leaf rows under this node, used as the rowspan. A leaf counts 1 and an inner node
   * sums its children. Example: children with 2 and 3 leaves give 5.
   */
  public Integer getNumFilhosFolhas() {
    int rowspan = 0;

    if (this.filhos.size() == 0) {
      return 1;
    }

    for (ElementoDeAppDecoradoIF elem: this.filhos) {
        rowspan += elem.getNumFilhosFolhas();
    }

    return rowspan;
  }

  public AppStatusEnum getStatusApp() {
    return this.statusMinhaApp;
  }

  public String toString() {
    return this.elementoDeApp.getDescricao();
  }

  /**
   * Orders by description. Against any other type this returns -1, so this element sorts first.
   */
  public int compareTo(Object o) {
    if (o instanceof ElementoDeAppDecorado) {
      ElementoDeAppDecorado elementoAPP = (ElementoDeAppDecorado) o;
      return this.getDescricao().compareTo(elementoAPP.getDescricao());
    }
    return -1;
  }

  /**
   * Equality by the id of the wrapped element, not by description.
   */
  public boolean equals(Object o){
    if (o instanceof ElementoDeAppDecorado) {
      ElementoDeAppDecorado elementoAPP = (ElementoDeAppDecorado) o;
      return this.getId().equals(elementoAPP.getId());
    }
    return false;
  }

  /**
   * Always null, so table rows built from this class get no correction status.
   */
  public CorrecaoDiff getCorrecaoDiff() {
    return null;
  }

  public TipoRoteiroEnum getTipoRoteiroQueGerouItemDeAppm() {
    return this.tipoRoteiroQueGerouItemDeAppm;
  }

  public void setTipoRoteiroQueGerouItemDeAppm(TipoRoteiroEnum tipoRoteiroQueGerouItemDeAppm) {
    this.tipoRoteiroQueGerouItemDeAppm = tipoRoteiroQueGerouItemDeAppm;
  }

  /**
   * Never null: -1 when there is no wrapped element or it has no id.
   */
  public Integer getIdElemento() {
    Integer id = elementoDeApp == null ? null : elementoDeApp.getId();
    return id == null ? -1 : id;
  }

  /**
   * Always null for this class.
   */
  public Date getDataInsercao() {
    return null;
  }
}
