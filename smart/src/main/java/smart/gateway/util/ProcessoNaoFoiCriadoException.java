/*
 * Signals that no process exists yet to ask for its exit value; Processo.exitCode throws it,
 * optionally carrying a wrapped exception readable through getException.
 */
package smart.gateway.util;

import smart.gateway.core.SmartGatewayException;

public class ProcessoNaoFoiCriadoException extends SmartGatewayException {

   private static final long serialVersionUID = 1L;
   private Exception exception;

   public ProcessoNaoFoiCriadoException() {
      super();
   }

   public ProcessoNaoFoiCriadoException(Exception exception) {
      super();
      this.exception = exception;
   }

   public Exception getException() {
      return exception;
   }

}
