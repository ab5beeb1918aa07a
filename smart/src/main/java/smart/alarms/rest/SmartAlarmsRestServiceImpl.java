/*
 * Serves the REST diagnostic-history endpoints through one shared instance that delegates to a
 * SmartAlarmsFacade. The facade must be supplied through setLocalFacade before requests arrive.
 * Until then, each endpoint throws SmartAlarmsRestException, which the exception mapper reports as
 * HTTP 500. Both endpoints fetch either the full history or the history for a date. They then
 * convert each Diagnostic into a DiagnosticDTO.
 */
package smart.alarms.rest;

import java.util.LinkedList;
import java.util.List;

import javax.ws.rs.QueryParam;

import smart.alarms.diagnostic.Diagnostic;
import smart.alarms.facade.SmartAlarmsFacade;
import smart.alarms.rest.dto.DiagnosticDTO;
import smart.alarms.rest.dto.ResultListDTO;
import smart.util.SmartCalendar;

public class SmartAlarmsRestServiceImpl implements SmartAlarmsRestService {
   private static SmartAlarmsRestServiceImpl instance;

   /**
    * Null until setLocalFacade runs; checkService guards both endpoints against that state.
    */
   private SmartAlarmsFacade localFacade;


   private SmartAlarmsRestServiceImpl() {
      // Singleton
   }


   /**
    * Creates the instance on the first call and returns that same object on later calls.
    */
   public static SmartAlarmsRestServiceImpl getInstance() {
      if (instance == null) {
         instance = new SmartAlarmsRestServiceImpl();
      }
      return instance;
   }


   public void setLocalFacade(final SmartAlarmsFacade localFacade) {
      this.localFacade = localFacade;
   }


   @Override
   public ResultListDTO<DiagnosticDTO> getHistory(final Long date) throws SmartAlarmsRestException {
      checkService();

      final List<Diagnostic> diagnosticHistory;
      // An absent date parameter selects the full history; otherwise the raw Long is wrapped in a
      // SmartCalendar for a date-based lookup.
      if (date == null) {
         diagnosticHistory = localFacade.getDiagnosticHistory();
      }
      else {
         diagnosticHistory = localFacade.getDiagnosticHistory(new SmartCalendar(date.longValue()));
      }

      return new ResultListDTO<DiagnosticDTO>(parseDiagnostics(diagnosticHistory));
   }


   @Override
   public List<DiagnosticDTO> getDiagnosticHistory(@QueryParam("date") Long date) throws SmartAlarmsRestException {
      checkService();

      final List<Diagnostic> diagnosticHistory;
      if (date == null) {
         diagnosticHistory = localFacade.getDiagnosticHistory();
      }
      else {
         diagnosticHistory = localFacade.getDiagnosticHistory(new SmartCalendar(date.longValue()));
      }

      return parseDiagnostics(diagnosticHistory);
   }


   protected List<DiagnosticDTO> parseDiagnostics(final List<Diagnostic> diagnosticHistory) {
      List<DiagnosticDTO> diagnostics = new LinkedList<DiagnosticDTO>();
      for (Diagnostic diagnostic : diagnosticHistory) {
         // Each entry is converted with null as the second argument; an empty history yields an
         // empty list.
         diagnostics.add(DiagnosticDTO.from(diagnostic, null));
      }
      return diagnostics;
   }


   private void checkService() throws SmartAlarmsRestException {
      if (localFacade == null) {
         // This message becomes the 500 response body through SmartAlarmsRestExceptionMapper.
         throw new SmartAlarmsRestException("Serviço não foi inicializado!");
      }
   }
}
