package smart.gateway.coleta;

/**
 * Classe de Exceção utilizada para representar coleta invalida
 */
public class ColetaInvalidaException extends RuntimeException {

  /**
   * atributo serialVersionUID
   */
  private static final long serialVersionUID = 1L;

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Throwable#Throwable()
   */
  public ColetaInvalidaException() {
    // Runtime exception, so callers need not declare it; getDiff throws it for a null collection.
    super();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Throwable#Throwable(String)
   */
  public ColetaInvalidaException(String msg) {
    super(msg);
  }

}
