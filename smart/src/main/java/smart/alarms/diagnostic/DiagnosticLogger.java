package smart.alarms.diagnostic;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.util.SmartCalendar;
import smart.util.log.SmartLogger;

/**
 * Writes each consumed diagnostic to the "diag" log under the given path and rebuilds a day's
 * diagnostics from it.
 */
public class DiagnosticLogger implements DiagnosticListener {

    /** logger. */
    private static Logger logger = Logger.getLogger(DiagnosticLogger.class);
        
    /** File for diagnostics. */
    public static final String DIAG_LOGFILE = "diag";
    
    private SmartLogger diagLogger = null;    
    
    public DiagnosticLogger (String path){
        diagLogger = SmartLogger.getLogger(path, DIAG_LOGFILE, false);
    }
    
    @Override
    public void consumeDiagnostic(Diagnostic diag) throws RemoteException {
          // Whatever toLog() writes must be parseable by Diagnostic.createDiagnostic, because
          // history reads it back.
          diagLogger.log (diag.toLog());
    }
    
    public List<Diagnostic> getDiagnosticHistory(){ return getDiagnosticHistory(new SmartCalendar());}
    
    /** Obtem o historico de diagnosticos.
     * @param calendar - define o dia para o qual se deseja obter o historico de diagnosticos.
     * @return Lista de diagnosticos daquela data. Se nao existir, a lista vem vazia.
     */
    public List<Diagnostic> getDiagnosticHistory (SmartCalendar calendar){
        
        List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();
        
        try {            
            List<String[]> logs = diagLogger.getLogs(calendar);
            
            for (String[] line : logs) {
            
                try {
                    // Only the first column is parsed. Lines that cannot be rebuilt are skipped
                    // with a warning.
                    Diagnostic diag = Diagnostic.createDiagnostic (line[0]);                
                    diagnostics.add (diag);
                } catch (DiagnosticCannotBeCreatedException e) {
                 logger.warn(e);
                }                
            }
            
         return diagnostics;
            
        } catch (IOException e) {
            // If the log cannot be read, the result is an empty list rather than an exception.
            logger.warn("Diagnostic were not loaded!", e);
        }
        
        return diagnostics;
    }

}
