package smart.gateway.coleta;

import smart.gateway.core.SmartGatewayException;

/**
 * Classe de Exceção utilizada para representar coleta vazia
 * 
 */
public class ColetaVaziaException extends SmartGatewayException {

  /**
   * atributo serialVersionUID
   */
  private static final long serialVersionUID = 1L;

  /**
   * 
   * @param msg Mensagem passivel de registro
   */
  public ColetaVaziaException(String msg) {
    // Part of the SmartGatewayException family, caught alongside other gateway failures.
    super(msg);
  }

}
