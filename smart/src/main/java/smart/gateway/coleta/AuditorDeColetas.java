/*
 * Keeps a short history of recent Coleta objects and answers two checks. One is whether the last
 * ten carry identical data. The other is whether the newest one has every line ending in a zero
 * value.
 */
package smart.gateway.coleta;

import java.util.LinkedList;

public class AuditorDeColetas {

  private static final int NUM_MAX_COLETA = 10;

  private LinkedList<Coleta> coletas;

  public AuditorDeColetas() {
    coletas = new LinkedList<Coleta>();
  }

  public void addColeta(Coleta novaColeta) {
    // The removal happens before adding and only when the size exceeds ten, so the list settles at
    // eleven entries.
    if (coletas.size() > NUM_MAX_COLETA) {
      coletas.removeFirst();
    }
    coletas.add(novaColeta);
  }

  public boolean ultimasDezColetasSaoIguais() {
    if (coletas.size() < NUM_MAX_COLETA) {
      return false;
    }

    // With eleven entries, indexes 2 to 10 are each compared to their predecessor, which covers
    // the last ten collections; a null entry skips its comparison.
    for (int numColeta = coletas.size() - NUM_MAX_COLETA + 1; numColeta < coletas.size(); numColeta++) {
      Coleta coletaCorrente = coletas.get(numColeta);
      if (coletaCorrente != null && !coletaCorrente.equalsData(coletas.get(numColeta - 1))) {
        return false;
      }
    }

    return true;
  }

  public boolean ultimaColetaEstahZerada() {
    if (coletas.size() == 0) {
      return false;
    }
    return coletaZerada(coletas.getLast());
  }

  private <T> boolean coletaZerada(Coleta<T> coleta) {
    // A null or empty Coleta counts as not zeroed, so an empty result never reports zero.
    if (coleta == null || coleta.isEmpty()) {
      return false;
    }

    for (T t : coleta) {
      String linha = t == null ? null : t.toString();
      // A null element is skipped; any other line must end in ",0.0" or ",-0.0", as in "P1,0.0".
      if (linha != null && !linha.endsWith(",0.0") && !linha.endsWith(",-0.0")) {
        return false;
      }
    }
    return true;
  }
}
