/*
 * Wraps an ElementoDeApp as a node of the APP tree for an APPM item, adding its own children list,
 * the owning APP id, app status, correction diff, insertion date and the route type that produced
 * the item. Children passed to setFilhos are sorted in place, and getNumFilhosFolhas counts leaves
 * recursively so ElementoDeTabelaApp can use the count as a row span. Unlike
 * ElementoDeAppDecorado, equality here compares descriptions rather than ids.
 */
package rtm.app.web;

import com.evermind.util.ObjectUtils;

import java.io.Serializable;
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
 * Decorator de {@link ElementoDeApp} usado como elemento de um item de APPM
 * na árvore do APP.
 */
public class ElementoDeItemDeAppmDecorado implements ElementoDeAppDecoradoIF, Serializable {

  /** {@link ElementoDeApp} */
  private ElementoDeApp elementoDeApp;
  /**
   * Serve para associar este elemento com o ID do APP ao qual ele pertence.
   */
  private Integer idMinhaApp;

  /** Status 'app' do elemento. */
  private AppStatusEnum statusApp;

  private Date dataInsercao;

  private CorrecaoDiff correcaoDiff;

  /** Lista de elementos filhos de um elemento da árvore do APP. */
  private List<ElementoDeAppDecoradoIF> filhos;

  private TipoRoteiroEnum tipoRoteiroQueGerouItemDeAppm;

  /**
   * The list starts empty, so getNumFilhosFolhas yields 1 for a node that never gets children.
   */
  public ElementoDeItemDeAppmDecorado(ElementoDeApp elementoDeApp) {
    this.elementoDeApp = elementoDeApp;
    this.filhos = new ArrayList<ElementoDeAppDecoradoIF>();
  }

  public Integer getId() { 
    // Needs a non-null wrapped element, unlike getIdElemento.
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
    // Sorts the caller's list itself, not a copy; compareTo ranks by description, and an element
    // of another class compares as -1.
    Collections.sort(this.filhos); // ordena os 'filhos' pela descrição.
  }

  public String getStatus() {
    return "";
  }

  public AppStatusEnum getStatusApp() {
    return statusApp;
  }

  public void setStatusApp(AppStatusEnum status) {
    this.statusApp = status;
  }

  public Integer getNumFilhosFolhas() {
    int rowspan = 0;

    // A leaf counts as one row and a node's count is the sum over its children, e.g. two children
    // with 1 and 3 leaves give 4.
    if (this.filhos.size() == 0) {
      return 1;
    }

    for (ElementoDeAppDecoradoIF elem: this.filhos) {
      rowspan += elem.getNumFilhosFolhas();
    }

    return rowspan;
  }

  public String toString() {
    return this.elementoDeApp.getDescricao();
  }

  public int compareTo(Object o) {
    if (o instanceof ElementoDeItemDeAppmDecorado) {
      ElementoDeItemDeAppmDecorado elementoAPP = (ElementoDeItemDeAppmDecorado) o;
      return this.getDescricao().compareTo(elementoAPP.getDescricao());
    }
    return -1;
  }

  public boolean equals(Object o) {
    if (o instanceof ElementoDeItemDeAppmDecorado) {
      ElementoDeItemDeAppmDecorado elementoAPP = (ElementoDeItemDeAppmDecorado) o;
      // Two nodes with the same description are equal even if they wrap different elements.
      return ObjectUtils.equals(this.getDescricao(), elementoAPP.getDescricao());
    }
    return false;
  }

  public CorrecaoDiff getCorrecaoDiff() {
    return this.correcaoDiff;
  }

  public void setCorrecaoDiff(CorrecaoDiff correcaoDiff) {
    this.correcaoDiff = correcaoDiff;
  }

  public TipoRoteiroEnum getTipoRoteiroQueGerouItemDeAppm() {
    return tipoRoteiroQueGerouItemDeAppm;
  }

  public void setTipoRoteiroQueGerouItemDeAppm(TipoRoteiroEnum tipoRoteiro) {
    this.tipoRoteiroQueGerouItemDeAppm = tipoRoteiro;
  }

  public Integer getIdElemento() {
    // Returns -1 when there is no wrapped element or it has no id.
    Integer id = elementoDeApp == null ? null : elementoDeApp.getId();
    return id == null ? -1 : id;
  }

  public Date getDataInsercao() {
    return dataInsercao;
  }

  public void setDataInsercao(Date dataInsercao) {
    this.dataInsercao = dataInsercao;
  }
}
