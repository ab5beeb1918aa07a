/*
 * Exercises AuditorDeColetas' check on the last ten collections: it stays false with none or one,
 * turns true once at least ten equal collections end the sequence, and a single differing
 * collection turns it false again.
 */
package smart.gateway.core;

import junit.framework.TestCase;

import smart.gateway.coleta.AuditorDeColetas;
import smart.gateway.coleta.Coleta;
import smart.util.Snooze;

public class AuditorDeColetasTest extends TestCase{
    
    public void test(){
        AuditorDeColetas auditor  = new AuditorDeColetas();
        assertFalse(auditor.ultimasDezColetasSaoIguais());
        auditor.addColeta(createColeta("pas1"));
        assertFalse(auditor.ultimasDezColetasSaoIguais());
        // One earlier collection plus ten from this loop gives eleven identical ones, enough for
        // the check to turn true.
        for (int cont=0; cont<10; cont++){
            auditor.addColeta(createColeta("pas1"));
        }
        assertTrue(auditor.ultimasDezColetasSaoIguais());
        auditor.addColeta(createColeta("pas1","pas2"));
        assertFalse(auditor.ultimasDezColetasSaoIguais());
        // The loop runs eleven times (0 to 10 inclusive), so the equal collections again number
        // more than ten.
        for (int cont=0; cont<=10; cont++){
            auditor.addColeta(createColeta("pas1","pas2","pas3"));
        }
        assertTrue(auditor.ultimasDezColetasSaoIguais());
        // Exactly ten equal collections after a differing one: only the last ten are compared.
        for (int cont=0; cont<10; cont++){
            auditor.addColeta(createColeta("pas4"));
        }
        assertTrue(auditor.ultimasDezColetasSaoIguais());
    }
    
    /**
     * Builds a collection from the given values in order, then pauses 150 ms before returning it.
     */
    private Coleta<String> createColeta(String ...dados){
        Coleta<String> coleta = new Coleta<String>();
        for (String dado : dados){
            coleta.addData(dado);
        }
        Snooze.snoozeForNMiliseconds(150);
        return coleta;
    }
}
