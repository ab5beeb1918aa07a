/*
 * Holds one table cell's text, row span, colour string and app element id, as built by
 * LinhaTabelaApp.addCelula; after construction only the colour and element id can be changed.
 */
package rtm.app.web;

public class Celula {
  private String texto;
  private int rowSpan;
  private String cor;
  private int idElementoApp;
  
  public Celula(String texto, int rowSpan, String cor, int idElementoApp) {
    super();
    this.texto = texto;
    this.rowSpan = rowSpan;
    this.cor = cor;
    setIdElementoApp(idElementoApp);
  }
  
  public String getCor() {
    return cor;
  }

  public void setCor(String nova) {
    this.cor = nova;
  }
  
  public int getRowSpan() {
    return rowSpan;
  }

  public String getTexto() {
    return texto;
  }

  public void setIdElementoApp(int idElementoApp) {
    this.idElementoApp = idElementoApp;
  }

  public int getIdElementoApp() {
    return idElementoApp;
  }
}
