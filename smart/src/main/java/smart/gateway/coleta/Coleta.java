package smart.gateway.coleta;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.codehaus.jackson.annotate.JsonIgnore;

import smart.util.CalendarManager;

/**
 * Timestamped collection of gateway data. Equality can include or ignore the timestamp.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class Coleta<T> implements Serializable, Iterable<T> {

  private long time;

  private Collection<T> data;


  // Copies into a new LinkedList, so later changes to the argument are not seen; null data throws.
  public Coleta(Collection<T> data, long time) {
    this.data = new LinkedList<T>(data);
    this.time = time;
  }

  public Coleta(Collection<T> data) {
    this(data, CalendarManager.getInstance().getRealTime().getTime());
  }

  public Coleta() {
    this(new LinkedList(), CalendarManager.getInstance().getRealTime().getTime());
  }

  // Unlike the other constructors, keeps the given collection itself without copying and accepts
  // null; note the reversed argument order.
  public Coleta(long tempo, Collection<T> dados) {
    this.data = dados;
    this.time = tempo;
  }

  public long getTime() {
    return time;
  }

  public void setTime(long tempo) {
    this.time = tempo;
  }

  public int size() {
    return this.data.size();
  }

  /**
   * @param lista
   *          the data to set
   */
  public void setData(Collection<T> lista) {
    // Stores the reference without copying. Null makes isEmpty true, but size and iterator then
    // throw.
    this.data = lista;
  }

  /**
   * @return the data
   */
  public Collection<T> getData() {
    return data;
  }

  /**
   * Adiciona um dado à coleta.
   */
  public void addData(T data) {
    this.data.add(data);
  }

  /**
   * Verifica se duas coletas possuem o mesmo tempo e os mesmos dados.
   */
  @Override
  public boolean equals(Object obj) {
    // Equal means the same time and equal data collections; equalsData ignores time.
    Coleta<T> other = (Coleta<T>) obj;
    return other != null
        && other.data != null
        && time == other.time
        && data.equals(other.data);
  }

  /**
   * Verifica se a coleta é vazia.
   * 
   * @return true, se este objeto estah vazio, false se não estah.
   */
  @JsonIgnore
  public boolean isEmpty() {
    return this.data == null || this.data.isEmpty();
  }

  /**
   * Retorna a representação textual dos dados da coleta separados por quebra de
   * linha.
   */
  public String toString() {
    StringBuilder buffer = new StringBuilder();

    // Null data gives a marker text; empty data gives an empty string.
    if (this.data == null) {
      return "Null collect";
    }

    Iterator<T> itDados = this.data.iterator();

    while (itDados.hasNext()) {
      buffer.append(itDados.next().toString());
      // Newline only between items, never trailing.
      if (itDados.hasNext()) {
        buffer.append('\n');
      }
    }

    return buffer.toString();
  }

  @Override
  public Iterator<T> iterator() {
    return data.iterator();
  }

  /**
   * Verifica se a lista de dados de duas coletas são iguais.
   */
  public boolean equalsData(Object obj) {
    // Same as equals but ignores time, so readings taken at different moments can compare equal.
    Coleta<T> other = (Coleta<T>) obj;
    return other != null
        && other.data != null
        && data.equals(other.data);
  }

}
