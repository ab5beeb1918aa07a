/*
 * Wraps an ItemDeAppm for display and PDF table output, exposing its App, insertion date and an
 * optional correction diff. When the item is textualised, the constructor builds an App from the
 * item's five texts and sets it on the item, so getApp and toArray also work for those items.
 * Items sort by their App, with items lacking one first.
 */
package rtm.app.web;

import java.io.Serializable;
import java.util.Date;

import rtm.app.App;
import rtm.app.ElementoDeApp;
import rtm.app.ItemDeAppm;
import rtm.diff.CorrecaoDiff;
import rtm.util.reports.LinhaTabela4PdfPrintable;

public class ItemDeAppmDecorado implements Serializable, Comparable, LinhaTabela4PdfPrintable {

  private ItemDeAppm itemDeAppm = null;

  private CorrecaoDiff correcaoDiff;

  public ItemDeAppmDecorado(ItemDeAppm itemDeAppm) {
    this.itemDeAppm = itemDeAppm;
    // Builds the App before any getter runs, setting it on the wrapped item itself.
    if (itemDeAppm.isTextualizado()) {
      criarAppAPartirDosTextos(); 
    }
  }

  public Integer getId(){
    return this.itemDeAppm.getId();
  }
  
  public String toString() {
    return this.itemDeAppm.toString();
  }

  public App getApp() {
    return this.itemDeAppm.getApp();
  }

  public Date getDataInsercao() {
    return this.itemDeAppm.getDataInsercao();
  }

  public int compareTo(Object o) {
    if (o instanceof ItemDeAppmDecorado) {
      ItemDeAppmDecorado item = (ItemDeAppmDecorado) o;

      // An item without App sorts before one with an App; two items without App are equal.
      if (this.getApp() == null || item.getApp() == null) {
        return this.getApp() == null ? (item.getApp() == null ? 0 : -1) : 1;
      }
      return this.getApp().compareTo(item.getApp());
    }
    return -1;
  }

  public CorrecaoDiff getCorrecaoDiff() {
    return this.correcaoDiff;
  }

  public void setCorrecaoDiff(CorrecaoDiff correcaoDiff) {
    this.correcaoDiff = correcaoDiff;
  }

  public boolean existeAlgumaCorrecao() {
    // True only when a diff is present and its status reports a correction.
    if (this.getCorrecaoDiff() != null && this.getCorrecaoDiff().getStatus().existeCorrecao()) {
      return true;
    }
    return false;
  }

  public String[] toArray() {
    // Five descriptions in table order followed by an empty sixth column; needs an App with all
    // five elements set.
    return new String[] { this.getApp().getEquipamento().getDescricao(),
        this.getApp().getAtividade().getDescricao(),
        this.getApp().getPerigo().getDescricao(),
        this.getApp().getEfeito().getDescricao(),
        this.getApp().getMedidaPreventiva().getDescricao(),
        ""};
  }

  public int getCor() {
    // Always 0 for these rows.
    return 0;
  }

  /**
   * Cria o construto {@link App} a partir dos textos presentes no construto
   * {@link ItemDeAppm}
   */
  private void criarAppAPartirDosTextos() {
    App app = new App();
    app.setEquipamento(new ElementoDeApp(itemDeAppm.getEquipamento()));
    app.setAtividade(new ElementoDeApp(itemDeAppm.getAtividade()));
    app.setPerigo(new ElementoDeApp(itemDeAppm.getPerigo()));
    app.setEfeito(new ElementoDeApp(itemDeAppm.getEfeito()));
    app.setMedidaPreventiva(new ElementoDeApp(itemDeAppm.getMedidaPreventiva()));

    itemDeAppm.setApp(app);
  }
}
