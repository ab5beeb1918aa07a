/*
 * Collects one row of the APPM table as a list of Celula objects plus the row's status strings,
 * route type, insertion date and APP id. Cells are appended in order through addCelula, and a row
 * counts as complete once it holds exactly five cells.
 */
package rtm.app.web;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Representa um linha da tabela de visualização do APPM e contém as células da
 * tabela.
 * 
 */
public class LinhaTabelaApp {

  private List<Celula> celulas;

  /** Status do item de APPM. */
  private String statusItemDeAppm;

  /** Status do APP associado com o item de APPM. */
  private String statusApp;

  private String statusCorrecao;
  
  private String tipoRoteiroQueGerouAppr;
  
  private Date dataInsercao;

  /** Id do APP associado a essa linha. */
  private Integer idAppDaLinha;

  public LinhaTabelaApp() {
    this.celulas = new ArrayList<Celula>();
    // Status strings start empty rather than null, while the route type and insertion date start
    // null.
    this.statusItemDeAppm = new String();
    this.statusApp = new String();
    this.statusCorrecao = new String();
    // Integer.MIN_VALUE stays until setIdAppDaLinha assigns an id.
    this.idAppDaLinha = Integer.MIN_VALUE;
  }

  public List<Celula> getCelulas() {
    return celulas;
  }

  /**
   * Replaces the list, so isCompleta then counts the caller's list.
   */
  public void setCelulas(List<Celula> celulas) {
    this.celulas = celulas;
  }

  public void addCelula(String texto, int rowSpan, String cor, int idElementoApp) {
    this.celulas.add(new Celula(texto, rowSpan, cor, idElementoApp));
  }

  public boolean isCompleta() {
    // Exactly five: a sixth cell makes the row count as incomplete again.
    return this.celulas.size() == 5;
  }

  public String getStatusItemDeAppm() {
    return statusItemDeAppm;
  }

  public void setStatusItemDeAppm(String status) {
    this.statusItemDeAppm = status;
  }

  public String getStatusApp() {
    return this.statusApp;
  }

  public void setStatusApp(String status) {
    this.statusApp = status;
  }

  public Integer getIdAppDaLinha() {
    return this.idAppDaLinha;
  }

  public void setIdAppDaLinha(Integer idAppDaLinha) {
    this.idAppDaLinha = idAppDaLinha;
  }

  public String getStatusCorrecao() {
    return statusCorrecao;
  }

  public void setStatusCorrecao(String statusCorrecao) {
    this.statusCorrecao = statusCorrecao;
  }

  public String getTipoRoteiroQueGerouAppr() {
    return tipoRoteiroQueGerouAppr;
  }

  public void setTipoRoteiroQueGerouAppr(String tipoRoteiroQueGerouAppr) {
    this.tipoRoteiroQueGerouAppr = tipoRoteiroQueGerouAppr;
  }

  public void setDataInsercao(Date dataInsercao) {
    this.dataInsercao = dataInsercao;
  }

  public Date getDataInsercao() {
    return dataInsercao;
  }
}
