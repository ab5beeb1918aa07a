/*
 * Checked exception for clock operations, declared by TimekeeperIF.setClock for a timekeeper that
 * cannot change its time; constructors take a message, an Exception, or both.
 */
package com.dorrezo.voldemort.core.util.time;

import com.dorrezo.voldemort.core.exception.ApplicationException;

/**
 * Exceção específica para o TimeManager.
 */
public class TimeException extends ApplicationException {

  /**
   * Serial Version UID
   */
  private static final long serialVersionUID = 7902243150271282223L;

  public TimeException(String msg, Exception e) {
    super(msg, e);
  }
  
  public TimeException(String msg) {
    super(msg);
  }
  
  public TimeException(Exception e) {
    super(e);
  }
}
