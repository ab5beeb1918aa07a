/*
 * Signals that a process was started but has not exited yet, so it has no exit value;
 * Processo.exitCode throws it, optionally carrying a wrapped exception.
 */
package smart.gateway.util;

import smart.gateway.core.SmartGatewayException;

public class ProcessoAindaNaoTerminouException extends SmartGatewayException {

   private static final long serialVersionUID = 1L;
   private Exception exception;

   public ProcessoAindaNaoTerminouException() {
      super();
   }
   
   public ProcessoAindaNaoTerminouException(Exception exception) {
      super();
      this.exception = exception;
   }

   public Exception getException() {
      return exception;
   }
}
