package com.dorrezo.voldemort.core.util.time;

import java.util.Date;

/**
 * Source of the current time behind TimeManager; MockTimekeeper makes it settable for tests.
 */
public interface TimekeeperIF {

  /**
   * Obtém o relógio atual.
   * 
   * @return O relógio atual.
   */
  Date getClock();

  /**
   * Altera a data do relógio atual.
   * 
   * @param date A data a ser alterada.
   * @throws TimeException Se não é possível alterar o relógio atual.
   */
  void setClock(Date date) throws TimeException;
}
