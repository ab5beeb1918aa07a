package smart.gateway.coleta;

import smart.gateway.core.SmartGatewayException;

/**
 * Classe de Exceção utilizada para representar coleta zerada
 * 
 */
public class ColetaZeradaException extends SmartGatewayException {

  /**
   * atributo serialVersionUID
   */
  private static final long serialVersionUID = 1L;

  /**
   * 
   * @param msg Mensagem passivel de registro
   */
  public ColetaZeradaException(String msg) {
    // The message goes unchanged to SmartGatewayException for logging or display.
    super(msg);
  }

}
