/*
 * Clock abstraction that reports the current time and may accept a new one.
 */
package rtm.tempo;

import java.util.Date;

import rtm.facade.exception.RTMException;

/**
 * Especificação de um relógio.
 * 
 * 
 */
public interface RelogioIF {

    public Date getClock();

    public void setClock(Date clock) throws RTMException;

}
