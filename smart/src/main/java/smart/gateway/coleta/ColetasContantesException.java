package smart.gateway.coleta;

import smart.gateway.core.SmartGatewayException;

/**
 * Classe de Exceção utilizada para representar coleta constantes sucessivamente.
 * 
 */
public class ColetasContantesException extends SmartGatewayException {

  /**
   * atributo serialVersionUID
   */
  private static final long serialVersionUID = 1L;

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Throwable#Throwable()
   */
  public ColetasContantesException() {
    // Both constructors pass straight to SmartGatewayException; this form leaves the message as
    // the parent sets it.
    super();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Throwable#Throwable(String)
   */
  public ColetasContantesException(String msg) {
    super(msg);
  }

}
