package rtm.tempo;

import java.util.Date;

import rtm.facade.exception.RTMException;

/**
 * Implementação de um relógio fake para testes (mocks).
 * 
 * 
 */
public class RelogioMock implements RelogioIF {

    /**
     * Holds construction time until setClock is called. getClock returns this same Date instance,
     * not a copy.
     */
    private Date clock = new Date();

    /*
     * (non-Javadoc)
     * 
     * @see rtm.tempo.RelogioIF#getClock()
     */
    public Date getClock() {
        return this.clock;
    }

    /*
     * (non-Javadoc)
     * 
     * @see rtm.tempo.RelogioIF#setClock(java.util.Date)
     */
    public void setClock(Date clock) throws RTMException {
        this.clock = clock;
    }

}
