/*
 * Remembers the last value seen for each key and filters each incoming Coleta down to the lines
 * that are new or changed, updating that memory as it goes. The map persists across calls, so a
 * second getDiff with the same data returns an empty Coleta. getColeta rebuilds the full current
 * state from the map.
 */
package smart.gateway.coleta;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class DiferenciadorDeColetas {

  private Map<String, String> mapaDeColetas = null;

  public DiferenciadorDeColetas() {
    mapaDeColetas = new HashMap<String, String>();
  }

  /**
   * Retorna um subConjunto da coleta recebida que ainda não foi inserida no mapa de coleta.
   *
   * @param coleta Coleta recebida do gateway.
   * @return subConjunto de coleta.
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public <T> Coleta<String> getDiff(Coleta<T> coleta) {
    if (coleta == null) {
      throw new ColetaInvalidaException("Coleta nula!");
    }

    Collection<String> novosDadosMapeados = new LinkedList<String>();

    for (T t : coleta) {
      String linha = t.toString();
      // mapearLinha returns true only when the key is already mapped to the same value; otherwise
      // the line is kept. For "A1,10.5": the first call stores it and keeps it, a repeat drops it,
      // and "A1,11" is kept and replaces the stored value.
      if (!mapearLinha(linha)) {
        novosDadosMapeados.add(linha);
      }
    }

    // The result keeps the input's timestamp; this constructor stores the new list directly.
    return new Coleta(coleta.getTime(), novosDadosMapeados);
  }

  private boolean mapearLinha(String linha) {
    StringTokenizer st = new StringTokenizer(getLinhaTratada(linha), " ");
    String chave, valor;
    try {
      chave = st.nextToken();
      // Only the first two tokens are used, so "A,1,x" maps A to 1. A line with fewer than two
      // tokens returns false: it is always kept and never stored.
      valor = st.nextToken();
    } catch (NoSuchElementException e) {
      return false;
    }

    if (!mapaDeColetaContempla(chave, valor)) {
      inserirNoMapaDeColeta(chave, valor);
      return false;
    }
    return true;
  }

  private String getLinhaTratada(String linha) {
    return linha.replace(',', ' ');
  }

  private boolean mapaDeColetaContempla(String chave, String valor) {
    if (!mapaDeColetas.containsKey(chave)) {
      return false;
    }
    return valor.equals((mapaDeColetas.get(chave)).toString());
  }

  private void inserirNoMapaDeColeta(String chave, String valor) {
    mapaDeColetas.put(chave, valor);
  }

  /**
   * Entries come out as "key value" with a space rather than the original comma, in HashMap order,
   * stamped with the current real time.
   */
  public Coleta<String> getColeta() {
    List<String> list = new LinkedList<String>();
    Iterator<Entry<String, String>> iterator = mapaDeColetas.entrySet().iterator();
    while (iterator.hasNext()) {
      Entry<String, String> entry = iterator.next();
      list.add(entry.getKey() + " " + entry.getValue());
    }
    return new Coleta<String>(list);
  }
}
