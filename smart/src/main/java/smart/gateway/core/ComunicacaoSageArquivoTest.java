/*
 * Checks the bounds of the day-change window: 23:23 is outside, 23:43 inside, 00:43 outside and
 * 00:23 inside.
 */
package smart.gateway.core;

import java.util.Calendar;

import junit.framework.TestCase;

public class ComunicacaoSageArquivoTest extends TestCase{
    
    public void test(){
        ComunicacaoSageArquivo comunicacao = new ComunicacaoSageArquivo("","");
        Calendar cal  = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY,23);
        cal.set(Calendar.MINUTE,23);
        assertFalse((comunicacao.periodoMudancaDeDia(cal)));
        cal.set(Calendar.MINUTE,43);
        assertTrue((comunicacao.periodoMudancaDeDia(cal)));
        // Only the hour changes here, so the minute is still 43.
        cal.set(Calendar.HOUR_OF_DAY,0);
        assertFalse((comunicacao.periodoMudancaDeDia(cal)));
        cal.set(Calendar.MINUTE,23);
        assertTrue((comunicacao.periodoMudancaDeDia(cal)));
    }
}
