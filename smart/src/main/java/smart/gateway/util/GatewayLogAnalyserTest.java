/*
 * Checks GatewayLogAnalyser against a scratch log written in the same "time#message" line format
 * that GatewayLogger produces. The test confirms that queries return null until a line ending in
 * the message appears. After that they return the time of the latest matching line, and that
 * answer holds when unrelated lines are appended or the query is repeated.
 */
package smart.gateway.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;

import junit.framework.TestCase;

import smart.util.SmartCalendar;
import smart.util.SmartUtil;

/**
 * Testa o GatewayLogAnalyser.
 * 
 */
public class GatewayLogAnalyserTest extends TestCase {
    
    /**
     * The path is relative, so the file lands in the working directory.
     */
    private static final String logfile = "logTest.txt";
    
    public GatewayLogAnalyserTest(String arg0) {
        super(arg0);
    }
    
    /**
     * Removes the log and its ".pos" companion so each run starts with neither file present.
     */
    public void setUp() {
        File file = new File(logfile);
        if (file.exists())
            file.delete();
        file = new File(logfile + ".pos");
        if (file.exists())
            file.delete();
    }
    
    public void testGetTempoUltimaOcorrencia() throws Exception {
        // teste padrão....
        GatewayLogAnalyser analisador = new GatewayLogAnalyser(logfile);
        SmartCalendar tempo1 = new SmartCalendar("04/08/08 11:12:12");
        SmartCalendar tempo2 = new SmartCalendar("04/08/08 12:12:12");
        SmartCalendar tempo3 = new SmartCalendar("04/08/08 13:12:12");
        // A FileNotFoundException on the still-missing log is swallowed, and other errors are only
        // printed, so this block checks only the empty case.
        try {
            assertTrue(analisador.getTempoUltimaOcorrencia("msg") == null);
            assertTrue(analisador.getTempoUltimaOcorrencia("msg") == null);
        } catch (FileNotFoundException fnfe) {} 
            catch (IOException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        try {
            log(logfile, "ufa", tempo1);
            // "ufa" does not end with "msg", so the result stays null.
            assertTrue(analisador.getTempoUltimaOcorrencia("msg") == null);
            log(logfile, "msg", tempo1);
            log(logfile, "msg", tempo2);
            // Lines at 11:12:12 and 12:12:12 both match, and the later one wins.
            assertTrue(analisador.getTempoUltimaOcorrencia("msg").toString().equals(tempo2.toString()));
            // "oba" does not match, and the analyser's remembered last match keeps the answer at
            // 12:12:12.
            log(logfile, "oba", tempo3);
            assertTrue(analisador.getTempoUltimaOcorrencia("msg").toString().equals(tempo2.toString()));
            assertTrue(analisador.getTempoUltimaOcorrencia("msg").toString().equals(tempo2.toString()));
            // A new matching line at 13:12:12 replaces the remembered one.
            log(logfile, "msg", tempo3);
            assertTrue(tempo3.toString().equals(analisador.getTempoUltimaOcorrencia("msg").toString()));
            assertTrue(tempo3.toString().equals(analisador.getTempoUltimaOcorrencia("msg").toString()));
        } catch (FileNotFoundException fnfe) {
            throw fnfe;
        } catch (IOException e) {
            throw e;
        } catch (ParseException e) {
            throw e;
        }
    }
    
    /**
     * Appends one "time#msg" line per call. A write failure is only printed, so it would surface
     * as a later failed assertion.
     */
    private void log(String log, String msg, SmartCalendar tempo) {
        BufferedWriter writer;
        try {
            writer = new BufferedWriter(SmartUtil.getWriter(log, true));
            writer.write(tempo + "#" + msg + "\n");
            writer.close();
        } catch (IOException e) {
            System.err.println("IOException no log: " + msg);
        }
    }
}
