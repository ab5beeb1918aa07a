/*
 * A lazily created singleton hands out identifiers from one counter, locked so concurrent calls
 * never share a value.
 */
package rtm.util;

/**
 * Gera identificadores negativos e decrescentes (-2, -3, ...).
 */
public class GeradorID {

    private static GeradorID instancia = null;
    private int id = -1;

    private GeradorID() {}

    public static synchronized GeradorID getInstancia(){
        if(instancia == null){
            instancia = new GeradorID();
        }

        return instancia;
    }

    public synchronized Integer getId(){
        // Decrementing first skips the starting -1, so the first call returns -2.
        id--;
        return id;
    }
}
