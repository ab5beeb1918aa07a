/*
 * Checked exception for REST-layer failures, built from either a text message or a wrapped cause.
 */
package smart.alarms.rest;

public class SmartAlarmsRestException extends Exception {
   private static final long serialVersionUID = 2225394832085684640L;


   public SmartAlarmsRestException(final String mensagem) {
      super(mensagem);
   }


   public SmartAlarmsRestException(final Exception e) {
      super(e);
   }
}
