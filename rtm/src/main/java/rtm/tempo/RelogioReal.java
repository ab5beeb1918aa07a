package rtm.tempo;

import java.util.Date;

/**
 * Implementação do relógio padrão do sistema.
 * 
 * 
 */
public class RelogioReal implements RelogioIF {

    /*
     * (non-Javadoc)
     * 
     * @see rtm.tempo.RelogioIF#getClock()
     */
    public Date getClock() {
        // Reads system time on every call. setClock below does nothing.
        return new Date();
    }

    /*
     * (non-Javadoc)
     * 
     * @see rtm.tempo.RelogioIF#setClock(java.util.Date)
     */
    public void setClock(Date clock) {
    }

}
